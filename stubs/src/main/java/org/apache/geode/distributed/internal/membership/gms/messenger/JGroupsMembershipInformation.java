// Stand-in for the UDP transport state that a restarted messenger takes over: channel and keys.
package org.apache.geode.distributed.internal.membership.gms.messenger;

import java.util.Queue;

import org.apache.geode.distributed.internal.membership.api.MemberIdentifier;
import org.apache.geode.distributed.internal.membership.api.MembershipInformation;
import org.jgroups.JChannel;
import org.jgroups.Message;

public interface JGroupsMembershipInformation<ID extends MemberIdentifier>
    extends MembershipInformation {

  GMSEncrypt<ID> getEncrypt();

  JChannel getChannel();

  Queue<Message> getQueuedJGroupsMessages();
}
