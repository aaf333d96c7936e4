package org.apache.geode.logging.internal.deprecation;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.time.Duration;
import java.util.Objects;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.util.StackLocatorUtil;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base deprecation builders are for details shared between all deprecation builders.
 */
// Every method needs to return the subType not the base type
@SuppressWarnings("unchecked")
public abstract class AbstractDeprecatedSymbolBuilder<T> {
  /**
   * Used when an element has no DeprecatedDetail annotation. It gives a warning with no extra
   * message text.
   */
  protected static final DeprecatedDetail DEFAULT_DEPRECATED_DETAIL = new DefaultDeprecatedDetail();

  @NotNull
  protected Logger logger;
  /**
   * Null means log only once. Otherwise log at most once per period.
   */
  @Nullable
  protected Duration period;

  // Hide implementation class.
  protected AbstractDeprecatedSymbolBuilder() {
    // The logger is named after the class four frames up the call stack, so changing the
    // constructor chain changes which class that is. The default period is one hour.
    this(LogManager.getLogger(StackLocatorUtil.getCallerClass(4)),
        Duration.ofHours(1));
  }

  // Hide implementation class.
  protected AbstractDeprecatedSymbolBuilder(@NotNull final Logger logger,
      @Nullable Duration period) {
    this.logger = Objects.requireNonNull(logger);
    this.period = period;
  }

  // Hide implementation class.
  protected AbstractDeprecatedSymbolBuilder(
      @NotNull final AbstractDeprecatedSymbolBuilder<?> other) {
    // Lets a derived builder inherit the logger and period configured so far.
    this(other.logger, other.period);
  }

  /**
   * When the returned deprecated symbol is used it logs to the provided logger.
   *
   * @param logger The logger used by the built deprecated symbol.
   * @return This builder.
   */
  @Contract("_ -> this")
  public T toLogger(@NotNull final Logger logger) {
    this.logger = logger;
    return self();
  }

  /**
   * This frequency should only be used when multiple usage is possible and a notification is
   * desired. The default builds a {@code DeprecatedApiSymbol} who's @{link used} method logs once
   * an hour.
   *
   * @param period The duration has a constructor allowing for millis to be passed.
   * @return This builder.
   */
  @Contract("_ -> this")
  public T withFrequency(@NotNull Duration period) {
    this.period = period;
    return self();
  }

  /**
   * A null period makes createFrequencyDelegate choose single-use logging.
   */
  @Contract("-> this")
  public T onlyOnce() {
    this.period = null;
    return self();
  }

  @Contract("-> this")
  @NotNull
  protected T self() {
    // This unchecked cast holds only while each subclass passes itself as T. That is what lets
    // chained setters keep the subclass type.
    return (T) this;
  }

  static void assertDeprecated(@NotNull final AnnotatedElement annotatedElement) {
    // Builders require the Java @Deprecated annotation. DeprecatedDetail alone is not enough.
    if (!DeprecatedSymbol.isDeprecated(annotatedElement)) {
      throw new AssertionError(String.format("%s is not @Deprecated.", annotatedElement));
    }
  }

  @Contract(value = "_, _ -> new", pure = true)
  @NotNull
  static DeprecatedSymbol createSuppressibleDelegate(@NotNull final DeprecatedSymbol delegate) {
    return new SuppressibleDeprecatedSymbol(delegate);
  }

  @Contract(value = "_, _ -> new", pure = true)
  @NotNull
  static DeprecatedSymbol createFrequencyDelegate(@Nullable final Duration period,
      @NotNull final DeprecatedSymbol delegate) {
    // A null period selects single-use logging. Any non-null duration selects periodic logging.
    if (period == null) {
      return new SingleUseDeprecatedSymbol(delegate);
    }
    return new PeriodicUseDeprecatedSymbol(delegate, period);
  }

  @Contract(value = "_, _, _, _, _ -> new", pure = true)
  static DeprecatedSymbol createDeprecatedSymbol(@NotNull final Logger logger,
      @NotNull final String type, @NotNull final String name,
      @NotNull final Supplier<DeprecatedException> exceptionSupplier,
      @NotNull final DeprecatedDetail deprecatedDetail) {
    // forRemoval chooses an error-level symbol. Otherwise the use is logged as a warning.
    if (deprecatedDetail.forRemoval()) {
      return new DeprecatedSymbolRemoval(logger, type, name, exceptionSupplier,
          deprecatedDetail.message());
    }
    return new DeprecatedSymbolWarning(logger, type, name, exceptionSupplier,
        deprecatedDetail.message());
  }

  @NotNull
  static String getType(@NotNull AnnotatedElement annotatedElement) {
    // This is the simple name of the reflection class, such as Method, Field or Class, not the
    // element's own name.
    return annotatedElement.getClass().getSimpleName();
  }

  static class DefaultDeprecatedDetail implements DeprecatedDetail {
    @Override
    public Class<? extends Annotation> annotationType() {
      return DeprecatedDetail.class;
    }

    @Override
    public boolean forRemoval() {
      return false;
    }

    @Override
    public String message() {
      return "";
    }
  }
}
