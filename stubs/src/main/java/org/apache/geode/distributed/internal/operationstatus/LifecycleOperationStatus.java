// Stand-in for the product's lifecycle status of a member and its regions.
package org.apache.geode.distributed.internal.operationstatus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LifecycleOperationStatus {
  private volatile ComponentStatus memberStatus = ComponentStatus.IN_PROGRESS;
  /** by region full path */
  private final Map<String, DetailedComponentStatus> regionStatuses = new ConcurrentHashMap<>();
  private final Map<String, String> regionTypes = new ConcurrentHashMap<>();
  private final Map<String, String> regionScopes = new ConcurrentHashMap<>();

  public ComponentStatus getMemberStatus() {
    return memberStatus;
  }

  public void setMemberStatus(ComponentStatus memberStatus) {
    this.memberStatus = memberStatus;
  }

  /** Records the status of a region's creation, with its data policy and scope by name. */
  public void setRegionStatus(String regionPath, String regionType, String regionScope,
      ComponentStatus status) {
    regionTypes.put(regionPath, regionType);
    regionScopes.put(regionPath, regionScope);
    regionStatuses.put(regionPath, new DetailedComponentStatus(status));
  }

  public DetailedComponentStatus getRegionStatus(String regionPath) {
    return regionStatuses.get(regionPath);
  }

  public Map<String, DetailedComponentStatus> getAllRegionsStatuses() {
    return Map.copyOf(regionStatuses);
  }

  public String getRegionType(String regionPath) {
    return regionTypes.get(regionPath);
  }

  public String getRegionScope(String regionPath) {
    return regionScopes.get(regionPath);
  }
}
