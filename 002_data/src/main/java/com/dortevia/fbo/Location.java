/*
 * Maps a stock location to the location table and joins it eagerly to its LocationGroup, so the
 * group is loaded together with the location.
 */
package com.dortevia.fbo;

import com.dortevia.fbdata.setup.LocationGroup;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A place in a location group where stock is kept. Its type is one of the TYPE_ names.
 */
@Entity
@Table(name = "location")
@Getter
@Setter
@NoArgsConstructor
public class Location {
    /**
     * These are the values the type column is compared with; the column itself is a plain String.
     */
    public static final String TYPE_STOCK = "Stock";
    public static final String TYPE_RECEIVING = "Receiving";
    public static final String TYPE_SHIPPING = "Shipping";

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    private String name;
    private String type;
    private boolean active = true;

    @ManyToOne(fetch = FetchType.EAGER)
    private LocationGroup locationGroup;

    public int getLocationID() {
        return id;
    }

    /**
     * Both group getters dereference locationGroup and throw NullPointerException for a location
     * that has no group.
     */
    public int getLocationGroupID() {
        return locationGroup.getId();
    }

    public String getLocationGroupName() {
        return locationGroup.getName();
    }
}
