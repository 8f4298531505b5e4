package com.dortevia.rest.data.user;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A login request: the user's credentials, the app signing in, and optionally an MFA code and
 * the device.
 */
@Getter
@Setter
@NoArgsConstructor
public class AuthorizationRest {
    private String username;
    private String password;
    private String appName;
    private String appDescription;
    private String appId;
    private String mfaCode;
    private String deviceId;
}
