package org.apache.geode.util.internal;

/**
 * Casts that the compiler cannot check.
 */
public class UncheckedUtils {

  private UncheckedUtils() {}

  @SuppressWarnings("unchecked")
  public static <T> T uncheckedCast(Object object) {
    return (T) object;
  }
}
