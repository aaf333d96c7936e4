// Stand-in for the product's status of one component, such as a region.
package org.apache.geode.distributed.internal.operationstatus;

public class DetailedComponentStatus {
  private final ComponentStatus status;

  public DetailedComponentStatus(ComponentStatus status) {
    this.status = status;
  }

  public ComponentStatus getStatus() {
    return status;
  }

  @Override
  public String toString() {
    return status.toString();
  }
}
