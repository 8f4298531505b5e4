/*
 * Checked exception of the server with a message and, when given, the cause that led to it.
 */
package com.evnt.common.exceptions;

public class FBException extends Exception {
    public FBException(String message) {
        super(message);
    }

    public FBException(String message, Throwable cause) {
        super(message, cause);
    }
}
