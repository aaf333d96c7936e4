// Stand-in for the membership API's statistics; the stand-in transports record none.
package org.apache.geode.distributed.internal.membership.api;

public interface MembershipStatistics {
}
