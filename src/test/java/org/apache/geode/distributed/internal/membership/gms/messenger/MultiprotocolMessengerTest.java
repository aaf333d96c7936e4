/*
 * Exercises a messenger that pairs a TCP transport with a JGroups UDP transport. MessengerHarness
 * starts named messengers on loopback port ranges, records what their handlers receive, and is
 * closed after every test. The tests cover port selection, routing by member version,
 * failed-recipient reporting, a handler shared by both transports, public-key storage, and
 * rebinding from earlier membership information. Received messages are read back in arrival order
 * through harness.next, so each assertion depends on the order of the sends before it.
 */
package org.apache.geode.distributed.internal.membership.gms.messenger;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import examples.MessengerExample.TextMessage;

import java.net.BindException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import org.apache.geode.distributed.internal.membership.InternalDistributedMember;
import org.apache.geode.distributed.internal.membership.api.MemberStartupException;
import org.apache.geode.internal.serialization.KnownVersion;

class MultiprotocolMessengerTest {
  /**
   * Blocking sockets bind this address so that they collide with the ports the messengers try.
   */
  private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
  /**
   * JUnit Jupiter creates a new test instance per method, so each test gets its own harness and
   * recorded messages.
   */
  private final MessengerHarness harness = new MessengerHarness();

  @AfterEach
  void stopAll() {
    harness.close();
  }

  @Test
  void startSkipsPortsThatEitherTransportHoldsAndBindsBothOnOnePort() throws Exception {
    // The two-element array gives the lowest and highest port the messenger may try, as the error
    // text in the next test shows; here the lowest is then occupied for UDP only.
    int[] range = MessengerHarness.freePorts(2);
    int first = range[0];
    int last = range[1];
    // With only UDP holding the first port, start is expected to pass over it, because the chosen
    // port must be free for both transports.
    try (DatagramSocket udp = new DatagramSocket(new InetSocketAddress(LOOPBACK, first))) {
      int port = harness.start("a", KnownVersion.CURRENT, range).getMemberID().getMembershipPort();
      assertEquals(last, port);
      // Both assertions prove the messenger now holds the chosen port for TCP and for UDP at once.
      assertThrows(BindException.class, () -> new ServerSocket(port, 1, LOOPBACK).close());
      assertThrows(BindException.class,
          () -> new DatagramSocket(new InetSocketAddress(LOOPBACK, port)).close());
    }
    // Second round with TCP held instead: UDP binds on next[0] first, TCP then fails, and start
    // must let go of the UDP socket before moving to next[1].
    int[] next = MessengerHarness.freePorts(2);
    try (ServerSocket tcp = new ServerSocket(next[0], 1, LOOPBACK)) {
      assertEquals(next[1],
          harness.start("b", KnownVersion.CURRENT, next).getMemberID().getMembershipPort());
      // the UDP socket that was bound before TCP failed is released
      new DatagramSocket(new InetSocketAddress(LOOPBACK, next[0])).close();
    }
  }

  @Test
  void startFailsWhenNoPortOfTheRangeIsFree() throws Exception {
    // A range of one port whose TCP side is already taken leaves nothing to try.
    int port = MessengerHarness.freePorts(1)[0];
    try (ServerSocket tcp = new ServerSocket(port, 1, LOOPBACK)) {
      MemberStartupException thrown = assertThrows(MemberStartupException.class,
          () -> harness.start("a", KnownVersion.CURRENT, new int[] {port, port}));
      // The message names the range as [low,high]; with port 41001 it reads "Unable to bind to
      // port in range [41001,41001]".
      assertEquals("Unable to bind to port in range [" + port + "," + port + "]",
          thrown.getMessage());
    }
  }

  @Test
  void sendsOverTcpToCurrentMembersAndOverUdpToOlderOnesOrToAllWhenUdpOnly() throws Exception {
    int[] range = MessengerHarness.freePorts(4);
    var a = harness.start("a", KnownVersion.CURRENT, range);
    var b = harness.start("b", KnownVersion.CURRENT, range);
    // GEMFIRE_9_15_0 marks c as an older member, which is sent to over UDP.
    var c = harness.start("c", KnownVersion.GEMFIRE_9_15_0, range);
    // The true argument makes u a UDP-only messenger; the null means no earlier membership
    // information is reused.
    var udpOnly = harness.start("u", KnownVersion.CURRENT, range, true, null);
    // Separate handlers on each transport add a tcp: or udp: prefix, so the recorded line shows
    // which transport delivered.
    for (var messenger : List.of(b, c)) {
      String name = messenger.getMemberID().getName();
      messenger.getTcpMessenger().addHandler(TextMessage.class,
          message -> harness.record(name, "tcp:", message));
      messenger.getJGroupsMessenger().addHandler(TextMessage.class,
          message -> harness.record(name, "udp:", message));
    }
    // The view is installed before sending, so a can pick a transport from each recipient's
    // version and a broadcast reaches all of them.
    harness.installView(a, b, c);

    // An empty set means no recipient failed.
    assertEquals(Set.of(), a.send(new TextMessage("hi", b.getMemberID(), c.getMemberID())));
    assertEquals("tcp:hi<-a", harness.next("b"));
    assertEquals("udp:hi<-a", harness.next("c"));

    // A message without recipients goes to every member of the view; a has no prefixed handler, so
    // its line carries no prefix.
    udpOnly.send(new TextMessage("all"));
    assertEquals("all<-u", harness.next("a"));
    assertEquals("udp:all<-u", harness.next("b"));
    assertEquals("udp:all<-u", harness.next("c"));
  }

  @Test
  void stoppedTcpRecipientIsReturnedAsFailed() throws Exception {
    int[] range = MessengerHarness.freePorts(2);
    var a = harness.start("a", KnownVersion.CURRENT, range);
    var b = harness.start("b", KnownVersion.CURRENT, range);
    assertEquals(Set.of(), a.send(new TextMessage("first", b.getMemberID())));
    assertEquals("first<-a", harness.next("b"));

    // Once b is stopped its TCP endpoint is gone, and sendUnreliably reports b in the set of
    // failed recipients instead of throwing.
    b.stop();
    assertEquals(Set.of(b.getMemberID()),
        a.sendUnreliably(new TextMessage("second", b.getMemberID())));
  }

  @Test
  void handlerAddedOnceServesBothTransports() throws Exception {
    int[] range = MessengerHarness.freePorts(3);
    var a = harness.start("a", KnownVersion.CURRENT, range);
    var b = harness.start("b", KnownVersion.CURRENT, range);
    var udpOnly = harness.start("u", KnownVersion.CURRENT, range, true, null);
    // One handler added on the messenger itself is expected to fire for both TCP and UDP arrivals.
    b.addHandler(TextMessage.class, message -> harness.record("b", "handler:", message));

    a.send(new TextMessage("over tcp", b.getMemberID()));
    assertEquals("handler:over tcp<-a", harness.next("b"));
    udpOnly.send(new TextMessage("over udp", b.getMemberID()));
    assertEquals("handler:over udp<-u", harness.next("b"));
  }

  @Test
  void publicKeysAreKeptOnlyForUdpMembers() throws Exception {
    // create builds the messenger without starting it, which is enough for key bookkeeping.
    var a = harness.create("a", KnownVersion.CURRENT, new int[] {0, 0}, false, null);
    InternalDistributedMember current = MessengerHarness.member("b", 1, KnownVersion.CURRENT);
    InternalDistributedMember older = MessengerHarness.member("c", 2, KnownVersion.GEMFIRE_9_15_0);
    a.setPublicKey(new byte[] {1}, current);
    a.setPublicKey(new byte[] {2}, older);

    // The key given for a current member is not kept: the messenger returns an empty array and the
    // JGroups side holds none, while the older member's key is returned as given.
    assertArrayEquals(new byte[0], a.getPublicKey(current));
    assertNull(a.getJGroupsMessenger().getPublicKey(current));
    assertArrayEquals(new byte[] {2}, a.getPublicKey(older));
  }

  @Test
  void newMessengerReusesTheBindingOfTheOldMembershipInformation() throws Exception {
    int[] range = MessengerHarness.freePorts(3);
    var a = harness.start("a", KnownVersion.CURRENT, range);
    var b = harness.start("b", KnownVersion.CURRENT, range);
    var c = harness.start("c", KnownVersion.GEMFIRE_9_15_0, range);
    harness.installView(a, b, c);

    // The restart uses range {0,0} but passes a's membership information, so it takes over a's
    // bindings and keeps a's member ID.
    var restarted = harness.start("a", KnownVersion.CURRENT, new int[] {0, 0}, false,
        a.getQuorumChecker().getMembershipInfo());
    restarted.addHandler(TextMessage.class, message -> harness.record("a", "new:", message));
    assertEquals(a.getMemberID(), restarted.getMemberID());

    b.send(new TextMessage("tcp", a.getMemberID()));
    assertEquals("new:tcp<-b", harness.next("a"));
    c.send(new TextMessage("udp", a.getMemberID()));
    assertEquals("new:udp<-c", harness.next("a"));
  }

  @Test
  void hostNameIsTheBindAddressElseThisMachinesName() throws Exception {
    // A non-empty bind address is returned as given; an empty one falls back to the local host's
    // name.
    assertEquals("127.0.0.1", MessengerCommon.determineHostName("127.0.0.1"));
    assertEquals(InetAddress.getLocalHost().getHostName(), MessengerCommon.determineHostName(""));
  }
}
