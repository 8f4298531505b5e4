package com.evnt.client.common;

import java.util.UUID;

import lombok.Getter;

/**
 * The keys a server hands its clients after sign-in: the id of this running server instance.
 * It holds no licence key and no secret.
 */
@Getter
public class Keys {
    private static final Keys SERVER_INSTANCE = new Keys(UUID.randomUUID().toString());

    private final String serverInstanceId;

    private Keys(String serverInstanceId) {
        this.serverInstanceId = serverInstanceId;
    }

    public static Keys getServerInstance() {
        return SERVER_INSTANCE;
    }
}
