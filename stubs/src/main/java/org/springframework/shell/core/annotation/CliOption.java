// Stand-in for the shell framework's option annotation: a command parameter's keys and defaults.
package org.springframework.shell.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface CliOption {

  String[] key();

  String help() default "";

  String optionContext() default "";

  /** the value when the option is absent; empty for none */
  String unspecifiedDefaultValue() default "";

  /** the value when the option is given without a value; empty for none */
  String specifiedDefaultValue() default "";
}
