package org.apache.geode.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a class whose instances do not change once constructed.
 */
@Documented
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface Immutable {
}
