package org.apache.geode.management.internal.cli;

import java.util.Comparator;

/**
 * Helpers shared by the shell commands and functions.
 */
public class CliUtils {

  private CliUtils() {}

  /**
   * Orders strings naturally, but puts empty strings after all others.
   */
  public static Comparator<String> getStringComparatorWithEmptyStringAtEnd() {
    return Comparator.comparing(String::isEmpty).thenComparing(Comparator.naturalOrder());
  }
}
