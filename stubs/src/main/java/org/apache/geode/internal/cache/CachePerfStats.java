// Stand-in for the product's cache statistics.
package org.apache.geode.internal.cache;

import java.util.concurrent.atomic.AtomicLong;

public class CachePerfStats {
  private final AtomicLong entryCount = new AtomicLong();

  public long getEntryCount() {
    return entryCount.get();
  }

  public void incEntryCount(long delta) {
    entryCount.addAndGet(delta);
  }
}
