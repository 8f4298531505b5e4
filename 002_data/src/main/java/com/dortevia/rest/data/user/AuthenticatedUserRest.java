/*
 * Plain bean carrying the signed-in user's id, full name, module access names and server version.
 */
package com.dortevia.rest.data.user;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class AuthenticatedUserRest {
    private int id;
    private String userFullName;
    private List<String> moduleAccessList;
    private String serverVersion;
}
