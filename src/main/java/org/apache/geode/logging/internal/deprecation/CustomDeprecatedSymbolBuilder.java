package org.apache.geode.logging.internal.deprecation;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Member;
import java.util.Objects;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * The general use deprecation builders allows for any AnnotatedElement to be marked up with a
 * `@Deprecated` annotation.
 */
public class CustomDeprecatedSymbolBuilder
    extends AbstractDeprecatedSymbolBuilder<CustomDeprecatedSymbolBuilder> {

  private final AnnotatedElement annotatedElement;
  @NotNull
  private String type;
  @NotNull
  private String name;

  // Hide the implementation class.
  CustomDeprecatedSymbolBuilder(@NotNull final AbstractDeprecatedSymbolBuilder<?> other,
      @NotNull final AnnotatedElement annotatedElement) {
    super(other);
    this.annotatedElement = Objects.requireNonNull(annotatedElement);
    // default to field type "specifier"
    type = getType(annotatedElement);
    // default to the field "name"
    if (annotatedElement instanceof Member) {
      // Members such as fields, methods and constructors display their simple name. Other elements
      // fall back to toString().
      name = ((Member) annotatedElement).getName();
    } else {
      name = annotatedElement.toString();
    }
  }

  /**
   * Changes the type displayed if the annotated element is used.
   *
   * @param type The new type to be displayed with the element used.
   * @return This builder.
   */
  @Contract("_ -> this")
  public CustomDeprecatedSymbolBuilder setType(@NotNull final String type) {
    this.type = Objects.requireNonNull(type);
    return self();
  }

  /**
   * Changes the name displayed if the annotated element is used.
   *
   * @param name The new name to be displayed with the element used.
   * @return This builder.
   */
  @Contract("_ -> this")
  public CustomDeprecatedSymbolBuilder setName(@NotNull final String name) {
    this.name = name;
    return self();
  }

  /**
   * Builds the final {@code DeprecatedApiSymbol} which logs at most once a user runtime.
   *
   * @return Deprecated element built from this builder.
   */
  @Contract(value = "-> new", pure = true)
  @NotNull
  public DeprecatedSymbol build() {
    // Fails with AssertionError if the element lacks @Deprecated. The check runs at build time,
    // not at construction.
    assertDeprecated(annotatedElement);
    DeprecatedDetail annotation = annotatedElement.getAnnotation(DeprecatedDetail.class);
    if (annotation == null) {
      annotation = DEFAULT_DEPRECATED_DETAIL;
    }
    // Always single-use, whatever period was set on the builder. It is not wrapped in the
    // suppressible delegate that the class and method builders add.
    return new SingleUseDeprecatedSymbol(
        createDeprecatedSymbol(logger, type, name, DeprecatedException::new, annotation));
  }
}
