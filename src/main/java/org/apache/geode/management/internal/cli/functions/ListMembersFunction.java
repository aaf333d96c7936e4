/*
 * Gathers a summary of the executing member for a cluster member listing. The member's lifecycle
 * status is always recorded. When the boolean first argument asks for extra details, load average,
 * heap usage, redundancy zone, cache entry count, host, listening ports and JVM uptime are added
 * as well. The built summary is returned in a CliFunctionResult labelled with the member's name,
 * or with its ID when the name is null or empty.
 */
package org.apache.geode.management.internal.cli.functions;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.util.List;

import org.apache.geode.cache.execute.FunctionContext;
import org.apache.geode.cache.server.CacheServer;
import org.apache.geode.distributed.internal.ClusterDistributionManager;
import org.apache.geode.distributed.internal.InternalDistributedSystem;
import org.apache.geode.distributed.internal.InternalLocator;
import org.apache.geode.distributed.internal.membership.InternalDistributedMember;
import org.apache.geode.internal.cache.GemFireCacheImpl;
import org.apache.geode.internal.cache.execute.InternalFunction;
import org.apache.geode.management.internal.functions.CliFunctionResult;

/**
 * Used to gather relevant information about each member in the GemFire cluster.
 *
 *
 */
@SuppressWarnings("unused")
public class ListMembersFunction implements InternalFunction<Object[]> {

  private static final long serialVersionUID = -6656963394383370812L;

  private static final String ID =
      "org.apache.geode.management.internal.cli.functions.ListMembersFunction";

  @Override
  public void execute(final FunctionContext<Object[]> context) {
    Object[] arguments = context.getArguments();
    boolean includeExtraDetails = (Boolean) arguments[0];

    ListMembersFunctionResultBuilder resultBuilder = new ListMembersFunctionResultBuilder();

    GemFireCacheImpl cache = (GemFireCacheImpl) context.getCache();
    InternalDistributedSystem system = cache.getInternalDistributedSystem();
    InternalDistributedMember member = system.getDistributedMember();

    resultBuilder
        .setStatus(system.getLifecycleOperationStatus().getMemberStatus().toString());

    if (includeExtraDetails) {
      // The platform MXBean reports a negative load average when the system cannot supply one, and
      // that value is passed through as is.
      resultBuilder.setLoadAverage1(ManagementFactory.getOperatingSystemMXBean().getSystemLoadAverage());

      extractMaxAndUsedHeap(resultBuilder);
      extractRedundancyZone(system, resultBuilder);
      resultBuilder.setCacheEntries(cache.getCachePerfStats().getEntryCount());

      resultBuilder.setHost(member.getHost());

      // A locator member reports its locator port only when a locator instance exists here. Other
      // members report the port of every cache server, or an empty array when none are running.
      if (member.getVmKind() == ClusterDistributionManager.LOCATOR_DM_TYPE) {
        InternalLocator locator = InternalLocator.getLocator();
        if (locator != null) {
          resultBuilder.setPorts(new String[]{String.valueOf(locator.getPort())});
        }
      } else {
        extractCacheServerPorts(cache.getCacheServers(), resultBuilder);
      }

      resultBuilder.setUptime(ManagementFactory.getRuntimeMXBean().getUptime());
    }

    String memberID = member.getName();
    if (memberID == null || memberID.isEmpty()) {
      memberID = member.getId();
    }

    CliFunctionResult result =
        new CliFunctionResult(memberID, resultBuilder.build(), true);
    context.getResultSender().lastResult(result);
  }

  /**
   * Ports become strings in the order the cache servers are listed.
   */
  private void extractCacheServerPorts(List<CacheServer> cacheServers,
      ListMembersFunctionResultBuilder resultBuilder) {

    resultBuilder.setPorts(cacheServers.stream()
        .map(s -> String.valueOf(s.getPort()))
        .toArray(String[]::new));
  }

  private void extractRedundancyZone(InternalDistributedSystem distributedSystem,
      ListMembersFunctionResultBuilder resultBuilder) {
    String redundancyZone = distributedSystem.getConfig().getRedundancyZone();

    // A missing zone is sent as an empty string rather than null.
    if (redundancyZone != null && !redundancyZone.isEmpty()) {
      resultBuilder.setRedundancyZone(redundancyZone);
    } else {
      resultBuilder.setRedundancyZone("");
    }
  }

  private void extractMaxAndUsedHeap(ListMembersFunctionResultBuilder resultBuilder) {
    // Both heap figures start at -1, so -1 remains when no heap usage can be read. A JVM with no
    // defined maximum heap also reports -1 as its max.
    resultBuilder.setMaxHeap(-1L);
    resultBuilder.setUsedHeap(-1L);

    MemoryMXBean memoryMXBean = ManagementFactory.getMemoryMXBean();
    if (memoryMXBean == null) {
      return;
    }

    MemoryUsage heapMemoryUsage = memoryMXBean.getHeapMemoryUsage();
    if (heapMemoryUsage != null) {
      resultBuilder.setMaxHeap(heapMemoryUsage.getMax());
      resultBuilder.setUsedHeap(heapMemoryUsage.getUsed());
    }
  }

  @Override
  public String getId() {
    return ID;
  }

  @Override
  public boolean optimizeForWrite() {
    return false;
  }

  /**
   * Returning false tells the function service not to re-execute this function when a member fails
   * during execution.
   */
  @Override
  public boolean isHA() {
    return false;
  }
}
