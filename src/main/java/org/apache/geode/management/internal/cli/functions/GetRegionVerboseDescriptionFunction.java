/*
 * Returns a verbose description of one region on the executing member; the region path is the
 * first argument. If the member's lifecycle status records the region as in progress or not
 * started, a wait message string is sent instead. Otherwise an existing region is described by
 * RegionDescriptionPerMember, and a missing one gives null. Exceptions are returned through
 * sendException rather than thrown.
 */
package org.apache.geode.management.internal.cli.functions;

import org.apache.geode.cache.Cache;
import org.apache.geode.cache.Region;
import org.apache.geode.cache.execute.FunctionContext;
import org.apache.geode.distributed.internal.operationstatus.ComponentStatus;
import org.apache.geode.distributed.internal.operationstatus.DetailedComponentStatus;
import org.apache.geode.internal.cache.InternalCache;
import org.apache.geode.internal.cache.execute.InternalFunction;
import org.apache.geode.management.internal.cli.domain.RegionDescriptionPerMember;

/**
 * Gathers verbose region data from the member that has the region defined.
 */
public class GetRegionVerboseDescriptionFunction implements InternalFunction<Object[]> {

  private static final long serialVersionUID = 1491681770963874453L;

  private static final String ID =
      "org.apache.geode.management.internal.cli.functions.GetRegionVerboseDescriptionFunction";

  public GetRegionVerboseDescriptionFunction() {}

  @Override
  public void execute(final FunctionContext<Object[]> context) {
    String regionPath = (String) context.getArguments()[0];

    try {
      // The cache used for processing client requests is the one the region is looked up in, and
      // its member name labels the reply.
      Cache cache = ((InternalCache) context.getCache()).getCacheForProcessingClientRequests();
      String memberName = cache.getDistributedSystem().getDistributedMember().getName();

      DetailedComponentStatus regionStatus =
          ((InternalCache) cache).getInternalDistributedSystem().getLifecycleOperationStatus()
              .getRegionStatus(regionPath);

      // A null status means the lifecycle tracker holds no entry for this path, so the code falls
      // through to an ordinary region lookup.
      if (regionStatus != null && (regionStatus.getStatus().equals(ComponentStatus.IN_PROGRESS)
          || regionStatus.getStatus().equals(ComponentStatus.NOT_STARTED))) {
        context.getResultSender().lastResult(String.format(
            "Region %s is being created in member %s. Please wait till region is ready",
            regionPath, memberName));
      } else {
        Region<?, ?> region = cache.getRegion(regionPath);

        if (region != null) {
          RegionDescriptionPerMember regionDescription =
              new RegionDescriptionPerMember(region, memberName, true);
          context.getResultSender().lastResult(regionDescription);
        } else {
          context.getResultSender().lastResult(null);
        }
      }


    } catch (Exception ex) {
      context.getResultSender().sendException(ex);
    }
  }

  @Override
  public String getId() {
    return ID;
  }
}
