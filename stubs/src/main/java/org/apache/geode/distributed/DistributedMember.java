// Stand-in for the product's cluster member interface.
package org.apache.geode.distributed;

public interface DistributedMember extends Comparable<DistributedMember> {

  String getName();

  String getId();

  String getUniqueId();

  String getHost();
}
