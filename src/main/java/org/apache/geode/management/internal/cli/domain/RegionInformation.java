/*
 * Describes a region for listings as a tree. The recursive constructor fills name, path, data
 * policy and scope from a live region and adds one nested instance for each direct subregion. The
 * constructor never sets entry count, entry size, disk store, status or redundancy status; callers
 * fill them through the setters. The no-argument constructor with the setters lets an instance be
 * built field by field.
 */
package org.apache.geode.management.internal.cli.domain;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.apache.geode.cache.DataPolicy;
import org.apache.geode.cache.Region;
import org.apache.geode.cache.Scope;

/**
 * A region of a member, named by its full path without the leading "/" (e.g. "orders/2024"),
 * with its subregions and, in verbose listings, its sizes, disk store and status.
 */
public class RegionInformation implements Serializable {
  private static final long serialVersionUID = 1L;

  private String name;
  private String path;
  private DataPolicy dataPolicy;
  private Scope scope;
  /**
   * This class does not override equals or hashCode, so the set tells entries apart by identity.
   * Its iteration order is unspecified.
   */
  private Set<RegionInformation> subRegionInformationSet = new HashSet<>();
  private int numberOfEntries;
  private long sizeOfEntries;
  private String diskStore;
  private String status;
  private String redundancyStatus;

  /**
   * Leaves every field at its default except the empty subregion set.
   */
  public RegionInformation() {}

  /**
   * From the region; with its direct subregions, each with theirs, when recursive.
   */
  public RegionInformation(Region<?, ?> region, boolean recursive) {
    // Drops the first character, the leading "/". "/orders/2024" gives "orders/2024", so nested
    // names still contain "/".
    name = region.getFullPath().substring(1);
    path = region.getFullPath();
    dataPolicy = region.getAttributes().getDataPolicy();
    scope = region.getAttributes().getScope();
    if (recursive) {
      // subregions(false) yields only direct children. Depth comes from each child's own recursive
      // call, so the whole subtree is walked, with no limit.
      for (Region<?, ?> subregion : region.subregions(false)) {
        subRegionInformationSet.add(new RegionInformation(subregion, true));
      }
    }
  }

  public String getName() {
    return name;
  }

  public Set<RegionInformation> getSubRegionInformation() {
    // Returns the live set, so adding to it changes this object.
    return subRegionInformationSet;
  }

  public String getStatus() {
    return status;
  }

  public String getRedundancyStatus() {
    return redundancyStatus;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public void setDataPolicy(DataPolicy dataPolicy) {
    this.dataPolicy = dataPolicy;
  }

  public void setScope(Scope scope) {
    this.scope = scope;
  }

  public void setSubRegionInformationSet(Set<RegionInformation> subRegionInformationSet) {
    // Stores the reference without copying. A null argument makes getSubRegionInformation return
    // null.
    this.subRegionInformationSet = subRegionInformationSet;
  }

  public void setNumberOfEntries(int numberOfEntries) {
    this.numberOfEntries = numberOfEntries;
  }

  public void setSizeOfEntries(long sizeOfEntries) {
    this.sizeOfEntries = sizeOfEntries;
  }

  public void setDiskStore(String diskStore) {
    this.diskStore = diskStore;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public void setRedundancyStatus(String redundancyStatus) {
    this.redundancyStatus = redundancyStatus;
  }

  @Override
  public String toString() {
    // Nested subregions print through their own toString, so the output grows with the tree.
    return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
  }
}
