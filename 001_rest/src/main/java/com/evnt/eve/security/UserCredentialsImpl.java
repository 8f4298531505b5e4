/*
 * Holds a user name fixed at construction plus a password and user id set later, and adds itself
 * to an event under the credentials key.
 */
package com.evnt.eve.security;

import com.evnt.eve.event.EVEvent;
import com.evnt.util.KeyConst;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UserCredentialsImpl implements UserCredentials {
    private final String userName;
    private String basePassword;
    private int userId;

    public UserCredentialsImpl(String userName) {
        this.userName = userName;
    }

    @Override
    public void addCredentialsToEvent(EVEvent event) {
        event.addObject(KeyConst.CREDENTIALS, this);
    }
}
