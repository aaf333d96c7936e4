/*
 * Describes one gateway sender on the executing member, identified by the string argument. An
 * unknown sender yields a null last result. A known sender is wrapped in a
 * GatewaySenderDescription, extended with the attached region paths and the class names of its
 * event and transport filters, then returned in a CliFunctionResult labelled with the member's
 * name or ID. Any exception raised while building the description is sent back through the result
 * sender instead of being thrown.
 */
package org.apache.geode.management.internal.cli.functions;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;
import org.apache.geode.cache.Cache;
import org.apache.geode.cache.CacheCallback;
import org.apache.geode.cache.execute.FunctionContext;
import org.apache.geode.cache.wan.GatewaySender;
import org.apache.geode.distributed.internal.membership.InternalDistributedMember;
import org.apache.geode.internal.cache.InternalCache;
import org.apache.geode.internal.cache.InternalRegion;
import org.apache.geode.internal.cache.execute.InternalFunction;
import org.apache.geode.management.internal.cli.domain.GatewaySenderDescription;
import org.apache.geode.management.internal.functions.CliFunctionResult;

public class DescribeGatewaySenderFunction implements InternalFunction<String> {
  private static final long serialVersionUID = 8787684078540233249L;

  @Override
  public void execute(final FunctionContext<String> context) {
    String gatewaySenderId = context.getArguments();
    try {
      Cache cache = context.getCache();
      GatewaySender gatewaySender = cache.getGatewaySender(gatewaySenderId);

      if (gatewaySender == null) {
        context.getResultSender().lastResult(null);
      } else {
        GatewaySenderDescription gatewaySenderDescription =
            new GatewaySenderDescription(gatewaySender);

        // Add the region names to which the gatewaySender is attached.
        Set<InternalRegion> regions = ((InternalCache) cache).getApplicationRegions();
        gatewaySenderDescription.addMultiValueProperty("Regions",
            getRegions(gatewaySenderId, regions));

        // Add the names of any GatewayEventFilters.
        gatewaySenderDescription.addMultiValueProperty("Gateway Event Filters",
            getFilterNames(gatewaySender.getGatewayEventFilters()));

        // Add the names of any GatewayTransportFilters.
        gatewaySenderDescription.addMultiValueProperty("Gateway Transport Filters",
            getFilterNames(gatewaySender.getGatewayTransportFilters()));

        InternalDistributedMember member = ((InternalCache) cache).getInternalDistributedSystem()
            .getDistributedMember();
        // A blank or null member name falls back to the member ID.
        String memberNameOrId = StringUtils.defaultIfBlank(member.getName(), member.getId());
        context.getResultSender().lastResult(
            new CliFunctionResult(memberNameOrId, gatewaySenderDescription, true));
      }
    } catch (Exception e) {
      context.getResultSender().sendException(e);
    }
  }

  /**
   * Keeps the full path of each region whose gateway sender ID list contains the sender's ID. The
   * TreeSet returns the paths sorted, so /a comes before /b.
   */
  private static Set<String> getRegions(String gatewaySenderId, Set<InternalRegion> regions) {
    Set<String> regionNames = new TreeSet<>();
    for (InternalRegion region : regions) {
      if (region.getAttributes().getGatewaySenderIds().contains(gatewaySenderId)) {
        regionNames.add(region.getFullPath());
      }
    }
    return regionNames;
  }

  /**
   * Maps each filter to its class name in a sorted set, so two filters of the same class appear
   * once. A null collection gives an empty set rather than an error.
   */
  private static Set<String> getFilterNames(Collection<? extends CacheCallback> filters) {
    Set<String> filterNames = new TreeSet<>();
    if (filters != null) {
      filters.stream().map(filter -> filter.getClass().getName()).forEach(filterNames::add);
    }
    return filterNames;
  }
}
