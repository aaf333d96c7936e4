/*
 * Reports how deployed jars are arranged into classloader modules on the executing member. The
 * latest ClassPathLoader's jar deployment service supplies a map of the deployment structure. An
 * empty map is reported as a fixed message saying classloader isolation is disabled; otherwise the
 * map is rendered to text with the simple formatter. Either way exactly one string is sent as the
 * last result.
 */
package org.apache.geode.management.internal.cli.functions;

import com.vmware.gemfire.deployment.modules.internal.info.DeploymentInfo;
import com.vmware.gemfire.deployment.modules.internal.info.DeploymentStructureUtil;
import com.vmware.gemfire.deployment.modules.internal.info.formatter.SimpleDeploymentStructureFormatter;

import java.util.Map;

import org.apache.geode.cache.execute.FunctionContext;
import org.apache.geode.classloader.internal.ClassPathLoader;
import org.apache.geode.internal.cache.execute.InternalFunction;
import org.apache.geode.logging.internal.log4j.api.LogService;
import org.apache.logging.log4j.Logger;

/**
 * Reports the classloader module structure of the member, or that classloader isolation is
 * disabled when no modules are deployed.
 */
public class DescribeClassloaderModulesFunction implements InternalFunction<Void> {

  private final Logger logger = LogService.getLogger();

  /**
   * Protected rather than private, so the ID can be reached from this package and from subclasses.
   */
  protected static final String ID = "org.apache.geode.management.internal.cli.functions.DescribeClassloaderModulesFunction";

  @Override
  public String getId() {
    return ID;
  }

  @Override
  public void execute(FunctionContext<Void> context) {
    Map<String, DeploymentInfo> deploymentStructure = ClassPathLoader.getLatest().getJarDeploymentService().getDeploymentStructure();
    if (deploymentStructure.isEmpty()) {
      context.getResultSender().lastResult("Classloader isolation disabled on member.");
    } else {
      context.getResultSender().lastResult(DeploymentStructureUtil.formatModularStructure(new SimpleDeploymentStructureFormatter(), deploymentStructure));
    }
  }

}
