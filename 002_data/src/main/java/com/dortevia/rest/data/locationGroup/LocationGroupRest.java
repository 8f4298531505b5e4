/*
 * Holds a location group's id, name and active flag; the second constructor copies those three
 * from a LocationGroup.
 */
package com.dortevia.rest.data.locationGroup;

import com.dortevia.fbdata.setup.LocationGroup;

/**
 * One location group of a search.
 */
public record LocationGroupRest(int id, String name, boolean active) {
    public LocationGroupRest(final LocationGroup locationGroup) {
        this(locationGroup.getId(), locationGroup.getName(), locationGroup.isActive());
    }
}
