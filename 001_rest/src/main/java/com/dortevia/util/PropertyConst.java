/*
 * Keys under which server settings are looked up; the class cannot be instantiated.
 */
package com.dortevia.util;

/**
 * Names of server settings.
 */
public final class PropertyConst {
    public static final String DB_NAME = "db.name";
    /**
     * Eve.checkApiTimeout reads this setting as minutes and falls back to 30.
     */
    public static final String API_SESSION_TIMEOUT_MINUTES = "api.session-timeout-minutes";
    public static final String API_SESSION_LIMIT = "api.session-limit";

    private PropertyConst() {
    }
}
