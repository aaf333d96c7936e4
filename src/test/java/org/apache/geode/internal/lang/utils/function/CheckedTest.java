/*
 * Checks the Checked helpers, which wrap lambdas that throw checked exceptions into the standard
 * functional interfaces so they can be used in streams. The first test covers normal results; the
 * second shows that the checked exception reaches the caller as the very same object, not wrapped
 * in another exception.
 */
package org.apache.geode.internal.lang.utils.function;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class CheckedTest {

  /**
   * One shared instance lets assertSame prove the exception was passed through unchanged.
   */
  private static final IOException FAILURE = new IOException("disk gone");

  /**
   * An empty name throws FAILURE; any other name comes back upper-cased, so "abc" gives "ABC" of
   * length 3.
   */
  private static String read(String name) throws IOException {
    if (name.isEmpty()) {
      throw FAILURE;
    }
    return name.toUpperCase();
  }

  @Test
  void wrapsThrowingLambdasForStreams() {
    assertEquals(List.of("A", "B"),
        List.of("a", "b").stream().map(Checked.rethrowFunction(CheckedTest::read))
            .collect(Collectors.toList()));
    assertEquals(3L, List.of("abc").stream()
        .mapToLong(Checked.rethrowToLongFunction(name -> read(name).length())).sum());
  }

  @Test
  void checkedExceptionReachesTheCallerUnwrapped() {
    assertUnwrapped(() -> Checked.rethrowFunction(CheckedTest::read).apply(""));
    assertUnwrapped(() -> Checked.rethrowToLongFunction((String s) -> read(s).length())
        .applyAsLong(""));
    assertUnwrapped(() -> Checked.rethrowConsumer(CheckedTest::read).accept(""));
    assertUnwrapped(() -> Checked.rethrowRunnable(() -> read("")).run());
    assertUnwrapped(() -> Checked.rethrowSupplier(() -> read("")).get());
  }

  private static void assertUnwrapped(Executable executable) {
    // assertThrows demands an IOException and assertSame demands this exact one, so a wrapper
    // exception fails on the type check.
    assertSame(FAILURE, assertThrows(IOException.class, executable));
  }
}
