package com.evnt.eve.security;

import com.evnt.eve.event.EVEvent;
import com.evnt.util.KeyConst;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.TreeMap;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

/**
 * A signed-in API client: its token (ticket), address, user and last access. After post-login it
 * also queues the broadcasts (cache changes) meant for it, each with an increasing id.
 */
@Getter
@Setter
public class ApiSession implements Serializable {
    private final String id = UUID.randomUUID().toString();
    private String ticket;
    private String ipAddress;
    private long lastAccess;
    private UserCredentials userCredentials;
    private String client;

    private transient TreeMap<Long, EVEvent> broadcasts;
    private transient long lastBroadcastId;

    public synchronized void initBroadcasting() {
        if (broadcasts == null) {
            broadcasts = new TreeMap<>();
        }
    }

    /** Queues the event for this session when it broadcasts; the event gets its broadcast id. */
    public synchronized void addBroadcast(EVEvent event) {
        if (broadcasts != null) {
            event.add(KeyConst.BROADCAST_ID, ++lastBroadcastId);
            broadcasts.put(lastBroadcastId, event);
        }
    }

    public synchronized boolean hasBroadcasts(Long lastId) {
        return broadcasts != null && !broadcasts.tailMap(lastId, false).isEmpty();
    }

    /** Drops the broadcasts up to lastId and answers those after it. */
    public synchronized ArrayList<EVEvent> clearBroadcasts(Long lastId) {
        if (broadcasts == null) {
            return new ArrayList<>();
        }
        broadcasts.headMap(lastId, true).clear();
        return new ArrayList<>(broadcasts.values());
    }
}
