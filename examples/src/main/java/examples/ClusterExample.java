package examples;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.geode.distributed.internal.ClusterDistributionManager;
import org.apache.geode.distributed.internal.DistributionConfig;
import org.apache.geode.distributed.internal.InternalDistributedSystem;
import org.apache.geode.distributed.internal.InternalLocator;
import org.apache.geode.distributed.internal.membership.InternalDistributedMember;
import org.apache.geode.internal.cache.GemFireCacheImpl;
import org.apache.geode.internal.serialization.KnownVersion;
import org.apache.geode.management.internal.cli.commands.ListMembersCommand;
import org.apache.geode.management.internal.cli.commands.ListQueryCommand;
import org.springframework.shell.core.annotation.CliCommand;
import org.springframework.shell.core.annotation.CliOption;

/**
 * Builds a small in-process cluster, connects to it and runs the shell command given on the
 * command line, e.g. {@code list members --verbose --sort-column=Name}.
 */
public class ClusterExample {

  private static final Class<?>[] COMMANDS = {ListMembersCommand.class, ListQueryCommand.class};

  public static void main(String[] args) throws Exception {
    buildCluster();
    if (args.length == 0) {
      System.out.println("Usage: ClusterExample COMMAND [--option[=value]]...");
      return;
    }
    System.out.println(runCommand(args));
  }

  /**
   * A locator, a server at the current version in group g1 and a server at 10.0 in group g2, with
   * cache servers and running queries. The shell is connected through the locator. Returns the
   * members' caches by member name.
   */
  public static Map<String, GemFireCacheImpl> buildCluster() {
    ClusterDistributionManager cluster = new ClusterDistributionManager();
    Map<String, GemFireCacheImpl> caches = new LinkedHashMap<>();
    GemFireCacheImpl locator = startMember(cluster, "locator1", 10334,
        ClusterDistributionManager.LOCATOR_DM_TYPE, List.of(), KnownVersion.CURRENT, "");
    InternalLocator.startLocator(10334);
    locator.getInternalDistributedSystem().connect();
    caches.put("locator1", locator);

    GemFireCacheImpl server1 = startMember(cluster, "server1", 41001,
        ClusterDistributionManager.NORMAL_DM_TYPE, List.of("g1"), KnownVersion.CURRENT, "zone-a");
    server1.addCacheServer().setPort(40404);
    server1.addCacheServer().setPort(40405);
    long now = System.nanoTime();
    server1.getQueryMonitor().monitorQuery("query-1", "SELECT * FROM /orders", now - 5_000_000_000L);
    server1.getQueryMonitor().monitorQuery("query-2", "SELECT * FROM /customers c WHERE c.id > 10",
        now - 2_000_000_000L);
    caches.put("server1", server1);

    GemFireCacheImpl server2 = startMember(cluster, "server2", 41002,
        ClusterDistributionManager.NORMAL_DM_TYPE, List.of("g2"), KnownVersion.GEMFIRE_10_0_0, "");
    server2.addCacheServer().setPort(40406);
    server2.getQueryMonitor().monitorQuery("query-3", "SELECT * FROM /orders", now - 9_000_000_000L);
    caches.put("server2", server2);
    return caches;
  }

  private static GemFireCacheImpl startMember(ClusterDistributionManager cluster, String name,
      int port, int vmKind, List<String> groups, KnownVersion version, String redundancyZone) {
    InternalDistributedMember member =
        new InternalDistributedMember(name, "localhost", port, vmKind, groups, version);
    return new GemFireCacheImpl(
        new InternalDistributedSystem(cluster, member, new DistributionConfig(redundancyZone)));
  }

  /**
   * Runs the command that the words before the first option name, found by its @CliCommand, with
   * the options --key=value or --key (its specified default); absent options take their
   * unspecified default, else null, and String[] values are comma-separated.
   */
  public static Object runCommand(String... args) throws Exception {
    int firstOption = 0;
    while (firstOption < args.length && !args[firstOption].startsWith("--")) {
      firstOption++;
    }
    String name = String.join(" ", Arrays.copyOf(args, firstOption));
    Map<String, String> options = new HashMap<>();
    for (String option : Arrays.copyOfRange(args, firstOption, args.length)) {
      String[] keyValue = option.substring(2).split("=", 2);
      options.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : null);
    }
    for (Class<?> commandClass : COMMANDS) {
      for (Method method : commandClass.getMethods()) {
        CliCommand command = method.getAnnotation(CliCommand.class);
        if (command != null && Arrays.asList(command.value()).contains(name)) {
          Parameter[] parameters = method.getParameters();
          Object[] values = new Object[parameters.length];
          for (int i = 0; i < parameters.length; i++) {
            values[i] = valueOf(parameters[i], options);
          }
          return method.invoke(commandClass.getConstructor().newInstance(), values);
        }
      }
    }
    throw new IllegalArgumentException("Unknown command: " + name);
  }

  private static Object valueOf(Parameter parameter, Map<String, String> options) {
    CliOption option = parameter.getAnnotation(CliOption.class);
    String value = option.unspecifiedDefaultValue();
    for (String key : option.key()) {
      if (options.containsKey(key)) {
        value = options.get(key) != null ? options.get(key) : option.specifiedDefaultValue();
      }
    }
    if (value == null || value.isEmpty()) {
      return parameter.getType() == boolean.class ? false : null;
    }
    if (parameter.getType() == String[].class) {
      return value.split(",");
    } else if (parameter.getType() == boolean.class) {
      return Boolean.parseBoolean(value);
    } else if (parameter.getType() == Integer.class) {
      return Integer.valueOf(value);
    }
    return value;
  }
}
