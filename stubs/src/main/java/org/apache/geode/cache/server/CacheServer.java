// Stand-in for the product's cache server: a port on which a member serves clients.
package org.apache.geode.cache.server;

public class CacheServer {
  private int port;

  public int getPort() {
    return port;
  }

  public void setPort(int port) {
    this.port = port;
  }
}
