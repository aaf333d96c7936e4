// Stand-in for the product's serialization versions: ordered constants, oldest first.
package org.apache.geode.internal.serialization;

public enum KnownVersion {
  GEMFIRE_9_15_0,
  GEMFIRE_10_0_0,
  GEMFIRE_10_1_0;

  /** the version this code runs */
  public static final KnownVersion CURRENT = GEMFIRE_10_1_0;

  public boolean isOlderThan(KnownVersion version) {
    return compareTo(version) < 0;
  }

  public boolean isNewerThanOrEqualTo(KnownVersion version) {
    return compareTo(version) >= 0;
  }
}
