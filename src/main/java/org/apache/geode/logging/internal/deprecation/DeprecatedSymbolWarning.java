/*
 * Logs each use of a deprecated symbol at warning level on every used() call; limiting how often
 * is left to wrapping symbols. The placeholders take type, name and the detail message, and the
 * supplier's exception is passed last so the call site can be logged.
 */
package org.apache.geode.logging.internal.deprecation;

import java.util.function.Supplier;

import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

/**
 * Deprecated symbol whose use is logged as a warning.
 */
class DeprecatedSymbolWarning extends AbstractDeprecatedSymbol {
  static final String MESSAGE =
      "DEPRECATED: {} {} is deprecated and will be removed in a future release. {}";

  private final Supplier<DeprecatedException> exceptionSupplier;

  DeprecatedSymbolWarning(@NotNull final Logger logger, @NotNull final String type,
      @NotNull final String name) {
    this(logger, type, name, DeprecatedException::new, "");
  }

  DeprecatedSymbolWarning(@NotNull final Logger logger, @NotNull final String type,
      @NotNull final String name, @NotNull final Supplier<DeprecatedException> exceptionSupplier,
      @NotNull final String message) {
    super(logger, type, name, message);
    this.exceptionSupplier = exceptionSupplier;
  }

  @Override
  public void used() {
    // A new exception per call captures the stack at this use rather than at construction.
    logger.warn(MESSAGE, type, name, message, exceptionSupplier.get());
  }
}
