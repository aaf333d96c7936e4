// Stand-in for the membership API's message: its recipients and its sender.
package org.apache.geode.distributed.internal.membership.api;

import java.util.List;

public interface Message<ID extends MemberIdentifier> {

  /** true when the message goes to every member of the view */
  boolean forAll();

  List<ID> getRecipients();

  ID getSender();

  void setSender(ID sender);
}
