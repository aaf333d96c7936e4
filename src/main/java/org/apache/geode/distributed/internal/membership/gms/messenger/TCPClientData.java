/*
 * Carries the connecting member's identity together with its credentials as one handshake value.
 * Both fields are set once in the constructor.
 */
package org.apache.geode.distributed.internal.membership.gms.messenger;

import java.util.Properties;

import org.apache.geode.distributed.internal.membership.api.MemberIdentifier;

/**
 * Holds the client identity and credentials sent to the server when setting up communication
 *
 */
public class TCPClientData<ID extends MemberIdentifier> {
  final ID localMember;
  final Properties credentials;

  public TCPClientData(ID localMember, Properties credentials) {
    this.localMember = localMember;
    this.credentials = credentials;
  }

  public ID getClientID() {
    return localMember;
  }

  public Properties getCredentials() {
    return credentials;
  }

  @Override
  public String toString() {
    // Present credentials are masked as asterisks, so logging this object never prints their
    // contents. Absent credentials show as "null".
    String displayCredentials = (credentials == null) ? "null" : "*****";
    return "TCPClientData{" +
        "localMember=" + localMember +
        ", credentials=" + displayCredentials;
  }
}
