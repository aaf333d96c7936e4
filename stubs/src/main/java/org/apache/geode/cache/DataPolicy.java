// Stand-in for the product's data policy of a region.
package org.apache.geode.cache;

public enum DataPolicy {
  EMPTY, NORMAL, REPLICATE, PERSISTENT_REPLICATE, PARTITION, PERSISTENT_PARTITION;

  public boolean withPersistence() {
    return this == PERSISTENT_REPLICATE || this == PERSISTENT_PARTITION;
  }

  public boolean withPartitioning() {
    return this == PARTITION || this == PERSISTENT_PARTITION;
  }
}
