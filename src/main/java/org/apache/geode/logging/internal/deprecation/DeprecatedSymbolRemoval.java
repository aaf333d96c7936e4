/*
 * Logs each use of a symbol slated for removal at error level. The placeholders take type, name
 * and the detail message, and a freshly built DeprecatedException is passed last so the log
 * records where the use happened.
 */
package org.apache.geode.logging.internal.deprecation;

import java.util.function.Supplier;

import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

/**
 * Deprecated symbol that is scheduled for removal; its use is logged as an error.
 */
class DeprecatedSymbolRemoval extends AbstractDeprecatedSymbol {
  static final String MESSAGE =
      "DEPRECATED: {} {} is deprecated and will be removed in the next major release. {}";

  private final Supplier<DeprecatedException> exceptionSupplier;

  DeprecatedSymbolRemoval(@NotNull final Logger logger, @NotNull final String type,
      @NotNull final String name) {
    // Short form: records a stack trace and adds no extra message.
    this(logger, type, name, DeprecatedException::new, "");
  }

  DeprecatedSymbolRemoval(@NotNull final Logger logger, @NotNull final String type,
      @NotNull final String name, @NotNull final Supplier<DeprecatedException> exceptionSupplier,
      final String message) {
    super(logger, type, name, message);
    this.exceptionSupplier = exceptionSupplier;
  }

  @Override
  public void used() {
    logger.error(MESSAGE, type, name, message, exceptionSupplier.get());
  }
}
