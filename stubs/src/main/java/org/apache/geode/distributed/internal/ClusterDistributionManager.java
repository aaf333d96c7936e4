// Stand-in for the product's distribution manager: the in-process cluster shared by its members.
package org.apache.geode.distributed.internal;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.geode.distributed.internal.membership.InternalDistributedMember;

public class ClusterDistributionManager {
  /** vm kind of a server or other plain member */
  public static final int NORMAL_DM_TYPE = 10;
  /** vm kind of a locator */
  public static final int LOCATOR_DM_TYPE = 11;

  /** the members' systems, oldest first */
  private final Map<InternalDistributedMember, InternalDistributedSystem> systems =
      new LinkedHashMap<>();

  synchronized void join(InternalDistributedSystem system) {
    systems.put(system.getDistributedMember(), system);
  }

  synchronized void leave(InternalDistributedSystem system) {
    systems.remove(system.getDistributedMember());
  }

  public synchronized Set<InternalDistributedMember> getMembers() {
    return Set.copyOf(systems.keySet());
  }

  /** the system of a member of the cluster, or null when it is not (or no longer) a member */
  public synchronized InternalDistributedSystem getSystem(InternalDistributedMember member) {
    return systems.get(member);
  }

  public Distribution getDistribution() {
    return () -> {
      synchronized (this) {
        return systems.isEmpty() ? null : systems.keySet().iterator().next();
      }
    };
  }
}
