// Stand-in for the product's deployment structure layout: each module with its dependency tree.
package com.vmware.gemfire.deployment.modules.internal.info;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.vmware.gemfire.deployment.modules.internal.info.formatter.SimpleDeploymentStructureFormatter;

public class DeploymentStructureUtil {

  /** Lays out each module, then its dependencies beneath it, a line each. */
  public static String formatModularStructure(SimpleDeploymentStructureFormatter formatter,
      Map<String, DeploymentInfo> deploymentStructure) {
    List<String> lines = new ArrayList<>();
    deploymentStructure.keySet().forEach(
        module -> addModule(formatter, deploymentStructure, module, 0, new ArrayList<>(), lines));
    return String.join(System.lineSeparator(), lines);
  }

  private static void addModule(SimpleDeploymentStructureFormatter formatter,
      Map<String, DeploymentInfo> deploymentStructure, String module, int depth,
      List<String> path, List<String> lines) {
    DeploymentInfo info = deploymentStructure.get(module);
    lines.add(formatter.formatModule(info == null ? module + " (not deployed)" : module, depth));
    if (info != null && !path.contains(module)) {
      path.add(module);
      info.getDependencies().forEach(
          dependency -> addModule(formatter, deploymentStructure, dependency, depth + 1, path,
              lines));
      path.remove(module);
    }
  }
}
