// Stand-in for the product's plain-text deployment structure formatter.
package com.vmware.gemfire.deployment.modules.internal.info.formatter;

public class SimpleDeploymentStructureFormatter {

  /** one line of the structure: a module at the given depth of the dependency tree */
  public String formatModule(String moduleName, int depth) {
    return "  ".repeat(depth) + (depth > 0 ? "+- " : "") + moduleName;
  }
}
