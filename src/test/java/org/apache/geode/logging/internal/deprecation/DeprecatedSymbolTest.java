/*
 * Checks the deprecation reporting built around DeprecatedSymbol: the builder for classes,
 * methods, fields and other annotated elements, a use report that repeats only once per period,
 * nested suppression, builder refusals, and wrappers for system properties and environment
 * variables. Every line is caught through a CapturedLog. The expected texts show that a symbol
 * marked for removal logs at ERROR with the REMOVAL ending, while other symbols log at WARN with
 * the WARNING ending, and any DeprecatedDetail message is appended after it.
 */
package org.apache.geode.logging.internal.deprecation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.geode.logging.internal.CapturedLog;
import org.junit.jupiter.api.Test;

class DeprecatedSymbolTest {

  /**
   * Ending used when no removal is flagged.
   */
  private static final String WARNING = "will be removed in a future release. ";
  /**
   * Ending used when forRemoval is true.
   */
  private static final String REMOVAL = "will be removed in the next major release. ";

  /**
   * Old supplies a deprecated class, a deprecated method marked for removal with a message, a
   * deprecated field, and a field without deprecation used by the refusal test.
   */
  @Deprecated
  static class Old {
    @Deprecated
    @DeprecatedDetail(forRemoval = true, message = "Use newMethod.")
    static void oldMethod() {}

    @Deprecated
    static int oldField;

    static int currentField;
  }

  @Deprecated
  @DeprecatedDetail(message = "Gone soon.")
  static class Older {
  }

  /**
   * Each test instance gets its own captured logger, so lines never mix between tests.
   */
  private final CapturedLog log = new CapturedLog("deprecation");

  @Test
  void usedLogsTheDeprecatedLineOnceForEachKindOfSymbol() throws Exception {
    DeprecatedSymbol oldClass =
        DeprecatedSymbol.builder().toLogger(log.logger).forClass(Old.class).build();
    DeprecatedSymbol method = DeprecatedSymbol.builder().toLogger(log.logger).forClass(Old.class)
        .forDeclaredMethod("oldMethod").build();
    DeprecatedSymbol field = DeprecatedSymbol.builder().toLogger(log.logger).forClass(Old.class)
        .forDeclaredField("oldField").build();
    DeprecatedSymbol element = DeprecatedSymbol.builder().toLogger(log.logger)
        .forAnnotatedElement(Older.class).setType("Type").setName("Older").build();
    // Every symbol is used twice, yet each adds only one line.
    for (int i = 0; i < 2; i++) {
      oldClass.used();
      method.used();
      field.used();
      element.used();
    }
    // Lines follow the order of first use; the method is written with Method.toString, while the
    // field and the element use their plain names.
    assertEquals(List.of(
        "WARN DEPRECATED: Class " + Old.class.getName() + " is deprecated and " + WARNING,
        "ERROR DEPRECATED: Method " + Old.class.getDeclaredMethod("oldMethod")
            + " is deprecated and " + REMOVAL + "Use newMethod.",
        "WARN DEPRECATED: Field oldField is deprecated and " + WARNING,
        "WARN DEPRECATED: Type Older is deprecated and " + WARNING + "Gone soon."), log.lines);
  }

  @Test
  void periodicUseLogsOncePerPeriod() {
    // The clock is a supplier of milliseconds: 1000 logs, 60999 is 59999 later and stays silent,
    // and 61000 is a full minute later and logs again, giving 2 lines.
    AtomicLong now = new AtomicLong(1000);
    DeprecatedSymbol symbol = new PeriodicUseDeprecatedSymbol(
        new DeprecatedSymbolWarning(log.logger, "Class", "X"), Duration.ofMinutes(1), now::get);
    symbol.used();
    now.set(60999);
    symbol.used();
    now.set(61000);
    symbol.used();
    assertEquals(2, log.lines.size());

  }

  @Test
  void suppressionNestsAndMustBalance() throws Exception {
    DeprecatedSymbol symbol =
        DeprecatedSymbol.builder().toLogger(log.logger).onlyOnce().forClass(Old.class).build();
    // Uses inside the outer and inner suppression are both silent, and the supplier's value is
    // handed back; the first use after leaving logs the one allowed line.
    String value = DeprecatedSymbolSuppression.suppressDeprecatedUse(() -> {
      DeprecatedSymbolSuppression.suppressDeprecatedUse(symbol::used);
      symbol.used();
      return "inner";
    });
    assertEquals("inner", value);
    assertTrue(log.lines.isEmpty());
    symbol.used();
    assertEquals(1, log.lines.size());

    // Calling exit without a matching enter is expected to throw IllegalStateException, which
    // reflection wraps in InvocationTargetException.
    Method exit = DeprecatedSymbolSuppression.class.getDeclaredMethod("exit");
    exit.setAccessible(true);
    InvocationTargetException thrown = assertThrows(InvocationTargetException.class,
        () -> exit.invoke(new DeprecatedSymbolSuppression()));
    assertInstanceOf(IllegalStateException.class, thrown.getCause());
    assertEquals("Imbalanced enter/exit pairs.", thrown.getCause().getMessage());
  }

  @Test
  void buildersRefuseWhatIsNotDeprecatedOrMissing() throws Exception {
    // A class or field without deprecation fails at build with an AssertionError, while a name
    // that doesn't exist fails with IllegalArgumentException already at forDeclaredMethod or
    // forDeclaredField.
    assertThrows(AssertionError.class,
        () -> DeprecatedSymbol.builder().forClass(DeprecatedSymbolTest.class).build());
    assertThrows(AssertionError.class, () -> DeprecatedSymbol.builder()
        .forAnnotatedElement(Old.class.getDeclaredField("currentField")).build());
    assertThrows(IllegalArgumentException.class,
        () -> DeprecatedSymbol.builder().forClass(Old.class).forDeclaredMethod("missing"));
    assertThrows(IllegalArgumentException.class,
        () -> DeprecatedSymbol.builder().forClass(Old.class).forDeclaredField("missing"));
  }

  @Test
  void systemPropertyReportsUseWhenSetAndFallsBackOnMalformedValues() {
    String key = "deprecated.test.property";
    // A zero frequency makes every use that finds the property set log a line.
    DeprecatedSystemProperty property = DeprecatedSymbol.builder().toLogger(log.logger)
        .withFrequency(Duration.ZERO).forSystemProperty(key).forRemoval(true).build();
    // While the property is unset, the default is returned and nothing is logged.
    assertEquals(7, property.getInteger(7));
    assertTrue(log.lines.isEmpty());
    System.setProperty(key, "oops");
    try {
      // "oops" can't be parsed, so the numeric getters return their defaults and getBoolean gives
      // false; "0x10" is decoded as hexadecimal 16. These five uses give the five lines.
      assertEquals(7, property.getInteger(7));
      assertEquals(8L, property.getLong(8L));
      assertEquals(false, property.getBoolean(true));
      System.setProperty(key, "0x10");
      assertEquals(16, property.getInteger());
      assertEquals("0x10", property.getProperty());
    } finally {
      System.clearProperty(key);
    }
    assertEquals(5, log.lines.size());
    assertEquals("ERROR DEPRECATED: Java System Property " + key + " is deprecated and " + REMOVAL,
        log.lines.get(0));
  }

  @Test
  void environmentVariableReportsUseWhenSetAndFallsBackOnMalformedValues() {
    // An unset variable gives back defaults and logs nothing.
    DeprecatedEnvironmentVariable unset = DeprecatedSymbol.builder().toLogger(log.logger)
        .forEnvironmentVariable("DEPRECATED_TEST_UNSET_VARIABLE").build();
    assertEquals("none", unset.getEnvironment("none"));
    assertEquals(3L, unset.getLong(3L));
    assertTrue(log.lines.isEmpty());

    DeprecatedEnvironmentVariable path =
        DeprecatedSymbol.builder().toLogger(log.logger).forEnvironmentVariable("PATH").build();
    // PATH is expected to hold text that isn't a number, so getInteger returns 4; the two uses add
    // only one line under the default frequency.
    assertEquals(4, path.getInteger(4));
    assertEquals(System.getenv("PATH"), path.getEnvironment());
    assertEquals(List.of(
        "WARN DEPRECATED: Environment Variable PATH is deprecated and " + WARNING), log.lines);
  }
}
