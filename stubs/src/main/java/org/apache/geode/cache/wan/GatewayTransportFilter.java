// Stand-in for the product's gateway transport filter type.
package org.apache.geode.cache.wan;

import org.apache.geode.cache.CacheCallback;

public interface GatewayTransportFilter extends CacheCallback {
}
