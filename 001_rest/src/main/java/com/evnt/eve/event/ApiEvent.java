package com.evnt.eve.event;

/**
 * A request of the XML API: the call and its request text, carried as raw values.
 */
public class ApiEvent extends EVEventImpl {
    public ApiEvent() {
        super(null, null, MESSAGE_REQUEST, 1);
    }

    public void addRawObject(String key, Object value) {
        add(key, value);
    }
}
