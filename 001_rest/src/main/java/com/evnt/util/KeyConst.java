/*
 * String constants shared by the code that puts values into events and the code that reads them,
 * such as ApiSession tagging queued broadcasts with BROADCAST_ID and UserCredentialsImpl storing
 * itself under CREDENTIALS.
 */
package com.evnt.util;

/**
 * Keys of the values an event carries.
 */
public final class KeyConst {
    public static final String API_CALL_NAME = "apiCallName";
    public static final String API_REQUEST = "apiRequest";
    public static final String API_SESSION = "apiSession";
    public static final String BROADCASTS_AVAILABLE = "broadcastsAvailable";
    public static final String BROADCAST_ID = "broadcastId";
    public static final String CACHE_LIST_TYPE = "cacheListType";
    public static final String CLIENT_TYPE = "clientType";
    public static final String CREDENTIALS = "credentials";
    public static final String DEVICE_ID = "deviceId";
    public static final String FULL_NAME = "fullName";
    public static final String MESSAGE = "message";
    public static final String MFA_CODE = "mfaCode";
    public static final String MFA_REQUIRED = "mfaRequired";
    public static final String MODULE_ACCESS = "moduleAccess";

    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private KeyConst() {
    }
}
