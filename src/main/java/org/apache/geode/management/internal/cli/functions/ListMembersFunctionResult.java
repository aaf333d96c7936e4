/*
 * Carries one member's figures for a member listing between processes: load average, heap sizes,
 * redundancy zone, host, entry count, ports, uptime and status, plus a name, id and type set
 * separately. ListMembersFunctionResultBuilder fills the nine serialized figures through the full
 * constructor, and toData and fromData move them across the wire in a fixed order. Name, id and
 * type are not part of that stream, so a copy rebuilt by fromData has them null until their
 * setters run.
 */
package org.apache.geode.management.internal.cli.functions;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.apache.geode.DataSerializer;
import org.apache.geode.internal.VersionedDataSerializable;
import org.apache.geode.internal.serialization.KnownVersion;

public class ListMembersFunctionResult implements VersionedDataSerializable {
  double loadAverage1;
  long maxHeap;
  long usedHeap;
  /**
   * These defaults survive only on an instance made with the no-argument constructor and never
   * read into. The full constructor and fromData overwrite every one of them, with null if that is
   * the value given.
   */
  String redundancyZone = "";
  String host = "Not Available";
  long cacheEntries;
  String[] ports = new String[] {"Not Available"};
  long uptime;
  String status = "Not Available";
  String name;
  String id;
  String type;

  public ListMembersFunctionResult() {
    // for serialization
  }

  public ListMembersFunctionResult(double loadAverage1, long maxHeap, long usedHeap,
      String redundancyZone, String host, long cacheEntries, String[] ports, long uptime,
      String status) {
    this.loadAverage1 = loadAverage1;
    this.maxHeap = maxHeap;
    this.usedHeap = usedHeap;
    this.redundancyZone = redundancyZone;
    this.host = host;
    this.cacheEntries = cacheEntries;
    // The array is kept as passed, not copied, and getPorts returns that same array, so changes
    // made through any reference to it show in this object.
    this.ports = ports;
    this.uptime = uptime;
    this.status = status;
  }

  public double getLoadAverage1() {
    return loadAverage1;
  }

  public long getMaxHeap() {
    return maxHeap;
  }

  public long getUsedHeap() {
    return usedHeap;
  }

  public String getRedundancyZone() {
    return redundancyZone;
  }

  public String getHost() {
    return host;
  }

  public long getCacheEntries() {
    return cacheEntries;
  }

  public String[] getPorts() {
    return ports;
  }

  public long getUptime() {
    return uptime;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getStatus() {
    return status;
  }

  /**
   * Status is written between redundancyZone and host, not in constructor order. fromData must
   * read the fields in exactly this sequence, or each later value is taken from the wrong bytes.
   */
  @Override
  public void toData(DataOutput out) throws IOException {
    DataSerializer.writeDouble(loadAverage1, out);
    DataSerializer.writeLong(maxHeap, out);
    DataSerializer.writeLong(usedHeap, out);
    DataSerializer.writeString(redundancyZone, out);
    DataSerializer.writeString(status, out);
    DataSerializer.writeString(host, out);
    DataSerializer.writeLong(cacheEntries, out);
    DataSerializer.writeStringArray(ports, out);
    DataSerializer.writeLong(uptime, out);
  }

  @Override
  public void fromData(DataInput in) throws IOException, ClassNotFoundException {
    loadAverage1 = DataSerializer.readDouble(in);
    maxHeap = DataSerializer.readLong(in);
    usedHeap = DataSerializer.readLong(in);
    redundancyZone = DataSerializer.readString(in);
    status = DataSerializer.readString(in);
    host = DataSerializer.readString(in);
    cacheEntries = DataSerializer.readLong(in);
    ports = DataSerializer.readStringArray(in);
    uptime = DataSerializer.readLong(in);
  }

  @Override
  public KnownVersion[] getSerializationVersions() {
    return null;
  }
}
