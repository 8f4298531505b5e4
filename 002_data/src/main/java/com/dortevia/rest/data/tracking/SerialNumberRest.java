/*
 * Collects the serial-number values of one serial box; Jackson writes the list under the JSON key
 * "numbers". Each value is tagged with its part tracking. TrackingItemRest keeps one instance per
 * non-empty box.
 */
package com.dortevia.rest.data.tracking;

import com.evnt.util.Util;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dortevia.fbo.tracking.SerialBox;
import com.dortevia.fbo.tracking.SerialNum;

import java.util.ArrayList;
import java.util.List;

public class SerialNumberRest {
    @JsonProperty("numbers")
    private List<NumberRest> numberList;

    public SerialNumberRest() {
    }

    /**
     * A null box, or one whose list Util.isEmpty reports as empty, leaves numberList null. Entries
     * that are null or lack a part tracking are skipped, so the list built here can still end up
     * empty.
     */
    public SerialNumberRest(SerialBox serialBox) {
        if (serialBox == null || Util.isEmpty(serialBox.getSerialList())) {
            return;
        }

        numberList = new ArrayList<>();

        for (SerialNum serialNum : serialBox.getSerialList()) {
            if (serialNum != null && serialNum.getPartTracking() != null) {
                numberList.add(new NumberRest(serialNum));
            }
        }
    }

    /**
     * Creates an empty list on first read, so callers never get null.
     */
    public List<NumberRest> getNumberList() {
        if (numberList == null) {
            numberList = new ArrayList<>();
        }

        return numberList;
    }

    public void setNumberList(List<NumberRest> numberList) {
        this.numberList = numberList;
    }

    /**
     * Scans the list in order and returns the first number whose part tracking id equals
     * partTrackingId. Returns null when nothing matches.
     */
    public NumberRest getNumberRest(int partTrackingId) {
        for (NumberRest numberRest : getNumberList()) {
            if (numberRest.getPartTracking() != null && numberRest.getPartTracking().getId() == partTrackingId) {
                return numberRest;
            }
        }

        return null;
    }
}
