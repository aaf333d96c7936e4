// Stand-in for the product's function: code that runs on members.
package org.apache.geode.cache.execute;

import java.io.Serializable;

public interface Function<T> extends Serializable {

  /** the function's id; by default its class name */
  default String getId() {
    return getClass().getName();
  }

  void execute(FunctionContext<T> context);

  default boolean optimizeForWrite() {
    return false;
  }

  default boolean isHA() {
    return true;
  }
}
