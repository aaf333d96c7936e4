/*
 * Keeps a per-thread nesting count that marks code where deprecated-use reporting is switched off.
 * Both suppressDeprecatedUse overloads raise the current thread's count while running the given
 * code and lower it in finally, so nested calls stack and an exception still restores the count;
 * isSuppressed is true while any such call is in progress on that thread.
 */
package org.apache.geode.logging.internal.deprecation;

import java.util.function.Supplier;

public class DeprecatedSymbolSuppression {
  private static final ThreadLocal<DeprecatedSymbolSuppression> suppressed =
      ThreadLocal.withInitial(DeprecatedSymbolSuppression::new);

  private int counter;

  public static <T> T suppressDeprecatedUse(Supplier<T> supplier) {
    final DeprecatedSymbolSuppression deprecatedSymbolSuppression = suppressed.get();
    deprecatedSymbolSuppression.enter();
    try {
      return supplier.get();
    } finally {
      deprecatedSymbolSuppression.exit();
    }
  }

  public static void suppressDeprecatedUse(Runnable runnable) {
    final DeprecatedSymbolSuppression deprecatedSymbolSuppression = suppressed.get();
    deprecatedSymbolSuppression.enter();
    try {
      runnable.run();
    } finally {
      deprecatedSymbolSuppression.exit();
    }
  }

  static boolean isSuppressed() {
    return suppressed.get().counter > 0;
  }

  private void enter() {
    // Guards against int overflow, which would wrap the count negative and make isSuppressed
    // false.
    if (counter == Integer.MAX_VALUE) {
      throw new IllegalArgumentException("Too many calls to enter.");
    }

    counter++;
  }

  private void exit() {
    // An exit without a matching enter would drive the count below zero.
    if (counter == 0) {
      throw new IllegalStateException("Imbalanced enter/exit pairs.");
    }

    counter--;
  }
}
