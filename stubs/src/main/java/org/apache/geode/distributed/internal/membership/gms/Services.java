// Stand-in for the membership services: what a messenger is given at init.
package org.apache.geode.distributed.internal.membership.gms;

import org.apache.geode.distributed.internal.membership.api.MemberIdentifier;
import org.apache.geode.distributed.internal.membership.api.MemberIdentifierFactory;
import org.apache.geode.distributed.internal.membership.api.MembershipConfig;
import org.apache.geode.distributed.internal.membership.gms.interfaces.Manager;

public class Services<ID extends MemberIdentifier> {
  private final MembershipConfig config;
  private final MemberIdentifierFactory<ID> memberFactory;
  private final Manager<ID> manager;

  public Services(MembershipConfig config, MemberIdentifierFactory<ID> memberFactory,
      Manager<ID> manager) {
    this.config = config;
    this.memberFactory = memberFactory;
    this.manager = manager;
  }

  public MembershipConfig getConfig() {
    return config;
  }

  public MemberIdentifierFactory<ID> getMemberFactory() {
    return memberFactory;
  }

  /** the handler of messages that no registered handler takes */
  public Manager<ID> getManager() {
    return manager;
  }
}
