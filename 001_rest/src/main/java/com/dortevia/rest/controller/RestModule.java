package com.dortevia.rest.controller;

import com.evnt.eve.event.EVEvent;
import com.evnt.util.KeyConst;

import java.util.UUID;

/**
 * What the controllers share to talk to the server's modules through events.
 */
public class RestModule {
    private static final String SERVER_NAME = "server";

    /** The name of this server, the destination of the events the controllers send. */
    protected String getServerName() {
        return SERVER_NAME;
    }

    /** A one-off name for a client that is not signed in yet, the source of its events. */
    protected String getTempServer() {
        return "temp-" + UUID.randomUUID();
    }

    /** The message of an exception event. */
    protected String retrieveErrorMessage(EVEvent event) {
        return event.getString(KeyConst.MESSAGE);
    }
}
