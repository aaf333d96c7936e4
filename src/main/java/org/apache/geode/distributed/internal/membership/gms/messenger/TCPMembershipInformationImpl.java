/*
 * Bundles the queued messages, server, proxy, client and the Netty event loop and executor groups
 * of a TCP messenger into one TCPMembershipInformation value, which exposes them only through
 * getters. In the multiprotocol messenger's start(), old membership information of this type is
 * handed to the TCP messenger's reuseBinding so a new start can take over these live resources
 * instead of binding a fresh port.
 */
package org.apache.geode.distributed.internal.membership.gms.messenger;

import com.vmware.gemfire.tcpmessenger.internal.Client;
import com.vmware.gemfire.tcpmessenger.internal.Server;

import io.netty.channel.EventLoopGroup;
import io.netty.util.concurrent.EventExecutorGroup;

import java.util.Queue;

import org.apache.geode.distributed.internal.membership.api.MemberIdentifier;
import org.apache.geode.distributed.internal.membership.api.Message;

/**
 * An immutable holder. Each getter returns exactly the object passed to the constructor, not a
 * copy, so callers share the live server, client, groups and queue.
 */
public class TCPMembershipInformationImpl<ID extends MemberIdentifier>
    implements TCPMembershipInformation<ID> {

  /**
   * Nothing here adds to or drains this queue; any later change by another holder shows through
   * getQueuedTCPMessages.
   */
  private final Queue<Message<ID>> queuedMessages;
  private final Server<TCPClientData<ID>, Message<ID>> server;
  private final TCPMessenger.TCPMessengerProxy<ID> proxy;
  private final Client client;
  private final EventLoopGroup sharedEventLoopGroupForServer;
  private final EventLoopGroup sharedEventLoopGroupForClient;
  private final EventExecutorGroup blockableGroup;

  /**
   * The server and client event loop groups have the same type and sit next to each other, so
   * swapping them still compiles but gives each side the other's group; the parameter order also
   * differs from the field order.
   */
  public TCPMembershipInformationImpl(Queue<Message<ID>> queuedMessages,
      EventLoopGroup sharedEventLoopGroupForServer,
      EventLoopGroup sharedEventLoopGroupForClient,
      EventExecutorGroup blockableGroup,
      Server<TCPClientData<ID>, Message<ID>> server,
      TCPMessenger.TCPMessengerProxy<ID> proxy,
      Client client) {
    this.queuedMessages = queuedMessages;
    this.blockableGroup = blockableGroup;
    this.server = server;
    this.proxy = proxy;
    this.client = client;

    this.sharedEventLoopGroupForServer = sharedEventLoopGroupForServer;
    this.sharedEventLoopGroupForClient = sharedEventLoopGroupForClient;
  }

  @Override
  public Queue<Message<ID>> getQueuedTCPMessages() {
    return queuedMessages;
  }

  @Override
  public EventLoopGroup getSharedEventLoopGroupForServer() {
    return sharedEventLoopGroupForServer;
  }

  @Override
  public EventLoopGroup getSharedEventLoopGroupForClient() {
    return sharedEventLoopGroupForClient;
  }

  @Override
  public EventExecutorGroup getBlockableGroup() {
    return blockableGroup;
  }

  @Override
  public Server<TCPClientData<ID>, Message<ID>> getServer() {
    return server;
  }

  @Override
  public TCPMessenger.TCPMessengerProxy<ID> getProxy() {
    return proxy;
  }

  @Override
  public Client getClient() {
    return client;
  }
}
