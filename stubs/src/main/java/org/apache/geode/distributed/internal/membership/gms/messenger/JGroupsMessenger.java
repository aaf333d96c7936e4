// Stand-in for the JGroups messenger: messages go as UDP datagrams over the socket given to start.
package org.apache.geode.distributed.internal.membership.gms.messenger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.geode.distributed.internal.membership.api.MemberIdentifier;
import org.apache.geode.distributed.internal.membership.api.MemberStartupException;
import org.apache.geode.distributed.internal.membership.api.MembershipConfig;
import org.apache.geode.distributed.internal.membership.api.Message;
import org.apache.geode.distributed.internal.membership.gms.GMSMembershipView;
import org.apache.geode.distributed.internal.membership.gms.Services;
import org.apache.geode.distributed.internal.membership.gms.interfaces.MessageHandler;
import org.jgroups.BytesMessage;
import org.jgroups.JChannel;
import org.jgroups.Receiver;
import org.jgroups.stack.IpAddress;

/**
 * Each datagram holds the sender's id and the message, serialized; a member's address is its host
 * and membership port, so no view is needed to find it. There is no retransmission, so reliable
 * and unreliable sends are the same. Pings of a quorum check are answered here.
 */
public class JGroupsMessenger<ID extends MemberIdentifier> implements Receiver {
  JChannel myChannel;
  ID localAddress;
  private Services<ID> services;
  private GMSEncrypt<ID> encrypt = new GMSEncrypt<>();
  private final Map<Class<?>, MessageHandler<?>> handlers = new ConcurrentHashMap<>();

  void init(Services<ID> services) {
    this.services = services;
  }

  /** takes over the channel and keys of the old membership information in the config */
  @SuppressWarnings("unchecked")
  void start() throws MemberStartupException {
    JGroupsMembershipInformation<ID> info =
        (JGroupsMembershipInformation<ID>) services.getConfig().getOldMembershipInfo();
    encrypt = info.getEncrypt();
    start(info.getChannel());
  }

  /** starts on the socket, already bound to a port of the range */
  void start(int startPort, int endPort, MulticastSocket socket) throws MemberStartupException {
    start(new UdpChannel<ID>(socket));
  }

  /** the local member comes from the config, which may name an older version, and the port */
  @SuppressWarnings("unchecked")
  private void start(JChannel channel) throws MemberStartupException {
    MembershipConfig config = services.getConfig();
    try {
      localAddress = services.getMemberFactory().create(config.getName(),
          MessengerCommon.determineHostName(config.getBindAddress()),
          ((UdpChannel<ID>) channel).socket.getLocalPort(), config.getVersion());
    } catch (UnknownHostException e) {
      throw new MemberStartupException("Unable to start Membership Messenger", e);
    }
    myChannel = channel;
    channel.setReceiver(this);
  }

  void started() {}

  GMSEncrypt<ID> getEncrypt() {
    return encrypt;
  }

  <T extends Message<ID>> void addHandler(Class<T> c, MessageHandler<T> h) {
    handlers.put(c, h);
  }

  /** members are found by their ids, so the stand-in keeps no view */
  void installView(GMSMembershipView<ID> view) {}

  void installAlternateView(GMSMembershipView<ID> view) {}

  /** @return the recipients that could not be sent a datagram */
  Set<ID> send(Message<ID> message, boolean reliably, List<ID> recipients) {
    Set<ID> failed = new HashSet<>();
    for (ID recipient : recipients) {
      try {
        ((UdpChannel<ID>) myChannel).send(recipient, localAddress, message);
      } catch (IOException e) {
        failed.add(recipient);
      }
    }
    return failed;
  }

  byte[] getPublicKey(ID member) {
    return encrypt.getPublicKey(member);
  }

  void setPublicKey(byte[] publicKey, ID member) {
    encrypt.setPublicKey(publicKey, member);
  }

  void setClusterSecretKey(byte[] clusterSecretKey) {
    encrypt.setClusterSecretKey(clusterSecretKey);
  }

  byte[] getClusterSecretKey() {
    return encrypt.getClusterSecretKey();
  }

  void initClusterKey() {
    encrypt.initClusterSecretKey();
  }

  void stop() {
    if (myChannel != null) {
      myChannel.close();
    }
  }

  void emergencyClose() {
    stop();
  }

  @Override
  @SuppressWarnings("unchecked")
  public void receive(org.jgroups.Message datagram) {
    UdpChannel<ID> channel = (UdpChannel<ID>) myChannel;
    ID sender;
    Message<ID> message;
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
        datagram.getArray(), datagram.getOffset(), datagram.getLength()))) {
      sender = (ID) in.readObject();
      message = (Message<ID>) in.readObject();
    } catch (IOException | ClassNotFoundException e) {
      return; // not a datagram of this messenger
    }
    if (message instanceof TCPMessenger.PingMessage) {
      Set<ID> acks = channel.quorumAcks;
      if (!((TCPMessenger.PingMessage<ID>) message).response) {
        IpAddress source = (IpAddress) datagram.getSrc();
        try {
          channel.send(new InetSocketAddress(source.getIpAddress(), source.getPort()),
              localAddress, new TCPMessenger.PingMessage<>(true));
        } catch (IOException e) {
          // the checker does not hear from this member
        }
      } else if (acks != null) {
        acks.add(sender);
      }
      return;
    }
    message.setSender(sender);
    ((MessageHandler<Message<ID>>) handlers.getOrDefault(message.getClass(),
        services.getManager())).processMessage(message);
  }

  /** a channel without a protocol stack: it sends and receives datagrams on one bound socket */
  static class UdpChannel<ID extends MemberIdentifier> extends JChannel {
    final DatagramSocket socket;
    /** the acks of a running quorum check, or null */
    volatile Set<ID> quorumAcks;

    UdpChannel(DatagramSocket socket) {
      super(false);
      this.socket = socket;
      Thread receiving = new Thread(this::receiveDatagrams, "udp-" + socket.getLocalPort());
      receiving.setDaemon(true);
      receiving.start();
    }

    void send(ID recipient, ID sender, Message<ID> message) throws IOException {
      send(new InetSocketAddress(recipient.getHost(), recipient.getMembershipPort()), sender,
          message);
    }

    void send(InetSocketAddress address, ID sender, Message<ID> message) throws IOException {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
        out.writeObject(sender);
        out.writeObject(message);
      }
      socket.send(new DatagramPacket(bytes.toByteArray(), bytes.size(), address));
    }

    private void receiveDatagrams() {
      byte[] buffer = new byte[65535];
      while (!socket.isClosed()) {
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        try {
          socket.receive(packet);
        } catch (IOException e) {
          continue; // the socket was closed
        }
        BytesMessage datagram = new BytesMessage(null,
            Arrays.copyOfRange(packet.getData(), packet.getOffset(), packet.getLength()));
        datagram.setSrc(new IpAddress((InetSocketAddress) packet.getSocketAddress()));
        getReceiver().receive(datagram);
      }
    }

    @Override
    public void close() {
      socket.close();
    }

    @Override
    public boolean isClosed() {
      return socket.isClosed();
    }
  }
}
