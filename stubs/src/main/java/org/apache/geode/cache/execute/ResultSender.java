// Stand-in for the product's result sender: how a function hands back its result.
package org.apache.geode.cache.execute;

public interface ResultSender<T> {

  void lastResult(T result);

  void sendException(Throwable exception);
}
