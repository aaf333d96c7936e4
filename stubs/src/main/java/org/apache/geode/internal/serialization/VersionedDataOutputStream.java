// Stand-in for the product's output stream that knows the version of the member that reads it.
package org.apache.geode.internal.serialization;

import java.io.DataOutputStream;
import java.io.OutputStream;

public class VersionedDataOutputStream extends DataOutputStream {
  private final KnownVersion version;

  public VersionedDataOutputStream(OutputStream out, KnownVersion version) {
    super(out);
    this.version = version;
  }

  public KnownVersion getVersion() {
    return version;
  }
}
