// Stand-in for the product's membership view of the cluster.
package org.apache.geode.distributed.internal;

import org.apache.geode.distributed.internal.membership.InternalDistributedMember;

public interface Distribution {

  /** the oldest member of the cluster, which coordinates membership */
  InternalDistributedMember getCoordinator();
}
