// Stand-in for the membership view: the members of the cluster as this member knows them.
package org.apache.geode.distributed.internal.membership.gms;

import java.util.List;

import org.apache.geode.distributed.internal.membership.api.MemberIdentifier;

public class GMSMembershipView<ID extends MemberIdentifier> {
  private final List<ID> members;

  public GMSMembershipView(List<ID> members) {
    this.members = List.copyOf(members);
  }

  public List<ID> getMembers() {
    return members;
  }
}
