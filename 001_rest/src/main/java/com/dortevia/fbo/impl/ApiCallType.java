package com.dortevia.fbo.impl;

/**
 * The calls of the XML API that the REST route reaches, each by its REST name.
 */
public enum ApiCallType {
    DATA_QUERY("data-query"),
    IMPORT("import"),
    EXPORT("export");

    private final String restName;

    ApiCallType(String restName) {
        this.restName = restName;
    }

    public String getRestName() {
        return restName;
    }

    /** The call with this REST name, or null when there is none. */
    public static ApiCallType getRequestTypeRest(String restName) {
        for (ApiCallType type : values()) {
            if (type.restName.equalsIgnoreCase(restName)) {
                return type;
            }
        }
        return null;
    }
}
