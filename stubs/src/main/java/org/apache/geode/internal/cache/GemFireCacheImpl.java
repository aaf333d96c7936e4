// Stand-in for the product's cache implementation: a member's cache in the in-process cluster.
package org.apache.geode.internal.cache;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.geode.cache.query.internal.QueryMonitor;
import org.apache.geode.cache.server.CacheServer;
import org.apache.geode.distributed.internal.InternalDistributedSystem;
import org.apache.geode.distributed.internal.operationstatus.ComponentStatus;

public class GemFireCacheImpl implements InternalCache {
  private final InternalDistributedSystem system;
  private final List<CacheServer> cacheServers = new CopyOnWriteArrayList<>();
  private final CachePerfStats cachePerfStats = new CachePerfStats();
  private final QueryMonitor queryMonitor = new QueryMonitor();

  /** Creates the cache of a member; the member is then ready. */
  public GemFireCacheImpl(InternalDistributedSystem system) {
    this.system = system;
    system.setCache(this);
    system.getLifecycleOperationStatus().setMemberStatus(ComponentStatus.COMPLETED);
  }

  @Override
  public InternalDistributedSystem getInternalDistributedSystem() {
    return system;
  }

  public CacheServer addCacheServer() {
    CacheServer cacheServer = new CacheServer();
    cacheServers.add(cacheServer);
    return cacheServer;
  }

  public List<CacheServer> getCacheServers() {
    return cacheServers;
  }

  public CachePerfStats getCachePerfStats() {
    return cachePerfStats;
  }

  @Override
  public QueryMonitor getQueryMonitor() {
    return queryMonitor;
  }
}
