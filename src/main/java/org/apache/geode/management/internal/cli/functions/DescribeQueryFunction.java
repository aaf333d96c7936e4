package org.apache.geode.management.internal.cli.functions;

import org.apache.geode.cache.execute.FunctionContext;
import org.apache.geode.cache.query.internal.QueryInfo;
import org.apache.geode.cache.query.internal.QueryMonitor;
import org.apache.geode.internal.cache.InternalCache;
import org.apache.geode.internal.cache.execute.InternalFunction;

/**
 * Looks up the monitor's information for a running query by its ID.
 */
public class DescribeQueryFunction implements InternalFunction<String> {
  private static final long serialVersionUID = 3624323391845013253L;
  private static final String ID =
      "org.apache.geode.management.internal.cli.functions.DescribeQueryFunction";

  @Override
  public String getId() {
    return ID;
  }

  @Override
  public void execute(final FunctionContext<String> context) {
    final String queryId = context.getArguments();
    InternalCache cache = (InternalCache) context.getCache();
    final QueryMonitor queryMonitor = cache.getQueryMonitor();

    // Optional is not serializable, so its contents are sent after the member name: the query's
    // information, or null when no such query is running.
    final QueryInfo info = queryMonitor.getQueryInfo(queryId).orElse(null);
    context.getResultSender().lastResult(new Object[] {context.getMemberName(), info});
  }
}
