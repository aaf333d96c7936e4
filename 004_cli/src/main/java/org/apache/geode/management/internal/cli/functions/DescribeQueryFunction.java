package org.apache.geode.management.internal.cli.functions;

import java.util.Optional;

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

    final Optional<QueryInfo> info = queryMonitor.getQueryInfo(queryId);
    // The Optional itself is sent, not its contents, so callers must unwrap it after the member
    // name.
    context.getResultSender().lastResult(new Object[] {context.getMemberName(), info});
  }
}
