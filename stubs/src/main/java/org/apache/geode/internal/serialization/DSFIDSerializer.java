// Stand-in for the product's serializer of fixed-id objects: each object writes its own fields.
package org.apache.geode.internal.serialization;

import java.io.DataOutput;
import java.io.IOException;

public class DSFIDSerializer {

  public void invokeToData(Object object, DataOutput out) throws IOException {
    ((BasicSerializable) object).toData(out);
  }
}
