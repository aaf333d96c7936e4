package org.apache.geode.management.internal.cli;

import java.util.Comparator;

import org.apache.geode.cache.Region;
import org.apache.geode.distributed.internal.operationstatus.ComponentStatus;
import org.apache.geode.distributed.internal.operationstatus.DetailedComponentStatus;
import org.apache.geode.internal.cache.InternalCache;

/**
 * Helpers shared by the shell commands and functions.
 */
public class CliUtils {

  private CliUtils() {}

  /**
   * Orders strings naturally, but puts empty strings after all others.
   */
  public static Comparator<String> getStringComparatorWithEmptyStringAtEnd() {
    return Comparator.comparing(String::isEmpty).thenComparing(Comparator.naturalOrder());
  }

  /**
   * The disk store that a persistent region writes to ("DEFAULT" when none is named), or null for
   * a region that does not persist.
   */
  public static String getDiskStoreName(Region<?, ?> region) {
    if (!region.getAttributes().getDataPolicy().withPersistence()) {
      return null;
    }
    String name = region.getAttributes().getDiskStoreName();
    return name == null || name.isEmpty() ? "DEFAULT" : name;
  }

  /**
   * "Ready" once the member has completed the region's creation, else "Not Ready".
   */
  public static String getRegionStatus(Region<?, ?> region) {
    DetailedComponentStatus status = ((InternalCache) region.getCache())
        .getInternalDistributedSystem().getLifecycleOperationStatus()
        .getRegionStatus(region.getFullPath());
    return status != null && status.getStatus() == ComponentStatus.COMPLETED ? "Ready"
        : "Not Ready";
  }
}
