package org.apache.geode.logging.internal.deprecation;

import java.util.Arrays;

/**
 * Records where a deprecated symbol was used. The stack trace filters out all the deprecation
 * stack frames, leaving only actual calling points.
 */
class DeprecatedException extends Exception {
  private static final String PACKAGE_NAME =
      DeprecatedException.class.getPackage().getName();

  public DeprecatedException() {
    // Drops every frame whose class name starts with this package name, so the remaining frames
    // point at the code that used the deprecated symbol.
    setStackTrace(Arrays.stream(getStackTrace())
        .filter(element -> !element.getClassName().startsWith(PACKAGE_NAME))
        .toArray(StackTraceElement[]::new));
  }
}
