package org.apache.geode.management.internal.cli.result.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of a command result made of lines of text.
 */
public class InfoResultModel {
  private final List<String> content = new ArrayList<>();

  public InfoResultModel addLine(String line) {
    content.add(line);
    return this;
  }

  public List<String> getContent() {
    return content;
  }

  @Override
  public String toString() {
    return String.join(System.lineSeparator(), content);
  }
}
