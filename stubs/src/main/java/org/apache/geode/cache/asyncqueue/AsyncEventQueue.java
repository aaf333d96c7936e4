// Stand-in for the product's async event queue: collects region events for its listener.
package org.apache.geode.cache.asyncqueue;

import java.util.ArrayList;
import java.util.List;

import org.apache.geode.cache.wan.GatewayEventFilter;
import org.apache.geode.cache.wan.GatewayEventSubstitutionFilter;
import org.apache.geode.cache.wan.GatewaySender;

/**
 * Geode's AsyncEventQueue is an interface made through a factory; here most getters give fixed
 * values, whatever was configured.
 */
public class AsyncEventQueue {
  private final String id;
  private final AsyncEventListener listener;
  private final boolean parallel;
  private final String diskStoreName;
  private final List<GatewayEventFilter> gatewayEventFilters = new ArrayList<>();
  private final List<Object> queue = new ArrayList<>();
  private boolean dispatchingPaused;

  /** A queue for the given listener; persistent when a disk store is named. */
  public AsyncEventQueue(String id, AsyncEventListener listener, boolean parallel,
      String diskStoreName) {
    this.id = id;
    this.listener = listener;
    this.parallel = parallel;
    this.diskStoreName = diskStoreName;
  }

  public String getId() {
    return id;
  }

  public AsyncEventListener getAsyncEventListener() {
    return listener;
  }

  public boolean isParallel() {
    return parallel;
  }

  public int getBatchSize() {
    return 100;
  }

  public int getBatchTimeInterval() {
    return 5;
  }

  public boolean isBatchConflationEnabled() {
    return false;
  }

  public boolean isPersistent() {
    return diskStoreName != null;
  }

  public String getDiskStoreName() {
    return diskStoreName;
  }

  public boolean isDiskSynchronous() {
    return true;
  }

  public int getMaximumQueueMemory() {
    return 100;
  }

  /**
   * Always true here, while in Geode it depends on whether this member hosts the primary queue.
   */
  public boolean isPrimary() {
    return true;
  }

  public int getDispatcherThreads() {
    return 1;
  }

  public GatewaySender.OrderPolicy getOrderPolicy() {
    return parallel ? GatewaySender.OrderPolicy.PARTITION : GatewaySender.OrderPolicy.KEY;
  }

  public List<GatewayEventFilter> getGatewayEventFilters() {
    return gatewayEventFilters;
  }

  public GatewayEventSubstitutionFilter getGatewayEventSubstitutionFilter() {
    return null;
  }

  public boolean isForwardExpirationDestroy() {
    return false;
  }

  public synchronized boolean isDispatchingPaused() {
    return dispatchingPaused;
  }

  public synchronized void pauseEventDispatching() {
    dispatchingPaused = true;
  }

  /** Adds an event, and hands the queue to the listener unless dispatching is paused. */
  public synchronized void enqueue(Object event) {
    queue.add(event);
    // The listener runs on the enqueuing thread with the whole backlog, not in timed batches on
    // dispatcher threads as in Geode.
    if (!dispatchingPaused && listener.processEvents(List.copyOf(queue))) {
      queue.clear();
    }
  }

  /** the events waiting in the queue */
  public synchronized int size() {
    return queue.size();
  }
}
