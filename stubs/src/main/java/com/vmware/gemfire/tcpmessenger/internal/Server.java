// Stand-in for the TCP library's server: plain sockets, a handshake, then a client's messages.
package com.vmware.gemfire.tcpmessenger.internal;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.IntUnaryOperator;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.apache.geode.internal.serialization.KnownVersion;
import org.apache.geode.internal.serialization.VersionedDataInputStream;

/**
 * A client's messages are Java-serialized objects, each acknowledged with one byte before it is
 * handed to the receiver; a null object ends the connection as agreed.
 */
public class Server<C, M> {
  static final int ACK = 1;

  private final ClientDataSerializer<C> clientDataSerializer;
  private final Function<C, MessageReceiver<M>> receiverFactory;
  private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
  private ServerSocket serverSocket;
  private volatile boolean closed;

  /** @param receiverFactory the receiver for a client's handshake, or null to refuse the client */
  public Server(ClientDataSerializer<C> clientDataSerializer,
      Function<C, MessageReceiver<M>> receiverFactory) {
    this.clientDataSerializer = clientDataSerializer;
    this.receiverFactory = receiverFactory;
  }

  /** each port of the range once, from a random one on, wrapping around at the end */
  public static Stream<Integer> candidatePorts(int first, int last, IntUnaryOperator random) {
    int count = last - first + 1;
    int start = random.applyAsInt(count);
    return IntStream.range(0, count).mapToObj(i -> first + (start + i) % count);
  }

  /** @throws java.net.BindException when the port is taken */
  public void bind(InetAddress address, int port) throws IOException {
    ServerSocket socket = new ServerSocket();
    try {
      socket.bind(new InetSocketAddress(address, port));
    } catch (IOException e) {
      socket.close();
      throw e;
    }
    serverSocket = socket;
  }

  public void startAccepting() {
    startThread(this::accept, "tcp-server-" + serverSocket.getLocalPort());
  }

  public void close() {
    closed = true;
    try {
      serverSocket.close();
      for (Socket socket : sockets) {
        socket.close();
      }
    } catch (IOException e) {
      // closing anyway
    }
  }

  private void accept() {
    try {
      while (!closed) {
        Socket socket = serverSocket.accept();
        if (closed) {
          // a client that connected while the server was closing
          socket.close();
          return;
        }
        sockets.add(socket);
        startThread(() -> serve(socket), "tcp-connection-" + socket.getRemoteSocketAddress());
      }
    } catch (IOException e) {
      // the server socket was closed
    }
  }

  @SuppressWarnings("unchecked")
  private void serve(Socket socket) {
    MessageReceiver<M> receiver = null;
    try (socket) {
      receiver = receiverFactory.apply(clientDataSerializer.fromData(
          new VersionedDataInputStream(socket.getInputStream(), KnownVersion.CURRENT)));
      if (receiver == null) {
        return;
      }
      ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
      OutputStream out = socket.getOutputStream();
      for (Object message = in.readObject(); message != null; message = in.readObject()) {
        out.write(ACK);
        out.flush();
        receiver.messageReceived((M) message);
      }
      return;
    } catch (IOException | ClassNotFoundException e) {
      // the connection ended without the client's closing mark
    } finally {
      sockets.remove(socket);
    }
    if (receiver != null && !closed) {
      receiver.connectionClosedUnexpectedly();
    }
  }

  private static void startThread(Runnable task, String name) {
    Thread thread = new Thread(task, name);
    thread.setDaemon(true);
    thread.start();
  }
}
