// Stand-in for the membership API's member id: the address, port and version a messenger needs.
package org.apache.geode.distributed.internal.membership.api;

import org.apache.geode.internal.serialization.BasicSerializable;
import org.apache.geode.internal.serialization.KnownVersion;

public interface MemberIdentifier extends BasicSerializable {

  String getHost();

  int getMembershipPort();

  KnownVersion getVersion();
}
