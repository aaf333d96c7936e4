/*
 * Cancels a running query on the executing member: the query ID arrives as the function argument
 * and the cache's query monitor attempts the cancellation. The member then sends back a
 * two-element array holding its member name and whether the cancel succeeded.
 */
package org.apache.geode.management.internal.cli.functions;

import org.apache.geode.cache.execute.FunctionContext;
import org.apache.geode.cache.query.internal.QueryMonitor;
import org.apache.geode.internal.cache.InternalCache;
import org.apache.geode.internal.cache.execute.InternalFunction;

public class CancelQueryFunction implements InternalFunction<String> {
  private static final long serialVersionUID = -4306259028708075778L;
  private static final String ID =
      "org.apache.geode.management.internal.cli.functions.CancelQueryFunction";

  @Override
  public String getId() {
    return ID;
  }

  @Override
  public void execute(final FunctionContext<String> context) {
    final String queryId = context.getArguments();
    InternalCache cache = (InternalCache) context.getCache();
    final QueryMonitor queryMonitor = cache.getQueryMonitor();
    final boolean cancelled = queryMonitor.cancelQuery(queryId);

    context.getResultSender().lastResult(new Object[] {context.getMemberName(), cancelled});
  }
}
