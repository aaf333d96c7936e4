// Stand-in for the product's function: code that runs on members.
package org.apache.geode.cache.execute;

import java.io.Serializable;

public interface Function<T> extends Serializable {

  String getId();

  void execute(FunctionContext<T> context);

  default boolean optimizeForWrite() {
    return false;
  }

  default boolean isHA() {
    return true;
  }
}
