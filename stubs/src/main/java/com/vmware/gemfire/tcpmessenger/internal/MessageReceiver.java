// Stand-in for the TCP library's receiver of the messages of one client connection.
package com.vmware.gemfire.tcpmessenger.internal;

public interface MessageReceiver<M> {

  void messageReceived(M message);

  /** the client's connection ended without the client closing it */
  void connectionClosedUnexpectedly();
}
