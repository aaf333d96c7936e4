/*
 * Edits the static IndexDefinition.indexDefinitions collection on the member where the function
 * runs, so one call's change is seen by every other user of that collection in the same process.
 * Each call replies success for that member with an empty message.
 */
package org.apache.geode.management.internal.cli.functions;

import org.apache.geode.cache.configuration.RegionConfig;
import org.apache.geode.cache.execute.FunctionContext;
import org.apache.geode.management.cli.CliFunction;
import org.apache.geode.management.internal.cli.commands.IndexDefinition;
import org.apache.geode.management.internal.functions.CliFunctionResult;

/**
 * If no {@link RegionConfig.Index} is passed, all index definitions are cleared; otherwise the
 * passed index is added to the definitions.
 *
 */

public class ManageIndexDefinitionFunction extends CliFunction<RegionConfig.Index> {
  private static final String ID =
      "org.apache.geode.management.internal.cli.functions.ManageIndexDefinitionFunction";
  private static final long serialVersionUID = -9154490842474304267L;

  @Override
  public String getId() {
    return ID;
  }

  @Override
  public CliFunctionResult executeFunction(FunctionContext<RegionConfig.Index> context)
      throws Exception {
    RegionConfig.Index definedIndex = context.getArguments();
    if (definedIndex == null) {
      IndexDefinition.indexDefinitions.clear();
    } else {
      IndexDefinition.indexDefinitions.add(definedIndex);
    }
    // Success is reported unconditionally. Nothing here checks whether the index was already
    // present or whether the collection actually changed.
    return new CliFunctionResult(context.getMemberName(), true, "");
  }
}
