// Stand-in for the product's internal view of a region.
package org.apache.geode.internal.cache;

import org.apache.geode.cache.Region;

public interface InternalRegion extends Region<Object, Object> {
}
