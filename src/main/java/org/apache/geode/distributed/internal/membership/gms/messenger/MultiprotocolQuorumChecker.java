/*
 * Runs one quorum check over both transports at once. The constructor builds a TCP checker and a
 * JGroups checker over the same view and threshold, and gives both the inherited receivedAcks
 * collection. Acks arriving over either transport therefore land in one shared place.
 * sendPingMessages splits the last view's members between the two checkers using the given
 * predicate. resume and close go to both checkers, and getMembershipInfo wraps both results in one
 * MultiprotocolMembershipInformation.
 */
package org.apache.geode.distributed.internal.membership.gms.messenger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.geode.distributed.internal.membership.api.MemberIdentifier;
import org.apache.geode.distributed.internal.membership.api.MembershipInformation;
import org.apache.geode.distributed.internal.membership.gms.GMSMembershipView;
import org.jgroups.JChannel;

/**
 * A quorum checker that combines a TCP quorum checker and a JGroups (UDP) quorum checker, both
 * sharing the same set of received acks. Members selected by {@code shouldSendUdpToMember} are
 * pinged over UDP, all others over TCP.
 */
public class MultiprotocolQuorumChecker<ID extends MemberIdentifier> extends AbstractQuorumChecker<ID> {

  private final TCPQuorumChecker<ID> tcpQuorumChecker;
  private final JGroupsQuorumChecker<ID> jGroupsQuorumChecker;
  private final Predicate<ID> shouldSendUdpToMember;

  /**
   * creates a new QuorumChecker for use in the given view
   */
  MultiprotocolQuorumChecker(GMSMembershipView<ID> latestView,
                             int partitionThreshold,
                             TCPMessenger<ID> messenger,
                             JChannel myChannel,
                             GMSEncrypt<ID> encrypt,
                             Predicate<ID> shouldSendUdpToMember) {
    super(latestView, partitionThreshold);
    // Both delegates get the same receivedAcks instance from the base class, so an ack recorded by
    // either delegate is seen through that one collection.
    this.tcpQuorumChecker =
        new TCPQuorumChecker<>(latestView, partitionThreshold, messenger.getProxy(), receivedAcks);
    this.jGroupsQuorumChecker =
        new JGroupsQuorumChecker<>(latestView, partitionThreshold, myChannel, encrypt, receivedAcks);
    this.shouldSendUdpToMember = shouldSendUdpToMember;
  }

  @Override
  public void resume() {
    tcpQuorumChecker.resume();
    jGroupsQuorumChecker.resume();
  }

  @Override
  public void close() {
    tcpQuorumChecker.close();
    jGroupsQuorumChecker.close();
  }

  @Override
  public MembershipInformation getMembershipInfo() {
    // The TCP info is passed first, matching the order of the wrapper's constructor parameters.
    return new MultiprotocolMembershipInformation<>(tcpQuorumChecker.getMembershipInfo(),
        jGroupsQuorumChecker.getMembershipInfo());
  }

  @Override
  void sendPingMessages() {
    // The members are copied into a new list before streaming, so the split works on a snapshot of
    // the view's member list.
    Collection<ID> allRecipients = new ArrayList<>(lastView.getMembers());
    // Example: members A and B with a predicate true only for A gives {true=[A], false=[B]}, so A
    // is pinged over JGroups and B over TCP. partitioningBy always holds both keys, so an empty
    // side yields an empty list, never null.
    Map<Boolean, List<ID>> preferences = allRecipients.stream()
        .collect(Collectors.partitioningBy(shouldSendUdpToMember));

    List<ID> udpRecipients = preferences.get(true);
    List<ID> tcpRecipients = preferences.get(false);

    tcpQuorumChecker.sendPingMessages(tcpRecipients);
    jGroupsQuorumChecker.sendPingMessages(udpRecipients);
  }
}
