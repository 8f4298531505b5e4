/*
 * Fixed message texts, each returned by getMessage; the tests expect the timeout, missing-app-id
 * and disabled-app texts word for word.
 */
package com.evnt.util;

public enum FbiMessage {
    SUCCESS("Success."),
    API_TIMEOUT("The API session has timed out."),
    APP_NAME_REQUIRED("An application name is required."),
    APP_ID_REQUIRED("An application id is required."),
    APP_DISABLED("This application has been disabled.");

    private final String message;

    FbiMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
