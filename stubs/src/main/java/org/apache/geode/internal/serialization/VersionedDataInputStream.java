// Stand-in for the product's input stream that knows the version of the member that wrote it.
package org.apache.geode.internal.serialization;

import java.io.DataInputStream;
import java.io.InputStream;

public class VersionedDataInputStream extends DataInputStream {
  private final KnownVersion version;

  public VersionedDataInputStream(InputStream in, KnownVersion version) {
    super(in);
    this.version = version;
  }

  public KnownVersion getVersion() {
    return version;
  }
}
