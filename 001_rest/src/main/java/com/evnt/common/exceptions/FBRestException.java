package com.evnt.common.exceptions;

import org.springframework.http.HttpStatus;

/**
 * An error that the REST layer answers with its own HTTP status; ErrorHandler turns it into the
 * HttpError JSON.
 */
public class FBRestException extends FBException {
    private final HttpStatus httpStatus;
    private final String details;

    public FBRestException(HttpStatus httpStatus, String message) {
        this(httpStatus, message, null);
    }

    public FBRestException(HttpStatus httpStatus, String message, String details) {
        super(message);
        this.httpStatus = httpStatus;
        this.details = details;
    }

    public HttpStatus getHttpStatus() {
        return httpStatus;
    }

    public String getDetails() {
        return details;
    }
}
