// Stand-in for the product's member system: one per member of the in-process cluster.
package org.apache.geode.distributed.internal;

import org.apache.geode.distributed.DistributedSystem;
import org.apache.geode.distributed.internal.membership.InternalDistributedMember;
import org.apache.geode.distributed.internal.operationstatus.LifecycleOperationStatus;
import org.apache.geode.internal.cache.InternalCache;

public class InternalDistributedSystem extends DistributedSystem {
  /** the system that this process, the shell, is connected to */
  private static volatile InternalDistributedSystem connectedInstance;

  private final ClusterDistributionManager distributionManager;
  private final InternalDistributedMember member;
  private final DistributionConfig config;
  private final LifecycleOperationStatus lifecycleOperationStatus = new LifecycleOperationStatus();
  private volatile boolean connected = true;
  private volatile InternalCache cache;

  /** Starts a member: it joins the cluster of the given distribution manager. */
  public InternalDistributedSystem(ClusterDistributionManager distributionManager,
      InternalDistributedMember member, DistributionConfig config) {
    this.distributionManager = distributionManager;
    this.member = member;
    this.config = config;
    distributionManager.join(this);
  }

  public static InternalDistributedSystem getConnectedInstance() {
    return connectedInstance;
  }

  /** Makes this the system that this process is connected to. */
  public void connect() {
    connectedInstance = this;
  }

  /** The member leaves the cluster. */
  public void disconnect() {
    connected = false;
    distributionManager.leave(this);
  }

  public boolean isConnected() {
    return connected;
  }

  @Override
  public InternalDistributedMember getDistributedMember() {
    return member;
  }

  public ClusterDistributionManager getDistributionManager() {
    return distributionManager;
  }

  public DistributionConfig getConfig() {
    return config;
  }

  public LifecycleOperationStatus getLifecycleOperationStatus() {
    return lifecycleOperationStatus;
  }

  public InternalCache getCache() {
    return cache;
  }

  public void setCache(InternalCache cache) {
    this.cache = cache;
  }
}
