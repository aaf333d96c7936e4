/*
 * Collects settings for a deprecated environment variable and builds a
 * DeprecatedEnvironmentVariable around it. With no annotated element to inspect, the removal flag
 * is carried in a DeprecatedDetail made here, and the symbol logs with type "Environment Variable"
 * and the key as its name.
 */
package org.apache.geode.logging.internal.deprecation;

import java.lang.annotation.Annotation;
import java.util.Objects;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

public class DeprecatedEnvironmentVariableBuilder
    extends AbstractDeprecatedSymbolBuilder<DeprecatedEnvironmentVariableBuilder> {

  @NotNull
  private final String key;
  /**
   * Defaults to a warning; forRemoval(true) swaps in a detail that makes the built symbol log an
   * error.
   */
  @NotNull
  private DeprecatedDetail deprecatedDetail =
      new EnvironmentVariableDeprecatedDetail(false);

  public DeprecatedEnvironmentVariableBuilder(
      @NotNull final AbstractDeprecatedSymbolBuilder<?> other,
      @NotNull final String key) {
    super(other);
    this.key = Objects.requireNonNull(key);
  }

  public DeprecatedEnvironmentVariableBuilder forRemoval(final boolean forRemoval) {
    deprecatedDetail = new EnvironmentVariableDeprecatedDetail(forRemoval);
    return self();
  }

  @Contract(value = "-> new", pure = true)
  @NotNull
  public DeprecatedEnvironmentVariable build() {
    // The exception supplier returns null, so no stack trace is attached to the log line, and
    // unlike the class builder no suppressible wrapper is added.
    return new DeprecatedEnvironmentVariable(
        createFrequencyDelegate(period, createDeprecatedSymbol(logger,
            "Environment Variable", key, () -> null, deprecatedDetail)), key);
  }

  private static class EnvironmentVariableDeprecatedDetail implements DeprecatedDetail {
    private final boolean forRemoval;

    private EnvironmentVariableDeprecatedDetail(boolean forRemoval) {
      this.forRemoval = forRemoval;
    }

    @Override
    public Class<? extends Annotation> annotationType() {
      // Returns Annotation.class because this detail is made in code rather than read from an
      // annotation.
      return Annotation.class;
    }

    @Override
    public boolean forRemoval() {
      return forRemoval;
    }

    @Override
    public String message() {
      return "";
    }
  }
}
