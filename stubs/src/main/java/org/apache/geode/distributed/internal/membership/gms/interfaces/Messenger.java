// Stand-in for the membership messenger service: its life cycle, handlers and sends.
package org.apache.geode.distributed.internal.membership.gms.interfaces;

import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.apache.geode.distributed.internal.membership.api.MemberIdentifier;
import org.apache.geode.distributed.internal.membership.api.MemberStartupException;
import org.apache.geode.distributed.internal.membership.api.MembershipConfigurationException;
import org.apache.geode.distributed.internal.membership.api.Message;
import org.apache.geode.distributed.internal.membership.api.QuorumChecker;
import org.apache.geode.distributed.internal.membership.gms.GMSMembershipView;
import org.apache.geode.distributed.internal.membership.gms.Services;

/**
 * Sets out the calls a membership messenger answers: its life cycle, health states, view and
 * suspect notices, its quorum checker, one handler per message class, and four kinds of send.
 */
public interface Messenger<ID extends MemberIdentifier> {

  void init(Services<ID> services) throws MembershipConfigurationException;

  void start() throws MemberStartupException;

  void started() throws MemberStartupException;

  void stop();

  void stopped();

  void installView(GMSMembershipView<ID> view);

  void beSick();

  void playDead();

  void beHealthy();

  void emergencyClose();

  void memberSuspected(ID initiator, ID suspect, String reason);

  ID getMemberID();

  QuorumChecker getQuorumChecker();

  <T extends Message<ID>> void addHandler(Class<T> c, MessageHandler<T> h);

  /** @return the members the message could not be sent to */
  Set<ID> send(Message<ID> message);

  Set<ID> send(Message<ID> message, GMSMembershipView<ID> alternateView);

  void send(Message<ID> message, CompletableFuture<Void> sendFuture);

  Set<ID> sendUnreliably(Message<ID> message);
}
