package com.evnt.eve.security;

import com.evnt.eve.event.EVEvent;

import java.io.Serializable;

/**
 * Who signs in: the user name and password given, and the user id once signed in.
 */
public interface UserCredentials extends Serializable {
    String getUserName();

    String getBasePassword();

    void setBasePassword(String password);

    int getUserId();

    void setUserId(int userId);

    void addCredentialsToEvent(EVEvent event);
}
