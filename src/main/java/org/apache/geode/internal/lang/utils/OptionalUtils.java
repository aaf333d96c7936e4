package org.apache.geode.internal.lang.utils;

import java.util.Optional;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * Optional utility methods.
 */
public class OptionalUtils {

  /**
   * Returns the first present Optional of the given suppliers, else an empty one. Suppliers after
   * the first present one are not called.
   */
  @SafeVarargs
  @NotNull
  public static <T> Optional<T> firstPresent(@NotNull final Supplier<Optional<T>>... suppliers) {
    for (Supplier<Optional<T>> supplier : suppliers) {
      final Optional<T> value = supplier.get();
      if (value.isPresent()) {
        return value;
      }
    }
    return Optional.empty();
  }
}
