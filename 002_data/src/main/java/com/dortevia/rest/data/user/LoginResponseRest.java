package com.dortevia.rest.data.user;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The answer to a login: the user and the token to send as "Authorization: Bearer token".
 */
@Getter
@Setter
@NoArgsConstructor
public class LoginResponseRest {
    private AuthenticatedUserRest user;
    private String token;
    private String sessionId;

    public LoginResponseRest(AuthenticatedUserRest user, String token, String sessionId) {
        this.user = user;
        this.token = token;
        this.sessionId = sessionId;
    }
}
