/*
 * Throttles deprecation reports so the delegate is called at most once per period. Each use
 * compares the injected millisecond clock with the shared suppressUntil deadline and moves the
 * deadline forward atomically when the use is forwarded.
 */
package org.apache.geode.logging.internal.deprecation;

import java.time.Duration;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;

/**
 * An extension to {@link DeprecatedSymbol} that only calls {@link
 * DeprecatedSymbol#used()} on its delegate at most once per specified period. The period is
 * tracked atomically.
 */
class PeriodicUseDeprecatedSymbol extends AbstractDelegatingDeprecatedSymbol {
    /**
     * This is the earliest time at which the next use is forwarded; the initial value 0 lets the
     * first use through.
     */
    private final AtomicLong suppressUntil = new AtomicLong(0L);
    private final Duration period;
    private final MillisecondClock clock;

    PeriodicUseDeprecatedSymbol(@NotNull DeprecatedSymbol delegate, @NotNull Duration period) {
        this(delegate, period, System::currentTimeMillis);
    }

    PeriodicUseDeprecatedSymbol(
        @NotNull DeprecatedSymbol delegate,
        @NotNull Duration period,
        @NotNull MillisecondClock clock
    ) {
        super(delegate);
        this.period = Objects.requireNonNull(period);
        this.clock = Objects.requireNonNull(clock);
    }

    @Override
    public void used() {
        long suppressed = suppressUntil.get();
        long now = clock.now();

        // Threads that read the same deadline race on compareAndSet, and only the winner forwards.
        // For example, with a 60000 ms period, a use at 1000 sets the deadline to 61000, so uses
        // before 61000 are dropped.
        if (now >= suppressed && suppressUntil.compareAndSet(
            suppressed,
            now + period.toMillis())
        ) {
            delegate.used();
        }
    }

    interface MillisecondClock {
        long now();
    }
}
