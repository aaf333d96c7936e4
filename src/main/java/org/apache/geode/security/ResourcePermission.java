package org.apache.geode.security;

/**
 * The resources and operations that permissions are granted on.
 */
public class ResourcePermission {

  public enum Resource {
    CLUSTER
  }

  public enum Operation {
    READ
  }
}
