package org.apache.geode.internal.util;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Array utility methods.
 */
public class ArrayUtils {

  /**
   * The given elements as a fixed-size list, in their order.
   */
  @SafeVarargs
  @NotNull
  public static <T> List<T> asList(@NotNull final T... elements) {
    return Arrays.asList(elements);
  }
}
