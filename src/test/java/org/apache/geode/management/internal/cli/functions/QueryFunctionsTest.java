/*
 * Builds the example cluster and runs the query functions on server1. A running query can be
 * described, and can be cancelled only once, while unknown IDs give null or false.
 */
package org.apache.geode.management.internal.cli.functions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import examples.ClusterExample;
import org.apache.geode.cache.execute.Function;
import org.apache.geode.cache.query.internal.QueryInfo;
import org.apache.geode.management.cli.GfshCommand;
import org.junit.jupiter.api.Test;

class QueryFunctionsTest {

  private final GfshCommand shell = new GfshCommand() {};

  /**
   * Each query function answers with an array of the member name followed by its value; only the
   * first member's array is taken.
   */
  private Object[] runOnServer1(Function<?> function, String queryId) {
    return (Object[]) ((List<?>) shell
        .executeFunction(function, queryId, shell.findMembers(null, new String[] {"server1"}))
        .getResult()).get(0);
  }

  @Test
  void describesAndCancelsRunningQueriesOnly() throws Exception {
    ClusterExample.buildCluster();
    Object[] described = runOnServer1(new DescribeQueryFunction(), "query-1");
    assertEquals("server1", described[0]);
    assertEquals(Optional.of("SELECT * FROM /orders"), ((QueryInfo) described[1]).getQuery());
    // The result crosses the wire to the caller, so it must serialize.
    new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(described);
    assertArrayEquals(new Object[] {"server1", null},
        runOnServer1(new DescribeQueryFunction(), "unknown"));

    // The first cancel of query-1 returns true; a second cancel and a cancel of an unknown ID both
    // return false.
    assertArrayEquals(new Object[] {"server1", true}, runOnServer1(new CancelQueryFunction(), "query-1"));
    assertArrayEquals(new Object[] {"server1", false}, runOnServer1(new CancelQueryFunction(), "query-1"));
    assertArrayEquals(new Object[] {"server1", false}, runOnServer1(new CancelQueryFunction(), "unknown"));
    // Once query-1 is cancelled, the listing holds only query-2.
    assertEquals(Set.of("query-2"), ((java.util.Map<?, ?>) runOnServer1(new ListQueryFunction(), null)[1]).keySet());
  }
}
