/*
 * Checks that ConditionalNonSpammingLogger writes at most one line per instance, whether the
 * threshold share or the maximum is reached first. Later calls that would also qualify add
 * nothing.
 */
package org.apache.geode.logging.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.apache.logging.log4j.Level;
import org.junit.jupiter.api.Test;

class ConditionalNonSpammingLoggerTest {

  @Test
  void logsOnceWhenTheThresholdShareIsReached() {
    CapturedLog log = new CapturedLog("threshold");
    ConditionalNonSpammingLogger logger = new ConditionalNonSpammingLogger(log.logger);
    for (int current = 1; current <= 10; current++) {
      // With max 10 and share 0.8, current 1 to 7 stay silent and 8 logs "8 reached 80% of 10"; 9
      // and 10 add nothing more.
      logger.logIfExceedsThreshold(Level.WARN, "{} reached {} of {}", 10, 0.8f, current);
    }
    // 11 exceeds 10, yet no line is added, because this logger has already logged once.
    logger.logIfExceedsMax(Level.WARN, "{} over {}", 10, 11);
    assertEquals(List.of("WARN 8 reached 80% of 10"), log.lines);
  }

  @Test
  void logsOnceWhenTheMaxIsReached() {
    CapturedLog log = new CapturedLog("max");
    ConditionalNonSpammingLogger logger = new ConditionalNonSpammingLogger(log.logger);
    // 9 stays under the maximum, 10 reaches it and logs, and 12 adds nothing.
    logger.logIfExceedsMax(Level.ERROR, "{} over {}", 10, 9);
    logger.logIfExceedsMax(Level.ERROR, "{} over {}", 10, 10);
    logger.logIfExceedsMax(Level.ERROR, "{} over {}", 10, 12);
    assertEquals(List.of("ERROR 10 over 10"), log.lines);
  }
}
