package com.evnt.eve.modules;

import com.evnt.eve.event.EVEvent;

import java.beans.Introspector;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A module answers the events sent to it by name. Each request runs in a module session, created
 * before it is handled and invalidated after.
 */
public abstract class EVEModule {
    private static final Map<Integer, EVESession> SESSIONS = new ConcurrentHashMap<>();
    private static final ThreadLocal<EVESession> CURRENT = new ThreadLocal<>();

    public abstract EVEvent handleEvent(EVEvent event);

    /** The name events use to reach this module: its class name starting in lower case. */
    public String getModuleName() {
        return Introspector.decapitalize(getClass().getSimpleName());
    }

    public static void createSession(int sessionId) {
        SESSIONS.put(sessionId, new EVESession(sessionId));
    }

    public static void invalidateSession(int sessionId) {
        SESSIONS.remove(sessionId);
        CURRENT.remove();
    }

    /** Binds the running thread to the session. */
    public void updateUserSession(int sessionId) {
        CURRENT.set(SESSIONS.get(sessionId));
    }

    public EVESession getSession() {
        return CURRENT.get();
    }
}
