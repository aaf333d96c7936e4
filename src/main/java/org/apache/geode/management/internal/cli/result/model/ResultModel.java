package org.apache.geode.management.internal.cli.result.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The result of a shell command: a status, lines of information and named tables.
 */
public class ResultModel {
  private static final String INFO_SECTION = "info";

  public enum Status {
    OK, ERROR
  }

  private Status status = Status.OK;
  private final Map<String, Object> sections = new LinkedHashMap<>();

  /**
   * A result with the given error message.
   */
  public static ResultModel createError(String message) {
    ResultModel result = new ResultModel();
    result.status = Status.ERROR;
    result.addInfo().addLine(message);
    return result;
  }

  public Status getStatus() {
    return status;
  }

  /**
   * The information section, created on first use.
   */
  public InfoResultModel addInfo() {
    return (InfoResultModel) sections.computeIfAbsent(INFO_SECTION, name -> new InfoResultModel());
  }

  public TabularResultModel addTable(String name) {
    TabularResultModel table = new TabularResultModel();
    sections.put(name, table);
    return table;
  }

  public InfoResultModel getInfoSection() {
    return (InfoResultModel) sections.get(INFO_SECTION);
  }

  public TabularResultModel getTableSection(String name) {
    return (TabularResultModel) sections.get(name);
  }

  /**
   * The status, then each section in the order it was added.
   */
  @Override
  public String toString() {
    StringBuilder text = new StringBuilder("Status: " + status);
    sections.forEach((name, section) -> text.append(System.lineSeparator())
        .append(section).append(System.lineSeparator()));
    return text.toString();
  }
}
