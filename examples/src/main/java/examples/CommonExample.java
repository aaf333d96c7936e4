/*
 * Runs several common utilities, one after another, on six command-line arguments. It converts the
 * size into every storage unit and into a human-readable byte count, then prints the install path
 * and how the host name resolves. It also prints a pair built from two words and the line count of
 * a file read through a rethrowing function wrapper. Host resolution and file reading catch their
 * own failures, so either can fail without stopping the run.
 */
package examples;

import com.vmware.gemfire.common.internal.nio.file.DataStorageUnit;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.Function;

import org.apache.geode.common.internal.data.tuple.Couple;
import org.apache.geode.internal.lang.utils.PathUtils;
import org.apache.geode.internal.lang.utils.function.Checked;

/**
 * Runs the common utilities on its arguments: SIZE UNIT HOST FIRST SECOND FILE, e.g.
 * {@code 1536 KiB localhost left right missing.txt}.
 */
public class CommonExample {

  public static void main(String[] args) {
    // Needs exactly six arguments; any other count prints the usage and exits with status 1.
    if (args.length != 6) {
      System.out.println("Usage: CommonExample SIZE UNIT(B|KiB|MiB|GiB|TiB) HOST FIRST SECOND FILE");
      System.exit(1);
    }
    long size = Long.parseLong(args[0]);
    DataStorageUnit unit = unitOf(args[1]);
    // For each target unit, prints the long result of convert next to the double text from
    // toString, so the two forms can be compared.
    for (DataStorageUnit target : DataStorageUnit.values()) {
      System.out.printf("%s %s = %d %s (long), %s (double)%n", size, unit.abbreviation(),
          target.convert(size, unit), target.abbreviation(),
          DataStorageUnit.toString(size, unit, target));
    }
    System.out.println("Human readable: "
        + DataStorageUnit.toHumanString(DataStorageUnit.BYTES.convert(size, unit)));

    System.out.println("Install home: " + PathUtils.resolveGemFirePath());

    try {
      System.out.println("Host " + args[2] + " resolves to "
          + org.apache.geode.internal.inet.LocalHostUtil.getByName(args[2]));
    } catch (Exception e) {
      System.out.println("Host " + args[2] + " does not resolve: " + e);
    }

    System.out.println("Couple: " + Couple.of(args[3], args[4]));

    // Checked.rethrowFunction turns Files::readAllLines, which declares IOException, into a plain
    // java.util.function.Function. The catch below takes any Exception, so whatever apply throws
    // is printed.
    Function<Path, List<String>> readLines = Checked.rethrowFunction(Files::readAllLines);
    try {
      System.out.println(args[5] + " has " + readLines.apply(Paths.get(args[5])).size() + " lines");
    } catch (Exception e) {
      System.out.println("Reading " + args[5] + " threw, unwrapped: " + e);
    }
  }

  private static DataStorageUnit unitOf(String abbreviation) {
    for (DataStorageUnit unit : DataStorageUnit.values()) {
      // Matches the abbreviation ignoring case, or the enum constant name exactly, so "kib"
      // matches an abbreviation "KiB". Anything else throws IllegalArgumentException.
      if (unit.abbreviation().equalsIgnoreCase(abbreviation) || unit.name().equals(abbreviation)) {
        return unit;
      }
    }
    throw new IllegalArgumentException("Unknown unit " + abbreviation);
  }
}
