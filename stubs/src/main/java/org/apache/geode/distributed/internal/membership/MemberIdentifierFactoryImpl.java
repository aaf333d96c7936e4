// Stand-in for the member system's factory of member identities, used by its messengers.
package org.apache.geode.distributed.internal.membership;

import java.io.DataInput;
import java.io.IOException;
import java.util.List;

import org.apache.geode.distributed.internal.ClusterDistributionManager;
import org.apache.geode.distributed.internal.membership.api.MemberIdentifierFactory;
import org.apache.geode.internal.serialization.DSFIDSerializer;
import org.apache.geode.internal.serialization.KnownVersion;

/**
 * Creates members of the plain member kind with an empty list, and reads them from the stream
 * alone.
 */
public class MemberIdentifierFactoryImpl
    implements MemberIdentifierFactory<InternalDistributedMember> {

  @Override
  public InternalDistributedMember create(String name, String host, int port,
      KnownVersion version) {
    return new InternalDistributedMember(name, host, port,
        ClusterDistributionManager.NORMAL_DM_TYPE, List.of(), version);
  }

  @Override
  public InternalDistributedMember readMember(DSFIDSerializer serializer, DataInput in)
      throws IOException {
    return InternalDistributedMember.fromData(in);
  }
}
