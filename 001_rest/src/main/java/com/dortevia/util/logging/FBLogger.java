/*
 * Sends the server's log messages through one SLF4J logger named com.dortevia, so their level and
 * output are configured under that single name.
 */
package com.dortevia.util.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FBLogger {
    private static final Logger LOGGER = LoggerFactory.getLogger("com.dortevia");

    private FBLogger() {
    }

    public static void info(String message) {
        LOGGER.info(message);
    }

    public static void error(String message, Throwable e) {
        LOGGER.error(message, e);
    }

    /**
     * Uses the throwable's own message as the log text, which can be null.
     */
    public static void error(Throwable e) {
        LOGGER.error(e.getMessage(), e);
    }
}
