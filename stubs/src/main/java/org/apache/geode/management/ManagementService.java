// Stand-in for the product's management service: management beans over a member's cache.
package org.apache.geode.management;

import java.nio.charset.StandardCharsets;

import org.apache.geode.cache.Cache;
import org.apache.geode.internal.cache.LocalRegion;

public class ManagementService {
  private final Cache cache;

  private ManagementService(Cache cache) {
    this.cache = cache;
  }

  public static ManagementService getExistingManagementService(Cache cache) {
    return new ManagementService(cache);
  }

  /**
   * The bean of a region of this member, or null; its entry size counts the UTF-8 bytes of the
   * entries' keys and values in text form.
   */
  public RegionMXBean getLocalRegionMBean(String regionPath) {
    LocalRegion region = (LocalRegion) cache.<Object, Object>getRegion(regionPath);
    if (region == null) {
      return null;
    }
    return () -> region.entries().entrySet().stream()
        .mapToLong(entry -> (String.valueOf(entry.getKey()) + entry.getValue())
            .getBytes(StandardCharsets.UTF_8).length)
        .sum();
  }
}
