// Stand-in for the product's data serializer: primitive, string and string-array wire forms.
package org.apache.geode;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class DataSerializer {

  public static void writeDouble(Double value, DataOutput out) throws IOException {
    out.writeDouble(value);
  }

  public static Double readDouble(DataInput in) throws IOException {
    return in.readDouble();
  }

  public static void writeLong(Long value, DataOutput out) throws IOException {
    out.writeLong(value);
  }

  public static Long readLong(DataInput in) throws IOException {
    return in.readLong();
  }

  /** A string, which may be null. */
  public static void writeString(String value, DataOutput out) throws IOException {
    // This null flag plus writeUTF form belongs to this stub; Geode writes a type header byte and
    // also takes strings over writeUTF's 65535-byte limit.
    out.writeBoolean(value != null);
    if (value != null) {
      out.writeUTF(value);
    }
  }

  public static String readString(DataInput in) throws IOException {
    return in.readBoolean() ? in.readUTF() : null;
  }

  /** An array of strings, which may be null or hold nulls. */
  public static void writeStringArray(String[] values, DataOutput out) throws IOException {
    out.writeInt(values == null ? -1 : values.length);
    if (values != null) {
      for (String value : values) {
        writeString(value, out);
      }
    }
  }

  public static String[] readStringArray(DataInput in) throws IOException {
    int length = in.readInt();
    if (length < 0) {
      return null;
    }
    String[] values = new String[length];
    for (int i = 0; i < length; i++) {
      values[i] = readString(in);
    }
    return values;
  }
}
