// Stand-in for the product's lifecycle status of a member and its parts.
package org.apache.geode.distributed.internal.operationstatus;

public class LifecycleOperationStatus {
  private volatile ComponentStatus memberStatus = ComponentStatus.IN_PROGRESS;

  public ComponentStatus getMemberStatus() {
    return memberStatus;
  }

  public void setMemberStatus(ComponentStatus memberStatus) {
    this.memberStatus = memberStatus;
  }
}
