package org.apache.geode.management.runtime;

/**
 * <code>RegionInitializationInfo</code> describes the progress of region initialization.
 */
public class RegionInitializationInfo extends RuntimeInfo {

  /**
   * Serialized form identifier; changing it makes previously serialized instances fail to
   * deserialize against this class.
   */
  private static final long serialVersionUID = -4043182688090956302L;

  private int totalNumberOfRegions;

  private int numberOfInitializedRegions;

  /**
   * Null until set, and setters accept null, so getters may return null.
   */
  private String currentRegionPath;

  private String currentRegionType;

  private String initializationStatus;

  /**
   * Set the total number of regions present
   */
  public void setTotalNumberOfRegions(int totalNumberOfRegions) {
    this.totalNumberOfRegions = totalNumberOfRegions;
  }

  public int getTotalNumberOfRegions() {
    return this.totalNumberOfRegions;
  }

  /**
   * Set the total number of regions initialized.
   */
  public void setNumberOfInitializedRegions(int numberOfInitializedRegions) {
    // Stored as given: nothing here checks it against the total or rejects negatives, so readers
    // should not assume it is no greater than the total.
    this.numberOfInitializedRegions = numberOfInitializedRegions;
  }

  public int getNumberOfInitializedRegions() {
    return this.numberOfInitializedRegions;
  }

  /**
   * Set the current region path.
   */
  public void setCurrentRegionPath(String currentRegionPath) {
    this.currentRegionPath = currentRegionPath;
  }

  public String getCurrentRegionPath() {
    return this.currentRegionPath;
  }

  /**
   * Set the current region type.
   */
  public void setCurrentRegionType(String currentRegionType) {
    this.currentRegionType = currentRegionType;
  }

  public String getCurrentRegionType() {
    return this.currentRegionType;
  }

  /**
   * Set the initialization status.
   */
  public void setInitializationStatus(String initializationStatus) {
    this.initializationStatus = initializationStatus;
  }

  public String getInitializationStatus() {
    return this.initializationStatus;
  }

}
