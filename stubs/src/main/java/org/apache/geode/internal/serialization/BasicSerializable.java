// Stand-in for the product's serialization contract of objects that write their own fields.
package org.apache.geode.internal.serialization;

import java.io.DataOutput;
import java.io.IOException;

public interface BasicSerializable {

  void toData(DataOutput out) throws IOException;
}
