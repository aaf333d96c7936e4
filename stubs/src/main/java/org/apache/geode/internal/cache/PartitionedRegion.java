// Stand-in for the product's partitioned region, whose redundancy is met by other members.
package org.apache.geode.internal.cache;

import org.apache.geode.cache.RegionAttributes;
import org.apache.geode.distributed.internal.ClusterDistributionManager;

public class PartitionedRegion extends LocalRegion {

  public interface RedundancyProvider {

    /** true when fewer members host the region than its redundant copies need */
    boolean isRedundancyImpaired();
  }

  PartitionedRegion(String name, String parentPath, RegionAttributes attributes,
      GemFireCacheImpl cache) {
    super(name, parentPath, attributes, cache);
  }

  public RedundancyProvider getRedundancyProvider() {
    return () -> {
      ClusterDistributionManager cluster =
          getCache().getInternalDistributedSystem().getDistributionManager();
      long hosts = cluster.getMembers().stream()
          .map(member -> cluster.getSystem(member).getCache())
          .filter(cache -> cache != null && cache.getRegion(getFullPath()) != null)
          .count();
      return hosts < getAttributes().getRedundantCopies() + 1;
    };
  }
}
