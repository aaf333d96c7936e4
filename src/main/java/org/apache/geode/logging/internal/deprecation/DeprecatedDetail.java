package org.apache.geode.logging.internal.deprecation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.jetbrains.annotations.NotNull;

/**
 * Runtime retention is required because the builders read this annotation reflectively. Without
 * it, getAnnotation returns null and the defaults apply.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.TYPE})
public @interface DeprecatedDetail {
  /**
   * When true, usage is logged as an error instead of a warning.
   */
  boolean forRemoval() default false;

  /**
   * Information about the deprecated usage.
   */
  @NotNull
  String message() default "";
}
