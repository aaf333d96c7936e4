// Stand-in for the product's cache statistics, kept in the member's "CachePerfStats" statistics.
package org.apache.geode.internal.cache;

import org.apache.geode.Statistics;
import org.apache.geode.distributed.DistributedSystem;

/**
 * Only the entries and puts statistics exist in this stub, while Geode's CachePerfStats defines
 * many more.
 */
public class CachePerfStats {
  private final Statistics statistics;

  public CachePerfStats(DistributedSystem system) {
    statistics = system.createStatistics(system.createType("CachePerfStats", "entries", "puts"),
        "cachePerfStats");
  }

  public long getEntryCount() {
    return statistics.get("entries").longValue();
  }

  public void incEntryCount(long delta) {
    statistics.incLong("entries", delta);
  }

  public void incPuts() {
    statistics.incLong("puts", 1);
  }
}
