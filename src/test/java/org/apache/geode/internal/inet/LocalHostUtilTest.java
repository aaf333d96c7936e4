package org.apache.geode.internal.inet;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LocalHostUtilTest {

  @Test
  @SuppressWarnings("deprecation")
  void deprecatedClassResolvesThroughItsBase() throws Exception {
    assertTrue(LocalHostUtil.getByName("localhost").isLoopbackAddress());
    assertTrue(LocalHostUtil.getByName("127.0.0.1").isLoopbackAddress());
  }
}
