// Stand-in for the membership API's exception for a configuration that cannot be used.
package org.apache.geode.distributed.internal.membership.api;

public class MembershipConfigurationException extends Exception {
  private static final long serialVersionUID = 1L;
}
