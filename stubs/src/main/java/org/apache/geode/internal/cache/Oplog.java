// Stand-in for the product's operation log, seen offline as its files on disk.
package org.apache.geode.internal.cache;

import java.io.File;
import java.util.List;

/**
 * One oplog of an offline disk store: its {@code .crf} file and the {@code .drf} / {@code .krf}
 * files of the same id.
 */
public class Oplog {
  private final long oplogId;
  private final List<File> files;

  Oplog(long oplogId, List<File> files) {
    this.oplogId = oplogId;
    this.files = List.copyOf(files);
  }

  public long getOplogId() {
    return oplogId;
  }

  /** The summed length of the oplog's files, in bytes. */
  public long size() {
    return files.stream().mapToLong(File::length).sum();
  }

  /** The oplog's files, sorted by name (.crf, .drf, .krf). */
  public List<File> getFiles() {
    return files;
  }
}
