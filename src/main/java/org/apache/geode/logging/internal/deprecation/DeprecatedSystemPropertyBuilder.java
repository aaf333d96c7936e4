/*
 * Builds a DeprecatedSystemProperty for one system property key. It combines the logger and period
 * from the base builder with this builder's key and deprecation detail. build() creates the
 * reporting symbol with createDeprecatedSymbol, wraps it with createFrequencyDelegate, and puts
 * the property-checking DeprecatedSystemProperty outermost. forRemoval may be called any number of
 * times before build, and the last call wins.
 */
package org.apache.geode.logging.internal.deprecation;

import java.lang.annotation.Annotation;
import java.util.Objects;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

public class DeprecatedSystemPropertyBuilder
    extends AbstractDeprecatedSymbolBuilder<DeprecatedSystemPropertyBuilder> {

    @NotNull private final String key;
    /**
     * Starts as not for removal and stays that way until forRemoval is called.
     */
    @NotNull private DeprecatedDetail deprecatedDetail = new SystemPropertyDeprecatedDetail(false);

    public DeprecatedSystemPropertyBuilder(
        @NotNull AbstractDeprecatedSymbolBuilder<?> other,
        @NotNull String key
    ) {
        super(other);
        this.key = Objects.requireNonNull(key);
    }

    public DeprecatedSystemPropertyBuilder forRemoval(boolean forRemoval) {
        this.deprecatedDetail = new SystemPropertyDeprecatedDetail(forRemoval);
        return self();
    }

    @Contract(value = "-> new", pure = true)
    @NotNull
    public DeprecatedSystemProperty build() {
        // The outermost wrapper checks the property first, so an unset property never reaches the
        // frequency delegate or the logger.
        return new DeprecatedSystemProperty(
            createFrequencyDelegate(
                period,
                createDeprecatedSymbol(
                    logger,
                    "Java System Property",
                    key,
                    () -> null,
                    deprecatedDetail
                )
            ),
            key
        );
    }

    /**
     * Supplies DeprecatedDetail values for a system property, which has no annotation of its own,
     * so annotationType reports the generic Annotation type and only forRemoval varies.
     */
    private static class SystemPropertyDeprecatedDetail implements DeprecatedDetail {
        private final boolean forRemoval;

        private SystemPropertyDeprecatedDetail(boolean forRemoval) {
            this.forRemoval = forRemoval;
        }

        @Override
        public Class<? extends Annotation> annotationType() {
            return Annotation.class;
        }

        @Override
        public boolean forRemoval() {
            return forRemoval;
        }

        @NotNull
        @Override
        public String message() {
            return "";
        }
    }
}
