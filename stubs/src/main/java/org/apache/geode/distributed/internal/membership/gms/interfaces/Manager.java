// Stand-in for the membership manager, which handles the messages that no other handler takes.
package org.apache.geode.distributed.internal.membership.gms.interfaces;

import org.apache.geode.distributed.internal.membership.api.MemberIdentifier;
import org.apache.geode.distributed.internal.membership.api.Message;

public interface Manager<ID extends MemberIdentifier> extends MessageHandler<Message<ID>> {
}
