package com.dortevia.fbo;

/**
 * A user as business logic sees it; stored as {@link com.dortevia.fbdata.setup.SysUserFpo}.
 */
public interface User {
    int getID();

    String getUserName();

    String getFirstName();

    String getLastName();
}
