/*
 * Base for deprecated symbols that wrap another DeprecatedSymbol; subclasses decide when to
 * forward used() to the non-null delegate.
 */
package org.apache.geode.logging.internal.deprecation;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractDelegatingDeprecatedSymbol implements DeprecatedSymbol {
  protected final DeprecatedSymbol delegate;

  protected AbstractDelegatingDeprecatedSymbol(@NotNull final DeprecatedSymbol delegate) {
    this.delegate = Objects.requireNonNull(delegate);
  }
}
