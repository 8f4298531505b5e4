/*
 * Spring builds this component and stores its Environment in a static field, so the static
 * getProperty works from any code; before that, or outside Spring, it answers the default.
 */
package com.evnt.util;

import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * Static access to the server's settings (application.properties and their overrides).
 */
@Component
public class ServerProperties {
    private static Environment environment;

    public ServerProperties(Environment environment) {
        ServerProperties.environment = environment;
    }

    public static String getProperty(String key, String defaultValue) {
        return environment == null ? defaultValue : environment.getProperty(key, defaultValue);
    }
}
