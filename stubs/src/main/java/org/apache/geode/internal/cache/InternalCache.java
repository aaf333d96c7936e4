// Stand-in for the product's internal view of a member's cache.
package org.apache.geode.internal.cache;

import org.apache.geode.cache.Cache;
import org.apache.geode.cache.query.internal.QueryMonitor;
import org.apache.geode.distributed.internal.InternalDistributedSystem;

public interface InternalCache extends Cache {

  InternalDistributedSystem getInternalDistributedSystem();

  QueryMonitor getQueryMonitor();
}
