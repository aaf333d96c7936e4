// Stand-in for the product's class path loader: the process's loader and its deployed modules.
package org.apache.geode.classloader.internal;

public class ClassPathLoader {
  private static final ClassPathLoader latest = new ClassPathLoader();

  private final JarDeploymentService jarDeploymentService = new JarDeploymentService();

  public static ClassPathLoader getLatest() {
    return latest;
  }

  public JarDeploymentService getJarDeploymentService() {
    return jarDeploymentService;
  }
}
