/*
 * Exposes the common LocalHostUtil under this package name and adds no members.
 */
package org.apache.geode.internal.inet;

@Deprecated
public class LocalHostUtil extends org.apache.geode.common.internal.inet.LocalHostUtil {
}
