/*
 * Checks that a RegionInitializationInfo written with Java serialization and read back keeps its
 * region counts and its current region path and type.
 */
package org.apache.geode.management.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

class RegionInitializationInfoTest {

  @Test
  void survivesJavaSerializationWithItsFields() throws Exception {
    RegionInitializationInfo info = new RegionInitializationInfo();
    info.setTotalNumberOfRegions(5);
    info.setNumberOfInitializedRegions(3);
    info.setCurrentRegionPath("/orders");
    info.setCurrentRegionType("PARTITION");

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(info);
    }
    // The object is read back through its RuntimeInfo type before the cast to
    // RegionInitializationInfo.
    RuntimeInfo read = (RuntimeInfo) new ObjectInputStream(
        new ByteArrayInputStream(bytes.toByteArray())).readObject();

    RegionInitializationInfo copy = (RegionInitializationInfo) read;
    assertEquals(5, copy.getTotalNumberOfRegions());
    assertEquals(3, copy.getNumberOfInitializedRegions());
    assertEquals("/orders", copy.getCurrentRegionPath());
    assertEquals("PARTITION", copy.getCurrentRegionType());
    // The initialization status is never set, so it reads back as null.
    assertNull(copy.getInitializationStatus());
  }
}
