package org.apache.geode.logging.internal;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.geode.logging.internal.log4j.api.LogService;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;

/**
 * This class provides functionality for conditionally logging messages if some threshold is exceded in
 * an atomic fashion, so that messages are not logged redundantly by different threads.
 *
 */
public class ConditionalNonSpammingLogger {
  /**
   * Named after the class four frames up the call stack. Adding or removing constructor layers
   * changes which class that is.
   */
  private final Logger logger;
  /**
   * Shared by both log methods and only ever set to true, so once either method has logged,
   * neither logs again for this instance. compareAndSet lets just one racing thread log.
   */
  private final AtomicBoolean lastLogged = new AtomicBoolean(false);

  public ConditionalNonSpammingLogger() {
    this(LogService.getLogger());
  }

  public ConditionalNonSpammingLogger(Logger logger) {
    this.logger = logger;
  }

  /**
   * If current >= the threshold, and the message has not already been logged,
   * then log it with provided targets.
   *
   * @param logLevel The level at which the message is to be logged
   * @param exceededMessage The message to log
   * @param max Max allowed value
   * @param thresholdRatio Ratio to be used in testing whether to log
   * @param current current value being tested
   */
  public void logIfExceedsThreshold(Level logLevel, String exceededMessage, int max,
      float thresholdRatio, int current) {
    // The threshold is computed in float. With max 100 and ratio 0.8, logging starts once current
    // reaches 80.
    if (current >= max * thresholdRatio) {
      if (lastLogged.compareAndSet(false, true)) {
        // A ratio of 0.8 renders as "80%". The message placeholders receive current, this
        // percentage, then max, in that order.
        String thresholdPercentage = String.format("%.0f", thresholdRatio * 100f) + "%";
        logger.log(logLevel, exceededMessage, current, thresholdPercentage, max);
      }
    }
  }

  /**
   * If current >= max, and the message has not already been logged,
   * then log it with provided targets.
   *
   * @param logLevel The level at which the message is to be logged
   * @param exceededMessage The message to log
   * @param max Max allowed value
   * @param current current value being tested
   */
  public void logIfExceedsMax(Level logLevel, String exceededMessage, int max, long current) {
    if (current >= max) {
      if (lastLogged.compareAndSet(false, true)) {
        logger.log(logLevel, exceededMessage, current, max);
      }
    }
  }

  /**
   * Simple one-method interface used to pass in a function that can be used to
   * log messages at different levels.
   */
  @FunctionalInterface
  public interface Log {
    void log(String message);
  }
}
