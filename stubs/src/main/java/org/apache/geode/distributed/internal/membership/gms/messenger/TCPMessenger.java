// Stand-in for the TCP messenger: messages cross plain sockets through the TCP library stand-in.
package org.apache.geode.distributed.internal.membership.gms.messenger;

import com.vmware.gemfire.tcpmessenger.internal.Client;
import com.vmware.gemfire.tcpmessenger.internal.Server;
import com.vmware.gemfire.tcpmessenger.internal.ssl.SslConfiguration;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.geode.distributed.internal.membership.api.Authenticator;
import org.apache.geode.distributed.internal.membership.api.MemberIdentifier;
import org.apache.geode.distributed.internal.membership.api.MemberIdentifierFactory;
import org.apache.geode.distributed.internal.membership.api.MembershipConfig;
import org.apache.geode.distributed.internal.membership.api.MembershipStatistics;
import org.apache.geode.distributed.internal.membership.api.Message;
import org.apache.geode.distributed.internal.membership.gms.GMSMembershipView;
import org.apache.geode.distributed.internal.membership.gms.interfaces.Manager;
import org.apache.geode.distributed.internal.membership.gms.interfaces.MessageHandler;
import org.apache.geode.internal.serialization.DSFIDSerializer;

/**
 * Each connection starts with a handshake of this member's id and credentials; the receiving
 * server authenticates it and hands the connection's messages to the proxy as from that member.
 * Pings of a quorum check are answered here. The view, loss threshold, statistics and SSL
 * settings are taken but not used: this stand-in has no quorum checker of its own and no SSL.
 */
public class TCPMessenger<ID extends MemberIdentifier> {
  private final String bindAddress;
  private final Manager<ID> manager;
  private final Consumer<ID> localMemberConsumer;
  private final Function<ID, ID> memberIdCanonicalizer;
  private final BiConsumer<ID, String> availabilityChecker;
  private final Authenticator<ID> authenticator;
  private final TCPClientDataSerializer<ID> clientDataSerializer;
  private final Map<Class<?>, MessageHandler<?>> handlers = new ConcurrentHashMap<>();
  private TCPMessengerProxy<ID> proxy = new TCPMessengerProxy<>(this);
  Server<TCPClientData<ID>, Message<ID>> server;
  Client client = new Client();
  private volatile ID localMember;

  public TCPMessenger(DSFIDSerializer serializer, String bindAddress, int lossThreshold,
      MembershipConfig config, MemberIdentifierFactory<ID> memberIdentifierFactory,
      Manager<ID> manager, Supplier<GMSMembershipView<ID>> viewSupplier,
      Supplier<GMSMembershipView<ID>> previousViewSupplier, Consumer<ID> localMemberConsumer,
      Function<ID, ID> memberIdCanonicalizer, BiConsumer<ID, String> availabilityChecker,
      Supplier<Boolean> isShutdownDueToForcedDisconnectSupplier, Authenticator<ID> authenticator,
      SslConfiguration sslConf, MembershipStatistics stats) {
    this.bindAddress = bindAddress;
    this.manager = manager;
    this.localMemberConsumer = localMemberConsumer;
    this.memberIdCanonicalizer = memberIdCanonicalizer;
    this.availabilityChecker = availabilityChecker;
    this.authenticator = authenticator;
    this.clientDataSerializer = new TCPClientDataSerializer<>(memberIdentifierFactory, serializer);
  }

  /** binds the server to the port; a BindException tells that the port is taken */
  void bind(int port, boolean startReceiving) throws IOException {
    Server<TCPClientData<ID>, Message<ID>> newServer =
        new Server<>(clientDataSerializer, proxy::receiverFor);
    newServer.bind(InetAddress.getByName(MessengerCommon.determineHostName(bindAddress)), port);
    server = newServer;
    if (startReceiving) {
      startReceivingMessages();
    }
  }

  void startReceivingMessages() {
    server.startAccepting();
  }

  /** takes over the server, client and proxy of an earlier messenger */
  void reuseBinding(TCPMembershipInformation<ID> info) {
    server = info.getServer();
    client = info.getClient();
    proxy = info.getProxy();
    proxy.messenger = this;
  }

  void setLocalMember(ID member) {
    localMember = member;
    localMemberConsumer.accept(member);
  }

  ID getMemberID() {
    return localMember;
  }

  TCPMessengerProxy<ID> getProxy() {
    return proxy;
  }

  void started() {}

  <T extends Message<ID>> void addHandler(Class<T> c, MessageHandler<T> h) {
    handlers.put(c, h);
  }

  /** @return the recipients that could not be reached */
  Set<ID> sendUnreliably(Message<ID> message, List<ID> recipients,
      CompletableFuture<Void> sendFuture) {
    Set<ID> failed = new HashSet<>();
    for (ID recipient : recipients) {
      if (recipient.equals(localMember)) {
        // delivered here: a reply over this member's own connection would wait for itself
        receive(localMember, message);
        continue;
      }
      TCPClientData<ID> clientData =
          new TCPClientData<>(localMember, authenticator.getCredentials(recipient));
      try {
        client.send(new InetSocketAddress(recipient.getHost(), recipient.getMembershipPort()),
            clientData, clientDataSerializer, message);
      } catch (IOException e) {
        failed.add(recipient);
      }
    }
    if (sendFuture != null) {
      sendFuture.complete(null);
    }
    return failed;
  }

  void stop() {
    server.close();
    client.close();
  }

  /** closes without telling the servers, which then check on this member */
  void emergencyClose() {
    server.close();
    client.abort();
  }

  @SuppressWarnings("unchecked")
  private void receive(ID sender, Message<ID> message) {
    if (message instanceof PingMessage) {
      Set<ID> acks = proxy.quorumAcks;
      if (!((PingMessage<ID>) message).response) {
        sendUnreliably(new PingMessage<>(true), List.of(sender), null);
      } else if (acks != null) {
        acks.add(sender);
      }
      return;
    }
    message.setSender(sender);
    ((MessageHandler<Message<ID>>) handlers.getOrDefault(message.getClass(), manager))
        .processMessage(message);
  }

  /** what the receivers of the server call; it passes on to the messenger now in charge */
  public static class TCPMessengerProxy<ID extends MemberIdentifier> {
    volatile TCPMessenger<ID> messenger;
    /** the acks of a running quorum check, or null */
    volatile Set<ID> quorumAcks;

    TCPMessengerProxy(TCPMessenger<ID> messenger) {
      this.messenger = messenger;
    }

    /** @return the receiver of an authenticated client's messages, or null to refuse it */
    TCPMessageReceiver<ID> receiverFor(TCPClientData<ID> clientData) {
      ID sender = messenger.memberIdCanonicalizer.apply(clientData.getClientID());
      if (messenger.authenticator.authenticate(sender, clientData.getCredentials()) != null) {
        return null;
      }
      return new TCPMessageReceiver<>(sender, this);
    }

    void messageReceived(ID sender, Message<ID> message) {
      messenger.receive(sender, message);
    }

    void initiateAvailabilityCheck(ID member) {
      messenger.availabilityChecker.accept(member, "connection closed unexpectedly");
    }
  }

  /** a quorum checker's ping, or a member's answer to it; sent over either transport */
  static class PingMessage<ID extends MemberIdentifier> implements Message<ID>, Serializable {
    private static final long serialVersionUID = 1L;
    final boolean response;

    PingMessage(boolean response) {
      this.response = response;
    }

    @Override
    public boolean forAll() {
      return false;
    }

    @Override
    public List<ID> getRecipients() {
      return List.of();
    }

    @Override
    public ID getSender() {
      return null;
    }

    @Override
    public void setSender(ID sender) {}
  }
}
