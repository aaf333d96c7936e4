package org.apache.geode.logging.internal.deprecation;

import java.lang.reflect.AnnotatedElement;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * This allows deprecated symbols to be used in the code-base and it centralizes that logic. Instead
 * of sprinkling logging all around the source code, the deprecation logs are produced when a
 * deprecated symbol is used.
 */
public interface DeprecatedSymbol {
  /**
   * @return A builder that allows for further types of deprecation being added to the framework.
   */
  @Contract(value = " -> new", pure = true)
  @NotNull
  static DeprecatedSymbolBuilder builder() {
    // Each call returns a fresh builder with the default logger and a one-hour period.
    return new DeprecatedSymbolBuilder();
  }

  /**
   * Action performed with deprecated symbols.
   */
  void used();

  /**
   * @return True if a Java `@Deprecated` annotation exists.
   */
  static boolean isDeprecated(@NotNull final AnnotatedElement annotatedElement) {
    // Only the Java @Deprecated annotation counts. DeprecatedDetail alone does not.
    return null != annotatedElement.getAnnotation(Deprecated.class);
  }
}
