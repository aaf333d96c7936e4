// Stand-in for the product's distributed system: one member's connection and its statistics.
package org.apache.geode.distributed;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.geode.Statistics;
import org.apache.geode.StatisticsType;

public abstract class DistributedSystem {
  private final Map<String, StatisticsType> types = new ConcurrentHashMap<>();
  private final List<Statistics> statistics = new CopyOnWriteArrayList<>();

  public abstract DistributedMember getDistributedMember();

  /** the type of the given name, created with the given statistics when it does not exist */
  public StatisticsType createType(String name, String... statisticNames) {
    return types.computeIfAbsent(name, key -> new StatisticsType(name, statisticNames));
  }

  public Statistics createStatistics(StatisticsType type, String textId) {
    Statistics instance = new Statistics(type, textId);
    statistics.add(instance);
    return instance;
  }

  public StatisticsType findType(String name) {
    return types.get(name);
  }

  /** the statistics of the given type; none for a null type */
  public Statistics[] findStatisticsByType(StatisticsType type) {
    return statistics.stream().filter(instance -> instance.getType() == type)
        .toArray(Statistics[]::new);
  }
}
