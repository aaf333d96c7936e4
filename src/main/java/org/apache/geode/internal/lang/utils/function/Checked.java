/*
 * Adapts lambdas that declare checked exceptions to the standard java.util.function interfaces.
 * Each rethrow method wraps its argument in a lambda that catches any Throwable and passes it to
 * throwAsUnchecked. The caller therefore sees the original exception, not a wrapper.
 */
package org.apache.geode.internal.lang.utils.function;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.ToLongFunction;

/**
 * Utility class for simplifying lambda expressions that throw Checked exceptions.
 */
public class Checked {

  @FunctionalInterface
  public interface CheckedFunction<T, R, E extends Throwable> {
    R apply(T t) throws E;
  }

  @FunctionalInterface
  public interface CheckedToLongFunction<T, E extends Throwable> {
    long applyAsLong(T t) throws E;
  }

  @FunctionalInterface
  public interface CheckedConsumer<T, E extends Throwable> {
    void accept(T t) throws E;
  }

  @FunctionalInterface
  public interface CheckedRunnable<E extends Throwable> {
    void run() throws E;
  }

  @FunctionalInterface
  public interface CheckedSupplier<R, E extends Throwable> {
    R get() throws E;
  }

  public static <T, R, E extends Throwable> Function<T, R> rethrowFunction(
      CheckedFunction<T, R, E> function
  ) {
    return t -> {
      try {
        return function.apply(t);
      } catch (Throwable e) {
        throwAsUnchecked(e);
        // throwAsUnchecked always throws, so this line never runs; it only lets the compiler
        // accept a lambda that must return a value.
        throw new IllegalStateException();
      }
    };
  }

  public static <T, E extends Throwable> ToLongFunction<T> rethrowToLongFunction(CheckedToLongFunction<T, E> function) {
    return t -> {
      try {
        return function.applyAsLong(t);
      } catch (Throwable e) {
        throwAsUnchecked(e);
        throw new IllegalStateException();
      }
    };
  }

  public static <T, E extends Throwable> Consumer<T> rethrowConsumer(CheckedConsumer<T, E> consumer) {
    return t -> {
      try {
        consumer.accept(t);
      } catch (Throwable e) {
        throwAsUnchecked(e);
      }
    };
  }

  public static <E extends Throwable> Runnable rethrowRunnable(CheckedRunnable<E> runnable) {
    return () -> {
      try {
        runnable.run();
      } catch (Throwable e) {
        throwAsUnchecked(e);
      }
    };
  }

  public static <R, E extends Throwable> Supplier<R> rethrowSupplier(CheckedSupplier<R, E> supplier) {
    return () -> {
      try {
        return supplier.get();
      } catch (Throwable e) {
        throwAsUnchecked(e);
        // This line is likewise never reached; it only satisfies the compiler's need for a
        // returned value.
        return null;
      }
    };
  }

  @SuppressWarnings("unchecked")
  private static <E extends Throwable> void throwAsUnchecked(Throwable exception) throws E {
    // The cast to E is erased at runtime, and E is inferred as an unchecked type at each call
    // site. Any Throwable therefore escapes without being declared or wrapped.
    throw (E) exception;
  }
}
