package org.apache.geode.management.internal.cli.commands;

import java.util.concurrent.TimeUnit;

import org.apache.geode.cache.query.internal.QueryInfo;

/**
 * Helpers of the query commands.
 */
public class QueryCommandHelper {

  private QueryCommandHelper() {}

  /**
   * Nanoseconds as hh:mm:ss.sss.
   */
  public static String formatNs(long nanos) {
    long millis = TimeUnit.NANOSECONDS.toMillis(nanos);
    return String.format("%02d:%02d:%02d.%03d", millis / 3_600_000, millis / 60_000 % 60,
        millis / 1000 % 60, millis % 1000);
  }

  /**
   * One entry for a query that two members report: the one that has run the longest.
   */
  public static QueryInfo mergeQueryInfo(QueryInfo first, QueryInfo second) {
    return first.getElapsedNs() >= second.getElapsedNs() ? first : second;
  }
}
