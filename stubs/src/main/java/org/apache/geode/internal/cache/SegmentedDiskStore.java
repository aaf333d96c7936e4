// Stand-in for the product's segmented disk store: only its default segment count.
package org.apache.geode.internal.cache;

public class SegmentedDiskStore {
  /** One segment per processor available to this JVM. */
  public static int getDefaultSegments() {
    return Runtime.getRuntime().availableProcessors();
  }
}
