package org.apache.geode.internal.lang.utils;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Path utility methods.
 */
public class PathUtils {

  private static final String SYSTEM_PROPERTY_GEMFIRE_HOME = "gemfire.home";
  @Deprecated
  private static final String ENVIRONMENT_VARIABLE_GEODE_HOME = "GEODE_HOME";
  private static final String ENVIRONMENT_VARIABLE_GEMFIRE_HOME = "GEMFIRE_HOME";

  /**
   * Resolve the root of the GemFire product installation.
   */
  @NotNull
  public static Optional<Path> resolveGemFirePathIfSet() {
    // Lookup order is the gemfire.home property, then GEMFIRE_HOME, then GEODE_HOME. A null, empty
    // or whitespace-only value counts as unset.
    final Optional<String> sysProp = notBlank(System.getProperty(SYSTEM_PROPERTY_GEMFIRE_HOME));
    // Making the path absolute resolves a relative home against the working directory at the time
    // of the call.
    return OptionalUtils.firstPresent(() -> sysProp, PathUtils::getGemfireHomeEnv)
        .map(Paths::get)
        .map(Path::toAbsolutePath);
  }

  /**
   * Resolve the root of the GemFire product installation. Like resolveGemFirePathIfSet(), but
   * if no home location is set, it returns the current working directory.
   */
  @NotNull
  public static Path resolveGemFirePath() {
    // An empty path made absolute is the current working directory.
    return resolveGemFirePathIfSet().orElse(Paths.get("").toAbsolutePath());
  }

  /**
   * The paths as one printable list, joined by the platform's path separator (":" on Unix, ";" on
   * Windows), the way a list of directories is given on a command line.
   */
  @NotNull
  public static String toPathList(@NotNull List<Path> paths) {
    return paths.stream().map(Path::toString).collect(Collectors.joining(File.pathSeparator));
  }

  @NotNull
  private static Optional<String> notBlank(@Nullable String home) {
    return isBlank(home) ? Optional.empty() : Optional.of(home);
  }

  private static boolean isBlank(@Nullable String value) {
    // trim() strips every character at or below a space, so a value made only of tabs or spaces is
    // blank.
    return value == null || value.isEmpty() || value.trim().isEmpty();
  }

  private static Optional<String> getGemfireHomeEnv() {
    final Optional<String> gfHome = notBlank(System.getenv(ENVIRONMENT_VARIABLE_GEMFIRE_HOME));
    return OptionalUtils.firstPresent(
        () -> gfHome,
        () -> notBlank(System.getenv(ENVIRONMENT_VARIABLE_GEODE_HOME)));
  }
}
