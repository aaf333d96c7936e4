/*
 * Converts TCPClientData to bytes for the TCP handshake and back. The credentials go first as a
 * properties block, then the member identifier through the DSFID serializer. Reading follows the
 * same order and rebuilds the identifier with the member identifier factory.
 */
package org.apache.geode.distributed.internal.membership.gms.messenger;

import com.vmware.gemfire.tcpmessenger.internal.ClientDataSerializer;

import java.io.IOException;
import java.util.Properties;

import org.apache.geode.distributed.internal.membership.api.MemberIdentifier;
import org.apache.geode.distributed.internal.membership.api.MemberIdentifierFactory;
import org.apache.geode.internal.serialization.DSFIDSerializer;
import org.apache.geode.internal.serialization.StaticSerialization;
import org.apache.geode.internal.serialization.VersionedDataInputStream;
import org.apache.geode.internal.serialization.VersionedDataOutputStream;

/**
 * Converts the client handshake data to bytes and back again
 *
 */
public class TCPClientDataSerializer<ID extends MemberIdentifier>
    implements ClientDataSerializer<TCPClientData<ID>> {

  private final MemberIdentifierFactory<ID> memberIdentifierFactory;
  private final DSFIDSerializer serializer;

  public TCPClientDataSerializer(MemberIdentifierFactory<ID> memberIdentifierFactory,
      DSFIDSerializer serializer) {
    this.memberIdentifierFactory = memberIdentifierFactory;
    this.serializer = serializer;
  }

  @Override
  public TCPClientData<ID> fromData(VersionedDataInputStream in)
      throws IOException, ClassNotFoundException {
    // The read order must mirror toData, properties before member. Reading the member first would
    // misinterpret the stream.
    Properties credentials = StaticSerialization.readProperties(in);
    ID clientId = memberIdentifierFactory.readMember(serializer, in);
    return new TCPClientData<>(clientId, credentials);
  }

  @Override
  public void toData(TCPClientData<ID> data, VersionedDataOutputStream out) throws IOException {
    StaticSerialization.writeProperties(data.getCredentials(), out);
    // The field is read directly instead of through getClientID; both give the same value.
    serializer.invokeToData(data.localMember, out);
  }
}
