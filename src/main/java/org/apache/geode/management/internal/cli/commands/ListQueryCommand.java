/*
 * Implements the gfsh list queries command. It selects target members at or above a minimum known
 * version, optionally restricted to the given names or ids, runs a function on them that reports
 * running queries keyed by query id, and tabulates the result. Replies that are exceptions are
 * logged and dropped, and the remaining maps are merged so each query id yields one row. Rows are
 * ordered longest-running first, and an optional positive limit keeps only the top entries.
 */
package org.apache.geode.management.internal.cli.commands;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.geode.annotations.VisibleForTesting;
import org.apache.geode.cache.execute.ResultCollector;
import org.apache.geode.cache.query.internal.QueryInfo;
import org.apache.geode.distributed.DistributedMember;
import org.apache.geode.internal.serialization.KnownVersion;
import org.apache.geode.logging.internal.log4j.api.LogService;
import org.apache.geode.management.cli.CliMetaData;
import org.apache.geode.management.cli.GfshCommand;
import org.apache.geode.management.internal.cli.functions.ListQueryFunction;
import org.apache.geode.management.internal.cli.result.model.InfoResultModel;
import org.apache.geode.management.internal.cli.result.model.ResultModel;
import org.apache.geode.management.internal.cli.result.model.TabularResultModel;
import org.apache.geode.management.internal.security.ResourceOperation;
import org.apache.geode.security.ResourcePermission;
import org.apache.geode.util.internal.UncheckedUtils;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.springframework.shell.core.annotation.CliCommand;
import org.springframework.shell.core.annotation.CliOption;

public class ListQueryCommand extends GfshCommand {

  private static final Logger logger = LogService.getLogger();

  /**
   * Members are looked up before the limit is checked, so an empty member set is reported even
   * when the limit is also invalid. Example: with limit 2 and merged entries whose elapsed times
   * are 5s, 9s and 1s, the sorted list is 9s, 5s, 1s and the table shows the 9s and 5s queries; a
   * limit larger than the list keeps everything.
   */
  @CliCommand(value = "list queries", help = "Display running queries in a member or members.")
  @CliMetaData(relatedTopic = "OQL Queries")
  @ResourceOperation(resource = ResourcePermission.Resource.CLUSTER,
      operation = ResourcePermission.Operation.READ)
  public ResultModel listQuery(
      @CliOption(key = {"member", "members"},
          optionContext = "geode.converter.member.idOrName:disable-string-converter",
          help = "Name/Id of the member for which queries will be displayed.") String[] memberNameOrId,
      @CliOption(key = {"limit"},
          help = "Limit on number of queries to list.") @Nullable Integer nullableLimit) {

    Set<DistributedMember> targetMembers = findMembersWithVersionAtLeast(new String[0], memberNameOrId,
        KnownVersion.GEMFIRE_10_1_0);
    if (targetMembers.isEmpty()) {
      return ResultModel.createError("No Members Found");
    }

    Optional<Integer> limit = Optional.ofNullable(nullableLimit);
    if (limit.isPresent() && limit.get() <= 0) {
      return ResultModel.createError("Limit must be greater than zero.");
    }

    List<Map<String, QueryInfo>> resultList = execute(targetMembers);

    List<Map.Entry<String, QueryInfo>> mergedResult = mergeResult(resultList)
        .entrySet().stream()
        .sorted(Comparator.<Map.Entry<String, QueryInfo>>comparingLong(entry -> entry.getValue().getElapsedNs())
            .reversed())
        .collect(Collectors.toList());

    // subList returns a view over the sorted list; Math.min keeps the end index in bounds when the
    // limit exceeds the entry count.
    List<Map.Entry<String, QueryInfo>> limitedResult =
        limit.map(lim -> mergedResult.subList(0, Math.min(lim, mergedResult.size())))
            .orElse(mergedResult);

    ResultModel result = new ResultModel();
    TabularResultModel tabularData = result.addTable("queryInfo");
    tabularData.setColumnHeader("Query ID", "Elapsed Time", "Query String");

    limitedResult.forEach(entry -> {
      String qId = entry.getKey();
      QueryInfo qInfo = entry.getValue();
      // A query whose text is absent prints as an empty string.
      tabularData.addRow(qId,
          QueryCommandHelper.formatNs(qInfo.getElapsedNs()),
          qInfo.getQuery().orElse(""));
    });
    InfoResultModel info = result.addInfo();
    info.addLine("[Time format is hh:mm:ss.sss.]");
    return result;
  }

  @VisibleForTesting
  @NotNull
  List<Map<String, QueryInfo>> execute(Set<DistributedMember> targetMembers) {
    ListQueryFunction listQueryFunction = new ListQueryFunction();
    ResultCollector<Object, List<Object>> rc =
        UncheckedUtils.uncheckedCast(executeFunction(listQueryFunction, null, targetMembers));
    // each non-exception result is an array whose second element holds the query map
    return rc.getResult().stream()
        .filter(obj -> handleIfException(obj, "Exception listing queries - {}"))
        .map(obj -> (Map<String, QueryInfo>) ((Object[]) obj)[1])
        .collect(Collectors.toList());
  }

  /**
   * Logs the exception's message through the given template and returns false so stream filters
   * drop it; any other object returns true.
   */
  static boolean handleIfException(Object obj, String warnTemplate) {
    if (obj instanceof Exception) {
      logger.warn(warnTemplate, ((Exception) obj).getMessage());
      return false;
    } else {
      return true;
    }
  }

  /**
   * A query id reported by more than one member is combined with
   * QueryCommandHelper.mergeQueryInfo, so duplicates do not make toMap throw.
   */
  @VisibleForTesting
  @NotNull
  static Map<String, QueryInfo> mergeResult(List<Map<String, QueryInfo>> resultList) {
    return resultList.stream()
        .flatMap(map -> map.entrySet().stream())
        .collect(Collectors.toMap(
            Map.Entry::getKey,
            Map.Entry::getValue,
            QueryCommandHelper::mergeQueryInfo));
  }
}
