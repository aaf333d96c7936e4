// Stand-in for the product's region attributes.
package org.apache.geode.cache;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Geode's RegionAttributes is a read-only interface built through a region factory; this stub is a
 * mutable class, and holds redundant copies itself, not under partition attributes.
 */
public class RegionAttributes {
  private final DataPolicy dataPolicy;
  private final Scope scope;
  private String diskStoreName;
  private final Set<String> asyncEventQueueIds = new LinkedHashSet<>();
  private final Set<String> gatewaySenderIds = new LinkedHashSet<>();
  private int redundantCopies;

  public RegionAttributes(DataPolicy dataPolicy, Scope scope) {
    this.dataPolicy = dataPolicy;
    this.scope = scope;
  }

  public RegionAttributes setDiskStoreName(String diskStoreName) {
    this.diskStoreName = diskStoreName;
    return this;
  }

  public RegionAttributes addAsyncEventQueueId(String id) {
    asyncEventQueueIds.add(id);
    return this;
  }

  public RegionAttributes addGatewaySenderId(String id) {
    gatewaySenderIds.add(id);
    return this;
  }

  /** the copies of each partition kept on other members, for a partitioned region */
  public RegionAttributes setRedundantCopies(int redundantCopies) {
    this.redundantCopies = redundantCopies;
    return this;
  }

  public DataPolicy getDataPolicy() {
    return dataPolicy;
  }

  public Scope getScope() {
    return scope;
  }

  public String getDiskStoreName() {
    return diskStoreName;
  }

  public Set<String> getAsyncEventQueueIds() {
    return asyncEventQueueIds;
  }

  public Set<String> getGatewaySenderIds() {
    return gatewaySenderIds;
  }

  public int getRedundantCopies() {
    return redundantCopies;
  }

  @Override
  public String toString() {
    return "dataPolicy=" + dataPolicy + ", scope=" + scope + ", diskStoreName=" + diskStoreName
        + ", asyncEventQueueIds=" + asyncEventQueueIds + ", gatewaySenderIds=" + gatewaySenderIds;
  }
}
