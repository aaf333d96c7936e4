// Stand-in for the TCP library's client: plain sockets, one connection per server.
package com.vmware.gemfire.tcpmessenger.internal;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import org.apache.geode.internal.serialization.KnownVersion;
import org.apache.geode.internal.serialization.VersionedDataOutputStream;

public class Client {
  private static final int TIMEOUT_MILLIS = 10_000;

  private final Map<InetSocketAddress, Connection> connections = new HashMap<>();

  /**
   * Sends the message and waits for the server to acknowledge it. A connection that the server
   * has closed since is replaced once by a new one.
   */
  public synchronized <C> void send(InetSocketAddress address, C clientData,
      ClientDataSerializer<C> serializer, Object message) throws IOException {
    while (true) {
      Connection connection = connections.get(address);
      boolean isNew = connection == null;
      if (isNew) {
        connection = new Connection(address, clientData, serializer);
        connections.put(address, connection);
      }
      try {
        connection.write(message);
        return;
      } catch (IOException e) {
        connections.remove(address);
        connection.socket.close();
        if (isNew) {
          throw e;
        }
      }
    }
  }

  /** ends each connection with the closing mark */
  public synchronized void close() {
    for (Connection connection : connections.values()) {
      try (connection.socket) {
        connection.out.writeObject(null);
        connection.out.flush();
      } catch (IOException e) {
        // already closed by the server
      }
    }
    connections.clear();
  }

  /** closes each connection without the closing mark */
  public synchronized void abort() {
    for (Connection connection : connections.values()) {
      try {
        connection.socket.close();
      } catch (IOException e) {
        // closing anyway
      }
    }
    connections.clear();
  }

  private static class Connection {
    private final Socket socket = new Socket();
    private final ObjectOutputStream out;

    <C> Connection(InetSocketAddress address, C clientData, ClientDataSerializer<C> serializer)
        throws IOException {
      try {
        socket.connect(address, TIMEOUT_MILLIS);
        socket.setSoTimeout(TIMEOUT_MILLIS);
        VersionedDataOutputStream handshake = new VersionedDataOutputStream(
            new BufferedOutputStream(socket.getOutputStream()), KnownVersion.CURRENT);
        serializer.toData(clientData, handshake);
        handshake.flush();
        out = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        out.flush();
      } catch (IOException e) {
        socket.close();
        throw e;
      }
    }

    void write(Object message) throws IOException {
      out.reset();
      out.writeObject(message);
      out.flush();
      if (socket.getInputStream().read() != Server.ACK) {
        throw new EOFException("the server closed the connection");
      }
    }
  }
}
