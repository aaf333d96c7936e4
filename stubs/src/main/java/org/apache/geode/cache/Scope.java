// Stand-in for the product's distribution scope of a region.
package org.apache.geode.cache;

public enum Scope {
  LOCAL, DISTRIBUTED_NO_ACK, DISTRIBUTED_ACK, GLOBAL;

  /** the scope that the given name, as toString gives it, names */
  public static Scope fromString(String scope) {
    return valueOf(scope);
  }
}
