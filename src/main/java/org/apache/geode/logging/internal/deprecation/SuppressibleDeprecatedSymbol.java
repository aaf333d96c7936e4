package org.apache.geode.logging.internal.deprecation;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link DeprecatedSymbol} that does not report use while
 * {@link DeprecatedSymbolSuppression#isSuppressed()} is true.
 */
public class SuppressibleDeprecatedSymbol extends AbstractDelegatingDeprecatedSymbol {
    protected SuppressibleDeprecatedSymbol(@NotNull DeprecatedSymbol delegate) {
        super(delegate);
    }

    @Override
    public void used() {
        // Checked on every call, so suppressed uses are dropped rather than deferred, and a change
        // to suppression applies to the next call.
        if(DeprecatedSymbolSuppression.isSuppressed()) {
            return;
        }

        delegate.used();
    }
}
