/*
 * Lists the root regions of the executing member, with an optional verbose mode chosen by a
 * boolean first argument. Each root region becomes a RegionInformation. In verbose mode each root
 * region and each of its subregion entries also gets entry count, disk store, status, entry size
 * and redundancy status, and regions the lifecycle status marks as in progress or not started are
 * added as Not Ready entries. The result is an array of RegionInformation, or null when there is
 * nothing to report, and any exception is sent back through sendException.
 */
package org.apache.geode.management.internal.cli.functions;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.geode.cache.Cache;
import org.apache.geode.cache.DataPolicy;
import org.apache.geode.cache.Region;
import org.apache.geode.cache.Scope;
import org.apache.geode.cache.execute.FunctionContext;
import org.apache.geode.distributed.internal.operationstatus.ComponentStatus;
import org.apache.geode.distributed.internal.operationstatus.DetailedComponentStatus;
import org.apache.geode.distributed.internal.operationstatus.LifecycleOperationStatus;
import org.apache.geode.internal.cache.InternalCache;
import org.apache.geode.internal.cache.PartitionedRegion;
import org.apache.geode.internal.cache.execute.InternalFunction;
import org.apache.geode.management.ManagementService;
import org.apache.geode.management.RegionMXBean;
import org.apache.geode.management.internal.cli.CliUtils;
import org.apache.geode.management.internal.cli.domain.RegionInformation;

public class GetRegionsFunction implements InternalFunction<Object[]> {

  private static final long serialVersionUID = 1L;

  private static final String ID =
      "org.apache.geode.management.internal.cli.functions.GetRegionsFunction";

  @Override
  public String getId() {
    return ID;
  }

  @Override
  public void execute(final FunctionContext<Object[]> functionContext) {
    try {
      final Object[] arguments = functionContext.getArguments();
      // A null argument array counts as non-verbose.
      final boolean verbose = arguments != null && (boolean) arguments[0];
      final Cache cache = functionContext.getCache();
      final Set<Region<?, ?>> regions = cache.rootRegions();

      if (regions != null && !regions.isEmpty()) {
        final Set<RegionInformation> regionInformationSet = new HashSet<>();
        for (final Region<?, ?> region : regions) {
          final RegionInformation regInfo = new RegionInformation(region, true);
          regionInformationSet.add(regInfo);

          if (verbose) {
            addVerboseData(cache, region, regInfo);

            // Add verbose data for subregions

            for (RegionInformation subregionInfo : regInfo.getSubRegionInformation()) {
              // Takes the segment after the first slash of the subregion's name, so a name like
              // parent/child yields child, which is then looked up as a direct subregion of the
              // root region.
              String subregionName = subregionInfo.getName().split("/")[1];
              addVerboseData(cache, region.getSubregion(subregionName), subregionInfo);
            }
          }
        }

        if (verbose) {
          // Only verbose mode reports regions that the lifecycle status still lists as in progress
          // or not started.
          addRegionsInProgressOrNotStarted(cache, regionInformationSet);
        }
        functionContext.getResultSender()
            .lastResult(regionInformationSet.toArray(new RegionInformation[0]));
      } else {
        // If there are no regions and we require verbose data, to find the regions that maybe in
        // progress of initialization
        if (verbose) {
          Set<RegionInformation> regionInformationSet = new HashSet<>();
          addRegionsInProgressOrNotStarted(cache, regionInformationSet);

          // An empty set is sent as null, so callers see the same result as for a member with no
          // regions at all.
          if (!regionInformationSet.isEmpty()) {
            functionContext.getResultSender()
                .lastResult(regionInformationSet.toArray(new RegionInformation[0]));
          } else {
            functionContext.getResultSender().lastResult(null);
          }
        } else {
          functionContext.getResultSender().lastResult(null);
        }
      }
    } catch (Exception e) {
      functionContext.getResultSender().sendException(e);
    }
  }

  /**
   * Builds a Not Ready entry for each region whose lifecycle status is IN_PROGRESS or NOT_STARTED.
   * The data policy and scope come from the type and scope strings recorded for that path.
   */
  private void addRegionsInProgressOrNotStarted(Cache cache,
      Set<RegionInformation> regionInformationSet) {
    LifecycleOperationStatus lifecycleOperationStatus =
        ((InternalCache) cache).getInternalDistributedSystem().getLifecycleOperationStatus();
    // Find the regions which are NOT READY
    Map<String, DetailedComponentStatus> allRegionsStatuses =
        lifecycleOperationStatus.getAllRegionsStatuses();

    allRegionsStatuses.entrySet().stream()
        .filter(e -> e.getValue().getStatus() == ComponentStatus.IN_PROGRESS
            || e.getValue().getStatus() == ComponentStatus.NOT_STARTED)
        .forEach(entry -> {
          RegionInformation regionInformation = new RegionInformation();
          // Drops the first character of the status key, so a key such as /orders is stored as
          // orders for both name and path.
          regionInformation.setName(entry.getKey().substring(1));
          regionInformation
              .setDataPolicy(DataPolicy.valueOf(lifecycleOperationStatus.getRegionType(entry.getKey())));
          regionInformation.setPath(entry.getKey().substring(1));
          regionInformation
              .setScope(Scope.fromString(lifecycleOperationStatus.getRegionScope(entry.getKey())));
          regionInformation.setStatus("Not Ready");
          regionInformation.setSubRegionInformationSet(new HashSet<>());
          regionInformationSet.add(regionInformation);
        });
  }

  /**
   * Entry count, disk store and status come from the region itself. Entry size and redundancy need
   * the region's local MBean, so they stay unset when no MBean is registered.
   */
  private static void addVerboseData(Cache cache, Region<?, ?> region, RegionInformation regInfo) {
    regInfo.setNumberOfEntries(region.size());
    regInfo.setDiskStore(CliUtils.getDiskStoreName(region));
    regInfo.setStatus(CliUtils.getRegionStatus(region));

    RegionMXBean bean = ManagementService.getExistingManagementService(cache)
        .getLocalRegionMBean(region.getFullPath());
    if (bean != null) {
      // A negative entry size is skipped, which leaves that field at its default.
      if (bean.getEntrySize() >= 0) {
        regInfo.setSizeOfEntries(bean.getEntrySize());
      }

      if (region instanceof PartitionedRegion) {
        final PartitionedRegion partitionedRegion = (PartitionedRegion) region;
        // Only partitioned regions get a redundancy status: Not Satisfied when redundancy is
        // impaired, otherwise Satisfied.
        regInfo.setRedundancyStatus(partitionedRegion.getRedundancyProvider().isRedundancyImpaired()
            ? "Not Satisfied" : "Satisfied");
      }
    }
  }
}
