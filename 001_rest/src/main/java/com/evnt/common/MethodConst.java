package com.evnt.common;

/**
 * Event destinations given as "module.handler".
 */
public final class MethodConst {
    public static final String USER_AUTHENTICATE_USER = "userModule.authenticateUser";

    private MethodConst() {
    }
}
