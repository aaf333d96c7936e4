/*
 * Collects the nine figures of a ListMembersFunctionResult through chained setters, each of which
 * returns this builder, and hands them to the full constructor in build.
 */
package org.apache.geode.management.internal.cli.functions;

public class ListMembersFunctionResultBuilder {
  private double loadAverage1;
  private long maxHeap;
  private long usedHeap;
  private String redundancyZone;
  private String host;
  private long cacheEntries;
  private String[] ports;
  private long uptime;
  private String status;

  public ListMembersFunctionResultBuilder setLoadAverage1(double loadAverage1) {
    this.loadAverage1 = loadAverage1;
    return this;
  }

  public ListMembersFunctionResultBuilder setMaxHeap(long maxHeap) {
    this.maxHeap = maxHeap;
    return this;
  }

  public ListMembersFunctionResultBuilder setUsedHeap(long usedHeap) {
    this.usedHeap = usedHeap;
    return this;
  }

  public ListMembersFunctionResultBuilder setRedundancyZone(String redundancyZone) {
    this.redundancyZone = redundancyZone;
    return this;
  }

  public ListMembersFunctionResultBuilder setHost(String host) {
    this.host = host;
    return this;
  }

  public ListMembersFunctionResultBuilder setCacheEntries(long cacheEntries) {
    this.cacheEntries = cacheEntries;
    return this;
  }

  public ListMembersFunctionResultBuilder setPorts(String[] ports) {
    this.ports = ports;
    return this;
  }

  public ListMembersFunctionResultBuilder setUptime(long uptime) {
    this.uptime = uptime;
    return this;
  }

  public ListMembersFunctionResultBuilder setStatus(String status) {
    this.status = status;
    return this;
  }

  /**
   * Unset fields go in with Java defaults: an unset host, status, redundancy zone or ports becomes
   * null and an unset number becomes zero. These replace the result's own defaults, such as a host
   * of "Not Available". Each call makes a new result, but repeated calls share the same ports
   * array.
   */
  public ListMembersFunctionResult build() {
    return new ListMembersFunctionResult(loadAverage1, maxHeap, usedHeap, redundancyZone, host,
        cacheEntries, ports, uptime, status);
  }
}
