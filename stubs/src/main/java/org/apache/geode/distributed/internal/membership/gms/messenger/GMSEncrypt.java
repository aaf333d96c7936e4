// Stand-in for the UDP encryption: it keeps members' public keys and the cluster key; no cipher.
package org.apache.geode.distributed.internal.membership.gms.messenger;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.geode.distributed.internal.membership.api.MemberIdentifier;

public class GMSEncrypt<ID extends MemberIdentifier> {
  private final Map<ID, byte[]> publicKeys = new ConcurrentHashMap<>();
  private volatile byte[] clusterSecretKey;

  byte[] getPublicKey(ID member) {
    return publicKeys.get(member);
  }

  void setPublicKey(byte[] publicKey, ID member) {
    publicKeys.put(member, publicKey);
  }

  byte[] getClusterSecretKey() {
    return clusterSecretKey;
  }

  void setClusterSecretKey(byte[] clusterSecretKey) {
    this.clusterSecretKey = clusterSecretKey;
  }

  /** makes a new random cluster key */
  void initClusterSecretKey() {
    byte[] key = new byte[32];
    new SecureRandom().nextBytes(key);
    clusterSecretKey = key;
  }
}
