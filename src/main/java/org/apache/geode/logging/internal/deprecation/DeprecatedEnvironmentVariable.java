package org.apache.geode.logging.internal.deprecation;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A deprecated environment variable; reading a set value reports the deprecated use.
 */
public class DeprecatedEnvironmentVariable extends AbstractDelegatingDeprecatedSymbol {

  private final String key;

  public DeprecatedEnvironmentVariable(@NotNull final DeprecatedSymbol delegate,
      @NotNull final String key) {
    super(delegate);
    this.key = Objects.requireNonNull(key);
  }

  @Override
  public void used() {
    // Reports use only when the variable is present in the environment. An unset variable is
    // silent.
    if (System.getenv().containsKey(key)) {
      delegate.used();
    }
  }

  /**
   * Returns the Integer value of the specified key in the environment or the
   * specified defaultValue if the value of the key is not set or is not an integer value.
   *
   * @param defaultValue Provided if no defined value for key in the environment.
   * @return The value of this environment variable if set, or the provided default value.
   */
  @Nullable
  public Integer getInteger(@Nullable Integer defaultValue) {
    final String value = System.getenv(key);
    if (value != null) {
      try {
        // Use is reported before decoding, so a set but malformed value still logs and then yields
        // the default.
        delegate.used();
        // decode accepts hex and octal prefixes: "0x10" gives 16 and "010" gives 8.
        return Integer.decode(value);
      } catch (NumberFormatException e) {
        return defaultValue;
      }
    }
    return defaultValue;
  }

  /**
   * Returns the integer value of the specified key in the environment or the
   * specified defaultValue if the value of the key is not set or is not an integer value.
   */
  @NotNull
  public Integer getInteger(int defaultValue) {
    // With a non-null default, the result is never null.
    return Objects.requireNonNull(getInteger(Integer.valueOf(defaultValue)));
  }

  /**
   * Returns the Integer value of the specified key in the environment if a valid integer value is
   * specified in the environment, or null if None.
   *
   * @return Null if key not defined in the environment.
   */
  @Nullable
  public Integer getInteger() {
    return getInteger(null);
  }

  /**
   * Returns the long value of the specified key in the environment or the specified defaultValue if
   * the value of the key is not set or is not a long value.
   */
  @Nullable
  public Long getLong(@Nullable Long defaultValue) {
    final String value = System.getenv(key);
    if (value != null) {
      try {
        delegate.used();
        // As in getInteger, use is reported even when decoding fails.
        return Long.decode(value);
      } catch (NumberFormatException ignored) {
        return defaultValue;
      }
    }
    return defaultValue;
  }

  /**
   * Returns the long value of the specified key in the environment or the specified defaultValue if
   * the value of the key is not set or is not a long value.
   */
  @NotNull
  public Long getLong(long defaultValue) {
    return Objects.requireNonNull(getLong(Long.valueOf(defaultValue)));
  }

  /**
   * Returns the long value of the specified key in the environment, or null if not set or not a
   * long value.
   */
  @Nullable
  public Long getLong() {
    return getLong(null);
  }

  /**
   * Returns the boolean value of the specified key in the environment or the specified
   * defaultValue if the key is not set.
   */
  public boolean getBoolean(boolean defaultValue) {
    final String value = System.getenv(key);
    if (null == value) {
      return defaultValue;
    }
    delegate.used();
    // Any value other than "true" (ignoring case) parses as false, but it still counts as a use.
    return Boolean.parseBoolean(value);
  }

  /**
   * Returns the boolean value of the specified key in the environment, or false if not set.
   */
  public boolean getBoolean() {
    return getBoolean(false);
  }

  /**
   * Returns the value of the specified key in the environment or the specified defaultValue if
   * the key is not set.
   */
  @Nullable
  public String getEnvironment(@Nullable String defaultValue) {
    final String value = System.getenv(key);
    if (null == value) {
      return defaultValue;
    }
    // Any set value is reported as a use, whatever its content.
    delegate.used();
    return value;
  }

  /**
   * Returns the value of the specified key in the environment, or null if not set.
   */
  @Nullable
  public String getEnvironment() {
    return getEnvironment(null);
  }
}
