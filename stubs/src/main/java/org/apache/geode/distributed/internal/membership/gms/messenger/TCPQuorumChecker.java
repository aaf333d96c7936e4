// Stand-in for the TCP quorum checker: pings go over the TCP messenger, answers reach the acks.
package org.apache.geode.distributed.internal.membership.gms.messenger;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.geode.distributed.internal.membership.api.MemberIdentifier;
import org.apache.geode.distributed.internal.membership.api.MembershipInformation;
import org.apache.geode.distributed.internal.membership.gms.GMSMembershipView;

class TCPQuorumChecker<ID extends MemberIdentifier> {
  private final TCPMessenger.TCPMessengerProxy<ID> proxy;
  private final Set<ID> receivedAcks;

  TCPQuorumChecker(GMSMembershipView<ID> latestView, int partitionThreshold,
      TCPMessenger.TCPMessengerProxy<ID> proxy, Set<ID> receivedAcks) {
    this.proxy = proxy;
    this.receivedAcks = receivedAcks;
    resume();
  }

  void sendPingMessages(List<ID> members) {
    proxy.messenger.sendUnreliably(new TCPMessenger.PingMessage<>(false), members, null);
  }

  void resume() {
    proxy.quorumAcks = receivedAcks;
  }

  void close() {
    proxy.quorumAcks = null;
  }

  /**
   * the binding to hand on; messages are delivered as they come, so none are queued, and the
   * plain sockets run no event loops
   */
  MembershipInformation getMembershipInfo() {
    TCPMessenger<ID> messenger = proxy.messenger;
    return new TCPMembershipInformationImpl<>(new ConcurrentLinkedQueue<>(), null, null, null,
        messenger.server, proxy, messenger.client);
  }
}
