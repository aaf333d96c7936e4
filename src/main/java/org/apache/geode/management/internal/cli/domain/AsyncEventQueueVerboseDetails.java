/*
 * Holds one member's report on an async event queue as an immutable, serializable value. The
 * constructor copies each argument into a final field, and toString prints them all by reflection.
 * The class has no getters, so its printed form is how the shown code reads the values back.
 */
package org.apache.geode.management.internal.cli.domain;

import java.io.Serializable;
import java.util.LinkedList;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * The settings and state of an async event queue on one member.
 */
public class AsyncEventQueueVerboseDetails implements Serializable {
  /**
   * Fixed at 1. Changing it stops copies serialized with the old value from deserializing.
   */
  private static final long serialVersionUID = 1L;

  private final String id;
  private final boolean parallel;
  private final int batchSize;
  private final int batchTimeInterval;
  private final boolean batchConflationEnabled;
  private final boolean persistent;
  private final String diskStoreName;
  private final boolean diskSynchronous;
  private final int maximumQueueMemory;
  private final boolean primary;
  private final String listener;
  private final int dispatcherThreads;
  private final String orderPolicy;
  private final int size;
  /**
   * Holds the caller's list itself, not a copy, so later changes to that list show up in this
   * object and in its printed form. The regions list below is held the same way.
   */
  private final LinkedList<String> gatewayEventFilters;
  private final String gatewayEventSubstitutionFilter;
  private final boolean forwardExpirationDestroy;
  private final boolean dispatchingPaused;
  private final LinkedList<String> regions;

  /**
   * Arguments are in field order. Many neighbouring parameters share a type (int, boolean,
   * String), so two swapped arguments still compile and only show up as wrong values.
   */
  public AsyncEventQueueVerboseDetails(String id, boolean parallel, int batchSize,
      int batchTimeInterval, boolean batchConflationEnabled, boolean persistent,
      String diskStoreName, boolean diskSynchronous, int maximumQueueMemory, boolean primary,
      String listener, int dispatcherThreads, String orderPolicy, int size,
      LinkedList<String> gatewayEventFilters, String gatewayEventSubstitutionFilter,
      boolean forwardExpirationDestroy, boolean dispatchingPaused, LinkedList<String> regions) {
    this.id = id;
    this.parallel = parallel;
    this.batchSize = batchSize;
    this.batchTimeInterval = batchTimeInterval;
    this.batchConflationEnabled = batchConflationEnabled;
    this.persistent = persistent;
    this.diskStoreName = diskStoreName;
    this.diskSynchronous = diskSynchronous;
    this.maximumQueueMemory = maximumQueueMemory;
    this.primary = primary;
    this.listener = listener;
    this.dispatcherThreads = dispatcherThreads;
    this.orderPolicy = orderPolicy;
    this.size = size;
    this.gatewayEventFilters = gatewayEventFilters;
    this.gatewayEventSubstitutionFilter = gatewayEventSubstitutionFilter;
    this.forwardExpirationDestroy = forwardExpirationDestroy;
    this.dispatchingPaused = dispatchingPaused;
    this.regions = regions;
  }

  @Override
  public String toString() {
    // Reflection reads every instance field, private ones included, so a new field is printed
    // without editing this method. Static fields such as serialVersionUID are left out. The output
    // looks like AsyncEventQueueVerboseDetails[id=q1,parallel=false,...].
    return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
  }
}
