package org.apache.geode.distributed.internal.membership.gms.messenger;

import com.vmware.gemfire.tcpmessenger.internal.ssl.SslConfiguration;
import examples.MessengerExample;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.apache.geode.distributed.internal.membership.InternalDistributedMember;
import org.apache.geode.distributed.internal.membership.MemberIdentifierFactoryImpl;
import org.apache.geode.distributed.internal.membership.api.MemberStartupException;
import org.apache.geode.distributed.internal.membership.api.MembershipConfig;
import org.apache.geode.distributed.internal.membership.api.MembershipInformation;
import org.apache.geode.distributed.internal.membership.api.Message;
import org.apache.geode.distributed.internal.membership.gms.GMSMembershipView;
import org.apache.geode.distributed.internal.membership.gms.Services;
import org.apache.geode.distributed.internal.membership.gms.interfaces.Manager;
import org.apache.geode.internal.serialization.DSFIDSerializer;
import org.apache.geode.internal.serialization.KnownVersion;

/**
 * Starts messengers on 127.0.0.1 as a membership service would, and records per messenger name
 * what its manager received ("text<-sender name") and which members it was asked to check on.
 */
class MessengerHarness implements AutoCloseable {
  /**
   * One identifier factory serves every messenger and member(), so the ids built here and by the
   * messengers come from the same factory.
   */
  static final MemberIdentifierFactoryImpl FACTORY = new MemberIdentifierFactoryImpl();

  /**
   * Volatile because messengers read it through the () -> view supplier while the test thread
   * replaces it in installView. It stays null until installView is called.
   */
  volatile GMSMembershipView<InternalDistributedMember> view;
  /**
   * A queue is created on first use by record, next or the check callback, so next can wait on a
   * name that has received nothing yet.
   */
  private final Map<String, BlockingQueue<String>> received = new ConcurrentHashMap<>();
  /**
   * Only messengers that went through start are tracked here; close does not stop ones made with
   * create alone.
   */
  private final List<MultiprotocolMessenger<InternalDistributedMember>> messengers =
      new ArrayList<>();

  MultiprotocolMessenger<InternalDistributedMember> create(String name, KnownVersion version,
      int[] portRange, boolean sendOnlyUdp, MembershipInformation oldMembershipInfo)
      throws Exception {
    MembershipConfig config = new MembershipConfig();
    config.setName(name);
    config.setBindAddress("127.0.0.1");
    // portRange is {first, last}, in the form freePorts returns.
    config.setMembershipPortRange(portRange[0], portRange[1]);
    config.setVersion(version);
    config.setOldMembershipInfo(oldMembershipInfo);
    // Records with an empty prefix, so a line reads as the message text, then "<-" and the
    // sender's name.
    Manager<InternalDistributedMember> manager = message -> record(name, "", message);
    // The view supplier is read each time it is used, so a view installed after creation is seen.
    // The two-argument lambda queues "check <name>" for this messenger and ignores the reason.
    MultiprotocolMessenger<InternalDistributedMember> messenger = new MultiprotocolMessenger<>(
        new DSFIDSerializer(), config, FACTORY, manager, () -> view, () -> null, member -> {
        }, Function.identity(), (member, reason) -> queue(name).add("check " + member.getName()),
        () -> false, new MessengerExample.SharedSecret(), new SslConfiguration(), null,
        sendOnlyUdp);
    // create returns a messenger that is initialized but not started.
    messenger.init(new Services<>(config, FACTORY, manager));
    return messenger;
  }

  MultiprotocolMessenger<InternalDistributedMember> start(String name, KnownVersion version,
      int[] portRange) throws Exception {
    return start(name, version, portRange, false, null);
  }

  /** a started messenger, stopped by {@link #close} */
  MultiprotocolMessenger<InternalDistributedMember> start(String name, KnownVersion version,
      int[] portRange, boolean sendOnlyUdp, MembershipInformation oldMembershipInfo)
      throws Exception {
    MultiprotocolMessenger<InternalDistributedMember> messenger =
        create(name, version, portRange, sendOnlyUdp, oldMembershipInfo);
    // The messenger is tracked only after start returns. If start throws, close will not stop it.
    messenger.start();
    messengers.add(messenger);
    return messenger;
  }

  @SafeVarargs
  final void installView(MultiprotocolMessenger<InternalDistributedMember>... members) {
    // Members go into the view in argument order. The view replaces the previous one instead of
    // merging with it.
    List<InternalDistributedMember> ids = new ArrayList<>();
    for (MultiprotocolMessenger<InternalDistributedMember> member : members) {
      ids.add(member.getMemberID());
    }
    view = new GMSMembershipView<>(ids);
  }

  void record(String name, String prefix, Message<InternalDistributedMember> message) {
    // For example, message text "hello" from sender A is recorded as "hello<-A".
    queue(name).add(prefix + message + "<-" + message.getSender().getName());
  }

  /** what the named messenger recorded next, or null after two seconds */
  String next(String name) throws InterruptedException {
    // poll removes the entry, so each recorded line comes back once, in arrival order.
    return queue(name).poll(2, TimeUnit.SECONDS);
  }

  private BlockingQueue<String> queue(String name) {
    // computeIfAbsent on a ConcurrentHashMap makes threads that reach a name at the same time
    // share one queue.
    return received.computeIfAbsent(name, key -> new LinkedBlockingQueue<>());
  }

  static InternalDistributedMember member(String name, int port, KnownVersion version) {
    return FACTORY.create(name, "127.0.0.1", port, version);
  }

  /** a range of ports that are free on 127.0.0.1 for TCP and UDP */
  static int[] freePorts(int count) throws IOException {
    // The start depends on the process id: pid 12345 starts at 42000 + 345 * 10 = 45450, so test
    // processes running side by side tend to probe different ports. The loop has no upper bound
    // and moves up by count whenever a port in the range is busy.
    for (int first = 42000 + (int) (ProcessHandle.current().pid() % 1000) * 10; ; first += count) {
      int last = first + count - 1;
      boolean free = true;
      for (int port = first; port <= last && free; port++) {
        // A port counts as free only if both a TCP server socket and a UDP socket bind on
        // loopback. Both close when the try ends, so the range is probed, not reserved.
        try (ServerSocket tcp = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
            DatagramSocket udp = new DatagramSocket(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port))) {
          free = tcp.isBound() && udp.isBound();
        } catch (IOException e) {
          // A bind failure marks the range busy, and the loop condition stops probing it.
          free = false;
        }
      }
      if (free) {
        return new int[] {first, last};
      }
    }
  }

  @Override
  public void close() {
    // Stops the started messengers in the order they were started.
    messengers.forEach(MultiprotocolMessenger::stop);
  }
}
