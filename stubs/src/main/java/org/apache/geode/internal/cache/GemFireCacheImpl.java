// Stand-in for the product's cache implementation: a member's cache in the in-process cluster.
package org.apache.geode.internal.cache;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.geode.cache.Cache;
import org.apache.geode.cache.Region;
import org.apache.geode.cache.RegionAttributes;
import org.apache.geode.cache.asyncqueue.AsyncEventQueue;
import org.apache.geode.cache.query.internal.QueryMonitor;
import org.apache.geode.cache.server.CacheServer;
import org.apache.geode.cache.wan.GatewaySender;
import org.apache.geode.distributed.internal.InternalDistributedSystem;
import org.apache.geode.distributed.internal.operationstatus.ComponentStatus;

/**
 * Keeps a member's regions, cache servers, queues and senders in memory, and registers itself with
 * the distributed system when constructed.
 */
public class GemFireCacheImpl implements InternalCache {
  private final InternalDistributedSystem system;
  private final List<CacheServer> cacheServers = new CopyOnWriteArrayList<>();
  private final CachePerfStats cachePerfStats;
  private final QueryMonitor queryMonitor = new QueryMonitor();
  private final Map<String, LocalRegion> rootRegions = new LinkedHashMap<>();
  private final Map<String, AsyncEventQueue> asyncEventQueues = new ConcurrentHashMap<>();
  private final Map<String, GatewaySender> gatewaySenders = new ConcurrentHashMap<>();

  /** Creates the cache of a member; the member is then ready. */
  public GemFireCacheImpl(InternalDistributedSystem system) {
    this.system = system;
    cachePerfStats = new CachePerfStats(system);
    system.setCache(this);
    system.getLifecycleOperationStatus().setMemberStatus(ComponentStatus.COMPLETED);
  }

  @Override
  public InternalDistributedSystem getInternalDistributedSystem() {
    return system;
  }

  @Override
  public InternalDistributedSystem getDistributedSystem() {
    return system;
  }

  @Override
  public Cache getCacheForProcessingClientRequests() {
    return this;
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

  public void addAsyncEventQueue(AsyncEventQueue queue) {
    asyncEventQueues.put(queue.getId(), queue);
  }

  @Override
  public AsyncEventQueue getAsyncEventQueue(String id) {
    return asyncEventQueues.get(id);
  }

  public void addGatewaySender(GatewaySender sender) {
    gatewaySenders.put(sender.getId(), sender);
  }

  @Override
  public GatewaySender getGatewaySender(String id) {
    return gatewaySenders.get(id);
  }

  /** Creates a root region; a partitioning data policy makes it a partitioned region. */
  public synchronized Region<Object, Object> createRegion(String name,
      RegionAttributes attributes) {
    return create(name, "", attributes, rootRegions);
  }

  /** Creates a region in the given siblings, recording its creation in the lifecycle status. */
  Region<Object, Object> create(String name, String parentPath, RegionAttributes attributes,
      Map<String, LocalRegion> siblings) {
    String path = parentPath + "/" + name;
    String type = attributes.getDataPolicy().name();
    String scope = attributes.getScope().name();
    system.getLifecycleOperationStatus()
        .setRegionStatus(path, type, scope, ComponentStatus.IN_PROGRESS);
    LocalRegion region = attributes.getDataPolicy().withPartitioning()
        ? new PartitionedRegion(name, parentPath, attributes, this)
        : new LocalRegion(name, parentPath, attributes, this);
    // A duplicate name silently replaces the existing sibling in this stub, whereas Geode's
    // createRegion and createSubregion throw RegionExistsException.
    siblings.put(name, region);
    system.getLifecycleOperationStatus()
        .setRegionStatus(path, type, scope, ComponentStatus.COMPLETED);
    return region;
  }

  @Override
  public synchronized Set<Region<?, ?>> rootRegions() {
    return new LinkedHashSet<>(rootRegions.values());
  }

  @Override
  public synchronized Set<InternalRegion> getApplicationRegions() {
    Set<InternalRegion> regions = new LinkedHashSet<>(rootRegions.values());
    for (LocalRegion root : rootRegions.values()) {
      root.subregions(true).forEach(region -> regions.add((InternalRegion) region));
    }
    return regions;
  }

  @Override
  @SuppressWarnings("unchecked")
  public synchronized <K, V> Region<K, V> getRegion(String path) {
    Region<?, ?> region = null;
    // A path that is empty or only "/" gives null in this stub, where Geode's getRegion throws
    // IllegalArgumentException.
    for (String name : path.split("/")) {
      if (!name.isEmpty()) {
        region = region == null ? rootRegions.get(name) : region.getSubregion(name);
        if (region == null) {
          return null;
        }
      }
    }
    return (Region<K, V>) region;
  }
}
