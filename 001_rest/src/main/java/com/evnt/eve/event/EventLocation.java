package com.evnt.eve.event;

import java.io.Serializable;

import lombok.Getter;

/**
 * Where an event comes from or goes to: a server, a module on it and the module's handler.
 */
@Getter
public class EventLocation implements Serializable {
    private final String server;
    private final String module;
    private final String handler;

    public EventLocation(String server, String module, String handler) {
        this.server = server;
        this.module = module;
        this.handler = handler;
    }

    /** A location given by a "module.handler" method name. */
    public EventLocation(String server, String method) {
        this(server, method.substring(0, method.indexOf('.')), method.substring(method.indexOf('.') + 1));
    }
}
