// Stand-in for the product's result collector: the results of a function execution.
package org.apache.geode.cache.execute;

public interface ResultCollector<T, S> {

  S getResult();
}
