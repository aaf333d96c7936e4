// Stand-in for the membership API's factory that creates and reads member identities.
package org.apache.geode.distributed.internal.membership.api;

import java.io.DataInput;
import java.io.IOException;

import org.apache.geode.internal.serialization.DSFIDSerializer;
import org.apache.geode.internal.serialization.KnownVersion;

public interface MemberIdentifierFactory<ID extends MemberIdentifier> {

  ID create(String name, String host, int port, KnownVersion version);

  /** reads a member written by {@link DSFIDSerializer#invokeToData} */
  ID readMember(DSFIDSerializer serializer, DataInput in) throws IOException;
}
