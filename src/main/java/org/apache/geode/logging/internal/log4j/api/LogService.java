package org.apache.geode.logging.internal.log4j.api;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.util.StackLocatorUtil;

/**
 * Gives out log4j loggers.
 */
public class LogService {

  private LogService() {}

  /**
   * Returns a logger named after the class that calls this method.
   */
  public static Logger getLogger() {
    return LogManager.getLogger(StackLocatorUtil.getCallerClass(2));
  }
}
