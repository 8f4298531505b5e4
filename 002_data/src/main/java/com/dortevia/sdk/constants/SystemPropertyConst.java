package com.dortevia.sdk.constants;

import java.util.function.Function;

/**
 * Server-wide properties kept in the system_property table; a property without a row has its
 * default. They are read on each use, so a change made in the database takes effect at once.
 */
public enum SystemPropertyConst {
    FB_PARTNER_API("false"),
    SUBSCRIPTION_ACTIVE("false"),
    USER_MFA_REQUIRED("false"),
    USER_MFA_BYPASS_LIMIT("3");

    private static Function<String, String> reader = name -> null;

    private final String defaultValue;

    SystemPropertyConst(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /** Set once at start: reads a property's stored value by name, null when it has none. */
    public static void setReader(Function<String, String> propertyReader) {
        reader = propertyReader;
    }

    public String getValue() {
        String value = reader.apply(name());
        return value == null ? defaultValue : value.trim();
    }

    public boolean getBoolean() {
        return Boolean.parseBoolean(getValue());
    }

    public int getInt() {
        return Integer.parseInt(getValue());
    }
}
