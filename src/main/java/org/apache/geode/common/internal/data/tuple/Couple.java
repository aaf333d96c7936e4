/*
 * Immutable pair of two non-null values, created only through the static factory, with value-based
 * equality, hashing and a "Couple(a, b)" text form.
 */
package org.apache.geode.common.internal.data.tuple;

import java.util.Objects;
import java.util.StringJoiner;

import org.apache.geode.annotations.Immutable;

@Immutable
public final class Couple<T1, T2> {

  private final T1 _1;
  private final T2 _2;

  private Couple(T1 _1, T2 _2) {
    // Both elements must be non-null, so equals, hashCode and toString can call methods on them
    // without checks.
    this._1 = Objects.requireNonNull(_1);
    this._2 = Objects.requireNonNull(_2);
  }

  public static <T1, T2> Couple<T1, T2> of(T1 o1, T2 o2) {
    return new Couple<>(o1, o2);
  }

  public T1 first() {
    return _1;
  }

  public T2 second() {
    return _2;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof Couple)) return false;
    Couple<?, ?> couple = (Couple) o;
    if (!_1.equals(couple._1)) return false;
    return _2.equals(couple._2);
  }

  @Override
  public int hashCode() {
    // Combines the element hashes in order, so Couple.of(a, b) and Couple.of(b, a) usually hash
    // differently.
    return 31 * _1.hashCode() + _2.hashCode();
  }

  @Override
  public String toString() {
    return new StringJoiner(", ", Couple.class.getSimpleName() + "(", ")")
        .add(_1.toString())
        .add(_2.toString())
        .toString();
  }
}
