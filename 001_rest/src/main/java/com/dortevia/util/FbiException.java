/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package com.dortevia.util;

public class FbiException extends Exception {
    public FbiException(String message) {
        super(message);
    }
}
