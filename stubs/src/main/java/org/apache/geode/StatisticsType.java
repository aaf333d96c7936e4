// Stand-in for the product's statistics type: a named set of statistic names.
package org.apache.geode;

import java.util.List;

public class StatisticsType {
  private final String name;
  private final List<String> statisticNames;

  public StatisticsType(String name, String... statisticNames) {
    this.name = name;
    this.statisticNames = List.of(statisticNames);
  }

  public String getName() {
    return name;
  }

  public boolean hasStatistic(String statisticName) {
    return statisticNames.contains(statisticName);
  }
}
