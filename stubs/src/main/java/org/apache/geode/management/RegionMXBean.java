// Stand-in for the product's region management bean.
package org.apache.geode.management;

public interface RegionMXBean {

  /** the bytes that the region's entries take */
  long getEntrySize();
}
