// Stand-in for the membership API's quorum checker, used after this member lost the cluster.
package org.apache.geode.distributed.internal.membership.api;

public interface QuorumChecker {

  /** @return whether enough members of the last view answer within the timeout */
  boolean checkForQuorum(long timeoutMillis) throws InterruptedException;

  void resume();

  void close();

  /** the transport state, to be handed on to a new messenger */
  MembershipInformation getMembershipInfo();
}
