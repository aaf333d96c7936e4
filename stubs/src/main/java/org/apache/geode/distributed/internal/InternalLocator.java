// Stand-in for the product's locator: the one locator that this process runs.
package org.apache.geode.distributed.internal;

public class InternalLocator {
  private static volatile InternalLocator locator;

  private final int port;

  private InternalLocator(int port) {
    this.port = port;
  }

  /** Starts the locator of this process on the given port. */
  public static InternalLocator startLocator(int port) {
    locator = new InternalLocator(port);
    return locator;
  }

  public static InternalLocator getLocator() {
    return locator;
  }

  public int getPort() {
    return port;
  }
}
