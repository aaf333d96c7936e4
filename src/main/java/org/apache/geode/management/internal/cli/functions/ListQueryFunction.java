/*
 * A function that reports the queries this member's query monitor is tracking. It sends a single
 * reply holding the member name and those queries, keyed by string.
 */
package org.apache.geode.management.internal.cli.functions;

import java.util.HashMap;
import java.util.Map;

import org.apache.geode.cache.execute.FunctionContext;
import org.apache.geode.cache.query.internal.QueryInfo;
import org.apache.geode.cache.query.internal.QueryMonitor;
import org.apache.geode.internal.cache.InternalCache;
import org.apache.geode.internal.cache.execute.InternalFunction;

public class ListQueryFunction implements InternalFunction<Void> {

  private static final long serialVersionUID = 8468483022656865012L;
  private static final String ID =
      "org.apache.geode.management.internal.cli.functions.ListQueryFunction";

  @Override
  public String getId() {
    return ID;
  }

  @Override
  public void execute(FunctionContext<Void> context) {
    InternalCache cache = (InternalCache) context.getCache();
    QueryMonitor queryMonitor = cache.getQueryMonitor();
    Map<String, QueryInfo> queryInfoMap = queryMonitor.getQueries();
    // The map is copied into a new HashMap, so the reply is a snapshot and not the monitor's own
    // map. The reply is a two-element array with the member name first.
    context.getResultSender()
        .lastResult(new Object[] {context.getMemberName(), new HashMap<>(queryInfoMap)});
  }
}
