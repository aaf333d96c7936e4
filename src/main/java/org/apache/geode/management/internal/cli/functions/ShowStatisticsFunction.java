/*
 * A function that looks up named statistics on its member. It replies with one array: the member
 * name, then for each request either the numeric value or an error string. getStatisticComponents
 * splits each request into type, text id and statistic name, and getStatValue searches the
 * member's statistics of that type for a matching instance.
 */
package org.apache.geode.management.internal.cli.functions;

import org.apache.geode.Statistics;
import org.apache.geode.StatisticsType;
import org.apache.geode.cache.execute.FunctionContext;
import org.apache.geode.distributed.DistributedSystem;
import org.apache.geode.internal.cache.execute.InternalFunction;

public class ShowStatisticsFunction implements InternalFunction<String[]> {
  private static final long serialVersionUID = 1L;

  private static final String NOT_A_VALID_STATISTIC_MESSAGE = "\"%s\" is not a valid statistic.";

  @Override
  public String getId() {
    return ShowStatisticsFunction.class.getName();
  }

  @Override
  public void execute(FunctionContext<String[]> context) {
    String[] requestedStatistics = context.getArguments();
    // The array has one slot more than there are requests, because slot 0 holds the member name
    // and request i lands in slot i + 1. A null argument array fails here.
    Object[] results = new Object[requestedStatistics.length + 1];
    results[0] = context.getMemberName();
    for (int i = 0; i < requestedStatistics.length; i++) {
      int resultIndex = i + 1;
      String statistic = requestedStatistics[i];
      String[] statComponents = getStatisticComponents(statistic);
      if (statComponents == null || statComponents.length != 3) {
        results[resultIndex] = String.format(NOT_A_VALID_STATISTIC_MESSAGE, statistic);
        continue;
      }

      String type = statComponents[0];
      String name = statComponents[1];
      String stat = statComponents[2];
      Number statValue = getStatValue(context.getCache().getDistributedSystem(), type, name, stat);
      if (statValue == null) {
        results[resultIndex] = String.format(NOT_A_VALID_STATISTIC_MESSAGE, statistic);
      } else {
        results[resultIndex] = statValue;
      }
    }

    context.getResultSender().lastResult(results);
  }

  /**
   * Splits at the first and last dot, so the middle part may itself contain dots: "a.b.c.d" gives
   * type "a", name "b.c" and stat "d". Text with one dot or none returns null, since both indexes
   * are then equal (-1 when there is no dot).
   */
  private String[] getStatisticComponents(String statistic) {
    int firstDotIndex = statistic.indexOf('.');
    int lastDotIndex = statistic.lastIndexOf('.');

    if (firstDotIndex == lastDotIndex) {
      return null;
    }

    String[] components = new String[3];
    components[0] = statistic.substring(0, firstDotIndex);
    components[1] = statistic.substring(firstDotIndex + 1, lastDotIndex);
    components[2] = statistic.substring(lastDotIndex + 1);
    return components;
  }

  /**
   * Returns the value from the first instance of the type whose text id equals name and whose get
   * yields non-null. An exception from get is ignored and the search moves on; null comes back
   * when nothing matches.
   */
  private Number getStatValue(DistributedSystem distributedSystem, String type, String name,
      String stat) {
    StatisticsType statisticsType = distributedSystem.findType(type);
    Statistics[] statisticsByType = distributedSystem.findStatisticsByType(statisticsType);
    for (Statistics statistics : statisticsByType) {
      String textId = statistics.getTextId();
      if (!textId.equals(name)) {
        continue;
      }

      try {
        Number statValue = statistics.get(stat);
        if (statValue == null) {
          continue;
        }
        return statValue;
      } catch (Exception e) {
        // do nothing
      }
    }

    return null;
  }

}
