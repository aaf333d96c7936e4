// Stand-in for the product's jar deployment service: the modules deployed in this process.
package org.apache.geode.classloader.internal;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.vmware.gemfire.deployment.modules.internal.info.DeploymentInfo;

public class JarDeploymentService {
  private final Map<String, DeploymentInfo> deployments = new TreeMap<>();

  /** Deploys a module that depends on the given modules. */
  public synchronized void deploy(String moduleName, List<String> dependencies) {
    deployments.put(moduleName, new DeploymentInfo(dependencies));
  }

  public synchronized void undeploy(String moduleName) {
    deployments.remove(moduleName);
  }

  /** the deployed modules by name */
  public synchronized Map<String, DeploymentInfo> getDeploymentStructure() {
    return new TreeMap<>(deployments);
  }
}
