package com.evnt.common.versioning;

import java.util.Map;

/**
 * The server's version and the release date of each version a client may run.
 */
public class Versioning {
    private static final String INSTALLED_VERSION = "1.0.0";
    private static final Map<String, String> RELEASE_DATES = Map.of(INSTALLED_VERSION, "2026-12-16");

    public String getInstalledVersion() {
        return INSTALLED_VERSION;
    }

    public String getReleaseDate() {
        return RELEASE_DATES.get(INSTALLED_VERSION);
    }

    /** The release date of a version, or an empty text for a version this server does not know. */
    public static String getReleaseDate(String version) {
        return RELEASE_DATES.getOrDefault(version, "");
    }
}
