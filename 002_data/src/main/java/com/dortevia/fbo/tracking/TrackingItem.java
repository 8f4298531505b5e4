package com.dortevia.fbo.tracking;

import com.dortevia.sdk.constants.tracking.PartTrackingTypeConst;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The value of one tracking kind: a text value, or for serial numbers one box per unit.
 */
@Getter
@Setter
@NoArgsConstructor
public class TrackingItem {
    private PartTracking partTracking;
    private String trackingString;
    private List<SerialBox> serialList = new ArrayList<>();

    public TrackingItem(PartTracking partTracking, String trackingString) {
        this.partTracking = partTracking;
        this.trackingString = trackingString;
    }

    @JsonIgnore
    public PartTrackingTypeConst getPartTrackingType() {
        return partTracking == null ? null : partTracking.getType();
    }
}
