package org.apache.geode.management.cli;

import org.apache.geode.cache.execute.FunctionContext;
import org.apache.geode.internal.cache.execute.InternalFunction;
import org.apache.geode.management.internal.functions.CliFunctionResult;

/**
 * A shell function whose work returns a {@link CliFunctionResult}, which is sent as the last
 * result; an exception becomes an error result for the member.
 */
public abstract class CliFunction<T> implements InternalFunction<T> {

  @Override
  public void execute(FunctionContext<T> context) {
    CliFunctionResult result;
    try {
      result = executeFunction(context);
    } catch (Exception e) {
      result = new CliFunctionResult(context.getMemberName(), CliFunctionResult.StatusState.ERROR,
          e.toString());
    }
    context.getResultSender().lastResult(result);
  }

  public abstract CliFunctionResult executeFunction(FunctionContext<T> context) throws Exception;
}
