/*
 * Flattens a user record into an immutable row for search results.
 */
package com.dortevia.rest.data.user;

import com.dortevia.fbdata.setup.SysUserFpo;

/**
 * One row of a user search.
 */
public record UserSearchRest(int id, String username, String firstName, String lastName, String email, boolean active) {
    /**
     * Copies each field straight across, in component order.
     */
    public UserSearchRest(final SysUserFpo user) {
        this(user.getId(), user.getUserName(), user.getFirstName(), user.getLastName(), user.getEmail(), user.isActive());
    }
}
