// Stand-in for the product's internal function type.
package org.apache.geode.internal.cache.execute;

import org.apache.geode.cache.execute.Function;

public interface InternalFunction<T> extends Function<T> {
}
