// Stand-in for the product's statistics: the values of one instance of a statistics type.
package org.apache.geode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Statistics {
  private final StatisticsType type;
  private final String textId;
  private final Map<String, Long> values = new ConcurrentHashMap<>();

  public Statistics(StatisticsType type, String textId) {
    this.type = type;
    this.textId = textId;
  }

  public StatisticsType getType() {
    return type;
  }

  public String getTextId() {
    return textId;
  }

  /** the value of a statistic of this type; an unknown name is refused */
  public Number get(String name) {
    if (!type.hasStatistic(name)) {
      throw new IllegalArgumentException("No statistic named " + name + " in " + type.getName());
    }
    return values.getOrDefault(name, 0L);
  }

  public void incLong(String name, long delta) {
    get(name);
    values.merge(name, delta, Long::sum);
  }
}
