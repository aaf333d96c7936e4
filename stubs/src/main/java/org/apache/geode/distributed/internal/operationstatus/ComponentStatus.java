// Stand-in for the product's lifecycle status of a member or region.
package org.apache.geode.distributed.internal.operationstatus;

public enum ComponentStatus {
  NOT_STARTED, IN_PROGRESS, COMPLETED
}
