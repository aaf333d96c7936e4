// Stand-in for the product's deployment information: a deployed module and its dependencies.
package com.vmware.gemfire.deployment.modules.internal.info;

import java.util.List;

public class DeploymentInfo {
  private final String moduleName;
  private final List<String> dependencies;

  public DeploymentInfo(String moduleName, List<String> dependencies) {
    this.moduleName = moduleName;
    this.dependencies = List.copyOf(dependencies);
  }

  public String getModuleName() {
    return moduleName;
  }

  public List<String> getDependencies() {
    return dependencies;
  }
}
