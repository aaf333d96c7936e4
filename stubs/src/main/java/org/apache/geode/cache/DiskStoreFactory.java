// Stand-in for the product's disk store factory: only its default max oplog size.
package org.apache.geode.cache;

public interface DiskStoreFactory {
  /** The default maximum size of an oplog, in mebibytes (1 GiB). */
  long DEFAULT_MAX_OPLOG_SIZE = 1024;
}
