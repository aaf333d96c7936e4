// Stand-in for the product's cache callback: the base type of listeners and filters.
package org.apache.geode.cache;

public interface CacheCallback {
}
