/*
 * Pairs an old and a new list of tracking items with a location reference and a second reference
 * named wo. All four are set through setters after the implicit empty constructor. The lists are
 * stored and returned as given, so later changes to a passed list show through the getter.
 */
package com.dortevia.rest.data.inventory;

import com.dortevia.rest.data.common.ReferenceObjectRest;
import com.dortevia.rest.data.tracking.TrackingItemRest;

import java.util.List;

public class TrackingEditRest {

    private List<TrackingItemRest> oldTracking;
    private List<TrackingItemRest> newTracking;
    private ReferenceObjectRest location;
    private ReferenceObjectRest wo;

    public List<TrackingItemRest> getOldTracking() {
        return oldTracking;
    }

    public void setOldTracking(List<TrackingItemRest> oldTracking) {
        this.oldTracking = oldTracking;
    }

    public List<TrackingItemRest> getNewTracking() {
        return newTracking;
    }

    public void setNewTracking(List<TrackingItemRest> newTracking) {
        this.newTracking = newTracking;
    }

    public ReferenceObjectRest getLocation() {
        return location;
    }

    public void setLocation(ReferenceObjectRest location) {
        this.location = location;
    }

    public ReferenceObjectRest getWo() {
        return wo;
    }

    public void setWo(ReferenceObjectRest wo) {
        this.wo = wo;
    }

}
