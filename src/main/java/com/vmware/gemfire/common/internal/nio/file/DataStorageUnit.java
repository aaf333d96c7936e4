/*
 * Converts byte quantities among five binary units, each a power of 1024 apart, and formats them
 * with the unit's abbreviation. Each constant implements long and double conversions from itself
 * to every unit. convert, called on the target constant, passes the value to the source constant's
 * matching toX method. Long conversions to a smaller unit saturate through scale, while those to a
 * larger unit truncate by integer division. Double conversions neither saturate nor truncate. Each
 * constant owns one DecimalFormat that all callers share.
 */
package com.vmware.gemfire.common.internal.nio.file;

import java.text.DecimalFormat;

import org.jetbrains.annotations.NotNull;

public enum DataStorageUnit {
  BYTES("B") {
    public long toBytes(long value) {
      return value;
    }

    public long toKibis(long value) {
      // Integer division truncates toward zero, so 1023 bytes gives 0 KiB and 1536 bytes gives 1.
      return value / KIBI;
    }

    public long toMebis(long value) {
      return value / MEBI;
    }

    public long toGibis(long value) {
      return value / GIBI;
    }

    public long toTebis(long value) {
      return value / TEBI;
    }

    // The receiver is the target unit, so BYTES.convert(2, KIBIBYTES) calls KIBIBYTES.toBytes(2)
    // and returns 2048.
    public long convert(long sourceValue, @NotNull DataStorageUnit sourceUnit) {
      return sourceUnit.toBytes(sourceValue);
    }

    public double toBytes(double value) {
      return value;
    }

    public double toKibis(double value) {
      // Unlike the long form, fractions survive here: 1536.0 bytes gives 1.5 KiB.
      return value / KIBI;
    }

    public double toMebis(double value) {
      return value / MEBI;
    }

    public double toGibis(double value) {
      return value / GIBI;
    }

    public double toTebis(double value) {
      return value / TEBI;
    }

    public double convert(double sourceValue, @NotNull DataStorageUnit sourceUnit) {
      return sourceUnit.toBytes(sourceValue);
    }
  },
  KIBIBYTES("KiB") {
    public long toBytes(long value) {
      // Multiplying goes through scale, so a result past the long range saturates instead of
      // wrapping around.
      return scale(value, KIBI);
    }

    public long toKibis(long value) {
      return value;
    }

    public long toMebis(long value) {
      return value / KIBI;
    }

    public long toGibis(long value) {
      return value / MEBI;
    }

    public long toTebis(long value) {
      return value / GIBI;
    }

    public long convert(long sourceValue, @NotNull DataStorageUnit sourceUnit) {
      return sourceUnit.toKibis(sourceValue);
    }

    public double toBytes(double value) {
      // Double products are not clamped; only the long overloads saturate.
      return value * KIBI;
    }

    public double toKibis(double value) {
      return value;
    }

    public double toMebis(double value) {
      return value / KIBI;
    }

    public double toGibis(double value) {
      return value / MEBI;
    }

    public double toTebis(double value) {
      return value / GIBI;
    }

    public double convert(double sourceValue, @NotNull DataStorageUnit sourceUnit) {
      return sourceUnit.toKibis(sourceValue);
    }
  },
  MEBIBYTES("MiB") {
    public long toBytes(long value) {
      return scale(value, MEBI);
    }

    public long toKibis(long value) {
      return scale(value, KIBI);
    }

    public long toMebis(long value) {
      return value;
    }

    public long toGibis(long value) {
      return value / KIBI;
    }

    public long toTebis(long value) {
      return value / MEBI;
    }

    public long convert(long sourceValue, @NotNull DataStorageUnit sourceUnit) {
      return sourceUnit.toMebis(sourceValue);
    }

    public double toBytes(double value) {
      return value * MEBI;
    }

    public double toKibis(double value) {
      return value * KIBI;
    }

    public double toMebis(double value) {
      return value;
    }

    public double toGibis(double value) {
      return value / KIBI;
    }

    public double toTebis(double value) {
      return value / MEBI;
    }

    public double convert(double sourceValue, @NotNull DataStorageUnit sourceUnit) {
      return sourceUnit.toMebis(sourceValue);
    }
  },
  GIBIBYTES("GiB") {
    public long toBytes(long value) {
      return scale(value, GIBI);
    }

    public long toKibis(long value) {
      return scale(value, MEBI);
    }

    public long toMebis(long value) {
      return scale(value, KIBI);
    }

    public long toGibis(long value) {
      return value;
    }

    public long toTebis(long value) {
      return value / KIBI;
    }

    public long convert(long sourceValue, @NotNull DataStorageUnit sourceUnit) {
      return sourceUnit.toGibis(sourceValue);
    }

    public double toBytes(double value) {
      return value * GIBI;
    }

    public double toKibis(double value) {
      return value * MEBI;
    }

    public double toMebis(double value) {
      return value * KIBI;
    }

    public double toGibis(double value) {
      return value;
    }

    public double toTebis(double value) {
      return value / KIBI;
    }

    public double convert(double sourceValue, @NotNull DataStorageUnit sourceUnit) {
      return sourceUnit.toGibis(sourceValue);
    }
  },
  TEBIBYTES("TiB") {
    public long toBytes(long value) {
      // Saturates from 8388608 TiB upward, because Long.MAX_VALUE / TEBI is 8388607.
      return scale(value, TEBI);
    }

    public long toKibis(long value) {
      return scale(value, GIBI);
    }

    public long toMebis(long value) {
      return scale(value, MEBI);
    }

    public long toGibis(long value) {
      return scale(value, KIBI);
    }

    public long toTebis(long value) {
      return value;
    }

    public long convert(long sourceValue, @NotNull DataStorageUnit sourceUnit) {
      return sourceUnit.toTebis(sourceValue);
    }

    public double toBytes(double value) {
      return value * TEBI;
    }

    public double toKibis(double value) {
      return value * GIBI;
    }

    public double toMebis(double value) {
      return value * MEBI;
    }

    public double toGibis(double value) {
      return value * KIBI;
    }

    public double toTebis(double value) {
      return value;
    }

    public double convert(double sourceValue, @NotNull DataStorageUnit sourceUnit) {
      return sourceUnit.toTebis(sourceValue);
    }
  };

  /**
   * Powers of 1024 computed in long arithmetic; TEBI is 2^40, well inside the long range.
   */
  static final long KIBI = 1024L;
  static final long MEBI = KIBI * KIBI;
  static final long GIBI = KIBI * KIBI * KIBI;
  static final long TEBI = KIBI * KIBI * KIBI * KIBI;
  static final long MAX = Long.MAX_VALUE;

  private final String abbreviation;
  /**
   * One formatter per constant, built once in the constructor.
   */
  private final DecimalFormat format;

  /**
   * Goes through the double overloads so fractions are kept: 1536 converted from BYTES to
   * KIBIBYTES yields 1.5, which prints as "1.5 KiB".
   */
  public static String toString(final long sourceValue, @NotNull final DataStorageUnit sourceUnit,
                   @NotNull final DataStorageUnit targetUnit) {
    return targetUnit.toString(targetUnit.convert((double) sourceValue, sourceUnit));
  }

  /**
   * Scale v by m, checking for overflow.
   */
  static long scale(long v, long m) {
    // Do the conversion, but watch out for overflow
    long over = Long.MAX_VALUE / m;
    // over is the largest magnitude that can be multiplied by m without overflow, and anything
    // beyond it clamps to Long.MAX_VALUE or Long.MIN_VALUE by sign; callers pass only the positive
    // powers above, so m is never zero.
    if (v > over) return Long.MAX_VALUE;
    if (v < -over) return Long.MIN_VALUE;
    return v * m;
  }

  DataStorageUnit(final String abbreviation) {
    this.abbreviation = abbreviation;
    // The pattern groups thousands, keeps at most three fraction digits and appends the
    // abbreviation after a space, so 1234567.891 in KiB prints as "1,234,567.891 KiB".
    this.format = new DecimalFormat("#,###.### " + abbreviation);
  }

  /**
   * In both convert overloads the receiver is the target unit, and sourceUnit names the unit that
   * sourceValue is in.
   */
  public abstract long convert(long sourceValue, @NotNull DataStorageUnit sourceUnit);
  public abstract long toBytes(long value);
  public abstract long toKibis(long value);
  public abstract long toMebis(long value);
  public abstract long toGibis(long value);
  public abstract long toTebis(long value);

  public abstract double convert(double sourceValue, @NotNull DataStorageUnit sourceUnit);
  public abstract double toBytes(double value);
  public abstract double toKibis(double value);
  public abstract double toMebis(double value);
  public abstract double toGibis(double value);
  public abstract double toTebis(double value);

  public final String abbreviation() { return abbreviation; }

  // DecimalFormat is not thread-safe and each constant's format is shared, so uses are serialized.
  public final String toString(long value) {
    synchronized (format) { return format.format(value); }
  }
  public final String toString(double value) {
    synchronized (format) { return format.format(value); }
  }

  /**
   * Picks the largest unit that does not exceed value and formats the quotient in that unit:
   * 3145728 gives "3 MiB" and 1536 gives "1.5 KiB". Values below 1024, negatives included, stay in
   * bytes.
   */
  public static String toHumanString(long value) {
    if (value >= TEBI) {
      return TEBIBYTES.toString(value / (double) TEBI);
    } else if (value >= GIBI) {
      return GIBIBYTES.toString(value / (double) GIBI);
    } else if (value >= MEBI) {
      return MEBIBYTES.toString(value / (double) MEBI);
    } else if (value >= KIBI) {
      return KIBIBYTES.toString(value / (double) KIBI);
    } else {
      return BYTES.toString(value);
    }
  }
}
