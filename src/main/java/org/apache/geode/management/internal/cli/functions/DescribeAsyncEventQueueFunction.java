/*
 * Builds a verbose description of one async event queue on the executing member. The queue ID
 * comes as the first argument, and a missing, non-string or unknown ID yields an error result
 * tagged with the member. Otherwise the queue's settings, its event filter class names and the
 * full paths of the application regions attached to it are packed into an
 * AsyncEventQueueVerboseDetails. That object is returned in a CliFunctionResult.
 */
package org.apache.geode.management.internal.cli.functions;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.geode.cache.Cache;
import org.apache.geode.cache.asyncqueue.AsyncEventQueue;
import org.apache.geode.cache.execute.FunctionContext;
import org.apache.geode.distributed.DistributedMember;
import org.apache.geode.internal.cache.InternalCache;
import org.apache.geode.management.cli.CliFunction;
import org.apache.geode.management.internal.cli.domain.AsyncEventQueueVerboseDetails;
import org.apache.geode.management.internal.functions.CliFunctionResult;
import org.jetbrains.annotations.NotNull;

/**
 * Describes an Async Event Queue of the member to which the function is passed during the function
 * execution.
 */
public class DescribeAsyncEventQueueFunction extends CliFunction<Object[]> {
  private static final long serialVersionUID = 4124068041645598436L;

  private static final String ID =
      "org.apache.geode.management.internal.cli.functions.DescribeAsyncEventQueueFunction";

  @Override
  public String getId() {
    return ID;
  }

  @Override
  public CliFunctionResult executeFunction(final FunctionContext<Object[]> context)
      throws Exception {
    Cache cache = context.getCache();
    DistributedMember member = cache.getDistributedSystem().getDistributedMember();
    // Results are labelled by member name, falling back to the member ID when the name is empty,
    // so each member's answer can be told apart.
    String memberId = member.getName().isEmpty() ? member.getId() : member.getName();

    final Object[] arguments = context.getArguments();

    // A null first element also fails the instanceof test, so both cases report the same
    // invalid-ID error instead of failing on the cast below.
    if (arguments[0] == null || !(arguments[0] instanceof String)) {
      return new CliFunctionResult(memberId, CliFunctionResult.StatusState.ERROR,
          "Invalid asynchronous event queue ID provided");
    }

    // Get the async event queue ID from the function parameter list
    final String aeqID = (String) arguments[0];

    // Look up the async event queue in the cache.
    final AsyncEventQueue asyncEventQueue = cache.getAsyncEventQueue(aeqID);

    // The queue may not exist on this member.
    if (asyncEventQueue == null) {
      // The message matches the bad-argument case, so callers cannot tell an unknown queue from a
      // malformed ID.
      return new CliFunctionResult(memberId, CliFunctionResult.StatusState.ERROR,
          "Invalid asynchronous event queue ID provided");
    }

    // Filters are reported by implementation class name only, and a queue with two filters of the
    // same class lists that name twice.
    final List<String> gatewayEventFilters = asyncEventQueue
        .getGatewayEventFilters().stream().map(gef -> gef.getClass().getName())
        .collect(Collectors.toList());

    final String asyncEventQueueID = asyncEventQueue.getId();
    final LinkedList<String> regionsAssociatedWithTheAEQ =
        getRegionsAssociatedWithTheAEQ((InternalCache) cache, asyncEventQueueID);
    // A blank disk store name is shown as DEFAULT, and a missing listener or substitution filter
    // as Not Available, so these fields never carry null.
    final AsyncEventQueueVerboseDetails asyncEventQueueVerboseDetails =
        new AsyncEventQueueVerboseDetails(asyncEventQueueID, asyncEventQueue.isParallel(),
            asyncEventQueue.getBatchSize(), asyncEventQueue.getBatchTimeInterval(),
            asyncEventQueue.isBatchConflationEnabled(), asyncEventQueue.isPersistent(),
            StringUtils.defaultIfBlank(asyncEventQueue.getDiskStoreName(), "DEFAULT"),
            asyncEventQueue.isDiskSynchronous(), asyncEventQueue.getMaximumQueueMemory(),
            asyncEventQueue.isPrimary(),
            asyncEventQueue.getAsyncEventListener() != null
                ? asyncEventQueue.getAsyncEventListener().getClass().getName() : "Not Available",
            asyncEventQueue.getDispatcherThreads(), asyncEventQueue.getOrderPolicy().name(),
            asyncEventQueue.size(), new LinkedList<>(gatewayEventFilters),
            asyncEventQueue.getGatewayEventSubstitutionFilter() != null
                ? asyncEventQueue.getGatewayEventSubstitutionFilter().getClass().getName()
                : "Not Available",
            asyncEventQueue.isForwardExpirationDestroy(), asyncEventQueue.isDispatchingPaused(),
            regionsAssociatedWithTheAEQ);

    return new CliFunctionResult(memberId, asyncEventQueueVerboseDetails);
  }

  /**
   * Scans every application region of the cache and collects the full path of each region whose
   * async event queue ID list contains the given ID, in the cache's iteration order. An empty list
   * means no region uses the queue.
   */
  @NotNull
  private static LinkedList<String> getRegionsAssociatedWithTheAEQ(InternalCache cache,
      String asyncEventQueueID) {
    final LinkedList<String> regionsAssociatedWithTheAEQ = new LinkedList<>();
    cache.getApplicationRegions().forEach(region -> {
      if (region.getAttributes().getAsyncEventQueueIds().contains(asyncEventQueueID)) {
        regionsAssociatedWithTheAEQ.add(region.getFullPath());
      }
    });
    return regionsAssociatedWithTheAEQ;
  }
}
