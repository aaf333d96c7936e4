// Stand-in for the product's deployment information: the dependencies of a deployed module.
package com.vmware.gemfire.deployment.modules.internal.info;

import java.util.List;

public class DeploymentInfo {
  private final List<String> dependencies;

  public DeploymentInfo(List<String> dependencies) {
    this.dependencies = List.copyOf(dependencies);
  }

  public List<String> getDependencies() {
    return dependencies;
  }
}
