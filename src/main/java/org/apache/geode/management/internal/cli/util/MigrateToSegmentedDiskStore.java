/*
 * Command-line tool that moves an offline disk store into the segmented layout. Options read by
 * the shared static parser feed SegmentedDiskStoreMigrationFactory.create, an anonymous
 * MigrationEventListener prints progress to out, and then prepare and execute run in that order.
 * The listener keeps counters and start times between its callbacks: beforeOfflineCompact sets the
 * oplog total and the overall start, each beforeRecoverOplog/afterRecoverOplog pair times one
 * oplog and prints a remaining-time estimate, and afterOfflineCompact prints the total time. A
 * SegmentedDiskStoreMigrationException goes to errorTerminator, which main sets to print the
 * message and exit with status 1.
 */
package org.apache.geode.management.internal.cli.util;

import com.vmware.gemfire.common.internal.nio.file.DataStorageUnit;
import org.apache.geode.internal.lang.utils.PathUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.LongSummaryStatistics;
import java.util.Map;
import java.util.Objects;
import java.util.OptionalDouble;
import java.util.function.Consumer;

import joptsimple.ArgumentAcceptingOptionSpec;
import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;
import joptsimple.util.PathConverter;

import org.apache.commons.lang3.time.DurationFormatUtils;
import org.apache.geode.cache.DiskStoreFactory;
import org.apache.geode.internal.cache.LeafDiskStore;
import org.apache.geode.internal.cache.Oplog;
import org.apache.geode.internal.cache.SegmentedDiskStore;
import org.apache.geode.internal.cache.persistence.migration.MigrationEventListener;
import org.apache.geode.internal.cache.persistence.migration.SegmentedDiskStoreMigration;
import org.apache.geode.internal.util.ArrayUtils;
import org.jetbrains.annotations.NotNull;

public class MigrateToSegmentedDiskStore {

  private static final OptionParser parser = new OptionParser();

  private static final OptionSpec<String> nameOption = parser
      .accepts("name", "Name of the offline disk store to be upgraded.")
      .withRequiredArg()
      .required()
      .ofType(String.class);

  /**
   * Several directories come as one value joined by the platform path separator, for example
   * "/a:/b" on Unix, and each becomes a Path.
   */
  private static final OptionSpec<Path> sourceDiskDirsOption = parser
      .accepts("source-disk-dirs",
          "Directories where data for the disk store was previously written.")
      .withRequiredArg()
      .required()
      .withValuesConvertedBy(new PathConverter())
      .withValuesSeparatedBy(File.pathSeparator)
      .describedAs("path1" + File.pathSeparator + "path2" + File.pathSeparator + "...");

  private static final ArgumentAcceptingOptionSpec<Path> destinationDiskDirsOption = parser
      .accepts("destination-disk-dirs",
          "Directories where data for the disk store will be written. If not specified the source-disk-dirs will be used.")
      .withRequiredArg()
      .withValuesConvertedBy(new PathConverter())
      .withValuesSeparatedBy(File.pathSeparator)
      .describedAs("path1" + File.pathSeparator + "path2" + File.pathSeparator + "...");

  /**
   * Given in megabytes; when the option is absent, the DiskStoreFactory default is used.
   */
  private static final OptionSpec<Long> maxOplogSizeOption = parser
      .accepts("max-oplog-size",
          "Maximum size (in megabytes) of the oplogs created by the upgrade.")
      .withRequiredArg()
      .ofType(Long.class)
      .describedAs("size")
      .defaultsTo(DiskStoreFactory.DEFAULT_MAX_OPLOG_SIZE);

  /**
   * The default is computed once, when this class initializes, not on each run.
   */
  private static final OptionSpec<Integer> segmentsOption = parser
      .accepts("segments",
          "The number of segments in a segmented disk store. If not specified the default value will be calculated on the server to match the number of CPU cores.")
      .withRequiredArg()
      .ofType(Integer.class)
      .describedAs("count")
      .defaultsTo(SegmentedDiskStore.getDefaultSegments());

  private static final OptionSpec<Void> deleteSourceOption =
      parser.accepts("delete-source", "Delete the source disk store after successful upgrade.");

  private static final OptionSpec<Void> helpOption =
      parser.acceptsAll(ArrayUtils.asList("help", "h", "?"), "Shows this help.").forHelp();

  private final SegmentedDiskStoreMigrationFactory segmentedDiskStoreMigrationFactory;
  private final PrintStream out;
  private final Consumer<String> errorTerminator;
  /**
   * Nanosecond readings are used only as differences between two calls, never as wall-clock time.
   */
  final SteadyClock steadyClock = System::nanoTime;

  @FunctionalInterface
  private interface SteadyClock {
    long now();
  }

  public static void main(@NotNull String[] args) throws IOException, ClassNotFoundException {
    new MigrateToSegmentedDiskStore(SegmentedDiskStoreMigration::new, System.out,
        (String message) -> {
          System.out.println(message);
          System.exit(1);
        }).execute(args);
  }

  MigrateToSegmentedDiskStore(@NotNull SegmentedDiskStoreMigrationFactory segmentedDiskStoreMigrationFactory,
      @NotNull PrintStream out, @NotNull Consumer<String> errorTerminator) {
    this.segmentedDiskStoreMigrationFactory = segmentedDiskStoreMigrationFactory;
    this.out = out;
    this.errorTerminator = errorTerminator;
  }

  /**
   * Help is printed to System.out rather than out, and the process exits with status 0 before any
   * migration is created. Because the help option is marked forHelp, required options need not be
   * given with it. Otherwise parse throws for missing required options, and this method does not
   * catch that.
   */
  void execute(@NotNull String[] args) throws IOException, ClassNotFoundException {

    OptionSet options = parser.parse(args);

    if (options.has(helpOption)) {
      parser.printHelpOn(System.out);
      System.exit(0);
    }

    // Without destination-disk-dirs, the source directories are passed as the destination too.
    // deleteSource only records whether the flag appeared.
    SegmentedDiskStoreMigration segmentedDiskStoreMigration = segmentedDiskStoreMigrationFactory
        .create(options.valueOf(nameOption),
            options.valuesOf(sourceDiskDirsOption),
            options.has(destinationDiskDirsOption)
                ? options.valuesOf(destinationDiskDirsOption)
                : options.valuesOf(sourceDiskDirsOption),
            options.valueOf(maxOplogSizeOption),
            options.valueOf(segmentsOption),
            options.has(deleteSourceOption));

    segmentedDiskStoreMigration.setMigrationEventListener(new MigrationEventListener() {

      private final Map<Long, Duration> completedOplogs = new HashMap<>();
      private long diskStoreStartTime;
      private long oplogCount;
      private long oplogCounter;
      private long oplogStartTime;

      @Override
      public void beforeOfflineCompact(@NotNull LeafDiskStore diskStore) {

        diskStoreStartTime = steadyClock.now();

        // Null entries in the oplog array are skipped, so they count toward neither the total nor
        // the size.
        LongSummaryStatistics oplogStatistics = Arrays
            .stream(diskStore.getPersistentOplogSet().getAllOplogs())
            .parallel()
            .filter(Objects::nonNull)
            .mapToLong(Oplog::size)
            .summaryStatistics();

        oplogCount = oplogStatistics.getCount();

        // The reported size is the init file length plus all oplog sizes in bytes, shown in
        // gibibytes.
        long size = diskStore.getDiskInitFile().getIFFile().length()
            + oplogStatistics.getSum();

        out.printf("Starting migration of %,d oplogs, %s.%n",
            oplogCount,
            DataStorageUnit.toString(size, DataStorageUnit.BYTES, DataStorageUnit.GIBIBYTES));
      }

      @Override
      public void afterOfflineCompact(@NotNull LeafDiskStore diskStore) {
        Duration duration = Duration.ofNanos(steadyClock.now() - diskStoreStartTime);
        out.printf("Completed migration in %s.%n", format(duration));
      }

      @Override
      public void beforeRecoverOplog(@NotNull Oplog oplog) {
        // The pre-increment makes the first oplog print as 1 of oplogCount. No line break is
        // printed yet, so the flush pushes the partial line out before recovery starts;
        // afterRecoverOplog finishes the line.
        out.printf("Migrating oplog %,d (%,d/%,d)... ", oplog.getOplogId(), ++oplogCounter,
            oplogCount);
        out.flush();
        oplogStartTime = steadyClock.now();
      }

      @Override
      public void afterRecoverOplog(@NotNull Oplog oplog) {
        Duration duration = Duration.ofNanos(steadyClock.now() - oplogStartTime);
        // Keyed by oplog id, so a repeated id replaces its earlier time instead of adding another
        // sample to the average.
        completedOplogs.put(oplog.getOplogId(), duration);

        OptionalDouble average = completedOplogs.values().stream()
            .mapToLong(Duration::toNanos)
            .average();

        long remaining = oplogCount - oplogCounter;
        // The estimate is the average of all completed times multiplied by the oplogs left. With
        // 10 oplogs and 4 done averaging 2 seconds, 6 remain and the estimate is 12 seconds. The
        // map always holds an entry by now, so orElseThrow does not fire; after the last oplog,
        // remaining is 0 and the estimate is not printed.
        Duration estimate = Duration.ofNanos((long) average.orElseThrow(IllegalStateException::new))
            .multipliedBy(remaining);

        out.printf(" Done in %s.", format(duration));
        if (!estimate.isZero()) {
          out.printf(" Estimated completion in %s.", format(estimate));
        }

        out.println();
      }

      @Override
      public void onCreateTemporaryDirectory(@NotNull Path path) {
        out.printf("Created temporary directory %s.", path);
      }

      @Override
      public void warning(@NotNull String message) {
        out.println(message);
      }
    });

    printConfiguration(segmentedDiskStoreMigration);

    try {
      // Only a SegmentedDiskStoreMigrationException from prepare or execute goes to
      // errorTerminator; any other exception propagates to the caller.
      segmentedDiskStoreMigration.prepare();
      segmentedDiskStoreMigration.execute();
    } catch (SegmentedDiskStoreMigration.SegmentedDiskStoreMigrationException e) {
      errorTerminator.accept(e.getMessage());
    }
  }

  @NotNull
  private static String format(Duration duration) {
    // Turns the milliseconds into words and then removes zero units. For 61,500 ms the pattern
    // gives "0 days 0 hours 1 minutes 1 seconds 500 milliseconds", and the first replaceAll drops
    // each "0 unit", leaving "1 minutes 1 seconds 500 milliseconds". The second replaceAll strips
    // leading zeros from numbers. Sub-millisecond parts are cut off by toMillis.
    String string = DurationFormatUtils
        .formatDuration(
            duration.toMillis(),
            "d' days 'H' hours 'm' minutes 's' seconds 'S' milliseconds'", false)
        .replaceAll("\\b0 \\w+\\s?", "")
        .replaceAll("\\b0+(\\d+)\\b", "$1")
        .trim();

    // A zero duration loses every unit to the first replaceAll, so this fallback supplies the text
    // to print.
    if (string.isEmpty()) {
      return "0 milliseconds";
    }

    return string;
  }

  private void printConfiguration(SegmentedDiskStoreMigration segmentedDiskStoreMigration) {
    out.printf("Configuration:%n");
    out.printf("\tDisk store name: %s%n", segmentedDiskStoreMigration.getDiskStoreName());
    out.printf("\tSource directories: %s%n",
        PathUtils.toPathList(segmentedDiskStoreMigration.getSourceDirectories()));
    out.printf("\tDestination directories: %s%n",
        PathUtils.toPathList(segmentedDiskStoreMigration.getDestinationDirectories()));
    // The stored size is taken as mebibytes, converted to bytes, then shown in a readable unit.
    out.printf("\tMax oplog size: %s%n", DataStorageUnit.toHumanString(DataStorageUnit.MEBIBYTES
        .toBytes(segmentedDiskStoreMigration.getMaxOplogSizeMiB())));
    out.printf("\tSegment count: %s%n", segmentedDiskStoreMigration.getSegments());
    out.printf("\tDelete source: %s%n", segmentedDiskStoreMigration.isDeleteSource());
  }

  /**
   * Creation point for the migration: main passes SegmentedDiskStoreMigration::new, and any other
   * caller of the constructor can supply its own implementation.
   */
  interface SegmentedDiskStoreMigrationFactory {
    SegmentedDiskStoreMigration create(@NotNull String diskStoreName,
                                       @NotNull List<Path> sourceDirectories,
                                       @NotNull List<Path> destinationDirectories,
                                       long maxOplogSize, int segments, boolean deleteSource);
  }
}
