/*
 * Declares the TCP-side state a membership information object exposes: the queued TCP messages,
 * the Netty server and client event loop groups, a blockable executor group, the server, the
 * messenger proxy and the client. MultiprotocolMessenger.start casts saved membership info to this
 * type to reuse its binding.
 */
package org.apache.geode.distributed.internal.membership.gms.messenger;

import com.vmware.gemfire.tcpmessenger.internal.Client;
import com.vmware.gemfire.tcpmessenger.internal.Server;

import io.netty.channel.EventLoopGroup;
import io.netty.util.concurrent.EventExecutorGroup;

import java.util.Queue;

import org.apache.geode.distributed.internal.membership.api.MemberIdentifier;
import org.apache.geode.distributed.internal.membership.api.MembershipInformation;
import org.apache.geode.distributed.internal.membership.api.Message;

public interface TCPMembershipInformation<ID extends MemberIdentifier>
    extends MembershipInformation {

  Queue<Message<ID>> getQueuedTCPMessages();

  EventLoopGroup getSharedEventLoopGroupForServer();

  EventLoopGroup getSharedEventLoopGroupForClient();

  EventExecutorGroup getBlockableGroup();

  Server<TCPClientData<ID>, Message<ID>> getServer();

  TCPMessenger.TCPMessengerProxy<ID> getProxy();

  Client getClient();
}
