/*
 * Fills a region-initialization info from five arguments, then writes it with Java object
 * serialization into a byte array. It reads a copy back from those bytes and prints the copy's
 * fields. The printed values therefore show what survives the round trip, and an info type that
 * was not serializable would fail at writeObject.
 */
package examples;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.geode.management.runtime.RegionInitializationInfo;

/**
 * Fills a region initialization info from TOTAL INITIALIZED PATH TYPE STATUS, serializes it, reads
 * it back and prints what was read.
 */
public class RuntimeInfoExample {

  public static void main(String[] args) throws Exception {
    // Exactly five arguments are required; otherwise the usage is printed and the run exits with
    // status 1.
    if (args.length != 5) {
      System.out.println("Usage: RuntimeInfoExample TOTAL INITIALIZED PATH TYPE STATUS");
      System.exit(1);
    }
    RegionInitializationInfo info = new RegionInitializationInfo();
    // Both counts are parsed with parseInt and never checked against each other, so "3 2" prints
    // as "3 of 2".
    info.setTotalNumberOfRegions(Integer.parseInt(args[0]));
    info.setNumberOfInitializedRegions(Integer.parseInt(args[1]));
    info.setCurrentRegionPath(args[2]);
    info.setCurrentRegionType(args[3]);
    info.setInitializationStatus(args[4]);

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Closing the stream flushes its buffered data, so toByteArray below sees the whole serialized
    // form.
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(info);
    }
    RegionInitializationInfo read;
    try (ObjectInputStream in =
        new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
      // readObject builds a new object from the bytes; the cast fails if the stream held some
      // other type.
      read = (RegionInitializationInfo) in.readObject();
    }
    // The count covers the whole stream, including its header and class description, not only the
    // field values.
    System.out.println("Serialized to " + bytes.size() + " bytes and read back:");
    System.out.println("  regions initialized: " + read.getNumberOfInitializedRegions() + " of "
        + read.getTotalNumberOfRegions());
    System.out.println("  current region: " + read.getCurrentRegionPath() + " ("
        + read.getCurrentRegionType() + ")");
    System.out.println("  status: " + read.getInitializationStatus());
  }
}
