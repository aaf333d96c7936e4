// Stand-in for the membership API's configuration: the settings a messenger reads.
package org.apache.geode.distributed.internal.membership.api;

import org.apache.geode.internal.serialization.KnownVersion;

public class MembershipConfig {
  private String name = "";
  private String bindAddress = "";
  private int lossThreshold = 51;
  private int[] membershipPortRange = {41000, 61000};
  private MembershipInformation oldMembershipInfo;
  private KnownVersion version = KnownVersion.CURRENT;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /** the address to bind to; empty for this machine's host name */
  public String getBindAddress() {
    return bindAddress;
  }

  public void setBindAddress(String bindAddress) {
    this.bindAddress = bindAddress;
  }

  /** the percentage of the view that may be lost before quorum is lost */
  public int getLossThreshold() {
    return lossThreshold;
  }

  public void setLossThreshold(int lossThreshold) {
    this.lossThreshold = lossThreshold;
  }

  /** the first and the last port that may be bound */
  public int[] getMembershipPortRange() {
    return membershipPortRange;
  }

  public void setMembershipPortRange(int first, int last) {
    this.membershipPortRange = new int[] {first, last};
  }

  /** the transport state of an earlier messenger to take over, or null */
  public MembershipInformation getOldMembershipInfo() {
    return oldMembershipInfo;
  }

  public void setOldMembershipInfo(MembershipInformation oldMembershipInfo) {
    this.oldMembershipInfo = oldMembershipInfo;
  }

  /** the version the local member runs; an older one emulates an older member */
  public KnownVersion getVersion() {
    return version;
  }

  public void setVersion(KnownVersion version) {
    this.version = version;
  }
}
