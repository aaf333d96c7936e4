package org.apache.geode.distributed.internal.membership.gms.messenger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.geode.distributed.internal.membership.api.MemberIdentifier;
import org.apache.geode.distributed.internal.membership.api.Message;
import org.apache.geode.distributed.internal.membership.gms.GMSMembershipView;

/**
 * Helpers that the messengers of each transport share.
 */
public class MessengerCommon {

  /**
   * Returns the bind address when one is set, else the host name of this machine.
   */
  public static String determineHostName(String bindAddress) throws UnknownHostException {
    if (bindAddress != null && !bindAddress.isEmpty()) {
      return bindAddress;
    }
    return InetAddress.getLocalHost().getHostName();
  }

  /**
   * Returns the members of the view for a message to all, else the recipients of the message.
   */
  public static <ID extends MemberIdentifier> List<ID> getMessageRecipients(Message<ID> message,
      GMSMembershipView<ID> view) {
    return message.forAll() ? view.getMembers() : message.getRecipients();
  }
}
