// Stand-in for the product's async event listener: receives the events of a queue.
package org.apache.geode.cache.asyncqueue;

import java.util.List;

import org.apache.geode.cache.CacheCallback;

public interface AsyncEventListener extends CacheCallback {

  /** true when the events were processed and may leave the queue */
  boolean processEvents(List<Object> events);
}
