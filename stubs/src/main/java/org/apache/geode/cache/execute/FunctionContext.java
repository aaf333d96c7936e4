// Stand-in for the product's function context: the member, cache and arguments a function runs with.
package org.apache.geode.cache.execute;

import org.apache.geode.cache.Cache;

public interface FunctionContext<T> {

  T getArguments();

  Cache getCache();

  String getMemberName();

  <S> ResultSender<S> getResultSender();
}
