// Stand-in for the TCP library's codec of the handshake that a client sends when it connects.
package com.vmware.gemfire.tcpmessenger.internal;

import java.io.IOException;

import org.apache.geode.internal.serialization.VersionedDataInputStream;
import org.apache.geode.internal.serialization.VersionedDataOutputStream;

public interface ClientDataSerializer<C> {

  C fromData(VersionedDataInputStream in) throws IOException, ClassNotFoundException;

  void toData(C data, VersionedDataOutputStream out) throws IOException;
}
