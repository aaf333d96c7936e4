// Stand-in for the product's offline disk store utilities: validation of a store's files.
package org.apache.geode.internal.cache.persistence;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.apache.geode.internal.cache.LeafDiskStore;
import org.apache.geode.internal.cache.Oplog;
import org.jetbrains.annotations.NotNull;

public class OfflineDiskStoreUtils {

  /**
   * Validates the layout of the offline disk store {@code name} in {@code directories} (see
   * {@link LeafDiskStore#open}) and prints its init file, each oplog and the totals.
   *
   * @throws IllegalStateException naming the first fault found
   */
  public static void offlineValidate(@NotNull String name, @NotNull File[] directories)
      throws IOException {
    LeafDiskStore diskStore = LeafDiskStore.open(name,
        Arrays.stream(directories).map(File::toPath).collect(Collectors.toList()));
    File ifFile = diskStore.getDiskInitFile().getIFFile();
    long total = ifFile.length();
    System.out.printf("Disk store %s: init file %s, %,d bytes%n", name, ifFile, total);
    Oplog[] oplogs = diskStore.getPersistentOplogSet().getAllOplogs();
    for (Oplog oplog : oplogs) {
      System.out.printf("Oplog %d: %,d bytes in %s%n", oplog.getOplogId(), oplog.size(),
          oplog.getFiles());
      total += oplog.size();
    }
    System.out.printf("Disk store %s is valid: %,d oplogs, %,d bytes in total.%n", name,
        oplogs.length, total);
  }
}
