/*
 * Runs ListMembersCommand against the cluster that ClusterExample builds before each test:
 * locator1 as coordinator, server1, and server2, whose details read "Not Available". The tests
 * cover the plain and verbose tables, group filtering, sorting, and the messages given for columns
 * that can't be sorted. listMember takes groups, a verbose flag and a sort column, any of which
 * may be null or false.
 */
package org.apache.geode.management.internal.cli.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import examples.ClusterExample;
import org.apache.geode.distributed.internal.ClusterDistributionManager;
import org.apache.geode.distributed.internal.DistributionConfig;
import org.apache.geode.distributed.internal.InternalDistributedSystem;
import org.apache.geode.distributed.internal.membership.InternalDistributedMember;
import org.apache.geode.internal.cache.GemFireCacheImpl;
import org.apache.geode.internal.serialization.KnownVersion;
import org.apache.geode.management.internal.cli.result.model.ResultModel;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ListMembersCommandTest {

  private final ListMembersCommand command = new ListMembersCommand();

  @BeforeEach
  void startCluster() {
    ClusterExample.buildCluster();
  }

  /**
   * Reads the rows of the members table section.
   */
  private static List<List<String>> rows(ResultModel result) {
    return result.getTableSection(ListMembersCommand.MEMBERS_SECTION).getRows();
  }

  /**
   * Picks one column from each row, keeping row order.
   */
  private static List<String> column(ResultModel result, int index) {
    return rows(result).stream().map(row -> row.get(index)).collect(Collectors.toList());
  }

  private static List<String> info(ResultModel result) {
    return result.getInfoSection().getContent();
  }

  @Test
  void listsLocatorsAndServersWithTheCoordinatorTagged() {
    ResultModel result = command.listMember(null, false, null);
    // The info section carries the member count.
    assertEquals(List.of("Member Count : 3"), info(result));
    // The coordinator's ID is tagged "[Coordinator]", and server2's status column shows "Not
    // Available".
    assertEquals(List.of(
        List.of("locator1", "localhost(locator1:11):10334 [Coordinator]", "Locator", "COMPLETED"),
        List.of("server1", "localhost(server1:10):41001", "Server", "COMPLETED"),
        List.of("server2", "localhost(server2:10):41002", "Server", "Not Available")),
        rows(result));
  }

  @Test
  void verboseListsDetailsOfNewMembersAndExtraPortRows() {
    ResultModel result = command.listMember(null, true, null);
    List<List<String>> rows = rows(result);
    // Verbose output has 12 columns and 4 rows: the three members plus a row for server1's second
    // port, 40405, that is blank in every other column.
    assertEquals(12, result.getTableSection(ListMembersCommand.MEMBERS_SECTION)
        .getColumnHeaders().size());
    assertEquals(4, rows.size());
    List<String> server1 = rows.get(1);
    // Columns 4, 5, 9 and 10 of server1's row hold localhost, port 40404, the value 4, and
    // redundancy zone zone-a.
    assertEquals(List.of("localhost", "40404", "4", "zone-a"),
        List.of(server1.get(4), server1.get(5), server1.get(9), server1.get(10)));
    assertEquals(List.of("", "", "", "", "", "40405", "", "", "", "", "", ""), rows.get(2));
    // Each of server2's verbose detail columns reads "Not Available", except column 10, which
    // holds a single space.
    assertEquals(List.of("server2", "Not Available", "Not Available", "Not Available",
        "Not Available", "Not Available", "Not Available", "Not Available", " ", "Not Available"),
        List.of(rows.get(3).get(0), rows.get(3).get(3), rows.get(3).get(4), rows.get(3).get(5),
            rows.get(3).get(6), rows.get(3).get(7), rows.get(3).get(8), rows.get(3).get(9),
            rows.get(3).get(10), rows.get(3).get(11)));
    // The locator's row shows its port 10334 in column 5.
    assertEquals("10334", rows.get(0).get(5));
  }

  @Test
  void filtersByGroup() {
    // Group g1 matches only server1, g2 with g1 matches both servers, and an unknown group gives
    // the info text "No Members Found" instead of a table.
    assertEquals(List.of("server1"), column(command.listMember(new String[] {"g1"}, false, null), 0));
    assertEquals(List.of("server1", "server2"),
        column(command.listMember(new String[] {"g2", "g1"}, false, null), 0));
    assertEquals(List.of("No Members Found"),
        info(command.listMember(new String[] {"none"}, false, null)));
  }

  @Test
  void sortsByPlainAndVerboseColumns() {
    // Creating this cache adds a-server, in redundancy zone zone-b, to the running cluster.
    new GemFireCacheImpl(new InternalDistributedSystem(
        InternalDistributedSystem.getConnectedInstance().getDistributionManager(),
        new InternalDistributedMember("a-server", "localhost", 41003,
            ClusterDistributionManager.NORMAL_DM_TYPE, List.of(), KnownVersion.CURRENT),
        new DistributionConfig("zone-b")));
    assertEquals(List.of("locator1", "a-server", "server1", "server2"),
        column(command.listMember(null, false, null), 0));
    // Sorting by Name orders rows alphabetically, while sorting by Redundancy-Zone gives the order
    // shown; the blank name is server1's extra port row, which stays right after it.
    assertEquals(List.of("a-server", "locator1", "server1", "server2"),
        column(command.listMember(null, false, "Name"), 0));
    assertEquals(List.of("server2", "server1", "", "a-server", "locator1"),
        column(command.listMember(null, true, "Redundancy-Zone"), 0));
  }

  @Test
  void refusesSortColumnsItCannotUse() {
    // Port can't be sorted, Uptime needs --verbose, column names must match case exactly, and Size
    // is unknown even in verbose output.
    assertEquals(List.of("Port column cannot be sorted"),
        info(command.listMember(null, true, "Port")));
    assertEquals(List.of("Execute command with --verbose to sort on column: Uptime"),
        info(command.listMember(null, false, "Uptime")));
    assertEquals(List.of("Invalid column name for sorting"),
        info(command.listMember(null, false, "name")));
    assertEquals(List.of("Invalid column name for sorting"),
        info(command.listMember(null, true, "Size")));
  }
}
