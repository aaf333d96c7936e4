// Stand-in for the product's gateway event filter type.
package org.apache.geode.cache.wan;

import org.apache.geode.cache.CacheCallback;

public interface GatewayEventFilter extends CacheCallback {
}
