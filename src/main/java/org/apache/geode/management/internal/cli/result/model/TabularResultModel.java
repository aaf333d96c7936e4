/*
 * Holds a table as a list of headers and a list of rows, and renders it as aligned text. toString
 * treats the header as the first line, sizes each column to its widest cell, and pads every cell
 * to that width.
 */
package org.apache.geode.management.internal.cli.result.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * A section of a command result laid out as a table.
 */
public class TabularResultModel {
  private final List<String> columnHeaders = new ArrayList<>();
  private final List<List<String>> rows = new ArrayList<>();

  public void setColumnHeader(String... headers) {
    // Clearing first makes a second call replace the headers instead of appending to them.
    columnHeaders.clear();
    columnHeaders.addAll(Arrays.asList(headers));
  }

  public void addRow(String... values) {
    // Arrays.asList wraps the argument array, so the row is fixed-size and follows later changes
    // to an array the caller passed in.
    rows.add(Arrays.asList(values));
  }

  public List<String> getColumnHeaders() {
    return columnHeaders;
  }

  public List<List<String>> getRows() {
    return rows;
  }

  /**
   * The headers and rows in columns as wide as their widest cell, separated by " | ".
   */
  @Override
  public String toString() {
    // The header count sets the column count. Cells beyond it are neither measured nor printed,
    // and with no headers every line comes out empty.
    int[] widths = new int[columnHeaders.size()];
    List<List<String>> lines = new ArrayList<>();
    lines.add(columnHeaders);
    lines.addAll(rows);
    for (List<String> line : lines) {
      for (int i = 0; i < widths.length && i < line.size(); i++) {
        // String.valueOf counts a null cell as "null", four characters wide.
        widths[i] = Math.max(widths[i], String.valueOf(line.get(i)).length());
      }
    }
    return lines.stream()
        .map(line -> {
          StringBuilder text = new StringBuilder();
          for (int i = 0; i < widths.length && i < line.size(); i++) {
            text.append(i == 0 ? "" : " | ")
                .append(String.format("%-" + Math.max(widths[i], 1) + "s", line.get(i)));
          }
          // Drops the last column's padding. Headers Name, Size and a row a, 10 give "Name | Size"
          // and "a    | 10".
          return text.toString().stripTrailing();
        })
        .collect(Collectors.joining(System.lineSeparator()));
  }
}
