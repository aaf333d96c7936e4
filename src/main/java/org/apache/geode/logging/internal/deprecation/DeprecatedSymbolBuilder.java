package org.apache.geode.logging.internal.deprecation;

import java.lang.reflect.AnnotatedElement;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * Entry point for the deprecation builders.
 */
public class DeprecatedSymbolBuilder
    extends AbstractDeprecatedSymbolBuilder<DeprecatedSymbolBuilder> {

  /**
   * This is useful for classes which are annotated with the `@Deprecated` annotation and the
   * builder is a convenient way to control the parameters.
   *
   * @param clazz The concrete class that must be marked as deprecated.
   * @param <T> Forces the generic type to match with the provided {@link java.lang.Class}.
   * @return A builder with this builders fields and the reflectively derived APIs.
   */
  @Contract(value = "_ -> new", pure = true)
  public <T> DeprecatedClassBuilder<T> forClass(@NotNull final Class<T> clazz) {
    // Derived builders copy this builder's logger and period when they are created. Later changes
    // to this builder do not reach them.
    return new DeprecatedClassBuilder<>(this, clazz);
  }

  /**
   * This is useful for deprecated system properties.
   *
   * @param key The system property key.
   * @return A builder with this builders fields.
   */
  @Contract(value = "_ -> new", pure = true)
  public DeprecatedSystemPropertyBuilder forSystemProperty(@NotNull final String key) {
    return new DeprecatedSystemPropertyBuilder(this, key);
  }

  /**
   * This allows for any annotated elements, namely fields and methods, to be similarly annotated as
   * a deprecated API.
   *
   * @param annotatedElement The annotated field or method to be deprecated.
   * @return A builder with this builders fields and the reflectively derived APIs.
   */
  @Contract(value = "_ -> new", pure = true)
  public CustomDeprecatedSymbolBuilder forAnnotatedElement(
      @NotNull final AnnotatedElement annotatedElement) {
    // Accepts any annotated element, not only fields and methods. The @Deprecated check happens
    // only at build time.
    return new CustomDeprecatedSymbolBuilder(this, annotatedElement);
  }

  /**
   * A null key is rejected by the constructed builder.
   */
  public DeprecatedEnvironmentVariableBuilder forEnvironmentVariable(final String key) {
    return new DeprecatedEnvironmentVariableBuilder(this, key);
  }
}
