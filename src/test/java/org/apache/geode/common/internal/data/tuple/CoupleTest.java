/*
 * Tests Couple as a pair of non-null values: the accessors, equality and hash code by value and
 * position, the printed form, and equality that ignores the declared type arguments.
 */
package org.apache.geode.common.internal.data.tuple;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class CoupleTest {

  @Test
  void holdsTwoValuesWithValueEquality() {
    Couple<String, Integer> couple = Couple.of("a", 1);
    assertEquals("a", couple.first());
    assertEquals(1, couple.second());
    assertEquals(Couple.of("a", 1), couple);
    assertEquals(Couple.of("a", 1).hashCode(), couple.hashCode());
    assertNotEquals(Couple.of("a", 2), couple);
    // Position matters: the swapped pair is not equal.
    assertNotEquals(Couple.of(1, "a"), couple);
    assertEquals("Couple(a, 1)", couple.toString());
  }

  @Test
  void refusesNullAndComparesAcrossTypeArguments() {
    // of rejects null in either position with a NullPointerException.
    assertThrows(NullPointerException.class, () -> Couple.of(null, 1));
    assertThrows(NullPointerException.class, () -> Couple.of("a", null));
    Couple<Object, Object> objects = Couple.of("a", 1);
    Couple<CharSequence, Number> typed = Couple.of("a", 1);
    // Type arguments are erased at runtime, so pairs declared with different types are equal when
    // their values match.
    assertEquals(objects, typed);
  }
}
