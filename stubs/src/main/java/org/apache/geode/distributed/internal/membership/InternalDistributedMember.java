// Stand-in for the product's member identity: name, host, port, vm kind, groups and version.
package org.apache.geode.distributed.internal.membership;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.geode.distributed.DistributedMember;
import org.apache.geode.distributed.internal.membership.api.MemberIdentifier;
import org.apache.geode.internal.serialization.KnownVersion;

public class InternalDistributedMember
    implements DistributedMember, MemberIdentifier, Serializable {
  private static final long serialVersionUID = 1L;
  private final String name;
  private final String host;
  private final int port;
  private final int vmKind;
  private final List<String> groups;
  private final KnownVersion version;

  public InternalDistributedMember(String name, String host, int port, int vmKind,
      List<String> groups, KnownVersion version) {
    this.name = name;
    this.host = host;
    this.port = port;
    this.vmKind = vmKind;
    this.groups = List.copyOf(groups);
    this.version = version;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getHost() {
    return host;
  }

  @Override
  public int getMembershipPort() {
    return port;
  }

  public int getVmKind() {
    return vmKind;
  }

  public List<String> getGroups() {
    return groups;
  }

  @Override
  public KnownVersion getVersion() {
    return version;
  }

  /**
   * This wire form belongs to this stub and differs from Geode's serialized member id, so its
   * bytes can't be read as a Geode member.
   */
  @Override
  public void toData(DataOutput out) throws IOException {
    out.writeUTF(name);
    out.writeUTF(host);
    out.writeInt(port);
    out.writeInt(vmKind);
    out.writeInt(groups.size());
    for (String group : groups) {
      out.writeUTF(group);
    }
    out.writeUTF(version.name());
  }

  /** reads a member written by {@link #toData} */
  public static InternalDistributedMember fromData(DataInput in) throws IOException {
    String name = in.readUTF();
    String host = in.readUTF();
    int port = in.readInt();
    int vmKind = in.readInt();
    List<String> groups = new ArrayList<>();
    for (int count = in.readInt(); count > 0; count--) {
      groups.add(in.readUTF());
    }
    return new InternalDistributedMember(name, host, port, vmKind, groups,
        KnownVersion.valueOf(in.readUTF()));
  }

  @Override
  public String getId() {
    // Unlike Geode's id, this one has no process or view id, e.g. "h(s1:10):40404"; equality then
    // rests only on name, host, vm kind, port and version.
    return host + "(" + name + ":" + vmKind + ")" + ":" + port;
  }

  @Override
  public String getUniqueId() {
    return getId() + "<" + version + ">";
  }

  @Override
  public int compareTo(DistributedMember other) {
    return getUniqueId().compareTo(other.getUniqueId());
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof InternalDistributedMember
        && getUniqueId().equals(((InternalDistributedMember) other).getUniqueId());
  }

  @Override
  public int hashCode() {
    return getUniqueId().hashCode();
  }

  @Override
  public String toString() {
    return getId();
  }
}
