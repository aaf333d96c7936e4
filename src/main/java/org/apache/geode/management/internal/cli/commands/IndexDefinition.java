package org.apache.geode.management.internal.cli.commands;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.geode.cache.configuration.RegionConfig;

/**
 * The index definitions of this member, kept until they are created or cleared.
 */
public class IndexDefinition {

  public static final Set<RegionConfig.Index> indexDefinitions =
      Collections.synchronizedSet(new LinkedHashSet<>());
}
