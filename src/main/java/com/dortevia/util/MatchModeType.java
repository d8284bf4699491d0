package com.dortevia.util;

/**
 * Where a LIKE search text may sit in the matched value.
 */
public enum MatchModeType {
    /** The text may stand anywhere in the value. */
    ANYWHERE {
        @Override
        public String toMatchString(String pattern) {
            // Wildcards in the text are passed through, so a "%" or "_" in it matches freely.
            return "%" + (pattern == null ? "" : pattern) + "%";
        }
    },
    /** The value starts with the text. */
    START {
        @Override
        public String toMatchString(String pattern) {
            // A null text becomes "%", which matches every value.
            return (pattern == null ? "" : pattern) + "%";
        }
    };

    /**
     * The LIKE pattern for this mode; a null text matches everything.
     */
    public abstract String toMatchString(String pattern);
}
