// Stand-in for the product's leaf disk store, read offline from the files in its directories.
package org.apache.geode.internal.cache;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

/**
 * The offline disk store NAME as its files: the init file {@code BACKUPNAME.if} and the oplog
 * files {@code BACKUPNAME_<id>.crf}, {@code .drf} and {@code .krf} in its directories.
 */
public class LeafDiskStore {
  private final DiskInitFile diskInitFile;
  private final PersistentOplogSet persistentOplogSet;
  private final List<File> otherFiles;

  private LeafDiskStore(File ifFile, Oplog[] oplogs, List<File> otherFiles) {
    diskInitFile = new DiskInitFile(ifFile);
    persistentOplogSet = new PersistentOplogSet(oplogs);
    this.otherFiles = otherFiles;
  }

  /**
   * Reads the layout of disk store {@code name}: each directory must exist, the init file must be
   * found once, and each oplog id needs its {@code .crf} file. Subdirectories are not read.
   *
   * @throws IllegalStateException naming the first fault found
   */
  @NotNull
  public static LeafDiskStore open(@NotNull String name, @NotNull List<Path> directories)
      throws IOException {
    String prefix = "BACKUP" + name;
    // groups: 1 the init file, 2 and 3 an oplog id and extension; else another file of the store
    Pattern pattern = Pattern.compile(
        Pattern.quote(prefix) + "(?:(\\.if)|_(\\d+)\\.([cdk]rf)|\\..*|_\\d+\\..*)");
    List<File> ifFiles = new ArrayList<>();
    List<File> otherFiles = new ArrayList<>();
    Map<Long, List<File>> oplogFiles = new TreeMap<>();
    for (Path directory : directories) {
      if (!Files.isDirectory(directory)) {
        throw new IllegalStateException("Disk directory " + directory + " does not exist.");
      }
      try (Stream<Path> paths = Files.list(directory)) {
        for (Path path : (Iterable<Path>) paths.sorted()::iterator) {
          Matcher matcher = pattern.matcher(path.getFileName().toString());
          if (!Files.isRegularFile(path) || !matcher.matches()) {
            continue;
          }
          if (matcher.group(1) != null) {
            ifFiles.add(path.toFile());
          } else if (matcher.group(2) != null) {
            oplogFiles.computeIfAbsent(Long.parseLong(matcher.group(2)), id -> new ArrayList<>())
                .add(path.toFile());
          } else {
            otherFiles.add(path.toFile());
          }
        }
      }
    }
    if (ifFiles.isEmpty()) {
      throw new IllegalStateException(
          "Init file " + prefix + ".if of disk store " + name + " not found in " + directories);
    }
    if (ifFiles.size() > 1) {
      throw new IllegalStateException(
          "Init file of disk store " + name + " found more than once: " + ifFiles);
    }
    List<Oplog> oplogs = new ArrayList<>();
    for (Map.Entry<Long, List<File>> entry : oplogFiles.entrySet()) {
      List<File> files = entry.getValue();
      if (files.stream().noneMatch(file -> file.getName().endsWith(".crf"))) {
        throw new IllegalStateException("Oplog " + entry.getKey() + " of disk store " + name
            + " has no " + prefix + "_" + entry.getKey() + ".crf file: " + files);
      }
      files.sort(Comparator.comparing(File::getName));
      oplogs.add(new Oplog(entry.getKey(), files));
    }
    return new LeafDiskStore(ifFiles.get(0), oplogs.toArray(new Oplog[0]), otherFiles);
  }

  @NotNull
  public PersistentOplogSet getPersistentOplogSet() {
    return persistentOplogSet;
  }

  @NotNull
  public DiskInitFile getDiskInitFile() {
    return diskInitFile;
  }

  /** Files named for the store that are neither its init file nor an oplog file. */
  @NotNull
  public List<File> getOtherFiles() {
    return otherFiles;
  }

  /** The oplogs of the store. */
  public static class PersistentOplogSet {
    private final Oplog[] oplogs;

    PersistentOplogSet(Oplog[] oplogs) {
      this.oplogs = oplogs;
    }

    /** The oplogs, by ascending id. */
    @NotNull
    public Oplog[] getAllOplogs() {
      return oplogs.clone();
    }
  }

  /** The init file of the store. */
  public static class DiskInitFile {
    private final File ifFile;

    DiskInitFile(File ifFile) {
      this.ifFile = ifFile;
    }

    @NotNull
    public File getIFFile() {
      return ifFile;
    }
  }
}
