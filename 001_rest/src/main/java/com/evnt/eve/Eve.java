package com.evnt.eve;

import com.dortevia.util.PropertyConst;
import com.evnt.eve.security.ApiSession;
import com.evnt.util.ServerProperties;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server's signed-in API sessions, keyed by their token.
 */
public final class Eve {
    private static final Map<String, ApiSession> API_SESSIONS = new ConcurrentHashMap<>();

    private Eve() {
    }

    public static Map<String, ApiSession> getApiSessionMap() {
        return API_SESSIONS;
    }

    public static ApiSession getApiSession(String token) {
        return API_SESSIONS.get(token);
    }

    public static void putApiSession(ApiSession apiSession) {
        API_SESSIONS.put(apiSession.getTicket(), apiSession);
    }

    public static void removeApiSession(String token) {
        API_SESSIONS.remove(token);
    }

    /** True when a session last used at lastAccess is past the session timeout setting. */
    public static boolean checkApiTimeout(long lastAccess) {
        long timeoutMinutes = Long.parseLong(ServerProperties.getProperty(PropertyConst.API_SESSION_TIMEOUT_MINUTES, "30"));
        return System.currentTimeMillis() - lastAccess > timeoutMinutes * 60_000;
    }
}
