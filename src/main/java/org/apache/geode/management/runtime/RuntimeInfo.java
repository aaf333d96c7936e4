package org.apache.geode.management.runtime;

import java.io.Serializable;

/**
 * Base class of the runtime information that members report.
 */
public class RuntimeInfo implements Serializable {

  private static final long serialVersionUID = 1L;
}
