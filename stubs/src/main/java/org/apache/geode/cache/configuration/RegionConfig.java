// Stand-in for the product's region configuration: here only its index definition.
package org.apache.geode.cache.configuration;

import java.io.Serializable;

public class RegionConfig {

  /**
   * Geode's Index is a bean with setters; here fields are fixed.
   */
  public static class Index implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String expression;
    private final String fromClause;

    public Index(String name, String expression, String fromClause) {
      this.name = name;
      this.expression = expression;
      this.fromClause = fromClause;
    }

    @Override
    public String toString() {
      return "Index{name=" + name + ", expression=" + expression + ", fromClause=" + fromClause
          + "}";
    }
  }
}
