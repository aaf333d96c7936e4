// Stand-in for the UDP quorum checker: pings go as datagrams, answers reach the shared acks.
package org.apache.geode.distributed.internal.membership.gms.messenger;

import java.io.IOException;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.geode.distributed.internal.membership.api.MemberIdentifier;
import org.apache.geode.distributed.internal.membership.api.MembershipInformation;
import org.apache.geode.distributed.internal.membership.gms.GMSMembershipView;
import org.jgroups.JChannel;
import org.jgroups.Message;

class JGroupsQuorumChecker<ID extends MemberIdentifier> {
  private final JGroupsMessenger.UdpChannel<ID> channel;
  private final GMSEncrypt<ID> encrypt;
  private final Set<ID> receivedAcks;

  @SuppressWarnings("unchecked")
  JGroupsQuorumChecker(GMSMembershipView<ID> latestView, int partitionThreshold,
      JChannel channel, GMSEncrypt<ID> encrypt, Set<ID> receivedAcks) {
    this.channel = (JGroupsMessenger.UdpChannel<ID>) channel;
    this.encrypt = encrypt;
    this.receivedAcks = receivedAcks;
    resume();
  }

  /** the answers go back to where the ping came from, so the ping names no sender */
  void sendPingMessages(List<ID> members) {
    for (ID member : members) {
      try {
        channel.send(member, null, new TCPMessenger.PingMessage<>(false));
      } catch (IOException e) {
        // not reachable, so it does not answer
      }
    }
  }

  void resume() {
    channel.quorumAcks = receivedAcks;
  }

  void close() {
    channel.quorumAcks = null;
  }

  /** the channel and keys to hand on; datagrams are delivered as they come, so none are queued */
  MembershipInformation getMembershipInfo() {
    Queue<Message> queuedMessages = new ConcurrentLinkedQueue<>();
    return new JGroupsMembershipInformation<ID>() {
      @Override
      public GMSEncrypt<ID> getEncrypt() {
        return encrypt;
      }

      @Override
      public JChannel getChannel() {
        return channel;
      }

      @Override
      public Queue<Message> getQueuedJGroupsMessages() {
        return queuedMessages;
      }
    };
  }
}
