/*
 * Base for deprecated symbols that report their own use: it holds the logger plus the type, name
 * and extra message that subclasses put into their log call.
 */
package org.apache.geode.logging.internal.deprecation;

import java.util.Objects;

import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

public abstract class AbstractDeprecatedSymbol implements DeprecatedSymbol {
  protected final Logger logger;
  protected final String type;
  protected final String name;
  protected final String message;

  protected AbstractDeprecatedSymbol(@NotNull final Logger logger, @NotNull final String type,
      @NotNull final String name, @NotNull final String message) {
    // A null argument fails here with NullPointerException, so subclasses can format all four
    // fields without checks.
    this.logger = Objects.requireNonNull(logger);
    this.type = Objects.requireNonNull(type);
    this.name = Objects.requireNonNull(name);
    this.message = Objects.requireNonNull(message);
  }
}
