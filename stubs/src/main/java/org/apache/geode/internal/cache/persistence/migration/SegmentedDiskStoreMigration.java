// Stand-in for the product's migration of an offline disk store to a segmented one, by copying.
package org.apache.geode.internal.cache.persistence.migration;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.geode.internal.cache.LeafDiskStore;
import org.apache.geode.internal.cache.Oplog;
import org.jetbrains.annotations.NotNull;

/**
 * Migrates the offline disk store NAME to a segmented one. Segment {@code i} is the directory
 * {@code NAME-segment-i} in destination directory number {@code i} modulo the destination count;
 * it gets a copy of the init file and the files of each oplog whose id modulo the segment count is
 * {@code i}. Oplogs are copied whole, whatever the max oplog size.
 */
public class SegmentedDiskStoreMigration {
  private final String diskStoreName;
  private final List<Path> sourceDirectories;
  private final List<Path> destinationDirectories;
  private final long maxOplogSizeMiB;
  private final int segments;
  private final boolean deleteSource;
  private MigrationEventListener listener;
  private LeafDiskStore diskStore;

  public SegmentedDiskStoreMigration(@NotNull String diskStoreName,
      @NotNull List<Path> sourceDirectories, @NotNull List<Path> destinationDirectories,
      long maxOplogSizeMiB, int segments, boolean deleteSource) {
    this.diskStoreName = diskStoreName;
    this.sourceDirectories = List.copyOf(sourceDirectories);
    this.destinationDirectories = List.copyOf(destinationDirectories);
    this.maxOplogSizeMiB = maxOplogSizeMiB;
    this.segments = segments;
    this.deleteSource = deleteSource;
  }

  public String getDiskStoreName() {
    return diskStoreName;
  }

  public List<Path> getSourceDirectories() {
    return sourceDirectories;
  }

  public List<Path> getDestinationDirectories() {
    return destinationDirectories;
  }

  public long getMaxOplogSizeMiB() {
    return maxOplogSizeMiB;
  }

  public int getSegments() {
    return segments;
  }

  public boolean isDeleteSource() {
    return deleteSource;
  }

  public void setMigrationEventListener(@NotNull MigrationEventListener listener) {
    this.listener = listener;
  }

  /**
   * Reads the source store with the checks of offline validation, and makes sure each destination
   * directory is, or is made, a writable directory that holds none of the segments yet.
   */
  public void prepare() throws SegmentedDiskStoreMigrationException {
    String failure = "Cannot migrate disk store " + diskStoreName + ": ";
    if (segments < 1) {
      throw new SegmentedDiskStoreMigrationException(
          failure + "the segment count must be at least 1, not " + segments);
    }
    try {
      diskStore = LeafDiskStore.open(diskStoreName, sourceDirectories);
      for (Path directory : destinationDirectories) {
        if (!Files.isWritable(Files.createDirectories(directory))) {
          throw new IllegalStateException("destination " + directory + " is not writable");
        }
      }
      for (int segment = 0; segment < segments; segment++) {
        if (Files.exists(segmentDirectory(segment))) {
          throw new IllegalStateException(segmentDirectory(segment) + " already exists");
        }
      }
    } catch (IllegalStateException e) {
      diskStore = null;
      throw new SegmentedDiskStoreMigrationException(failure + e.getMessage(), e);
    } catch (IOException e) {
      diskStore = null;
      throw new SegmentedDiskStoreMigrationException(failure + e, e);
    }
  }

  /**
   * Copies each oplog, by id, into its segment, then the init file into every segment, and
   * deletes the source store's files when asked. Segments of a destination that is also a source
   * are built in a temporary directory there, and moved into place when all are built.
   */
  public void execute() throws IOException, SegmentedDiskStoreMigrationException {
    if (diskStore == null) {
      throw new SegmentedDiskStoreMigrationException("prepare() must succeed before execute()");
    }
    listener.beforeOfflineCompact(diskStore);
    for (File file : diskStore.getOtherFiles()) {
      listener.warning("Skipped " + file + ": neither the init file nor an oplog file.");
    }
    Map<Path, Path> temporaryDirectories = new HashMap<>();
    Oplog[] oplogs = diskStore.getPersistentOplogSet().getAllOplogs();
    for (Oplog oplog : oplogs) {
      listener.beforeRecoverOplog(oplog);
      Path segment = buildDirectory((int) (oplog.getOplogId() % segments), temporaryDirectories);
      for (File file : oplog.getFiles()) {
        Files.copy(file.toPath(), segment.resolve(file.getName()),
            StandardCopyOption.COPY_ATTRIBUTES);
      }
      listener.afterRecoverOplog(oplog);
    }
    Path ifFile = diskStore.getDiskInitFile().getIFFile().toPath();
    for (int segment = 0; segment < segments; segment++) {
      Path target = buildDirectory(segment, temporaryDirectories).resolve(ifFile.getFileName());
      Files.copy(ifFile, target, StandardCopyOption.COPY_ATTRIBUTES);
    }
    for (Map.Entry<Path, Path> entry : temporaryDirectories.entrySet()) {
      try (Stream<Path> built = Files.list(entry.getValue())) {
        for (Path path : (Iterable<Path>) built::iterator) {
          Files.move(path, entry.getKey().resolve(path.getFileName()));
        }
      }
      Files.delete(entry.getValue());
    }
    if (deleteSource) {
      Files.delete(ifFile);
      for (Oplog oplog : oplogs) {
        for (File file : oplog.getFiles()) {
          Files.delete(file.toPath());
        }
      }
    }
    listener.afterOfflineCompact(diskStore);
  }

  private Path destination(int segment) {
    return destinationDirectories.get(segment % destinationDirectories.size());
  }

  private Path segmentDirectory(int segment) {
    return destination(segment).resolve(diskStoreName + "-segment-" + segment);
  }

  /** The directory the segment is built in, made on first use. */
  private Path buildDirectory(int segment, Map<Path, Path> temporaryDirectories)
      throws IOException {
    Path destination = destination(segment);
    Path directory = segmentDirectory(segment);
    Path absolute = destination.toAbsolutePath().normalize();
    if (sourceDirectories.stream().map(Path::toAbsolutePath).anyMatch(
        source -> source.normalize().equals(absolute))) {
      Path temporary = temporaryDirectories.get(destination);
      if (temporary == null) {
        temporary = Files.createTempDirectory(destination, diskStoreName + "-migration-");
        temporaryDirectories.put(destination, temporary);
        listener.onCreateTemporaryDirectory(temporary);
      }
      directory = temporary.resolve(directory.getFileName());
    }
    return Files.createDirectories(directory);
  }

  /** A migration that cannot be done, with the reason in its message. */
  public static class SegmentedDiskStoreMigrationException extends Exception {
    public SegmentedDiskStoreMigrationException(String message) {
      super(message);
    }

    public SegmentedDiskStoreMigrationException(String message, Throwable cause) {
      super(message, cause);
    }
  }
}
