/*
 * Builds a fresh example cluster before each test and runs CLI functions on member server1 through
 * the helpers of a GfshCommand. Each test checks a function's result for good input, unknown
 * names, and arguments that are null or of the wrong type. The run helpers return only the first
 * element of the collected result list. Depending on the function and input, that element is a
 * CliFunctionResult, a domain object, a plain value, null, or an exception object.
 */
package org.apache.geode.management.internal.cli.functions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import examples.ClusterExample;
import org.apache.geode.cache.DataPolicy;
import org.apache.geode.cache.RegionAttributes;
import org.apache.geode.cache.Scope;
import org.apache.geode.cache.configuration.RegionConfig;
import org.apache.geode.cache.execute.Function;
import org.apache.geode.classloader.internal.ClassPathLoader;
import org.apache.geode.distributed.DistributedMember;
import org.apache.geode.internal.cache.GemFireCacheImpl;
import org.apache.geode.management.cli.GfshCommand;
import org.apache.geode.management.internal.cli.commands.IndexDefinition;
import org.apache.geode.management.internal.cli.domain.GatewaySenderDescription;
import org.apache.geode.management.internal.cli.domain.RegionDescriptionPerMember;
import org.apache.geode.management.internal.cli.domain.RegionInformation;
import org.apache.geode.management.internal.functions.CliFunctionResult;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MemberFunctionsTest {

  /**
   * An anonymous subclass that overrides nothing, used only for its inherited findMembers,
   * findLocators and executeFunction helpers.
   */
  private final GfshCommand shell = new GfshCommand() {};
  /**
   * The caches of the built cluster, keyed by member name; listsRegionsPlainAndVerbose uses it to
   * add a region to server1 alone.
   */
  private Map<String, GemFireCacheImpl> caches;

  @BeforeEach
  void startCluster() {
    caches = ClusterExample.buildCluster();
  }

  /**
   * Only the first entry of the result list is returned, so callers target a single member.
   */
  private Object run(Set<DistributedMember> members, Function<?> function, Object args) {
    return ((List<?>) shell.executeFunction(function, args, members).getResult()).get(0);
  }

  private Object run(Function<?> function, Object args) {
    // A null group together with the single name server1 selects just that member.
    return run(shell.findMembers(null, new String[] {"server1"}), function, args);
  }

  /**
   * Checks that the answer came from server1, then returns the "member STATUS: message" text that
   * the assertions compare.
   */
  private static String text(Object result) {
    CliFunctionResult cliResult = (CliFunctionResult) result;
    assertEquals("server1", cliResult.getMemberIdOrName());
    return cliResult.toString();
  }

  @Test
  void describesAsyncEventQueues() {
    String found = text(run(new DescribeAsyncEventQueueFunction(), new Object[] {"audit-queue"}));
    assertTrue(found.startsWith("server1 OK: "), found);
    assertTrue(found.contains("dispatchingPaused=true")
        && found.contains("listener=examples.ClusterExample$AuditListener")
        && found.contains("regions=[/customers]") && found.contains("size=2"), found);
    // An unknown ID and a non-string ID both give the same error text.
    for (Object badId : new Object[] {"missing", 42}) {
      assertEquals("server1 ERROR: Invalid asynchronous event queue ID provided",
          text(run(new DescribeAsyncEventQueueFunction(), new Object[] {badId})));
    }
    // A null argument comes back as an error result naming NullPointerException, not as a thrown
    // exception.
    assertTrue(text(run(new DescribeAsyncEventQueueFunction(), null))
        .startsWith("server1 ERROR: java.lang.NullPointerException"));
  }

  @Test
  void describesGatewaySenders() {
    // The sender description is the result object of the CliFunctionResult. Its single-valued
    // properties are strings, and its multi-valued ones are sets of names.
    GatewaySenderDescription description = (GatewaySenderDescription) ((CliFunctionResult) run(
        new DescribeGatewaySenderFunction(), "london")).getResultObject();
    assertEquals("2", description.getProperties().get("Remote Distributed System Id"));
    assertEquals(Map.of("Regions", Set.of("/customers", "/orders"),
        "Gateway Event Filters", Set.of(ClusterExample.AuditEventFilter.class.getName()),
        "Gateway Transport Filters",
        Set.of(ClusterExample.CompressingTransportFilter.class.getName())),
        description.getMultiValueProperties());
    // An unknown sender ID yields null, while a null ID yields the NullPointerException object
    // itself as the result.
    assertNull(run(new DescribeGatewaySenderFunction(), "paris"));
    assertInstanceOf(NullPointerException.class, run(new DescribeGatewaySenderFunction(), null));
  }

  @Test
  void listsRegionsPlainAndVerbose() {
    // A partitioned region with one redundant copy, created on server1 only; the verbose listing
    // below expects its redundancy as Not Satisfied.
    caches.get("server1").createRegion("payments",
        new RegionAttributes(DataPolicy.PARTITION, Scope.DISTRIBUTED_ACK).setRedundantCopies(1));
    // The plain listing leaves out invoices, which the verbose listing includes with status Not
    // Ready.
    assertEquals(Set.of("customers", "orders", "payments"), names(run(new GetRegionsFunction(), null)));

    Map<String, RegionInformation> verbose =
        Arrays.stream((RegionInformation[]) run(new GetRegionsFunction(), new Object[] {true}))
            .collect(Collectors.toMap(RegionInformation::getName, info -> info));
    assertEquals(Set.of("customers", "orders", "payments", "invoices"), verbose.keySet());
    assertEquals("Not Ready", verbose.get("invoices").getStatus());
    assertEquals("Ready", verbose.get("customers").getStatus());
    assertEquals("Satisfied", verbose.get("orders").getRedundancyStatus());
    assertEquals("Not Satisfied", verbose.get("payments").getRedundancyStatus());
    // A subregion is nested under its parent and named by the path customers/vip.
    RegionInformation vip = verbose.get("customers").getSubRegionInformation().iterator().next();
    assertEquals("customers/vip", vip.getName());
    assertEquals("Ready", vip.getStatus());

    // Run on the locators instead of server1, the function yields null.
    assertNull(run(shell.findLocators(null, null), new GetRegionsFunction(), null));
    // The verbose flag has to be a Boolean; the string "yes" gives back a ClassCastException as
    // the result.
    assertInstanceOf(ClassCastException.class, run(new GetRegionsFunction(), new Object[] {"yes"}));
  }

  private static Set<String> names(Object regions) {
    return Arrays.stream((RegionInformation[]) regions).map(RegionInformation::getName)
        .collect(Collectors.toSet());
  }

  @Test
  void describesARegionVerbosely() {
    RegionDescriptionPerMember customers = (RegionDescriptionPerMember) run(
        new GetRegionVerboseDescriptionFunction(), new Object[] {"/customers"});
    assertEquals(2, customers.getSize());
    assertEquals("audit-queue", customers.getAttributes().get("async-event-queue-ids"));
    // A region still being created yields this wait message in place of a description, and an
    // unknown path yields null.
    assertEquals("Region /invoices is being created in member server1. Please wait till region is"
        + " ready", run(new GetRegionVerboseDescriptionFunction(), new Object[] {"/invoices"}));
    assertNull(run(new GetRegionVerboseDescriptionFunction(), new Object[] {"/missing"}));
    assertInstanceOf(ClassCastException.class,
        run(new GetRegionVerboseDescriptionFunction(), new Object[] {42}));
  }

  @Test
  void addsAndClearsIndexDefinitions() {
    RegionConfig.Index index = new RegionConfig.Index("byName", "c.name", "/customers c");
    // An Index argument adds the definition to the static IndexDefinition.indexDefinitions set. A
    // string argument is rejected with a ClassCastException error, and a null argument empties the
    // set.
    assertEquals("server1 OK: ", text(run(new ManageIndexDefinitionFunction(), index)));
    assertEquals(Set.of(index), IndexDefinition.indexDefinitions);
    assertTrue(text(run(new ManageIndexDefinitionFunction(), "byName"))
        .startsWith("server1 ERROR: java.lang.ClassCastException"));
    run(new ManageIndexDefinitionFunction(), null);
    assertTrue(IndexDefinition.indexDefinitions.isEmpty());
  }

  @Test
  void showsStatistics() {
    // The array holds the member name, then the value 4 of the only name that resolves,
    // CachePerfStats.cachePerfStats.entries. After that come one message for each other name, in
    // the order given: the two-part name and the names with a different last or first part.
    assertEquals(List.of("server1", 4L, "\"CachePerfStats.entries\" is not a valid statistic.",
        "\"CachePerfStats.cachePerfStats.misses\" is not a valid statistic.",
        "\"Disk.cachePerfStats.entries\" is not a valid statistic."),
        Arrays.asList((Object[]) run(new ShowStatisticsFunction(),
            new String[] {"CachePerfStats.cachePerfStats.entries", "CachePerfStats.entries",
                "CachePerfStats.cachePerfStats.misses", "Disk.cachePerfStats.entries"})));
    // Functions are registered and executed by id, so it must be this function's own.
    assertEquals(ShowStatisticsFunction.class.getName(), new ShowStatisticsFunction().getId());
  }

  @Test
  void describesDeployedModules() {
    // The listing shows orders-app with orders-model indented beneath it as its dependency, then
    // orders-model again on its own line.
    assertEquals(String.join(System.lineSeparator(), "orders-app", "  +- orders-model",
        "orders-model"), run(new DescribeClassloaderModulesFunction(), null));
    // Once both modules are undeployed, the function reports that isolation is disabled instead of
    // giving an empty listing.
    ClassPathLoader.getLatest().getJarDeploymentService().undeploy("orders-app");
    ClassPathLoader.getLatest().getJarDeploymentService().undeploy("orders-model");
    assertEquals("Classloader isolation disabled on member.",
        run(new DescribeClassloaderModulesFunction(), null));
  }
}
