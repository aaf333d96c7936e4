package org.apache.geode.logging.internal.deprecation;

import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link DeprecatedSymbol} that takes a {@link DeprecatedSymbol} delegate and calls it once
 * the first time the {@link #used()} method is called.
 */
class SingleUseDeprecatedSymbol extends AbstractDelegatingDeprecatedSymbol {
    private final AtomicBoolean accessed = new AtomicBoolean(false);

    SingleUseDeprecatedSymbol(@NotNull DeprecatedSymbol delegate) {
        super(delegate);
    }

    @Override
    public void used() {
        // compareAndSet lets exactly one caller report, even under concurrent first use; every
        // later call is dropped.
        if(accessed.compareAndSet(false, true)) {
            delegate.used();
        }
    }
}
