// Stand-in for the product's versioned data-serializable type.
package org.apache.geode.internal;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;

import org.apache.geode.internal.serialization.KnownVersion;

public interface VersionedDataSerializable extends Serializable {

  void toData(DataOutput out) throws IOException;

  void fromData(DataInput in) throws IOException, ClassNotFoundException;

  /** the versions whose wire form differs, oldest first, or null when none does */
  KnownVersion[] getSerializationVersions();
}
