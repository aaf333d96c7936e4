// Stand-in for the product's region implementation: entries kept in this member's cache.
package org.apache.geode.internal.cache;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.geode.cache.Region;
import org.apache.geode.cache.RegionAttributes;

/**
 * Keeps entries in a map and subregions by name, and creates subregions through the owning cache.
 */
public class LocalRegion implements InternalRegion {
  private final String name;
  private final String fullPath;
  private final RegionAttributes attributes;
  private final GemFireCacheImpl cache;
  private final Map<Object, Object> entries = new ConcurrentHashMap<>();
  private final Map<String, LocalRegion> subregions = new LinkedHashMap<>();

  LocalRegion(String name, String parentPath, RegionAttributes attributes, GemFireCacheImpl cache) {
    this.name = name;
    this.fullPath = parentPath + "/" + name;
    this.attributes = attributes;
    this.cache = cache;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getFullPath() {
    return fullPath;
  }

  @Override
  public RegionAttributes getAttributes() {
    return attributes;
  }

  @Override
  public GemFireCacheImpl getCache() {
    return cache;
  }

  /** Puts an entry, counting it in the cache statistics and queueing it for the region's queues. */
  @Override
  public Object put(Object key, Object value) {
    Object old = entries.put(key, value);
    cache.getCachePerfStats().incPuts();
    if (old == null) {
      cache.getCachePerfStats().incEntryCount(1);
    }
    for (String id : attributes.getAsyncEventQueueIds()) {
      cache.getAsyncEventQueue(id).enqueue(Map.entry(key, value));
    }
    return old;
  }

  @Override
  public int size() {
    return entries.size();
  }

  public Map<Object, Object> entries() {
    return entries;
  }

  /** Creates a subregion, as the cache creates a root region. */
  public synchronized Region<Object, Object> createSubregion(String name,
      RegionAttributes attributes) {
    return cache.create(name, fullPath, attributes, subregions);
  }

  @Override
  public synchronized Region<?, ?> getSubregion(String name) {
    return subregions.get(name);
  }

  @Override
  public synchronized Set<Region<?, ?>> subregions(boolean recursive) {
    Set<Region<?, ?>> result = new LinkedHashSet<>();
    for (LocalRegion subregion : subregions.values()) {
      result.add(subregion);
      if (recursive) {
        result.addAll(subregion.subregions(true));
      }
    }
    return result;
  }
}
