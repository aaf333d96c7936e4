// Stand-in for the product's cache: a member's data and services.
package org.apache.geode.cache;

import java.util.Set;

import org.apache.geode.cache.asyncqueue.AsyncEventQueue;
import org.apache.geode.cache.wan.GatewaySender;
import org.apache.geode.distributed.DistributedSystem;

public interface Cache {

  DistributedSystem getDistributedSystem();

  Set<Region<?, ?>> rootRegions();

  /** the region at the given path, e.g. "/orders/2024", or null */
  <K, V> Region<K, V> getRegion(String path);

  AsyncEventQueue getAsyncEventQueue(String id);

  GatewaySender getGatewaySender(String id);
}
