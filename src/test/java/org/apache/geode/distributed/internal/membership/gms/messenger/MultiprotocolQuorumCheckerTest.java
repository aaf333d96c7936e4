/*
 * Checks the multiprotocol quorum checker, which contacts each view member over TCP or, for
 * members older than GEMFIRE_10_0_0, over UDP, and compares the share of silent members with a
 * threshold percentage. The test moves from all members answering to one and then two stopped
 * members. It checks both the messenger's own checker and checkers built with explicit thresholds.
 */
package org.apache.geode.distributed.internal.membership.gms.messenger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import org.apache.geode.distributed.internal.membership.InternalDistributedMember;
import org.apache.geode.distributed.internal.membership.gms.GMSMembershipView;
import org.apache.geode.internal.serialization.KnownVersion;

class MultiprotocolQuorumCheckerTest {
  private final MessengerHarness harness = new MessengerHarness();

  @AfterEach
  void stopAll() {
    harness.close();
  }

  @Test
  void quorumHoldsWhileTheSilentMembersStayUnderTheThresholdShare() throws Exception {
    int[] range = MessengerHarness.freePorts(3);
    var a = harness.start("a", KnownVersion.CURRENT, range);
    var b = harness.start("b", KnownVersion.CURRENT, range);
    var c = harness.start("c", KnownVersion.GEMFIRE_9_15_0, range);
    harness.installView(a, b, c);

    assertTrue(a.getQuorumChecker().checkForQuorum(2000));
    // a threshold of 1% holds only when all answer: b over TCP, c over UDP, a itself over TCP
    var checker = checkerWithThreshold(a, harness.view, 1);
    assertTrue(checker.checkForQuorum(2000));
    // The member running the check counts among the acks, so all three members of the view appear.
    assertEquals(Set.of(a.getMemberID(), b.getMemberID(), c.getMemberID()), checker.receivedAcks);

    c.stop();
    // the acks of the earlier check do not count again
    assertFalse(checker.checkForQuorum(300));
    // The checker is closed before new ones are built on the same transports.
    checker.close();
    // one of two silent: 100 < 2 * 51 holds, 100 < 2 * 50 does not
    var aAndC = new GMSMembershipView<>(List.of(a.getMemberID(), c.getMemberID()));
    assertTrue(checkerWithThreshold(a, aAndC, 51).checkForQuorum(300));
    assertFalse(checkerWithThreshold(a, aAndC, 50).checkForQuorum(300));

    b.stop();
    // With both b and c stopped, only a answers, and the messenger's own checker reports no
    // quorum.
    assertFalse(a.getQuorumChecker().checkForQuorum(300));
  }

  private MultiprotocolQuorumChecker<InternalDistributedMember> checkerWithThreshold(
      MultiprotocolMessenger<InternalDistributedMember> messenger,
      GMSMembershipView<InternalDistributedMember> view, int threshold) {
    // The checker is assembled from the messenger's own TCP transport, JGroups channel and
    // encryption, plus a rule that sends to members older than GEMFIRE_10_0_0 over UDP.
    return new MultiprotocolQuorumChecker<>(view, threshold, messenger.getTcpMessenger(),
        messenger.getJGroupsMessenger().myChannel, messenger.getJGroupsMessenger().getEncrypt(),
        member -> member.getVersion().isOlderThan(KnownVersion.GEMFIRE_10_0_0));
  }
}
