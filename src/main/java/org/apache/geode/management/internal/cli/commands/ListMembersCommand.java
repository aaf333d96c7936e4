/*
 * Implements the gfsh list members command: it validates the optional sort column, gathers
 * matching servers and locators, runs a members function on those members new enough to run it,
 * and renders one table row per member. Replies come back keyed by member name or id and are
 * matched to each member, with a placeholder result where none arrived. Name, id and type are then
 * filled in from the local membership view, and the id is tagged when the member is the
 * coordinator. The merged list is sorted by the requested column and written as a four-column or
 * twelve-column table, and verbose output adds extra rows for extra ports.
 */
package org.apache.geode.management.internal.cli.commands;

import com.vmware.gemfire.common.internal.nio.file.DataStorageUnit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.geode.distributed.DistributedMember;
import org.apache.geode.distributed.internal.Distribution;
import org.apache.geode.distributed.internal.InternalDistributedSystem;
import org.apache.geode.distributed.internal.membership.InternalDistributedMember;
import org.apache.geode.internal.serialization.KnownVersion;
import org.apache.geode.management.cli.CliMetaData;
import org.apache.geode.management.cli.GfshCommand;
import org.apache.geode.management.internal.cli.CliUtils;
import org.apache.geode.management.internal.cli.functions.ListMembersFunction;
import org.apache.geode.management.internal.cli.functions.ListMembersFunctionResult;
import org.apache.geode.management.internal.cli.functions.ListMembersFunctionResultBuilder;
import org.apache.geode.management.internal.cli.result.model.ResultModel;
import org.apache.geode.management.internal.cli.result.model.TabularResultModel;
import org.apache.geode.management.internal.functions.CliFunctionResult;
import org.apache.geode.management.internal.security.ResourceOperation;
import org.apache.geode.security.ResourcePermission;
import org.jetbrains.annotations.NotNull;
import org.springframework.shell.core.annotation.CliCommand;
import org.springframework.shell.core.annotation.CliOption;

public class ListMembersCommand extends GfshCommand {

  /**
   * Key under which the member table is added to the result, so readers of the result look it up
   * by this name.
   */
  public static final String MEMBERS_SECTION = "members";
  /**
   * One function instance reused across invocations; it is sent to members with the verbose flag
   * as its only argument.
   */
  private final ListMembersFunction listMembersFunction = new ListMembersFunction();

  /**
   * Columns shown in both plain and verbose output; when verbose is off, this set alone decides
   * whether a sort column is accepted.
   */
  public static class ColumnNames {
    public static final String NAME = "Name";
    public static final String ID = "Id";
    public static final String TYPE = "Type";
    public static final String STATUS = "Status";

    public static final Set<String> columnNameSet =
        new HashSet<>(Arrays.asList(NAME, ID, TYPE, STATUS));

    static boolean isValidColumnName(String columnName) {
      return columnNameSet.contains(columnName);
    }
  }

  /**
   * Columns present only with --verbose. PORT is in the set, yet validateSortColumnName rejects it
   * before the set is ever consulted.
   */
  public static class VerboseColumnNames {
    public static final String HOST = "Host";
    public static final String PORT = "Port";
    public static final String LOAD_AVERAGE1 = "LoadAverage1";
    public static final String MAX_HEAP = "Max-Heap";
    public static final String USED_HEAP = "Used-Heap";
    public static final String CACHE_ENTRIES = "Cache-Entries";
    public static final String REDUNDANCY_ZONE = "Redundancy-Zone";
    public static final String UPTIME = "Uptime";

    public static final Set<String> verboseColumnNameSet =
        new HashSet<>(Arrays.asList(HOST, PORT, LOAD_AVERAGE1, MAX_HEAP, USED_HEAP, CACHE_ENTRIES,
            REDUNDANCY_ZONE, UPTIME));

    static boolean isValidVerboseColumnName(String columnName) {
      return verboseColumnNameSet.contains(columnName);
    }
  }

  /**
   * Returns early with only an info line when the sort column is rejected or no members match;
   * otherwise it adds a member count line and the table. Any exception while building rows
   * replaces the whole result with a fresh one holding only the error message, so the count line
   * and the partial table are dropped.
   */
  @CliCommand(value = "list members", help = "Display all or a subset of members.")
  @CliMetaData(relatedTopic = "Server")
  @ResourceOperation(resource = ResourcePermission.Resource.CLUSTER,
      operation = ResourcePermission.Operation.READ)
  public ResultModel listMember(
      @CliOption(key = {"group", "groups"},
          optionContext = "geode.converter.member.groups:disable-string-converter",
          help = "Group name for which members will be displayed.") String[] groups,
      @CliOption(key = {"verbose"},
          unspecifiedDefaultValue = "false",
          specifiedDefaultValue = "true") boolean verbose,
      @CliOption(key = {"sort-column"},
          optionContext = "geode.converter.dependencies:disable-string-converter",
          help = "Valid options are Name, Id, Type. Additional valid options while using verbose parameter are Status, Host, Max-Heap, Used-Heap, LoadAverage1, Uptime, Cache-Entries, Redundancy-Zone") String sortColumn) {
    ResultModel resultModel = new ResultModel();
    if (!validateSortColumnName(verbose, sortColumn, resultModel)) {
      return resultModel;
    }

    // TreeSets order members by their natural ordering and collapse duplicates by compareTo; both
    // lookups receive null as their second argument.
    Set<DistributedMember> serverMemberSet = new TreeSet<>(findMembers(groups, null));
    Set<DistributedMember> locatorMemberSet = new TreeSet<>(findLocators(groups, null));

    if (serverMemberSet.isEmpty() && locatorMemberSet.isEmpty()) {
      resultModel.addInfo().addLine("No Members Found");
      return resultModel;
    }
    int memberCount = serverMemberSet.size() + locatorMemberSet.size();
    resultModel.addInfo().addLine("Member Count : " + memberCount);

    final TabularResultModel resultData = resultModel.addTable(MEMBERS_SECTION);

    // Null when this process is not connected or has no distribution, in which case no row gets
    // the coordinator tag.
    String coordinatorMemberId = getCoordinatorId();

    // Header order fixes the column indexes that addFirstResultRow and addRowsWithAdditionalPorts
    // write to; in the twelve-column layout index 5 is Port.
    if (verbose) {
      resultData.setColumnHeader(ColumnNames.NAME, ColumnNames.ID, ColumnNames.TYPE,
          ColumnNames.STATUS, VerboseColumnNames.HOST, VerboseColumnNames.PORT,
          VerboseColumnNames.LOAD_AVERAGE1, VerboseColumnNames.MAX_HEAP,
          VerboseColumnNames.USED_HEAP, VerboseColumnNames.CACHE_ENTRIES,
          VerboseColumnNames.REDUNDANCY_ZONE, VerboseColumnNames.UPTIME);
    } else {
      resultData.setColumnHeader(ColumnNames.NAME, ColumnNames.ID, ColumnNames.TYPE,
          ColumnNames.STATUS);
    }
    try {
      populateTable(serverMemberSet, locatorMemberSet, resultData, coordinatorMemberId, verbose,
          sortColumn);
    } catch (Exception e) {
      ResultModel errorCrm = new ResultModel();
      errorCrm.addInfo().addLine(
          "Exception occurred during execution of list member command: " + e.getMessage());
      return errorCrm;
    }

    return resultModel;
  }

  /**
   * Returns true when no column was given or the column is allowed in the current mode; otherwise
   * it writes the reason to crm and returns false. Port is refused in every mode. Without verbose,
   * a verbose-only name such as Host gets a hint to rerun with --verbose, and an unknown name such
   * as Foo gets the generic message; Status passes in both modes because it is in ColumnNames.
   */
  private boolean validateSortColumnName(boolean verbose, String sortColumn, ResultModel crm) {
    if (sortColumn != null) {
      if (sortColumn.equals(VerboseColumnNames.PORT)) {
        crm.addInfo().addLine("Port column cannot be sorted");
        return false;
      } else if (verbose) {
        if (!ColumnNames.isValidColumnName(sortColumn)
            && !VerboseColumnNames.isValidVerboseColumnName(sortColumn)) {

          crm.addInfo().addLine("Invalid column name for sorting");
          return false;
        }
      } else {
        if (!ColumnNames.isValidColumnName(sortColumn)) {
          if (VerboseColumnNames.isValidVerboseColumnName(sortColumn)) {
            crm.addInfo()
                .addLine("Execute command with --verbose to sort on column: " + sortColumn);

          } else {
            crm.addInfo().addLine("Invalid column name for sorting");
          }
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Unions both sets into a HashSet so each member yields one row, then fetches, sorts and renders
   * the results. getResultComparator throws IllegalArgumentException for names it does not know,
   * and listMember's catch reports that.
   */
  private void populateTable(Set<DistributedMember> serverSet, Set<DistributedMember> locatorSet,
      TabularResultModel resultData, String coordinatorMemberId, boolean verbose,
      String sortColumn) {
    Set<DistributedMember> memberSet = new HashSet<>();
    memberSet.addAll(serverSet);
    memberSet.addAll(locatorSet);

    List<ListMembersFunctionResult> resultList = getListMembersFunctionResults(serverSet, locatorSet,
        coordinatorMemberId, memberSet, verbose);
    Comparator<ListMembersFunctionResult> comparator = getResultComparator(sortColumn);
    resultList.sort(comparator);
    addRowsToTable(resultData, verbose, resultList);
  }

  /**
   * Only members passing getCompatibleMembers receive the function; the rest still get a row built
   * from the placeholder result. toMap throws IllegalStateException if two replies share a key,
   * which surfaces through listMember's catch.
   */
  private List<ListMembersFunctionResult> getListMembersFunctionResults(
      Set<DistributedMember> serverSet, Set<DistributedMember> locatorSet,
      String coordinatorMemberId,
      Set<DistributedMember> memberSet, boolean verbose) {
    List<ListMembersFunctionResult> resultList = new ArrayList<>();

    Set<DistributedMember> compatibleMembers = getCompatibleMembers(memberSet);

    final List<CliFunctionResult> results =
        executeAndGetFunctionResult(listMembersFunction, new Object[] {verbose},
            compatibleMembers);
    final Map<String, ListMembersFunctionResult> resultMap = results.stream()
        .collect(Collectors.toMap(
            CliFunctionResult::getMemberIdOrName,
            result -> (ListMembersFunctionResult) result.getResultObject()
        ));

    // look up each member's result by name, then by id, falling back to an empty result
    for (DistributedMember member : memberSet) {
      // Replies are keyed by whatever getMemberIdOrName returned, so the name is tried first and
      // the id second.
      ListMembersFunctionResult result = resultMap.get(member.getName());
      if (result == null) {
        result = resultMap.get(member.getId());
      }
      if (result == null) {
        result = createEmptyListMembersFunctionResult();
      }
      // Name, id and type come from the local member view and overwrite whatever the reply
      // carried.
      addNameIdAndTypeToResult(serverSet, locatorSet, coordinatorMemberId, member, result);
      resultList.add(result);
    }
    return resultList;
  }

  /**
   * Marks each numeric field as unknown with -1, which addFirstResultRow prints as Not Available.
   * The single-element port array yields exactly one row in verbose output.
   */
  private static ListMembersFunctionResult createEmptyListMembersFunctionResult() {
    return new ListMembersFunctionResultBuilder()
        .setPorts(new String[] {"Not Available"})
        .setHost("Not Available")
        .setCacheEntries(-1)
        .setMaxHeap(-1)
        .setUsedHeap(-1)
        .setUptime(-1)
        .setLoadAverage1(-1)
        .setRedundancyZone(" ")
        .setStatus("Not Available")
        .build();
  }

  /**
   * Keeps members whose version is at least the KnownVersion constant in the filter. Each member
   * is cast to InternalDistributedMember, so any other implementation raises ClassCastException.
   */
  @NotNull
  private static Set<DistributedMember> getCompatibleMembers(Set<DistributedMember> memberSet) {
    return memberSet.stream().filter(
        m -> ((InternalDistributedMember) m).getVersion().isNewerThanOrEqualTo(KnownVersion.GEMFIRE_10_1_0)
    ).collect(Collectors.toSet());
  }

  /**
   * Every ordering except Name breaks ties by name. With no column the order is type then name, so
   * Locator rows come before Server rows because they compare as strings. For the numeric columns,
   * placeholder -1 values sort ahead of real readings.
   */
  private static Comparator<ListMembersFunctionResult> getResultComparator(String sortColumn) {

    if (sortColumn == null || sortColumn.isEmpty()) {
      return Comparator.comparing(ListMembersFunctionResult::getType)
          .thenComparing(ListMembersFunctionResult::getName);
    } else {
      switch (sortColumn) {
        case ColumnNames.ID:
          return Comparator.comparing(ListMembersFunctionResult::getId)
              .thenComparing(ListMembersFunctionResult::getName);
        case ColumnNames.NAME:
          return Comparator.comparing(ListMembersFunctionResult::getName);
        case ColumnNames.TYPE:
          return Comparator.comparing(ListMembersFunctionResult::getType)
              .thenComparing(ListMembersFunctionResult::getName);
        case ColumnNames.STATUS:
          return Comparator.comparing(ListMembersFunctionResult::getStatus)
              .thenComparing(ListMembersFunctionResult::getName);
        case VerboseColumnNames.HOST:
          return Comparator.comparing(ListMembersFunctionResult::getHost)
              .thenComparing(ListMembersFunctionResult::getName);
        case VerboseColumnNames.MAX_HEAP:
          return Comparator.comparing(ListMembersFunctionResult::getMaxHeap)
              .thenComparing(ListMembersFunctionResult::getName);
        case VerboseColumnNames.USED_HEAP:
          return Comparator.comparing(ListMembersFunctionResult::getUsedHeap)
              .thenComparing(ListMembersFunctionResult::getName);
        case VerboseColumnNames.LOAD_AVERAGE1:
          return Comparator.comparing(ListMembersFunctionResult::getLoadAverage1)
              .thenComparing(ListMembersFunctionResult::getName);
        case VerboseColumnNames.CACHE_ENTRIES:
          return Comparator.comparing(ListMembersFunctionResult::getCacheEntries)
              .thenComparing(ListMembersFunctionResult::getName);
        case VerboseColumnNames.UPTIME:
          return Comparator.comparing(ListMembersFunctionResult::getUptime)
              .thenComparing(ListMembersFunctionResult::getName);
        case VerboseColumnNames.REDUNDANCY_ZONE:
          // Empty String values for Redundancy Zones are sorted to the end
          return Comparator
              .comparing(ListMembersFunctionResult::getRedundancyZone,
                  CliUtils.getStringComparatorWithEmptyStringAtEnd())
              .thenComparing(ListMembersFunctionResult::getName);
        default:
          throw new IllegalArgumentException("Invalid Sort Column: " + sortColumn);
      }
    }
  }

  /**
   * Verbose output writes a full row per member plus one sparse row for each port beyond the
   * first; plain output writes only name, id, type and status.
   */
  private static void addRowsToTable(TabularResultModel resultData, boolean verbose,
      List<ListMembersFunctionResult> resultList) {
    if (verbose) {
      resultList.forEach(result -> {
        addFirstResultRow(resultData, result);
        if (result.getPorts().length > 1) {
          addRowsWithAdditionalPorts(resultData, result);
        }
      });
    } else {
      resultList.forEach(result -> {
        // add name, id, type and status to the row
        String[] resultRow = new String[4];
        addNonVerboseData(result, resultRow);
        resultData.addRow(resultRow);
      });
    }
  }

  /**
   * Example: ports {"40404", "40405", "40406"} produce two extra rows, each empty except column 5,
   * which holds 40405 and then 40406, so the extra ports line up under the member's Port column.
   */
  private static void addRowsWithAdditionalPorts(TabularResultModel resultData,
      ListMembersFunctionResult result) {
    int numPorts = result.getPorts().length;
    for (int i = 1; i < numPorts; i++) {
      String[] emptyRowWithCacheServerPort = new String[12];
      for (int j = 0; j < 12; j++) {
        if (j == 5) { // cache server port is in index 5.
          emptyRowWithCacheServerPort[j] = result.getPorts()[i];
        } else {
          emptyRowWithCacheServerPort[j] = "";
        }
      }
      resultData.addRow(emptyRowWithCacheServerPort);
    }
  }

  private static void addNonVerboseData(ListMembersFunctionResult result, String[] resultRow) {
    // add name, id, type and status to the row
    resultRow[0] = result.getName();
    resultRow[1] = result.getId();
    resultRow[2] = result.getType();
    resultRow[3] = result.getStatus();
  }

  /**
   * Fills all twelve verbose columns in header order. Heap sizes go through a human-readable size
   * formatter and uptime through MemberCommandsUtils, while -1 in any numeric field prints Not
   * Available.
   */
  private static void addFirstResultRow(TabularResultModel resultData,
      ListMembersFunctionResult result) {
    String[] resultRow = new String[12];
    addNonVerboseData(result, resultRow);
    // add  the verbose data
    resultRow[4] = result.getHost();
    // An empty port array yields Not Available here instead of an index error.
    resultRow[5] = result.getPorts().length > 0 ? result.getPorts()[0] : "Not Available";
    resultRow[6] = result.getLoadAverage1() == -1 ? "Not Available"
        : String.valueOf(result.getLoadAverage1());
    resultRow[7] = result.getMaxHeap() == -1 ? "Not Available"
        : DataStorageUnit.toHumanString(result.getMaxHeap());
    resultRow[8] = result.getUsedHeap() == -1 ? "Not Available"
        : DataStorageUnit.toHumanString(result.getUsedHeap());
    resultRow[9] = result.getCacheEntries() == -1 ? "Not Available"
        : String.valueOf(result.getCacheEntries());
    resultRow[10] = result.getRedundancyZone();
    resultRow[11] = result.getUptime() == -1 ? "Not Available"
        : MemberCommandsUtils.toDaysHoursMinutesSeconds(result.getUptime());
    resultData.addRow(resultRow);
  }

  /**
   * The coordinator tag is added only when the member's unique id equals coordinatorMemberId, so a
   * null coordinator id never matches. serverSet is checked first, so a member found in both sets
   * is typed Server.
   */
  private static void addNameIdAndTypeToResult(Set<DistributedMember> serverSet,
      Set<DistributedMember> locatorSet,
      String coordinatorMemberId, DistributedMember member, ListMembersFunctionResult result) {
    result.setName(member.getName());
    if (member.getUniqueId().equals(coordinatorMemberId)) {
      result.setId(member.getId() + " [Coordinator]");
    } else {
      result.setId(member.getId());
    }
    if (serverSet.contains(member)) {
      result.setType("Server");
    } else if (locatorSet.contains(member)) {
      result.setType("Locator");
    } else {
      result.setType(" ");
    }
  }

  /**
   * Returns the coordinator's unique id from the connected distributed system, or null when there
   * is no connected instance or no distribution.
   */
  String getCoordinatorId() {
    InternalDistributedSystem ids = InternalDistributedSystem.getConnectedInstance();

    if (ids != null && ids.isConnected()) {
      Distribution mmgr = ids.getDistributionManager().getDistribution();
      if (mmgr == null) {
        return null;
      }
      return mmgr.getCoordinator().getUniqueId();
    }
    return null;
  }
}
