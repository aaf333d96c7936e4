// Stand-in for the membership messenger's UDP keys: members' public keys and the cluster key.
package org.apache.geode.distributed.internal.membership.gms.interfaces;

import org.apache.geode.distributed.internal.membership.api.MemberIdentifier;

public interface MessengerUDP<ID extends MemberIdentifier> {

  byte[] getPublicKey(ID member);

  void setPublicKey(byte[] publicKey, ID member);

  void setClusterSecretKey(byte[] clusterSecretKey);

  byte[] getClusterSecretKey();

  void initClusterKey();
}
