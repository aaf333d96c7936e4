/*
 * Captures one member's view of a region when it is built: full path, data policy and scope names,
 * entry count and, in verbose mode, three attribute strings. Nothing changes after the
 * constructor, and only the size and attributes have getters.
 */
package org.apache.geode.management.internal.cli.domain;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.geode.cache.Region;
import org.apache.geode.cache.RegionAttributes;

/**
 * A region as one member hosts it: its name, type, scope, size and, when verbose, its attributes.
 */
public class RegionDescriptionPerMember implements Serializable {
  private static final long serialVersionUID = 1L;

  private final String hostingMember;
  private final String name;
  private final String regionType;
  private final String scope;
  private final int size;
  /**
   * Stays empty unless the object was built verbose. Keys keep insertion order.
   */
  private final Map<String, String> attributes = new LinkedHashMap<>();

  public RegionDescriptionPerMember(Region<?, ?> region, String hostingMember, boolean verbose) {
    RegionAttributes regionAttributes = region.getAttributes();
    this.hostingMember = hostingMember;
    this.name = region.getFullPath();
    this.regionType = regionAttributes.getDataPolicy().name();
    this.scope = regionAttributes.getScope().name();
    // The entry count at construction time; it is not refreshed later.
    this.size = region.size();
    if (verbose) {
      attributes.put("disk-store-name", regionAttributes.getDiskStoreName());
      // The ids are joined with commas, so ids q1 and q2 become "q1,q2", in the set's iteration
      // order. No ids give an empty string.
      attributes.put("async-event-queue-ids", String.join(",",
          regionAttributes.getAsyncEventQueueIds()));
      attributes.put("gateway-sender-ids", String.join(",",
          regionAttributes.getGatewaySenderIds()));
    }
  }

  public int getSize() {
    return size;
  }

  public Map<String, String> getAttributes() {
    return attributes;
  }

  @Override
  public String toString() {
    return "RegionDescriptionPerMember{hostingMember=" + hostingMember + ", name=" + name
        + ", regionType=" + regionType + ", scope=" + scope + ", size=" + size + ", attributes="
        + attributes + "}";
  }
}
