package org.apache.geode.logging.internal.deprecation;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An extension to {@link DeprecatedSymbol} that reports use to its delegate
 * <b><i>only</i></b> if the given system property is set.
 *
 * <b>NOTE:</b>
 * <p><i>
 *   The system properties are read on each use.
 * </i>
 *
 */
public class DeprecatedSystemProperty extends AbstractDelegatingDeprecatedSymbol {
    /**
     * Read fresh on every call, so a property set or cleared after construction changes what later
     * calls report and return.
     */
    private final String key;

    public DeprecatedSystemProperty(@NotNull DeprecatedSymbol delegate, @NotNull String key) {
        super(delegate);
        this.key = Objects.requireNonNull(key);
    }

    @Override
    public void used() {
        // Reports whenever the key is present, whatever its value; an unset property never reaches
        // the delegate.
        if(System.getProperties().containsKey(key)) {
            delegate.used();
        }
    }

    @Nullable
    public Integer getInteger(@Nullable Integer defaultValue) {
        final String value = System.getProperty(key);

        if (value != null) {
            try {
                // Use is reported before parsing, so a present but malformed value is still
                // reported and the default is then returned.
                delegate.used();
                // Integer.decode also accepts hex and octal, e.g. "0x10" gives 16 and "010" gives
                // 8.
                return Integer.decode(value);
            } catch (NumberFormatException ignored) {
            }
        }
        return defaultValue;
    }

    /**
     * Like {@link #getInteger(Integer)} but with primitive default value.
     *
     * @param defaultValue value to return if the property is not found or is not
     *        a valid integer
     * @return the System property integer value else {@code defaultValue}
     *
     */
    @NotNull
    public Integer getInteger(int defaultValue) {
        // The default is boxed and never null, so this check cannot fail and only satisfies the
        // @NotNull contract.
        return Objects.requireNonNull(getInteger(Integer.valueOf(defaultValue)));
    }

    /**
     * Return the Integer value of a system property, or null if the system
     * property is null or does not have a valid numeric format.
     * See {@link #getInteger(Integer)} for format specification.
     *
     * @return the System property integer value else null if property not found
     * or does not have a valid numeric format
     *
     */
    @Nullable
    public Integer getInteger() {
        return getInteger(null);
    }

    /**
     * Determines the Long value of the system property with the
     * specified name.
     *
     * <p>The string value of the system property is interpreted as a <code>long</code>
     * as by {@link Long#decode(String)}.
     * If there is no property with the specified name,
     * or if the property does not represent a valid <code>long</code>,
     * then {@code defaultValue} is returned.
     *
     * @param defaultValue
     *          value to return if the property is not found or is not
     *          a valid <code>long</code>.
     *
     * @return the <code>long</code> value of the system property
     *    with the specified name; otherwise returns <code>defaultValue</code>
     *
     */
    @Nullable
    public Long getLong(@Nullable Long defaultValue) {
        final String value = System.getProperty(key);

        if (value != null) {
            try {
                // Same order as getInteger: a present value is reported even when Long.decode
                // rejects it.
                delegate.used();
                return Long.decode(value);
            } catch (NumberFormatException ignored) {
            }
        }
        return defaultValue;
    }

    /**
     * Like {@link #getLong(Long)} but with primitive default value.
     *
     * @param defaultValue value to return if the property is not found or is not
     *        a valid <code>long</code>
     *
     * @return the <code>long</code> value of the system property
     *    with the specified name; otherwise returns <code>defaultValue</code>
     *
     */
    @NotNull
    public Long getLong(long defaultValue) {
        return Objects.requireNonNull(getLong(Long.valueOf(defaultValue)));
    }

    /**
     * Determines the {@link Long} value of the system property with the
     * specified name. If there is no property with the specified name,
     * or if the property does not represent a valid
     * {@link Long}, then {@code null} is returned.
     *
     * @return the <code>Long</code> value of the system property
     *          with the specified name; otherwise returns <code>null</code>
     *
     */
    @Nullable
    public Long getLong() {
        return getLong(null);
    }

    /**
     * Returns the boolean value of the system property identified by
     * the given key as determined by {@link Boolean#parseBoolean(String)},
     * or the supplied default value if a system property
     * with that key does not exist.
     * @param defaultValue value to return if the property is not found
     * @return the specified system property's value
     *
     */
    public boolean getBoolean(boolean defaultValue) {
        String value = System.getProperty(key);

        if (null == value) {
            return defaultValue;
        }

        // Any present value is reported, including ones that parse to false.
        delegate.used();

        // Case-insensitive: "TRUE" gives true, and any other text gives false.
        return Boolean.parseBoolean(value);
    }

    /**
     * Returns the boolean value of the system property identified by
     * the given key as determined by {@link Boolean#parseBoolean(String)},
     * or {@code false} if a system property with that key does not exist.
     *
     * @return the specified system property's value
     *
     */
    public boolean getBoolean() {
        return getBoolean(false);
    }

    @Nullable
    public String getProperty(@Nullable String defaultValue) {
        // Passing null as the default behaves the same as the one-argument System.getProperty.
        String value = System.getProperty(key, null);

        if (null == value) {
            return defaultValue;
        }

        delegate.used();

        return value;
    }

    @Nullable
    public String getProperty() {
        return getProperty(null);
    }
}
