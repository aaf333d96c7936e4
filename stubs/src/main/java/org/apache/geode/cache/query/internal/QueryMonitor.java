// Stand-in for the product's query monitor: the queries running on a member, by id.
package org.apache.geode.cache.query.internal;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class QueryMonitor {
  private final Map<String, Running> running = new ConcurrentHashMap<>();

  private static class Running {
    final String query;
    final long startNs;

    Running(String query, long startNs) {
      this.query = query;
      this.startNs = startNs;
    }

    QueryInfo info() {
      return new QueryInfo(query, System.nanoTime() - startNs);
    }
  }

  /** Registers a query that started at the given System.nanoTime(). */
  public void monitorQuery(String queryId, String query, long startNs) {
    running.put(queryId, new Running(query, startNs));
  }

  /** Stops a query; true if it was running. */
  public boolean cancelQuery(String queryId) {
    return running.remove(queryId) != null;
  }

  public Optional<QueryInfo> getQueryInfo(String queryId) {
    return Optional.ofNullable(running.get(queryId)).map(Running::info);
  }

  public Map<String, QueryInfo> getQueries() {
    return running.entrySet().stream()
        .collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().info()));
  }
}
