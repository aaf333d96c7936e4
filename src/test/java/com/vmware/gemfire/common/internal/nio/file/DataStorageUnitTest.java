/*
 * Tests DataStorageUnit, whose units step by 1024 from bytes to tebibytes. The tests cover long
 * and double conversion, truncation and clamping at the long bounds, toString with an explicit
 * target unit, the unit toHumanString chooses, and the same formatting run from eight threads at
 * once.
 */
package com.vmware.gemfire.common.internal.nio.file;

import static com.vmware.gemfire.common.internal.nio.file.DataStorageUnit.BYTES;
import static com.vmware.gemfire.common.internal.nio.file.DataStorageUnit.GIBIBYTES;
import static com.vmware.gemfire.common.internal.nio.file.DataStorageUnit.KIBIBYTES;
import static com.vmware.gemfire.common.internal.nio.file.DataStorageUnit.MEBIBYTES;
import static com.vmware.gemfire.common.internal.nio.file.DataStorageUnit.TEBIBYTES;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class DataStorageUnitTest {

  @Test
  void convertsBetweenUnitsAndFormats() {
    // convert(value, unit) converts from the unit of the second argument into the receiver's unit:
    // 2 KiB is 2048 bytes.
    assertEquals(2048L, BYTES.convert(2L, KIBIBYTES));
    assertEquals(3L, GIBIBYTES.convert(3L * 1024, MEBIBYTES));
    assertEquals(5L * 1024 * 1024 * 1024, KIBIBYTES.convert(5L, TEBIBYTES));
    // The double overloads keep fractions: 1536 KiB / 1024 = 1.5 MiB.
    assertEquals(1.5, MEBIBYTES.convert(1536.0, KIBIBYTES));
    assertEquals(0.5, TEBIBYTES.convert(512.0, GIBIBYTES));
    assertEquals("1.5 KiB", DataStorageUnit.toString(1536, BYTES, KIBIBYTES));
    // The output groups thousands with commas: 3 MiB is 3072 KiB and prints as "3,072 KiB".
    assertEquals("3,072 KiB", DataStorageUnit.toString(3, MEBIBYTES, KIBIBYTES));
  }

  @Test
  void longConversionsTruncateTowardZeroAndSaturateAtTheBounds() {
    // Long division truncates toward zero, so both 1023 and -1023 bytes give 0 KiB, not -1.
    assertEquals(0L, KIBIBYTES.convert(1023L, BYTES));
    assertEquals(0L, KIBIBYTES.convert(-1023L, BYTES));
    assertEquals(1L, GIBIBYTES.convert(2047L, MEBIBYTES));
    // over is the largest tebibyte count whose byte value fits in a long. over + 1 would overflow
    // and must clamp to Long.MAX_VALUE, and -over - 1 must clamp to Long.MIN_VALUE.
    long over = Long.MAX_VALUE / DataStorageUnit.TEBI;
    assertEquals(over * DataStorageUnit.TEBI, BYTES.convert(over, TEBIBYTES));
    assertEquals(Long.MAX_VALUE, BYTES.convert(over + 1, TEBIBYTES));
    assertEquals(Long.MIN_VALUE, BYTES.convert(-over - 1, TEBIBYTES));
    // Converting MAX_VALUE to a smaller unit also clamps instead of wrapping. Converting to the
    // same unit returns the value unchanged.
    assertEquals(Long.MAX_VALUE, KIBIBYTES.convert(Long.MAX_VALUE, MEBIBYTES));
    assertEquals(Long.MAX_VALUE, TEBIBYTES.convert(Long.MAX_VALUE, TEBIBYTES));
  }

  @Test
  void toStringConvertsExactlyWithThreeFractionDigits() {
    // 1536 KiB is 1536 / 1048576, about 0.00146 GiB, which prints with three fraction digits as
    // 0.001.
    assertEquals("0.001 GiB", DataStorageUnit.toString(1536, KIBIBYTES, GIBIBYTES));
    assertEquals("2,048 B", DataStorageUnit.toString(2, KIBIBYTES, BYTES));
    assertEquals("1,024 TiB", DataStorageUnit.toString(1L << 50, BYTES, TEBIBYTES));
  }

  @Test
  void toHumanStringPicksTheLargestUnitReached() {
    // Picks the largest unit the value reaches: 1023 stays in bytes, 1024 becomes 1 KiB, and MEBI
    // - 1 prints as 1,023.999 KiB, not 1 MiB.
    assertEquals("1,023 B", DataStorageUnit.toHumanString(1023));
    assertEquals("1 KiB", DataStorageUnit.toHumanString(1024));
    assertEquals("1.5 KiB", DataStorageUnit.toHumanString(1536));
    assertEquals("1,023.999 KiB", DataStorageUnit.toHumanString(DataStorageUnit.MEBI - 1));
    assertEquals("1 MiB", DataStorageUnit.toHumanString(DataStorageUnit.MEBI));
    assertEquals("2 GiB", DataStorageUnit.toHumanString(2 * DataStorageUnit.GIBI));
    assertEquals("3 TiB", DataStorageUnit.toHumanString(3 * DataStorageUnit.TEBI));
    // Negative sizes are not scaled: -2048 prints in bytes, not as -2 KiB.
    assertEquals("-2,048 B", DataStorageUnit.toHumanString(-2048));
  }

  @Test
  void formatsCorrectlyFromManyThreadsAtOnce() throws Exception {
    ExecutorService pool = Executors.newFixedThreadPool(8);
    try {
      // Each of eight tasks formats its own value, t KiB plus 512 bytes, 20,000 times and expects
      // "t.5 KiB". A mismatch returns the wrong text, so formatter state that leaks between
      // threads fails the assertions below.
      List<Callable<String>> tasks = IntStream.range(1, 9).mapToObj(t -> (Callable<String>) () -> {
        String expected = t + ".5 KiB";
        for (int i = 0; i < 20_000; i++) {
          String formatted = DataStorageUnit.toHumanString(t * 1024L + 512);
          if (!formatted.equals(expected)) {
            return formatted + " instead of " + expected;
          }
        }
        return expected;
      }).collect(Collectors.toList());
      // invokeAll waits for every task and returns the futures in task order, so index t - 1 holds
      // task t.
      List<Future<String>> results = pool.invokeAll(tasks);
      for (int t = 1; t <= 8; t++) {
        assertEquals(t + ".5 KiB", results.get(t - 1).get());
      }
    } finally {
      // The pool threads are released even when an assertion fails.
      pool.shutdown();
    }
  }
}
