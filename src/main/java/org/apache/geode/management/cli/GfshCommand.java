package org.apache.geode.management.cli;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.geode.cache.execute.Function;
import org.apache.geode.cache.execute.FunctionService;
import org.apache.geode.cache.execute.ResultCollector;
import org.apache.geode.distributed.DistributedMember;
import org.apache.geode.distributed.internal.ClusterDistributionManager;
import org.apache.geode.distributed.internal.InternalDistributedSystem;
import org.apache.geode.distributed.internal.membership.InternalDistributedMember;
import org.apache.geode.internal.serialization.KnownVersion;
import org.apache.geode.management.internal.functions.CliFunctionResult;

/**
 * Base of the shell commands: finds the members of the cluster that the shell is connected to, and
 * runs functions on them.
 */
public abstract class GfshCommand {

  /**
   * The members that are not locators, in one of the groups (null or none: any group) and, when
   * members are named, named by name or id.
   */
  public Set<DistributedMember> findMembers(String[] groups, String[] members) {
    return findAll(groups, members,
        member -> member.getVmKind() != ClusterDistributionManager.LOCATOR_DM_TYPE);
  }

  /**
   * The locators, chosen by group and name or id as in {@link #findMembers}.
   */
  public Set<DistributedMember> findLocators(String[] groups, String[] members) {
    return findAll(groups, members,
        member -> member.getVmKind() == ClusterDistributionManager.LOCATOR_DM_TYPE);
  }

  /**
   * The members of {@link #findMembers} that run the given version or a newer one.
   */
  public Set<DistributedMember> findMembersWithVersionAtLeast(String[] groups, String[] members,
      KnownVersion version) {
    return findAll(groups, members,
        member -> member.getVmKind() != ClusterDistributionManager.LOCATOR_DM_TYPE
            && member.getVersion().isNewerThanOrEqualTo(version));
  }

  /**
   * Runs the function on the members; the collector holds one entry per member, its last result
   * or the exception it sent.
   */
  public ResultCollector<?, ?> executeFunction(Function<?> function, Object args,
      Set<DistributedMember> members) {
    return FunctionService.onMembers(members).setArguments(args).execute(function);
  }

  /**
   * The function results that the members sent back.
   */
  public List<CliFunctionResult> executeAndGetFunctionResult(Function<?> function, Object args,
      Set<DistributedMember> members) {
    List<?> results = (List<?>) executeFunction(function, args, members).getResult();
    return results.stream()
        .filter(CliFunctionResult.class::isInstance)
        .map(CliFunctionResult.class::cast)
        .collect(Collectors.toList());
  }

  private static Set<DistributedMember> findAll(String[] groups, String[] members,
      Predicate<InternalDistributedMember> kind) {
    InternalDistributedSystem system = InternalDistributedSystem.getConnectedInstance();
    if (system == null) {
      return Set.of();
    }
    return system.getDistributionManager().getMembers().stream()
        .filter(kind)
        .filter(member -> groups == null || groups.length == 0
            || Arrays.stream(groups).anyMatch(member.getGroups()::contains))
        .filter(member -> members == null || members.length == 0
            || Arrays.asList(members).contains(member.getName())
            || Arrays.asList(members).contains(member.getId()))
        .collect(Collectors.toSet());
  }
}
