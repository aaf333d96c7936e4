/*
 * Bundles a TCP membership-information object and a JGroups one into a single object that
 * implements both interfaces, so the state saved by a multiprotocol quorum checker can be handed
 * back later as either kind. Each getter forwards to the delegate that owns that transport.
 * Encryption, the channel and the queued JGroups messages come from the JGroups side. The queued
 * TCP messages, the event loop groups, the blockable group, the server, the proxy and the client
 * come from the TCP side.
 */
package org.apache.geode.distributed.internal.membership.gms.messenger;

import com.vmware.gemfire.tcpmessenger.internal.Client;
import com.vmware.gemfire.tcpmessenger.internal.Server;

import io.netty.channel.EventLoopGroup;
import io.netty.util.concurrent.EventExecutorGroup;

import java.util.Queue;

import org.apache.geode.distributed.internal.membership.api.MemberIdentifier;
import org.apache.geode.distributed.internal.membership.api.MembershipInformation;
import org.jgroups.JChannel;
import org.jgroups.Message;

public class MultiprotocolMembershipInformation<ID extends MemberIdentifier>
    implements JGroupsMembershipInformation<ID>, TCPMembershipInformation<ID> {

  private final TCPMembershipInformation<ID> tcpMembershipInformation;
  private final JGroupsMembershipInformation<ID> jGroupsMembershipInformation;

  /**
   * The casts check only the interface at runtime, not ID. An argument of the wrong kind fails
   * here with a ClassCastException rather than later in a getter. TCP comes first, and swapping
   * the arguments makes a cast fail unless one object implements both interfaces.
   */
  @SuppressWarnings("unchecked")
  public MultiprotocolMembershipInformation(MembershipInformation tcpMembershipInformation,
      MembershipInformation jGroupsMembershipInformation) {
    this.tcpMembershipInformation =
        (TCPMembershipInformation<ID>) tcpMembershipInformation;
    this.jGroupsMembershipInformation =
        (JGroupsMembershipInformation<ID>) jGroupsMembershipInformation;
  }

  @Override
  public GMSEncrypt<ID> getEncrypt() {
    return jGroupsMembershipInformation.getEncrypt();
  }

  @Override
  public JChannel getChannel() {
    return jGroupsMembershipInformation.getChannel();
  }

  @Override
  public Queue<Message> getQueuedJGroupsMessages() {
    return jGroupsMembershipInformation.getQueuedJGroupsMessages();
  }

  /**
   * This queue holds membership API messages, unlike the queue above, which holds JGroups
   * messages.
   */
  @Override
  public Queue<org.apache.geode.distributed.internal.membership.api.Message<ID>> getQueuedTCPMessages() {
    return tcpMembershipInformation.getQueuedTCPMessages();
  }

  @Override
  public EventLoopGroup getSharedEventLoopGroupForServer() {
    return tcpMembershipInformation.getSharedEventLoopGroupForServer();
  }

  @Override
  public EventLoopGroup getSharedEventLoopGroupForClient() {
    return tcpMembershipInformation.getSharedEventLoopGroupForClient();
  }

  @Override
  public EventExecutorGroup getBlockableGroup() {
    return tcpMembershipInformation.getBlockableGroup();
  }

  @Override
  public Server<TCPClientData<ID>, org.apache.geode.distributed.internal.membership.api.Message<ID>> getServer() {
    return tcpMembershipInformation.getServer();
  }

  @Override
  public TCPMessenger.TCPMessengerProxy<ID> getProxy() {
    return tcpMembershipInformation.getProxy();
  }

  @Override
  public Client getClient() {
    return tcpMembershipInformation.getClient();
  }
}
