// Stand-in for the product's distributed system: one member's connection to the cluster.
package org.apache.geode.distributed;

public abstract class DistributedSystem {

  public abstract DistributedMember getDistributedMember();
}
