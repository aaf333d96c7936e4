package org.apache.geode.common.internal.threading;

/**
 * A marker interface for annotating classes as non-blocking threads.
 */
public interface NonBlockingThread {}
