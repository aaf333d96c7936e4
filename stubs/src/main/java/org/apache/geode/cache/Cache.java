// Stand-in for the product's cache: a member's data and services.
package org.apache.geode.cache;

public interface Cache {
}
