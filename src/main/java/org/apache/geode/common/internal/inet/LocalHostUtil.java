package org.apache.geode.common.internal.inet;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Local host and address utility methods.
 */
public class LocalHostUtil {

  /**
   * Resolves a host name, or the text form of an address, to an address.
   */
  public static InetAddress getByName(String hostName) throws UnknownHostException {
    return InetAddress.getByName(hostName);
  }
}
