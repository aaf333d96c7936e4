// Stand-in for the product's static helpers that write and read common types.
package org.apache.geode.internal.serialization;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Properties;

public class StaticSerialization {

  /** writes the entry count (-1 for null), then each key and value */
  public static void writeProperties(Properties properties, DataOutput out) throws IOException {
    if (properties == null) {
      out.writeInt(-1);
      return;
    }
    out.writeInt(properties.size());
    for (String key : properties.stringPropertyNames()) {
      out.writeUTF(key);
      out.writeUTF(properties.getProperty(key));
    }
  }

  public static Properties readProperties(DataInput in) throws IOException {
    int size = in.readInt();
    if (size < 0) {
      return null;
    }
    Properties properties = new Properties();
    for (int i = 0; i < size; i++) {
      properties.setProperty(in.readUTF(), in.readUTF());
    }
    return properties;
  }
}
