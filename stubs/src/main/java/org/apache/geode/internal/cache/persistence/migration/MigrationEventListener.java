// Stand-in for the product's listener to the migration of a disk store to a segmented one.
package org.apache.geode.internal.cache.persistence.migration;

import java.nio.file.Path;

import org.apache.geode.internal.cache.LeafDiskStore;
import org.apache.geode.internal.cache.Oplog;
import org.jetbrains.annotations.NotNull;

/**
 * Told of a migration in this order: beforeOfflineCompact; for each oplog, beforeRecoverOplog
 * and afterRecoverOplog; afterOfflineCompact. The other two come when they happen.
 */
public interface MigrationEventListener {
  void beforeOfflineCompact(@NotNull LeafDiskStore diskStore);

  void afterOfflineCompact(@NotNull LeafDiskStore diskStore);

  void beforeRecoverOplog(@NotNull Oplog oplog);

  void afterRecoverOplog(@NotNull Oplog oplog);

  void onCreateTemporaryDirectory(@NotNull Path path);

  void warning(@NotNull String message);
}
