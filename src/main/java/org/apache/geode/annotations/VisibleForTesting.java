package org.apache.geode.annotations;

import java.lang.annotation.Documented;

/**
 * Marks a member whose visibility is wider than its callers need, so that tests can reach it.
 */
@Documented
public @interface VisibleForTesting {
}
