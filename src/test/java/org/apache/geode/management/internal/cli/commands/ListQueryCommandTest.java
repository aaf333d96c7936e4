/*
 * Runs ListQueryCommand against the ClusterExample cluster, listing queries that members report as
 * running. The tests check order by running time with the longest first, an optional limit, a
 * refusal of a zero limit and of members that are too old, merging of a query ID reported by two
 * members, and skipping of a member whose answer is an exception.
 */
package org.apache.geode.management.internal.cli.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;

import examples.ClusterExample;
import org.apache.geode.distributed.DistributedMember;
import org.apache.geode.distributed.internal.ClusterDistributionManager;
import org.apache.geode.distributed.internal.DistributionConfig;
import org.apache.geode.distributed.internal.InternalDistributedSystem;
import org.apache.geode.distributed.internal.membership.InternalDistributedMember;
import org.apache.geode.internal.cache.GemFireCacheImpl;
import org.apache.geode.internal.serialization.KnownVersion;
import org.apache.geode.management.internal.cli.result.model.ResultModel;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ListQueryCommandTest {

  private final ListQueryCommand command = new ListQueryCommand();
  private Map<String, GemFireCacheImpl> caches;

  @BeforeEach
  void startCluster() {
    caches = ClusterExample.buildCluster();
  }

  private static List<List<String>> rows(ResultModel result) {
    return result.getTableSection("queryInfo").getRows();
  }

  /**
   * Adds a member on port 41003 with an empty redundancy zone; creating its cache joins it to the
   * running cluster.
   */
  private static GemFireCacheImpl startServer(String name) {
    return new GemFireCacheImpl(new InternalDistributedSystem(
        InternalDistributedSystem.getConnectedInstance().getDistributionManager(),
        new InternalDistributedMember(name, "localhost", 41003,
            ClusterDistributionManager.NORMAL_DM_TYPE, List.of(), KnownVersion.CURRENT),
        new DistributionConfig("")));
  }

  @Test
  void listsQueriesOfNewMembersLongestFirstUpToTheLimit() {
    // Without filters the example cluster yields two rows; query-1 has run about five seconds and
    // comes first, with its text in column 2.
    List<List<String>> rows = rows(command.listQuery(null, null));
    assertEquals(2, rows.size());
    assertEquals(List.of("query-1", "SELECT * FROM /orders"),
        List.of(rows.get(0).get(0), rows.get(0).get(2)));
    assertTrue(rows.get(0).get(1).startsWith("00:00:05."), rows.get(0).get(1));
    assertEquals("query-2", rows.get(1).get(0));

    // Limiting server1's answer to 1 leaves one row, and the info section explains the time
    // format.
    ResultModel limited = command.listQuery(new String[] {"server1"}, 1);
    assertEquals(1, rows(limited).size());
    assertEquals(List.of("[Time format is hh:mm:ss.sss.]"), limited.getInfoSection().getContent());
  }

  @Test
  void refusesAZeroLimitAndOldMembers() {
    // A limit of 0 gives an ERROR status with a message instead of a table.
    ResultModel zero = command.listQuery(null, 0);
    assertEquals(ResultModel.Status.ERROR, zero.getStatus());
    assertEquals(List.of("Limit must be greater than zero."), zero.getInfoSection().getContent());
    // server2 is too old to ask, so selecting only it finds no members.
    ResultModel old = command.listQuery(new String[] {"server2"}, null);
    assertEquals(ResultModel.Status.ERROR, old.getStatus());
    assertEquals(List.of("No Members Found"), old.getInfoSection().getContent());
  }

  @Test
  void mergesAQueryReportedByTwoMembers() {
    // server3 reports query-2 as started 60 seconds ago, since nanoTime less 60,000,000,000 ns is
    // one minute.
    startServer("server3").getQueryMonitor()
        .monitorQuery("query-2", "SELECT * FROM /customers c WHERE c.id > 10",
            System.nanoTime() - 60_000_000_000L);
    // Still two rows: both reports of query-2 become one row that shows the longer time of
    // 00:01:00 and now comes first.
    List<List<String>> rows = rows(command.listQuery(null, null));
    assertEquals(2, rows.size());
    assertEquals("query-2", rows.get(0).get(0));
    assertTrue(rows.get(0).get(1).startsWith("00:01:00."), rows.get(0).get(1));
  }

  @Test
  void skipsAMemberThatSentAnException() {
    GemFireCacheImpl server3 = startServer("server3");
    // Targets are found while server3 is still connected, so execute still contacts it after the
    // disconnect.
    Set<DistributedMember> targets = command.findMembers(null, null);
    server3.getInternalDistributedSystem().disconnect();
    // Only two result maps remain because server3's exception is left out; together they hold
    // query-1, query-2 and query-3.
    List<Map<String, ?>> results = List.copyOf(command.execute(targets));
    assertEquals(2, results.size());
    assertEquals(Set.of("query-1", "query-2", "query-3"),
        Set.of(results.stream().flatMap(map -> map.keySet().stream()).toArray()));
  }
}
