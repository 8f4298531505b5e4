/*
 * Wraps a record's tracking items for REST output under the JSON key "trackingItems". Each item is
 * converted through TrackingItemRest, and items can be looked up by part tracking id.
 */
package com.dortevia.rest.data.tracking;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dortevia.fbo.tracking.Tracking;
import com.dortevia.fbo.tracking.TrackingItem;

import java.util.ArrayList;
import java.util.List;

public class TrackingRest {
    @JsonProperty(value = "trackingItems")
    private List<TrackingItemRest> trackingItemList;

    public TrackingRest() {
    }

    public TrackingRest(List<TrackingItemRest> trackingItemList) {
        this.trackingItemList = trackingItemList;
    }

    public TrackingRest(Tracking tracking) {
        // With no tracking, or when hasTrackingItem is false, the list stays null.
        // getTrackingItemList turns that into an empty list when it is read.
        if (tracking == null || !tracking.hasTrackingItem()) {
            return;
        }

        trackingItemList = new ArrayList<>();

        for (TrackingItem trackingItem : tracking.getTrackingItemList()) {
            TrackingItemRest itemRest = new TrackingItemRest(trackingItem);

            // An item whose conversion returned early has a null part tracking and is left out. So
            // every kept item can be found through getTrackingItemRest.
            if (itemRest.getPartTracking() != null) {
                trackingItemList.add(itemRest);
            }
        }
    }

    public List<TrackingItemRest> getTrackingItemList() {
        if (trackingItemList == null) {
            trackingItemList = new ArrayList<>();
        }

        return trackingItemList;
    }

    public void setTrackingItemList(List<TrackingItemRest> trackingItemList) {
        this.trackingItemList = trackingItemList;
    }

    /**
     * Returns the first item whose part tracking id equals partTrackingId, or null. If two items
     * share an id, only the earlier one is ever returned.
     */
    public TrackingItemRest getTrackingItemRest(int partTrackingId) {
        for (TrackingItemRest trackingItemRest : getTrackingItemList()) {
            if (trackingItemRest.getPartTracking() != null && trackingItemRest.getPartTracking().getId() == partTrackingId) {
                return trackingItemRest;
            }
        }

        return null;
    }
}
