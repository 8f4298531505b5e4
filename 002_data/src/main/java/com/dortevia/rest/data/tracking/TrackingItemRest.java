/*
 * Converts one tracking item into a REST shape: a reference to its part tracking, plus either a
 * plain tracking string or, for serial-number tracking, a list of serial boxes written as
 * "serialNumbers". TrackingRest builds one of these per item. It drops any item left without a
 * part tracking.
 */
package com.dortevia.rest.data.tracking;

import com.evnt.util.Util;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dortevia.fbo.tracking.PartTracking;
import com.dortevia.fbo.tracking.SerialBox;
import com.dortevia.fbo.tracking.TrackingItem;
import com.dortevia.rest.data.common.ReferenceObjectRest;
import com.dortevia.sdk.constants.tracking.PartTrackingTypeConst;

import java.util.ArrayList;
import java.util.List;

public class TrackingItemRest {
    private ReferenceObjectRest partTracking;
    private String value;

    @JsonProperty(value = "serialNumbers")
    private List<SerialNumberRest> serialNumberList;

    public TrackingItemRest() {
    }

    public TrackingItemRest(ReferenceObjectRest partTracking, String value) {
        this.partTracking = partTracking;
        this.value = value;
    }

    /**
     * A null item, or one with no part tracking, returns with every field null. TrackingRest
     * treats the null partTracking as the signal to discard the item.
     */
    public TrackingItemRest(TrackingItem trackingItem) {
        if (trackingItem == null || trackingItem.getPartTracking() == null) {
            return;
        }

        PartTracking pt = trackingItem.getPartTracking();
        partTracking = new ReferenceObjectRest(pt.getID(), pt.getName(), pt.getDescription());

        // Serial-number tracking fills only serialNumberList, and value stays null. Every other
        // tracking type fills only value, and serialNumberList stays null.
        if (trackingItem.getPartTrackingType() == PartTrackingTypeConst.SERIAL_NUM) {
            List<SerialBox> serialBoxList = trackingItem.getSerialList();

            if (!Util.isEmpty(serialBoxList)) {
                serialNumberList = new ArrayList<>();

                for (SerialBox serialBox : serialBoxList) {
                    SerialNumberRest serialNumberRest = new SerialNumberRest(serialBox);

                    // getNumberList never returns null, so this test drops boxes whose entries
                    // were all null or lacked a part tracking. If every box is dropped, the result
                    // is an empty list, not null.
                    if (!Util.isEmpty(serialNumberRest.getNumberList())) {
                        serialNumberList.add(serialNumberRest);
                    }
                }
            }
        } else {
            value = trackingItem.getTrackingString();
        }
    }

    public ReferenceObjectRest getPartTracking() {
        return partTracking;
    }

    public void setPartTracking(ReferenceObjectRest partTracking) {
        this.partTracking = partTracking;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<SerialNumberRest> getSerialNumberList() {
        return serialNumberList;
    }

    public void setSerialNumberList(List<SerialNumberRest> serialNumberList) {
        this.serialNumberList = serialNumberList;
    }
}
