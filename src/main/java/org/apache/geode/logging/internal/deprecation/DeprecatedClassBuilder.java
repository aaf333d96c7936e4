/*
 * Builds the deprecation reporter for a @Deprecated class, or hands off to method and field
 * builders that inherit this builder's logger and frequency. build() nests three layers: a warning
 * or removal symbol chosen from DeprecatedDetail, then a single-use or periodic wrapper picked by
 * period, then an outer suppressible wrapper.
 */
package org.apache.geode.logging.internal.deprecation;

import java.lang.reflect.AnnotatedElement;
import java.util.Objects;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Deprecation builder for a class marked up with a `@Deprecated` annotation.
 */
public class DeprecatedClassBuilder<T>
    extends AbstractDeprecatedSymbolBuilder<DeprecatedClassBuilder<T>> {
  private final Class<T> clazz;

  // Hide the implementation class.
  DeprecatedClassBuilder(@NotNull final AbstractDeprecatedSymbolBuilder<?> other,
      @NotNull final Class<T> clazz) {
    super(other);
    this.clazz = Objects.requireNonNull(clazz);
  }

  @Contract(value = "_, _ -> new", pure = true)
  public DeprecatedMethodBuilder forDeclaredMethod(@NotNull final String name,
      @Nullable final Class<?>... parameterTypes) {
    try {
      // Lookup covers only methods declared on this class itself, not inherited ones; a missing
      // method becomes an IllegalArgumentException wrapping the NoSuchMethodException.
      return new DeprecatedMethodBuilder(this, clazz.getDeclaredMethod(name, parameterTypes));
    } catch (NoSuchMethodException e) {
      throw new IllegalArgumentException(e);
    }
  }

  @Contract(value = "_ -> new", pure = true)
  public CustomDeprecatedSymbolBuilder forDeclaredField(@NotNull final String fieldName) {
    try {
      // The field's own @Deprecated check is not made here; it happens when
      // CustomDeprecatedSymbolBuilder.build() runs.
      final AnnotatedElement annotatedElement = clazz.getDeclaredField(fieldName);
      return new CustomDeprecatedSymbolBuilder(this, annotatedElement);
    } catch (NoSuchFieldException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /**
   * Builds the final {@link java.lang.Class} {@code DeprecatedApiSymbol}.
   *
   * @return Deprecated element built from this builder.
   */
  @Contract(value = "-> new", pure = true)
  @NotNull
  public DeprecatedSymbol build() {
    // Throws AssertionError before anything is built if the class lacks @Deprecated.
    assertDeprecated(clazz);
    DeprecatedDetail annotation = clazz.getAnnotation(DeprecatedDetail.class);
    // Without DeprecatedDetail, the default detail yields a warning with an empty message.
    if (annotation == null) {
      annotation = DEFAULT_DEPRECATED_DETAIL;
    }
    return createSuppressibleDelegate(
        createFrequencyDelegate(period, createDeprecatedSymbol(logger, getType(clazz),
            clazz.getName(), DeprecatedException::new, annotation)));
  }
}
