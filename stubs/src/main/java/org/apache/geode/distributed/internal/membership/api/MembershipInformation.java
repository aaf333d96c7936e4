// Stand-in for the membership API's transport state that a restarted messenger takes over.
package org.apache.geode.distributed.internal.membership.api;

public interface MembershipInformation {
}
