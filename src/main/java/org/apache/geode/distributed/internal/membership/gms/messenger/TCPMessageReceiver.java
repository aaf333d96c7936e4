package org.apache.geode.distributed.internal.membership.gms.messenger;

import com.vmware.gemfire.tcpmessenger.internal.MessageReceiver;

import org.apache.geode.distributed.internal.membership.api.MemberIdentifier;
import org.apache.geode.distributed.internal.membership.api.Message;

/**
 * Passes messages received from a given sender to the messenger proxy, and starts an availability
 * check on the sender if its connection closes unexpectedly.
 *
 */
class TCPMessageReceiver<ID extends MemberIdentifier> implements MessageReceiver<Message<ID>> {
  /**
   * Each receiver is tied to one sender. Every message it receives is credited to that sender,
   * whatever the message contains.
   */
  private final ID sender;
  private final TCPMessenger.TCPMessengerProxy<ID> messengerProxy;

  public TCPMessageReceiver(ID sender, TCPMessenger.TCPMessengerProxy<ID> messengerProxy) {
    this.sender = sender;
    this.messengerProxy = messengerProxy;
  }

  @Override
  public void messageReceived(Message<ID> membershipMessage) {
    messengerProxy.messageReceived(sender, membershipMessage);
  }

  /**
   * An unexpected close does not mark the sender as gone. It only asks the proxy to check whether
   * the sender is still available.
   */
  public void connectionClosedUnexpectedly() {
    messengerProxy.initiateAvailabilityCheck(sender);
  }
}
