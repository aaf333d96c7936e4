/*
 * Writes a ListMembersFunctionResult with toData into an in-memory byte stream and reads it back
 * with fromData into an empty instance. Every value given to the builder must come back unchanged.
 * The name, set only after build, must not come back.
 */
package org.apache.geode.management.internal.cli.functions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.jupiter.api.Test;

class ListMembersFunctionResultTest {

  @Test
  void toDataAndFromDataCarryTheMemberDetailsButNotTheRowKeys() throws Exception {
    ListMembersFunctionResult result = new ListMembersFunctionResultBuilder().setLoadAverage1(1.5)
        .setMaxHeap(2048).setUsedHeap(1024).setRedundancyZone("zone-a").setHost("host1")
        .setCacheEntries(7).setPorts(new String[] {"40404", "40405"}).setUptime(9000)
        .setStatus("COMPLETED").build();
    // The name is set outside the builder, and the last assertion expects it to read back as null,
    // so the bytes written by toData do not carry it.
    result.setName("server1");

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    result.toData(new DataOutputStream(bytes));
    // A fresh instance made with the no-argument constructor holds nothing of its own, so each
    // value asserted below must have crossed the stream.
    ListMembersFunctionResult read = new ListMembersFunctionResult();
    read.fromData(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));

    assertEquals(1.5, read.getLoadAverage1());
    assertEquals(2048, read.getMaxHeap());
    assertEquals(1024, read.getUsedHeap());
    assertEquals("zone-a", read.getRedundancyZone());
    assertEquals("host1", read.getHost());
    assertEquals(7, read.getCacheEntries());
    assertArrayEquals(new String[] {"40404", "40405"}, read.getPorts());
    assertEquals(9000, read.getUptime());
    assertEquals("COMPLETED", read.getStatus());
    assertNull(read.getName());
  }
}
