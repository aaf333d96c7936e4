package org.apache.geode.management.internal.security;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.apache.geode.security.ResourcePermission;

/**
 * The permission that a command needs: an operation on a resource.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ResourceOperation {

  ResourcePermission.Resource resource();

  ResourcePermission.Operation operation();
}
