// Stand-in for the product's information on a running query, as seen at one moment.
package org.apache.geode.cache.query.internal;

import java.io.Serializable;
import java.util.Optional;

public class QueryInfo implements Serializable {
  private static final long serialVersionUID = 1L;

  private final String query;
  private final long elapsedNs;

  public QueryInfo(String query, long elapsedNs) {
    this.query = query;
    this.elapsedNs = elapsedNs;
  }

  public Optional<String> getQuery() {
    return Optional.ofNullable(query);
  }

  public long getElapsedNs() {
    return elapsedNs;
  }

  @Override
  public String toString() {
    return "QueryInfo{query=" + query + ", elapsedNs=" + elapsedNs + "}";
  }
}
