/*
 * Builds deprecation symbols for a class, a method, a field, a system property marked for removal
 * and an environment variable. It then uses each one twice, so the output shows what repeated use
 * logs. Next, a fresh class symbol is used once inside a suppression and once outside it. Last, a
 * conditional logger is called on every count from 1 to MAX, leaving it to the logger to decide
 * when it writes.
 */
package examples;

import org.apache.geode.logging.internal.ConditionalNonSpammingLogger;
import org.apache.geode.logging.internal.deprecation.DeprecatedEnvironmentVariable;
import org.apache.geode.logging.internal.deprecation.DeprecatedSymbol;
import org.apache.geode.logging.internal.deprecation.DeprecatedSymbolSuppression;
import org.apache.geode.logging.internal.deprecation.DeprecatedSystemProperty;
import org.apache.logging.log4j.Level;

/**
 * Builds deprecated symbols and uses each twice: PROPERTY VARIABLE MAX, e.g.
 * {@code -Dold.timeout=30 ... old.timeout HOME 10}. The DEPRECATED lines are logged at WARN.
 */
public class DeprecationExample {

  /**
   * A deprecated class of the example's own, with a deprecated method and field.
   */
  @Deprecated
  static class OldApi {
    /**
     * Looked up by the string "oldField" in forDeclaredField, so renaming this field means
     * changing that string too.
     */
    @Deprecated
    static int oldField = 1;

    /**
     * Looked up by the string "oldMethod" in forDeclaredMethod, so a rename must be made in both
     * places.
     */
    @Deprecated
    static void oldMethod() {}
  }

  public static void main(String[] args) throws Exception {
    if (args.length != 3) {
      System.out.println("Usage: DeprecationExample PROPERTY VARIABLE MAX");
      System.exit(1);
    }
    // The class, method and field symbols all point at OldApi; the method and field symbols add a
    // declared member name.
    DeprecatedSymbol oldClass = DeprecatedSymbol.builder().forClass(OldApi.class).build();
    DeprecatedSymbol oldMethod =
        DeprecatedSymbol.builder().forClass(OldApi.class).forDeclaredMethod("oldMethod").build();
    DeprecatedSymbol oldField =
        DeprecatedSymbol.builder().forClass(OldApi.class).forDeclaredField("oldField").build();
    DeprecatedSystemProperty property =
        DeprecatedSymbol.builder().forSystemProperty(args[0]).forRemoval(true).build();
    DeprecatedEnvironmentVariable variable =
        DeprecatedSymbol.builder().forEnvironmentVariable(args[1]).build();

    // Two passes, so the output after the first use can be compared with the second use of the
    // same symbols.
    for (int use = 1; use <= 2; use++) {
      System.out.println("Use " + use + ":");
      oldClass.used();
      oldMethod.used();
      oldField.used();
      // "(unset)" is the fallback passed in for when the property or variable has no value.
      System.out.println("  property " + args[0] + " = " + property.getProperty("(unset)"));
      System.out.println("  variable " + args[1] + " = " + variable.getEnvironment("(unset)"));
    }

    // A new symbol object for the same class, separate from oldClass, so its uses are not mixed
    // with the earlier ones.
    DeprecatedSymbol suppressed = DeprecatedSymbol.builder().forClass(OldApi.class).build();
    System.out.println("Suppressed use of a new class symbol:");
    // The use runs inside suppressDeprecatedUse; the call after it repeats the use without
    // suppression.
    DeprecatedSymbolSuppression.suppressDeprecatedUse(suppressed::used);
    System.out.println("Unsuppressed use of it:");
    suppressed.used();

    // parseInt throws NumberFormatException when MAX is not a whole number.
    int max = Integer.parseInt(args[2]);
    ConditionalNonSpammingLogger logger = new ConditionalNonSpammingLogger();
    System.out.println("Counting to " + max + ", logging once at 80%:");
    for (int current = 1; current <= max; current++) {
      // Called with the level, a message with three {} placeholders, max, a threshold of 0.8f and
      // the current count; with max 10, 80% is count 8.
      logger.logIfExceedsThreshold(Level.WARN, "Count {} reached {} of {}", max, 0.8f, current);
    }
  }
}
