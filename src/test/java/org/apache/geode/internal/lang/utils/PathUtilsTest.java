/*
 * Checks how PathUtils finds the GemFire home: the gemfire.home system property is used first and
 * made absolute, a blank value counts as unset, and the working directory is the final fallback.
 */
package org.apache.geode.internal.lang.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Paths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PathUtilsTest {

  @AfterEach
  void clearProperty() {
    // Clearing the property keeps a value set in one test from reaching the next.
    System.clearProperty("gemfire.home");
  }

  @Test
  void systemPropertyComesFirstAndIsMadeAbsolute() {
    System.setProperty("gemfire.home", "relative/home");
    // A relative value is resolved against the working directory, both by the optional form and by
    // the form that always returns a path.
    assertEquals(Paths.get("relative/home").toAbsolutePath(),
        PathUtils.resolveGemFirePathIfSet().orElseThrow());
    assertEquals(Paths.get("relative/home").toAbsolutePath(), PathUtils.resolveGemFirePath());
  }

  @Test
  void blankValuesCountAsUnsetAndFallBackToTheWorkingDirectory() {
    // The test is skipped when either variable holds text, because the expected fallback assumes
    // neither can supply a path.
    assumeTrue(isBlank(System.getenv("GEMFIRE_HOME")) && isBlank(System.getenv("GEODE_HOME")));
    System.setProperty("gemfire.home", " \t ");
    assertEquals(false, PathUtils.resolveGemFirePathIfSet().isPresent());
    assertEquals(Paths.get("").toAbsolutePath(), PathUtils.resolveGemFirePath());
  }

  private static boolean isBlank(String value) {
    return value == null || value.trim().isEmpty();
  }
}
