// Stand-in for the membership API's authenticator of members that connect.
package org.apache.geode.distributed.internal.membership.api;

import java.util.Properties;

public interface Authenticator<ID extends MemberIdentifier> {

  /** the credentials this member presents to the given member */
  Properties getCredentials(ID member);

  /** @return null when the member is accepted, else why it is refused */
  String authenticate(ID member, Properties credentials);
}
