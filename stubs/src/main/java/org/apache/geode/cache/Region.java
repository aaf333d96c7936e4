// Stand-in for the product's region: a named map of entries in a member's cache.
package org.apache.geode.cache;

import java.util.Set;

public interface Region<K, V> {

  String getName();

  String getFullPath();

  RegionAttributes getAttributes();

  Cache getCache();

  V put(K key, V value);

  int size();

  Region<?, ?> getSubregion(String name);

  Set<Region<?, ?>> subregions(boolean recursive);
}
