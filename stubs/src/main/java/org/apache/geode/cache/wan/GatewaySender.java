// Stand-in for the product's gateway sender: sends a member's region events to a remote cluster.
package org.apache.geode.cache.wan;

import java.util.ArrayList;
import java.util.List;

/**
 * Geode's GatewaySender is an interface made through a factory; this stub's start() only sets the
 * running flag, and sends nothing to any remote cluster.
 */
public class GatewaySender {

  public enum OrderPolicy {
    KEY, THREAD, PARTITION
  }

  private final String id;
  private final int remoteDSId;
  private final boolean parallel;
  private final String diskStoreName;
  private final List<GatewayEventFilter> gatewayEventFilters = new ArrayList<>();
  private final List<GatewayTransportFilter> gatewayTransportFilters = new ArrayList<>();
  private volatile boolean running;

  /** A sender to the given remote cluster; persistent when a disk store is named. */
  public GatewaySender(String id, int remoteDSId, boolean parallel, String diskStoreName) {
    this.id = id;
    this.remoteDSId = remoteDSId;
    this.parallel = parallel;
    this.diskStoreName = diskStoreName;
  }

  public String getId() {
    return id;
  }

  public int getRemoteDSId() {
    return remoteDSId;
  }

  public boolean isParallel() {
    return parallel;
  }

  public boolean isPersistenceEnabled() {
    return diskStoreName != null;
  }

  public String getDiskStoreName() {
    return diskStoreName;
  }

  public OrderPolicy getOrderPolicy() {
    return parallel ? OrderPolicy.PARTITION : OrderPolicy.KEY;
  }

  public void start() {
    running = true;
  }

  public boolean isRunning() {
    return running;
  }

  public List<GatewayEventFilter> getGatewayEventFilters() {
    return gatewayEventFilters;
  }

  public List<GatewayTransportFilter> getGatewayTransportFilters() {
    return gatewayTransportFilters;
  }
}
