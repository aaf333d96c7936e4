package org.apache.geode.distributed.internal.membership.gms.messenger;

import com.vmware.gemfire.tcpmessenger.internal.Server;
import com.vmware.gemfire.tcpmessenger.internal.ssl.SslConfiguration;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.geode.annotations.VisibleForTesting;
import org.apache.geode.common.internal.inet.LocalHostUtil;
import org.apache.geode.distributed.internal.membership.api.Authenticator;
import org.apache.geode.distributed.internal.membership.api.MemberIdentifier;
import org.apache.geode.distributed.internal.membership.api.MemberIdentifierFactory;
import org.apache.geode.distributed.internal.membership.api.MemberStartupException;
import org.apache.geode.distributed.internal.membership.api.MembershipConfig;
import org.apache.geode.distributed.internal.membership.api.MembershipConfigurationException;
import org.apache.geode.distributed.internal.membership.api.MembershipInformation;
import org.apache.geode.distributed.internal.membership.api.MembershipStatistics;
import org.apache.geode.distributed.internal.membership.api.Message;
import org.apache.geode.distributed.internal.membership.api.QuorumChecker;
import org.apache.geode.distributed.internal.membership.gms.GMSMembershipView;
import org.apache.geode.distributed.internal.membership.gms.Services;
import org.apache.geode.distributed.internal.membership.gms.interfaces.Manager;
import org.apache.geode.distributed.internal.membership.gms.interfaces.MessageHandler;
import org.apache.geode.distributed.internal.membership.gms.interfaces.Messenger;
import org.apache.geode.distributed.internal.membership.gms.interfaces.MessengerUDP;
import org.apache.geode.internal.lang.utils.function.Checked;
import org.apache.geode.internal.serialization.DSFIDSerializer;
import org.apache.geode.internal.serialization.KnownVersion;

/**
 * A messenger that combines a TCP messenger and a JGroups (UDP) messenger. Recipients are sent
 * messages over UDP if UDP-only sending is configured or if they run a version older than
 * GEMFIRE_10_0_0; all other recipients are sent messages over TCP.
 *
 * Most calls are passed on to the embedded delegates.
 */
public class MultiprotocolMessenger<ID extends MemberIdentifier>
    implements Messenger<ID>, MessengerUDP<ID> {

  /** the TCP Messenger to be used */
  private final TCPMessenger<ID> tcpMessenger;

  /** the JGroups Messenger to be used */
  private final JGroupsMessenger<ID> jGroupsMessenger;

  /**
   * Kept so the quorum checker can be built later with the same loss threshold that the TCP
   * messenger was given.
   */
  private final MembershipConfig config;
  private final Supplier<GMSMembershipView<ID>> viewSupplier;
  private final int partitionThreshold;
  private final Supplier<GMSMembershipView<ID>> previousViewSupplier;
  /**
   * True when a member must be reached over UDP. Every send, ping split and public-key lookup uses
   * this same test, so both transports agree on which members they serve.
   */
  private final Predicate<ID> shouldSendUdpToMember;

  /**
   * Creates the TCP messenger from the given arguments and an uninitialized JGroups messenger.
   *
   * @param serializer used by the TCP messenger for serialization
   * @param config provides configuration information
   * @param memberIdentifierFactory this creates or deserializes a <code>MemberIdentifier</code>
   * @param managerAndDefaultHandler the membership manager, passed to the TCP messenger
   * @param viewSupplier call back to retrieve the current view
   * @param previousViewSupplier call back to retrieve the previous view
   * @param localMemberConsumer call back to set the local member information
   * @param memberIdCanonicalizer function to produce a canonical member ID given a member
   * @param availabilityChecker call back to check on a suspected member
   * @param isShutdownDueToForcedDisconnectSupplier tells whether shutdown is due to a forced
   *        disconnect
   * @param authenticator authenticates new members
   * @param sslConf SSL configuration for the TCP messenger
   * @param stats membership statistics
   * @param sendOnlyUdp if true, all members are sent messages over UDP
   */
  public MultiprotocolMessenger(
      final DSFIDSerializer serializer, final MembershipConfig config,
      final MemberIdentifierFactory<ID> memberIdentifierFactory,
      final Manager<ID> managerAndDefaultHandler,
      final Supplier<GMSMembershipView<ID>> viewSupplier,
      final Supplier<GMSMembershipView<ID>> previousViewSupplier,
      final Consumer<ID> localMemberConsumer,
      final Function<ID, ID> memberIdCanonicalizer,
      final BiConsumer<ID, String> availabilityChecker,
      final Supplier<Boolean> isShutdownDueToForcedDisconnectSupplier,
      final Authenticator<ID> authenticator,
      final SslConfiguration sslConf,
      final MembershipStatistics stats, final boolean sendOnlyUdp) {
    this.config = config;
    this.viewSupplier = viewSupplier;
    this.previousViewSupplier = previousViewSupplier;
    this.partitionThreshold = config.getLossThreshold();

    // use udp if the config says so,
    // or if the other side is of a version older than GEMFIRE_10_0_0
    this.shouldSendUdpToMember = id -> sendOnlyUdp ||
        id.getVersion().isOlderThan(KnownVersion.GEMFIRE_10_0_0);

    // Only the TCP messenger is built here. The JGroups messenger needs the services passed to
    // init() before it can be used.
    tcpMessenger = new TCPMessenger<>(serializer, config.getBindAddress(),
        config.getLossThreshold(), config, memberIdentifierFactory,
        managerAndDefaultHandler, viewSupplier, previousViewSupplier,
        localMemberConsumer, memberIdCanonicalizer,
        availabilityChecker,
        isShutdownDueToForcedDisconnectSupplier, authenticator, sslConf, stats);

    jGroupsMessenger = new JGroupsMessenger<>();
  }

  @Override
  public ID getMemberID() {
    return tcpMessenger.getMemberID();
  }

  @Override
  public QuorumChecker getQuorumChecker() {
    // Falls back to the previous view when there is no current one. Returns null if neither view
    // exists, so callers must handle a missing checker.
    GMSMembershipView<ID> view = viewSupplier.get();
    if (view == null) {
      view = previousViewSupplier.get();
    }
    if (view == null) {
      return null;
    }
    // Reads the JGroups channel and encryption as they are now, so call this only after start()
    // has set up the channel.
    return new MultiprotocolQuorumChecker<>(view, partitionThreshold,
        tcpMessenger, jGroupsMessenger.myChannel, jGroupsMessenger.getEncrypt(),
        shouldSendUdpToMember);
  }


  /**
   * Initializes the JGroups messenger with the given services.
   *
   * @param services the membership services
   */
  @Override
  public void init(final Services<ID> services) throws MembershipConfigurationException {
    jGroupsMessenger.init(services);
  }


  /**
   * Starts both messengers. If old membership information is configured, its TCP binding is
   * reused. Otherwise a port in the membership port range is chosen that can be bound both by a
   * UDP socket for JGroups and by the TCP messenger.
   *
   * @throws MemberStartupException if no port in the range could be bound or startup failed
   */
  @Override
  public void start() throws MemberStartupException {
    // Reuse path: the old information must implement TCPMembershipInformation. A
    // MultiprotocolMembershipInformation qualifies. JGroups is started first because the TCP local
    // member is taken from its local address.
    MembershipInformation oldMembershipInfo = config.getOldMembershipInfo();
    if (oldMembershipInfo != null) {
      jGroupsMessenger.start();
      tcpMessenger.setLocalMember(jGroupsMessenger.localAddress);
      tcpMessenger.reuseBinding((TCPMembershipInformation<ID>) oldMembershipInfo);
      return;
    }

    // Index 0 is the first port of the range and index 1 is the last.
    int[] membershipPortRange = config.getMembershipPortRange();
    int portRangeFirst = membershipPortRange[0];
    int portRangeLast = membershipPortRange[1];

    // The stream is lazy, so findFirst stops at the first port that both the UDP socket and the
    // TCP messenger can bind. Checked.rethrowFunction lets MemberStartupException escape the
    // lambda.
    Optional<MulticastSocket> socketOptional = Server.candidatePorts(portRangeFirst, portRangeLast,
        ThreadLocalRandom.current()::nextInt)
        .flatMap(Checked.rethrowFunction(port -> {
          MulticastSocket multicastSocket = null;
          // A SocketException skips only this port and the next candidate is tried. BindException
          // is a SocketException, so a busy UDP port is skipped too. Any other IOException stops
          // startup altogether.
          try {
            String hostName = MessengerCommon.determineHostName(config.getBindAddress());
            InetAddress bindAddress = LocalHostUtil.getByName(hostName);
            multicastSocket = createMulticastSocket(bindAddress, port);
          } catch (SocketException | SecurityException e) {
            return Stream.empty();
          } catch (IOException e) {
            throw new MemberStartupException("Unable to start Membership Messenger", e);
          }
          // UDP and TCP must share one port number. If TCP cannot bind it, the UDP socket is
          // closed so the port is released before the next candidate.
          try {
            tcpMessenger.bind(port, false);
            return Stream.of(multicastSocket);
          } catch (BindException e) {
            multicastSocket.close();
          }
          return Stream.empty();
        }))
        .findFirst();
    // An empty result means every port in the range failed for at least one of the two transports.
    if (!socketOptional.isPresent() || socketOptional.get().isClosed()) {
      throw new MemberStartupException(
          String.format("Unable to bind to port in range [%d,%d]", portRangeFirst,
              portRangeLast));
    }
    MulticastSocket multicastSocket = socketOptional.get();
    // The bound socket is handed to JGroups, with the same port as both start and end of its
    // range. No second UDP bind is needed.
    jGroupsMessenger.start(multicastSocket.getLocalPort(), multicastSocket.getLocalPort(),
        multicastSocket);
    // Message receiving starts only after the local member is set from the JGroups address. This
    // is so incoming TCP traffic is handled under the right identity.
    tcpMessenger.setLocalMember(jGroupsMessenger.localAddress);
    tcpMessenger.startReceivingMessages();
  }

  @Override
  public void started() throws MemberStartupException {
    tcpMessenger.started();
    jGroupsMessenger.started();
  }


  /**
   * add a handler to process messages of a given type
   */
  @Override
  public <T extends Message<ID>> void addHandler(Class<T> c, MessageHandler<T> h) {
    // Handlers go to both messengers because a message type may arrive over either transport.
    tcpMessenger.addHandler(c, h);
    jGroupsMessenger.addHandler(c, h);
  }


  /**
   * Installs the alternate view in the JGroups messenger and sends the message reliably.
   *
   * @param alternateView - this is a view which includes new members that aren't yet in our view
   * @return the set of members the message could not be sent to
   */
  @Override
  public Set<ID> send(Message<ID> message,
      GMSMembershipView<ID> alternateView) {
    // The alternate view is installed only in the JGroups messenger. The TCP recipients come from
    // the message and the current view.
    jGroupsMessenger.installAlternateView(alternateView);
    return send(message, true, null);
  }


  /**
   * Sends a message reliably.
   *
   * @return the set of members the message could not be sent to
   */
  @Override
  public Set<ID> send(Message<ID> message) {
    return send(message, true, null);
  }

  @Override
  public void send(Message<ID> m, CompletableFuture<Void> sendFuture) {
    send(m, true, sendFuture);
  }

  /**
   * Sends a message unreliably.
   *
   * @return the set of members the message could not be sent to
   */
  @Override
  public Set<ID> sendUnreliably(Message<ID> message) {
    return send(message, false, null);
  }


  /**
   * Installs a new view in the JGroups messenger.
   *
   **/
  @Override
  public void installView(GMSMembershipView<ID> v) {
    jGroupsMessenger.installView(v);
  }


  @Override
  public void memberSuspected(ID initiator, ID suspect, String reason) {

  }

  /** stops both messengers */
  @Override
  public void stop() {
    tcpMessenger.stop();
    jGroupsMessenger.stop();
  }

  @Override
  public void stopped() {}

  @Override
  public void beSick() {}

  @Override
  public void playDead() {}

  @Override
  public void beHealthy() {}

  /** closes both messengers abruptly */
  @Override
  public void emergencyClose() {
    tcpMessenger.emergencyClose();
    jGroupsMessenger.emergencyClose();
  }

  /**
   * returns the public key of the given member, or an empty array if the member is not sent
   * messages over UDP
   *
   * @param mbr the member
   * @return the public key
   */
  @Override
  public byte[] getPublicKey(ID mbr) {
    // Members reached over TCP have no UDP public key, so an empty array is returned for them.
    if (shouldSendUdpToMember.test(mbr)) {
      return jGroupsMessenger.getPublicKey(mbr);
    } else {
      return new byte[0];
    }
  }

  /**
   * Set the given public key as the public key for the given endpoint, if it is sent messages
   * over UDP
   *
   * @param publickey - the given public key for the endpoint
   * @param mbr - the endpoint
   */
  @Override
  public void setPublicKey(byte[] publickey, ID mbr) {
    // Keys for TCP members are dropped, because only the JGroups side uses them.
    if (shouldSendUdpToMember.test(mbr)) {
      jGroupsMessenger.setPublicKey(publickey, mbr);
    }
  }

  /**
   * installs the cluster secret key in the JGroups messenger
   *
   * @param clusterSecretKey the secret key
   */
  @Override
  public void setClusterSecretKey(byte[] clusterSecretKey) {
    jGroupsMessenger.setClusterSecretKey(clusterSecretKey);
  }

  /**
   * obtains the cluster secret key from the JGroups messenger
   *
   * @return the key
   */
  @Override
  public byte[] getClusterSecretKey() {
    return jGroupsMessenger.getClusterSecretKey();
  }

  /**
   * Initializes the cluster key in the JGroups messenger
   */
  @Override
  public void initClusterKey() {
    jGroupsMessenger.initClusterKey();
  }


  /**
   * Sends a message, over UDP to recipients selected by {@code shouldSendUdpToMember} and over
   * TCP to all others.
   *
   * @param reliably false if unreliable; applies to the UDP recipients
   * @return the set of members the message could not be sent to
   */
  private Set<ID> send(Message<ID> message, boolean reliably,
      CompletableFuture<Void> sendFuture) {

    // Both maps from partitioningBy always hold a true and a false entry. Each list is therefore
    // non-null, though possibly empty.
    Collection<ID> allRecipients =
        MessengerCommon.getMessageRecipients(message, viewSupplier.get());

    Map<Boolean, List<ID>> preferences =
        allRecipients.stream().collect(Collectors.partitioningBy(shouldSendUdpToMember));

    List<ID> udpRecipients = preferences.get(true);
    List<ID> tcpRecipients = preferences.get(false);

    Set<ID> failedRecipients = new HashSet<>();

    // send to the tcp recipients
    // Failures from both transports are merged into one set. A member appears at most once because
    // it is in only one of the two lists.
    failedRecipients.addAll(tcpMessenger.sendUnreliably(message, tcpRecipients, sendFuture));

    // send to the udp recipients via jgroups
    failedRecipients.addAll(jGroupsMessenger.send(message, reliably, udpRecipients));

    return failedRecipients;
  }


  @VisibleForTesting
  TCPMessenger<ID> getTcpMessenger() {
    return tcpMessenger;
  }


  @VisibleForTesting
  JGroupsMessenger<ID> getJGroupsMessenger() {
    return jGroupsMessenger;
  }


  /**
   * The socket is created unbound so its options can be set before binding. With reuse off, a port
   * already held elsewhere fails to bind. A null address skips setInterface and binds to the
   * wildcard address.
   */
  private static MulticastSocket createMulticastSocket(InetAddress bindAddress,
      int port) throws IOException {
    MulticastSocket multicastSocket = new MulticastSocket(null);
    if (bindAddress != null) {
      multicastSocket.setInterface(bindAddress);
    }
    multicastSocket.setReuseAddress(false);
    try {
      multicastSocket.bind(new InetSocketAddress(bindAddress, port));
    } catch (IOException e) {
      // The caller only sees the exception, so the unbound socket is closed here.
      multicastSocket.close();
      throw e;
    }
    return multicastSocket;
  }

}
