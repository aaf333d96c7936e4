package org.apache.geode.distributed.internal.membership.gms.messenger;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.geode.distributed.internal.membership.api.MemberIdentifier;
import org.apache.geode.distributed.internal.membership.api.QuorumChecker;
import org.apache.geode.distributed.internal.membership.gms.GMSMembershipView;

/**
 * A quorum checker that pings the members of the last view and counts who answers. Quorum holds
 * while the members that did not answer stay under the partition threshold's share of the view.
 */
public abstract class AbstractQuorumChecker<ID extends MemberIdentifier> implements QuorumChecker {

  private static final long POLL_MILLIS = 10;

  protected final GMSMembershipView<ID> lastView;

  /** the percentage of the view that may be lost while quorum still holds */
  protected final int partitionThreshold;

  /** the members that answered a ping; shared with the transports that receive the answers */
  protected final Set<ID> receivedAcks = ConcurrentHashMap.newKeySet();

  protected AbstractQuorumChecker(GMSMembershipView<ID> lastView, int partitionThreshold) {
    this.lastView = lastView;
    this.partitionThreshold = partitionThreshold;
  }

  /** pings each member of the last view; this member answers its own ping */
  abstract void sendPingMessages();

  @Override
  public boolean checkForQuorum(long timeoutMillis) throws InterruptedException {
    receivedAcks.clear();
    sendPingMessages();
    long deadline = System.currentTimeMillis() + timeoutMillis;
    while (!isQuorumReached() && System.currentTimeMillis() < deadline) {
      Thread.sleep(POLL_MILLIS);
    }
    return isQuorumReached();
  }

  private boolean isQuorumReached() {
    long silent = lastView.getMembers().stream()
        .filter(member -> !receivedAcks.contains(member)).count();
    return silent * 100 < (long) lastView.getMembers().size() * partitionThreshold;
  }
}
