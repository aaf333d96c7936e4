/*
 * A Log4j appender that creates its own logger, attaches itself to it, and stores each event as
 * its level, a space, and the formatted message. Tests pass the logger to the code under test and
 * then compare the lines list.
 */
package org.apache.geode.logging.internal;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;

/**
 * A new logger of the test's own whose events are kept as "LEVEL message" lines.
 */
public class CapturedLog extends AbstractAppender {
  /**
   * LogManager returns the same logger for the same name, so the counter makes each instance's
   * name, and therefore its logger, unique.
   */
  private static final AtomicInteger count = new AtomicInteger();
  /**
   * A copy-on-write list lets events arrive from any thread while a test reads the lines.
   */
  public final List<String> lines = new CopyOnWriteArrayList<>();
  public final Logger logger;

  public CapturedLog(String name) {
    super(name + count.incrementAndGet(), null, null, true, Property.EMPTY_ARRAY);
    // The appender is started before it is attached, so it takes events from the first one on.
    start();
    logger = (Logger) LogManager.getLogger("test." + getName());
    // Non-additive keeps events away from the parent loggers' appenders, so only this appender
    // sees them.
    logger.setAdditive(false);
    logger.setLevel(Level.ALL);
    logger.addAppender(this);
  }

  @Override
  public void append(LogEvent event) {
    lines.add(event.getLevel() + " " + event.getMessage().getFormattedMessage());
  }
}
