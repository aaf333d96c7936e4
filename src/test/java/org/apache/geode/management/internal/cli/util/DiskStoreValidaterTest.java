/*
 * Tests DiskStoreValidater.validate with OfflineDiskStoreUtils.offlineValidate as the validator,
 * on directories of small files made under a JUnit temporary directory, and runs its main in a
 * child JVM. Each file holds its own name, so its size in bytes equals the length of that name.
 * The byte counts expected in the report depend on this.
 */
package org.apache.geode.management.internal.cli.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.geode.internal.cache.persistence.OfflineDiskStoreUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DiskStoreValidaterTest {
  @TempDir
  Path dir;

  /** Makes the directory with the named files, each holding its own name. */
  static Path store(Path directory, String... names) throws IOException {
    Files.createDirectories(directory);
    for (String name : names) {
      Files.writeString(directory.resolve(name), name);
    }
    return directory;
  }

  private static void validate(String name, String directories) throws Exception {
    DiskStoreValidater.validate(OfflineDiskStoreUtils::offlineValidate, name, directories);
  }

  @Test
  void mainExitsWithStatusOneOnAWrongArgumentCount() throws Exception {
    // Starts main in a child JVM with the test classpath so its exit status can be read; one
    // argument instead of two must exit with status 1.
    Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java")
        .toString(), "-cp", System.getProperty("java.class.path"),
        DiskStoreValidater.class.getName(), "orders").redirectErrorStream(true).start();
    String output = new String(process.getInputStream().readAllBytes());
    assertEquals(1, process.waitFor());
    assertTrue(output.contains("Requires only 2 arguments : <DiskStore> <Dirs>"), output);
  }

  @Test
  void aStoreNameAndADirectoryAreRequired() {
    // A blank store name, and a directory list made only of blanks and separators, each give their
    // own IllegalArgumentException message.
    assertEquals("DiskStore argument must not be empty.",
        assertThrows(IllegalArgumentException.class, () -> validate(" ", dir.toString()))
            .getMessage());
    assertEquals("disk-dirs is mandatory",
        assertThrows(IllegalArgumentException.class, () -> validate("orders", " ;;"))
            .getMessage());
  }

  @Test
  void aGoodStorePrintsEachOplogAndTheTotals() throws Exception {
    // Each oplog file name is 18 characters, so oplog 1 is crf plus drf, 36 bytes, and oplog 2 is
    // crf plus krf, 36 bytes. Adding the 15-byte BACKUPorders.if gives the total of 87.
    // BACKUPother.if belongs to another store and is not counted.
    Path a = store(dir.resolve("a"), "BACKUPorders.if", "BACKUPorders_1.crf", "BACKUPorders_1.drf");
    Path b = store(dir.resolve("b"), "BACKUPorders_2.crf", "BACKUPorders_2.krf", "BACKUPother.if");
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    PrintStream out = System.out;
    // The report goes to System.out, so it is captured in a buffer; the stream is restored in
    // finally even if validation throws.
    System.setOut(new PrintStream(buffer, true));
    try {
      // The trailing semicolon leaves an empty entry, which validation passes over.
      validate("orders", a + ";" + b + ";");
    } finally {
      System.setOut(out);
    }
    String output = buffer.toString();
    assertTrue(output.contains("Oplog 1: 36 bytes in [" + a.resolve("BACKUPorders_1.crf")), output);
    assertTrue(output.contains("Oplog 2: 36 bytes in [" + b.resolve("BACKUPorders_2.crf")), output);
    assertTrue(output.contains("Disk store orders is valid: 2 oplogs, 87 bytes in total."), output);
  }

  @Test
  void eachLayoutFaultIsReported() throws IOException {
    // Each layout fault is an IllegalStateException: a missing directory, no init file at all, an
    // init file in two directories, and an oplog with drf and krf files but no crf.
    Path good = store(dir.resolve("good"), "BACKUPorders.if");
    Path again = store(dir.resolve("again"), "BACKUPorders.if");
    Path noCrf = store(dir.resolve("noCrf"), "BACKUPorders_7.drf", "BACKUPorders_7.krf");
    assertFault(dir.resolve("missing") + " does not exist", good + ";" + dir.resolve("missing"));
    assertFault("Init file BACKUPorders.if of disk store orders not found", noCrf.toString());
    assertFault("found more than once", good + ";" + again);
    assertFault("has no BACKUPorders_7.crf file", good + ";" + noCrf);
  }

  private static void assertFault(String expected, String directories) {
    String message = assertThrows(IllegalStateException.class,
        () -> validate("orders", directories)).getMessage();
    assertTrue(message.contains(expected), message);
  }
}
