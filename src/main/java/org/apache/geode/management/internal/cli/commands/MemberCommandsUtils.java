package org.apache.geode.management.internal.cli.commands;

/**
 * Helpers of the member commands.
 */
public class MemberCommandsUtils {

  private MemberCommandsUtils() {}

  /**
   * A duration as days, hours, minutes and seconds, leaving out the larger units that are zero,
   * e.g. "2 hours 0 minutes 5 seconds".
   */
  public static String toDaysHoursMinutesSeconds(Long milliseconds) {
    long seconds = milliseconds / 1000;
    long[] values = {seconds / 86400, seconds / 3600 % 24, seconds / 60 % 60, seconds % 60};
    String[] units = {"day", "hour", "minute", "second"};
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < values.length; i++) {
      if (text.length() > 0 || values[i] > 0 || i == values.length - 1) {
        text.append(text.length() > 0 ? " " : "").append(values[i]).append(' ').append(units[i])
            .append(values[i] == 1 ? "" : "s");
      }
    }
    return text.toString();
  }
}
