package com.dortevia.sdk.constants.bi;

/**
 * A user's access to a BI report.
 */
public enum AccessLevelConst {
    NONE,
    VIEW,
    FULL
}
