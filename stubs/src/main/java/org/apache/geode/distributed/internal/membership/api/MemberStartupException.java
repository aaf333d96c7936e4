// Stand-in for the membership API's exception for a member that cannot start.
package org.apache.geode.distributed.internal.membership.api;

public class MemberStartupException extends Exception {
  private static final long serialVersionUID = 1L;

  public MemberStartupException(String message) {
    super(message);
  }

  public MemberStartupException(String message, Throwable cause) {
    super(message, cause);
  }
}
