/*
 * Runs MigrateToSegmentedDiskStore with SegmentedDiskStoreMigration on stores made by
 * DiskStoreValidaterTest.store. It captures the printed report and each message passed to the
 * error handler. The tests check the echoed configuration and its defaults, where oplogs land
 * among the segment directories, the progress lines, deletion of the source, and how a failure is
 * reported.
 */
package org.apache.geode.management.internal.cli.util;

import static org.apache.geode.management.internal.cli.util.DiskStoreValidaterTest.store;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.apache.geode.internal.cache.persistence.migration.SegmentedDiskStoreMigration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MigrateToSegmentedDiskStoreTest {
  @TempDir
  Path dir;
  /**
   * Receives each message the command hands to its error handler; a successful run leaves it
   * empty.
   */
  private final List<String> errors = new ArrayList<>();

  /**
   * Builds the command from a migration factory, a print stream over a buffer and the error list,
   * runs it with the given arguments, and returns everything printed.
   */
  private String migrate(String... args) throws Exception {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    new MigrateToSegmentedDiskStore(SegmentedDiskStoreMigration::new,
        new PrintStream(buffer, true), errors::add).execute(args);
    return buffer.toString();
  }

  private static Set<String> names(Path directory) throws IOException {
    try (Stream<Path> paths = Files.list(directory)) {
      return paths.map(path -> path.getFileName().toString()).collect(Collectors.toSet());
    }
  }

  @Test
  void byDefaultTheStoreIsMigratedInPlaceThroughATemporaryDirectory() throws Exception {
    Path source = store(dir.resolve("source"), "BACKUPorders.if", "BACKUPorders_1.crf");
    // Without options the segment count is the number of available processors, the maximum oplog
    // size is 1 GiB, the destination is the source directory, and the source is kept.
    int segments = Runtime.getRuntime().availableProcessors();
    String output = migrate("--name", "orders", "--source-disk-dirs", source.toString());
    assertTrue(output.startsWith(String.format("Configuration:%n\tDisk store name: orders%n"
        + "\tSource directories: %s%n\tDestination directories: %1$s%n\tMax oplog size: 1 GiB%n"
        + "\tSegment count: %d%n\tDelete source: false%n", source, segments)), output);
    // The listing below has no orders-mig entry, so this temporary directory is gone once the run
    // ends.
    assertTrue(output.contains("Created temporary directory " + source.resolve("orders-mig")));
    Set<String> expected = IntStream.range(0, segments).mapToObj(i -> "orders-segment-" + i)
        .collect(Collectors.toSet());
    expected.addAll(Set.of("BACKUPorders.if", "BACKUPorders_1.crf"));
    assertEquals(expected, names(source));
    // Oplog 1 lands in segment 1 % segments together with the init file. With eight processors
    // that is orders-segment-1; with one processor it is orders-segment-0.
    assertEquals(Set.of("BACKUPorders.if", "BACKUPorders_1.crf"),
        names(source.resolve("orders-segment-" + 1 % segments)));
    assertEquals(List.of(), errors);
  }

  @Test
  void optionsAreAppliedAndEachOplogIsReportedAndPlacedInItsSegment() throws Exception {
    Path source = store(dir.resolve("source"), "BACKUPorders.if", "BACKUPorders_1.crf",
        "BACKUPorders_1.drf", "BACKUPorders_2.crf", "BACKUPorders_3.crf", "BACKUPorders_3.krf");
    // Two destinations joined by the platform path separator; segment 0 ends up in a and segment 1
    // in b.
    String destinations = dir.resolve("a") + File.pathSeparator + dir.resolve("b");
    String output = migrate("--name", "orders", "--source-disk-dirs", source.toString(),
        "--destination-disk-dirs", destinations, "--max-oplog-size", "2", "--segments", "2",
        "--delete-source");
    assertTrue(output.contains(String.format("\tDestination directories: %s%n\tMax oplog size: 2 "
        + "MiB%n\tSegment count: 2%n\tDelete source: true%nStarting migration of 3 oplogs, ",
        destinations)), output);
    // Each oplog gets one progress line numbered out of three, and every line except the last also
    // gives a completion estimate.
    List<String> progress = output.lines().filter(line -> line.startsWith("Migrating"))
        .collect(Collectors.toList());
    assertEquals(3, progress.size(), output);
    for (int i = 1; i <= 3; i++) {
      assertTrue(progress.get(i - 1).matches("Migrating oplog " + i + " \\(" + i + "/3\\)\\.{3} +"
          + "Done in [^.]+\\." + (i < 3 ? " Estimated completion in [^.]+\\." : "")), output);
    }
    assertTrue(output.lines().reduce((first, last) -> last).orElseThrow()
        .startsWith("Completed migration in "), output);
    // With two segments, oplog 2 goes to segment 0 in a, and oplogs 1 and 3 go with their drf and
    // krf files to segment 1 in b. Each segment also gets the init file.
    assertEquals(Set.of("BACKUPorders.if", "BACKUPorders_2.crf"),
        names(dir.resolve("a/orders-segment-0")));
    assertEquals(Set.of("BACKUPorders.if", "BACKUPorders_1.crf", "BACKUPorders_1.drf",
        "BACKUPorders_3.crf", "BACKUPorders_3.krf"), names(dir.resolve("b/orders-segment-1")));
    // With --delete-source, the source directory is left empty.
    assertEquals(Set.of(), names(source));
  }

  @Test
  void aMigrationFailureReachesTheErrorTerminator() throws Exception {
    // A store with no init file fails. The error handler receives one message naming the store,
    // and the printed output stops after the configuration.
    Path source = store(dir.resolve("source"), "BACKUPorders_1.crf");
    String output = migrate("--name", "orders", "--source-disk-dirs", source.toString());
    assertEquals(1, errors.size());
    assertTrue(errors.get(0).startsWith("Cannot migrate disk store orders: Init file "
        + "BACKUPorders.if of disk store orders not found"), errors.get(0));
    assertTrue(output.endsWith(String.format("Delete source: false%n")), output);
  }
}
