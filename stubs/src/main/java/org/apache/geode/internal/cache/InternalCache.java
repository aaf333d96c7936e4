// Stand-in for the product's internal view of a member's cache.
package org.apache.geode.internal.cache;

import java.util.Set;

import org.apache.geode.cache.Cache;
import org.apache.geode.cache.query.internal.QueryMonitor;
import org.apache.geode.distributed.internal.InternalDistributedSystem;

public interface InternalCache extends Cache {

  InternalDistributedSystem getInternalDistributedSystem();

  QueryMonitor getQueryMonitor();

  /** every region of the application, subregions included */
  Set<InternalRegion> getApplicationRegions();

  Cache getCacheForProcessingClientRequests();
}
