// Stand-in for the product's member configuration: the settings that the members' functions read.
package org.apache.geode.distributed.internal;

public class DistributionConfig {
  private final String redundancyZone;

  public DistributionConfig(String redundancyZone) {
    this.redundancyZone = redundancyZone;
  }

  public String getRedundancyZone() {
    return redundancyZone;
  }
}
