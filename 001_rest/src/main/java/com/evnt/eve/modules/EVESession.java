package com.evnt.eve.modules;

import lombok.Getter;
import lombok.Setter;

/**
 * The modules' view of one request: the user it runs for and the client it came from.
 */
@Getter
@Setter
public class EVESession {
    private final int id;
    private int userID;
    private String clientIpAddress;

    public EVESession(int id) {
        this.id = id;
    }
}
