/*
 * Checks the TCP connection pieces: the handshake serializer that carries a member ID and
 * credentials, and the receiver that hands messages on and reacts when a connection drops. The
 * last test runs three messengers and shows that only an abrupt close by a member that has sent
 * something leads to a check of that member.
 */
package org.apache.geode.distributed.internal.membership.gms.messenger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import examples.MessengerExample.TextMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import org.apache.geode.distributed.internal.membership.InternalDistributedMember;
import org.apache.geode.internal.serialization.DSFIDSerializer;
import org.apache.geode.internal.serialization.KnownVersion;
import org.apache.geode.internal.serialization.VersionedDataInputStream;
import org.apache.geode.internal.serialization.VersionedDataOutputStream;

class TCPConnectionTest {
  private final MessengerHarness harness = new MessengerHarness();

  @AfterEach
  void stopAll() {
    harness.close();
  }

  @Test
  void handshakeCarriesCredentialsAndMemberId() throws Exception {
    // The serializer uses the harness's member factory to rebuild the member ID on read.
    var serializer = new TCPClientDataSerializer<>(MessengerHarness.FACTORY, new DSFIDSerializer());
    InternalDistributedMember member =
        MessengerHarness.member("a", 41001, KnownVersion.GEMFIRE_9_15_0);
    Properties credentials = new Properties();
    credentials.setProperty("user", "admin");

    // The member is given an older version; the round trip still returns an equal member.
    TCPClientData<InternalDistributedMember> read =
        roundTrip(serializer, new TCPClientData<>(member, credentials));
    assertEquals(member, read.getClientID());
    assertEquals(credentials, read.getCredentials());
    // Absent credentials are written and read back as null, not as an empty Properties.
    assertNull(roundTrip(serializer, new TCPClientData<>(member, null)).getCredentials());
  }

  private static TCPClientData<InternalDistributedMember> roundTrip(
      TCPClientDataSerializer<InternalDistributedMember> serializer,
      TCPClientData<InternalDistributedMember> data) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Writer and reader both use the CURRENT version, so any version-dependent field is written
    // and read the same way.
    serializer.toData(data, new VersionedDataOutputStream(bytes, KnownVersion.CURRENT));
    return serializer.fromData(new VersionedDataInputStream(
        new ByteArrayInputStream(bytes.toByteArray()), KnownVersion.CURRENT));
  }

  @Test
  void receiverCreditsItsSenderAndChecksOnItWhenTheConnectionBreaks() throws Exception {
    var b = harness.create("b", KnownVersion.CURRENT, new int[] {0, 0}, false, null);
    InternalDistributedMember sender = MessengerHarness.member("a", 41001, KnownVersion.CURRENT);
    // The receiver is tied to sender a and delivers through b's proxy, as if a's connection had
    // arrived at b.
    var receiver = new TCPMessageReceiver<>(sender, b.getTcpMessenger().getProxy());
    TextMessage message = new TextMessage("hi");
    // The message claims a different sender, yet the record shows "<-a": the receiver stamps the
    // member of its connection.
    message.setSender(MessengerHarness.member("other", 41002, KnownVersion.CURRENT));

    receiver.messageReceived(message);
    assertEquals("hi<-a", harness.next("b"));
    // An unexpected close makes b ask for a check of a, which the harness records as "check a".
    receiver.connectionClosedUnexpectedly();
    assertEquals("check a", harness.next("b"));
  }

  @Test
  void onlyAnAbruptCloseOfASendingMemberStartsACheck() throws Exception {
    int[] range = MessengerHarness.freePorts(3);
    var a = harness.start("a", KnownVersion.CURRENT, range);
    var c = harness.start("c", KnownVersion.CURRENT, range);
    // b starts last, so it receives from both a and c.
    var b = harness.start("b", KnownVersion.CURRENT, range);
    a.send(new TextMessage("from a", b.getMemberID()));
    c.send(new TextMessage("from c", b.getMemberID()));
    assertEquals("from a<-a", harness.next("b"));
    assertEquals("from c<-c", harness.next("b"));

    // c stops normally and a closes abruptly; only a is checked, and the null from next shows
    // nothing else was recorded.
    c.stop();
    a.emergencyClose();
    assertEquals("check a", harness.next("b"));
    assertNull(harness.next("b"));
  }
}
