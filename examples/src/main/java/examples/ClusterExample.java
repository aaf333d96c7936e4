/*
 * Sets up an in-process cluster and then either calls member functions on server1 or runs one
 * shell command named on the command line. The cluster must be built first, because the shell's
 * member lookups return an empty set when no distributed system is connected. runCommand treats
 * the words before the first "--" argument as the command name and the rest as options. It finds
 * the matching @CliCommand method among the command classes, and valueOf turns each @CliOption
 * parameter into a typed value. The method is then invoked reflectively on a fresh instance.
 */
package examples;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.geode.cache.DataPolicy;
import org.apache.geode.cache.Region;
import org.apache.geode.cache.RegionAttributes;
import org.apache.geode.cache.Scope;
import org.apache.geode.cache.asyncqueue.AsyncEventListener;
import org.apache.geode.cache.asyncqueue.AsyncEventQueue;
import org.apache.geode.cache.configuration.RegionConfig;
import org.apache.geode.cache.execute.Function;
import org.apache.geode.cache.wan.GatewayEventFilter;
import org.apache.geode.cache.wan.GatewaySender;
import org.apache.geode.cache.wan.GatewayTransportFilter;
import org.apache.geode.classloader.internal.ClassPathLoader;
import org.apache.geode.distributed.internal.ClusterDistributionManager;
import org.apache.geode.distributed.internal.DistributionConfig;
import org.apache.geode.distributed.internal.InternalDistributedSystem;
import org.apache.geode.distributed.internal.InternalLocator;
import org.apache.geode.distributed.internal.membership.InternalDistributedMember;
import org.apache.geode.internal.cache.GemFireCacheImpl;
import org.apache.geode.distributed.internal.operationstatus.ComponentStatus;
import org.apache.geode.internal.serialization.KnownVersion;
import org.apache.geode.management.cli.GfshCommand;
import org.apache.geode.management.internal.cli.commands.ListMembersCommand;
import org.apache.geode.management.internal.cli.commands.ListQueryCommand;
import org.apache.geode.management.internal.cli.functions.CancelQueryFunction;
import org.apache.geode.management.internal.cli.functions.DescribeAsyncEventQueueFunction;
import org.apache.geode.management.internal.cli.functions.DescribeClassloaderModulesFunction;
import org.apache.geode.management.internal.cli.functions.DescribeGatewaySenderFunction;
import org.apache.geode.management.internal.cli.functions.DescribeQueryFunction;
import org.apache.geode.management.internal.cli.functions.GetRegionVerboseDescriptionFunction;
import org.apache.geode.management.internal.cli.functions.GetRegionsFunction;
import org.apache.geode.management.internal.cli.functions.ManageIndexDefinitionFunction;
import org.apache.geode.management.internal.cli.functions.ShowStatisticsFunction;
import org.springframework.shell.core.annotation.CliCommand;
import org.springframework.shell.core.annotation.CliOption;

/**
 * Builds a small in-process cluster, connects to it and runs the shell command given on the
 * command line, e.g. {@code list members --verbose --sort-column=Name}; with no command, runs each
 * member function once on server1 and prints what it sent back.
 */
public class ClusterExample {

  /**
   * The only classes runCommand searches, in this order, so the first class with a matching
   * command name wins; a command defined anywhere else ends in "Unknown command".
   */
  private static final Class<?>[] COMMANDS = {ListMembersCommand.class, ListQueryCommand.class};

  public static void main(String[] args) throws Exception {
    buildCluster();
    // With no arguments, no command is parsed at all; each function is run once instead.
    if (args.length == 0) {
      runMemberFunctions();
      return;
    }
    System.out.println(runCommand(args));
  }

  /** A listener of the example's own; it takes each batch of events. */
  public static class AuditListener implements AsyncEventListener {
    @Override
    public boolean processEvents(List<Object> events) {
      // Accepts every batch without looking at the events.
      return true;
    }
  }

  /** Gateway filters of the example's own. */
  public static class AuditEventFilter implements GatewayEventFilter {
  }

  public static class CompressingTransportFilter implements GatewayTransportFilter {
  }

  private static void runMemberFunctions() {
    // An empty anonymous subclass, because GfshCommand is abstract; only its member lookup and
    // function execution are used here.
    GfshCommand shell = new GfshCommand() {};
    // Each row pairs a function with the object passed unchanged as its arguments. That is why the
    // shapes differ: a bare String, an Object[] wrapper, a null, an index definition or a String[]
    // of statistic names.
    Object[][] calls = {
        {new DescribeQueryFunction(), "query-1"},
        {new CancelQueryFunction(), "query-1"},
        {new DescribeAsyncEventQueueFunction(), new Object[] {"audit-queue"}},
        {new DescribeGatewaySenderFunction(), "london"},
        {new DescribeClassloaderModulesFunction(), null},
        {new GetRegionsFunction(), new Object[] {true}},
        {new GetRegionVerboseDescriptionFunction(), new Object[] {"/customers"}},
        {new ManageIndexDefinitionFunction(),
            new RegionConfig.Index("byName", "c.name", "/customers c")},
        {new ShowStatisticsFunction(), new String[] {"CachePerfStats.cachePerfStats.entries",
            "CachePerfStats.cachePerfStats.puts", "CachePerfStats.entries"}}};
    for (Object[] call : calls) {
      // findMembers(null, {"server1"}) takes the non-locator member named server1 from any group.
      // The collector's list holds one entry per member, so get(0) is server1's last result, or
      // the exception it sent back.
      Object result = ((List<?>) shell.executeFunction((Function<?>) call[0], call[1],
          shell.findMembers(null, new String[] {"server1"})).getResult()).get(0);
      System.out.println(call[0].getClass().getSimpleName() + ":");
      // Arrays are printed deeply, and each line separator is followed by two spaces, so a result
      // "a\nb" prints as "  a" and "  b".
      System.out.println("  " + (result instanceof Object[] ? Arrays.deepToString((Object[]) result)
          : String.valueOf(result)).replace(System.lineSeparator(), System.lineSeparator() + "  "));
    }
  }

  /**
   * A locator, a server at the current version in group g1 and a server at 10.0 in group g2, with
   * cache servers and running queries; server1 also holds regions (one with a subregion, one
   * partitioned and hosted by server2 as well, one still initializing), an async event queue and a
   * gateway sender attached to regions, and this process has a deployed module. The shell is
   * connected through the locator. Returns the members' caches by member name.
   */
  public static Map<String, GemFireCacheImpl> buildCluster() {
    // One distribution manager shared by every member that startMember creates, so the members
    // belong to a single cluster.
    ClusterDistributionManager cluster = new ClusterDistributionManager();
    Map<String, GemFireCacheImpl> caches = new LinkedHashMap<>();
    // The locator is given LOCATOR_DM_TYPE, so findMembers leaves it out and findLocators picks it
    // up.
    GemFireCacheImpl locator = startMember(cluster, "locator1", 10334,
        ClusterDistributionManager.LOCATOR_DM_TYPE, List.of(), KnownVersion.CURRENT, "");
    // Uses the same port, 10334, that the locator member was given.
    InternalLocator.startLocator(10334);
    locator.getInternalDistributedSystem().connect();
    caches.put("locator1", locator);

    GemFireCacheImpl server1 = startMember(cluster, "server1", 41001,
        ClusterDistributionManager.NORMAL_DM_TYPE, List.of("g1"), KnownVersion.CURRENT, "zone-a");
    server1.addCacheServer().setPort(40404);
    server1.addCacheServer().setPort(40405);
    // One nanoTime reading is the base for all three query start values, so they stay consistent
    // with each other: query-1 is 5 s old, query-2 is 2 s old, and query-3 on server2 is 9 s old,
    // as 5_000_000_000 ns is 5 s.
    long now = System.nanoTime();
    server1.getQueryMonitor().monitorQuery("query-1", "SELECT * FROM /orders", now - 5_000_000_000L);
    server1.getQueryMonitor().monitorQuery("query-2", "SELECT * FROM /customers c WHERE c.id > 10",
        now - 2_000_000_000L);
    caches.put("server1", server1);

    // Registered under the id "audit-queue", which the customers region refers to below.
    server1.addAsyncEventQueue(new AsyncEventQueue("audit-queue", new AuditListener(), false, null));
    server1.getAsyncEventQueue("audit-queue").pauseEventDispatching();
    // The filters are added before start() is called, and the sender is added to server1 under the
    // id "london" that the regions refer to.
    GatewaySender london = new GatewaySender("london", 2, true, "sender-store");
    london.getGatewayEventFilters().add(new AuditEventFilter());
    london.getGatewayTransportFilters().add(new CompressingTransportFilter());
    london.start();
    server1.addGatewaySender(london);
    // The queue and sender are attached by id, so these ids must match the names registered above.
    Region<Object, Object> customers = server1.createRegion("customers",
        new RegionAttributes(DataPolicy.REPLICATE, Scope.DISTRIBUTED_ACK)
            .addAsyncEventQueueId("audit-queue").addGatewaySenderId("london"));
    customers.put(1, "Ann");
    customers.put(2, "Bob");
    ((org.apache.geode.internal.cache.LocalRegion) customers).createSubregion("vip",
        new RegionAttributes(DataPolicy.REPLICATE, Scope.DISTRIBUTED_ACK)).put(1, "Ann");
    // The same attributes object is reused for server2's orders region, so both servers host one
    // partitioned region with the same settings.
    RegionAttributes ordersAttributes =
        new RegionAttributes(DataPolicy.PERSISTENT_PARTITION, Scope.DISTRIBUTED_ACK)
            .setDiskStoreName("orders-store").setRedundantCopies(1).addGatewaySenderId("london");
    server1.createRegion("orders", ordersAttributes).put("o-1", 250);
    // Only a status entry for /invoices is recorded; no region of that name is created, and it is
    // marked IN_PROGRESS.
    server1.getInternalDistributedSystem().getLifecycleOperationStatus().setRegionStatus(
        "/invoices", DataPolicy.PARTITION.name(), Scope.DISTRIBUTED_ACK.name(),
        ComponentStatus.IN_PROGRESS);
    // orders-app is deployed with a list naming orders-model, and orders-model itself is deployed
    // on the next line.
    ClassPathLoader.getLatest().getJarDeploymentService()
        .deploy("orders-app", List.of("orders-model"));
    ClassPathLoader.getLatest().getJarDeploymentService().deploy("orders-model", List.of());

    // The second server has its own port, group g2, version 10.0 and an empty redundancy zone.
    GemFireCacheImpl server2 = startMember(cluster, "server2", 41002,
        ClusterDistributionManager.NORMAL_DM_TYPE, List.of("g2"), KnownVersion.GEMFIRE_10_0_0, "");
    server2.addCacheServer().setPort(40406);
    server2.getQueryMonitor().monitorQuery("query-3", "SELECT * FROM /orders", now - 9_000_000_000L);
    server2.createRegion("orders", ordersAttributes);
    caches.put("server2", server2);
    // A LinkedHashMap, so callers iterate locator1, server1, server2 in start order.
    return caches;
  }

  /**
   * Builds the member's id from name, host, port, kind, groups and version, then wraps its
   * distributed system, which has the shared manager and a config holding the redundancy zone, in
   * a cache.
   */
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
    // Scans for the first argument starting with "--". For "list members --verbose
    // --sort-column=Name", firstOption is 2 and the name becomes "list members".
    int firstOption = 0;
    while (firstOption < args.length && !args[firstOption].startsWith("--")) {
      firstOption++;
    }
    String name = String.join(" ", Arrays.copyOf(args, firstOption));
    Map<String, String> options = new HashMap<>();
    for (String option : Arrays.copyOfRange(args, firstOption, args.length)) {
      // substring(2) drops the "--", and a split limit of 2 keeps later '=' signs in the value:
      // "--sort-column=Name" gives (sort-column, Name), "--verbose" gives (verbose, null), and
      // "--a=b=c" gives (a, b=c).
      String[] keyValue = option.substring(2).split("=", 2);
      // If the same key is given twice, the later value replaces the earlier one.
      options.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : null);
    }
    for (Class<?> commandClass : COMMANDS) {
      for (Method method : commandClass.getMethods()) {
        CliCommand command = method.getAnnotation(CliCommand.class);
        // The joined name must equal one of the command's declared names exactly, with words
        // separated by single spaces.
        if (command != null && Arrays.asList(command.value()).contains(name)) {
          Parameter[] parameters = method.getParameters();
          Object[] values = new Object[parameters.length];
          for (int i = 0; i < parameters.length; i++) {
            // Every parameter must carry @CliOption, since valueOf reads the annotation without a
            // null check.
            values[i] = valueOf(parameters[i], options);
          }
          // The command class needs a public no-argument constructor. If the command throws, the
          // exception arrives wrapped in InvocationTargetException.
          return method.invoke(commandClass.getConstructor().newInstance(), values);
        }
      }
    }
    throw new IllegalArgumentException("Unknown command: " + name);
  }

  private static Object valueOf(Parameter parameter, Map<String, String> options) {
    CliOption option = parameter.getAnnotation(CliOption.class);
    // Starts from the unspecified default, which holds when none of the option's keys was given.
    String value = option.unspecifiedDefaultValue();
    // Each alias in key() is checked, so if several aliases were given, the one listed last in the
    // annotation decides.
    for (String key : option.key()) {
      if (options.containsKey(key)) {
        // A key given without "=value" takes the specified default, for example --verbose becomes
        // the verbose option's specified default.
        value = options.get(key) != null ? options.get(key) : option.specifiedDefaultValue();
      }
    }
    // A missing or empty value becomes false for a boolean parameter, because a primitive cannot
    // take null, and null for any other type.
    if (value == null || value.isEmpty()) {
      return parameter.getType() == boolean.class ? false : null;
    }
    // A String[] value is split on commas, so "Name,Host" becomes {"Name", "Host"}. Any type not
    // matched below receives the raw string.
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
