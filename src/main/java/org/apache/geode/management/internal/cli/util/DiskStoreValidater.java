/*
 * Command-line entry that checks an offline disk store. It takes a store name and a
 * semicolon-separated directory list, rejects blank input, and passes the parsed directories to a
 * Validator, which main sets to OfflineDiskStoreUtils::offlineValidate.
 */
package org.apache.geode.management.internal.cli.util;

import java.io.File;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.geode.internal.cache.persistence.OfflineDiskStoreUtils;
import org.jetbrains.annotations.NotNull;

public class DiskStoreValidater {
  public static void main(@NotNull String[] args) {
    try {
      if (args.length != 2) {
        throw new IllegalArgumentException("Requires only 2 arguments : <DiskStore> <Dirs>");
      }
      validate(OfflineDiskStoreUtils::offlineValidate, args[0], args[1]);
    } catch (Exception ex) {
      ex.printStackTrace();
      System.exit(1);
    }
  }

  static void validate(@NotNull Validator validator, @NotNull String diskStoreName,
                       String directoriesList) throws Exception {
    if (StringUtils.isBlank(diskStoreName)) {
      throw new IllegalArgumentException("DiskStore argument must not be empty.");
    }

    // get disk directories from supplied dir list args.
    File[] directories = Pattern.compile(";")
        .splitAsStream(directoriesList)
        .filter(StringUtils::isNotBlank)
        .map(File::new)
        .toArray(File[]::new);
    // Blank pieces are dropped before this check: "a;;b; " yields a and b, while ";;" yields none
    // and fails here. A piece such as " b" keeps its leading space.
    if (directories.length == 0) {
      throw new IllegalArgumentException("disk-dirs is mandatory");
    }
    validator.validate(diskStoreName, directories);
  }

  @FunctionalInterface
  interface Validator {
    void validate(@NotNull String diskStoreName, @NotNull File[] directories)
        throws Exception;
  }
}
