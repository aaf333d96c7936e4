/*
 * Takes a snapshot of a gateway sender into two insertion-ordered maps: single-valued properties
 * as strings, filled by the constructor, and named sets added later through addMultiValueProperty.
 * Both maps are handed out directly for callers to read or render.
 */
package org.apache.geode.management.internal.cli.domain;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.geode.cache.wan.GatewaySender;

/**
 * The properties of a gateway sender on one member, and properties with several values.
 */
public class GatewaySenderDescription implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * LinkedHashMap keeps insertion order, so the properties list in the order the constructor puts
   * them.
   */
  private final Map<String, String> properties = new LinkedHashMap<>();
  private final Map<String, Set<String>> multiValueProperties = new LinkedHashMap<>();

  public GatewaySenderDescription(GatewaySender sender) {
    properties.put("Id", sender.getId());
    // String.valueOf turns the numbers and booleans into text. The disk store name is stored just
    // as the sender returns it.
    properties.put("Remote Distributed System Id", String.valueOf(sender.getRemoteDSId()));
    properties.put("Parallel", String.valueOf(sender.isParallel()));
    properties.put("Persistent", String.valueOf(sender.isPersistenceEnabled()));
    properties.put("Disk Store Name", sender.getDiskStoreName());
    properties.put("Order Policy", String.valueOf(sender.getOrderPolicy()));
    properties.put("Running", String.valueOf(sender.isRunning()));
  }

  public void addMultiValueProperty(String name, Set<String> values) {
    // The values are copied into a TreeSet, so they print sorted and later changes to the caller's
    // set do not show. Adding the same name again replaces the earlier set.
    multiValueProperties.put(name, new TreeSet<>(values));
  }

  public Map<String, String> getProperties() {
    return properties;
  }

  public Map<String, Set<String>> getMultiValueProperties() {
    return multiValueProperties;
  }

  @Override
  public String toString() {
    return "GatewaySenderDescription" + properties + multiValueProperties;
  }
}
