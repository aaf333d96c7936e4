package org.apache.geode.logging.internal.deprecation;

import java.lang.reflect.Method;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * Deprecation builder for a method marked up with a `@Deprecated` annotation.
 */
public class DeprecatedMethodBuilder
    extends AbstractDeprecatedSymbolBuilder<DeprecatedMethodBuilder> {

  private final Method method;

  // Hide the implementation class.
  DeprecatedMethodBuilder(@NotNull final AbstractDeprecatedSymbolBuilder<?> other,
      @NotNull final Method method) {
    super(other);
    this.method = method;
  }

  /**
   * Builds the final {@link java.lang.reflect.Method} {@code DeprecatedApiSymbol}.
   *
   * @return Deprecated element built from this builder.
   */
  @Contract(value = "-> new", pure = true)
  @NotNull
  public DeprecatedSymbol build() {
    assertDeprecated(method);
    DeprecatedDetail annotation = method.getAnnotation(DeprecatedDetail.class);
    if (annotation == null) {
      annotation = DEFAULT_DEPRECATED_DETAIL;
    }
    // Method use is always logged only once, ignoring any period set, and the suppressible wrapper
    // is outermost. The displayed name is the full signature from toString().
    return createSuppressibleDelegate(new SingleUseDeprecatedSymbol(createDeprecatedSymbol(
        logger, getType(method), method.toString(), DeprecatedException::new, annotation)));
  }
}
