/*
 * Turns one serial-number entry into a REST shape. The shape holds a reference (id, name,
 * description) to the part tracking the entry belongs to, plus the entry's string value.
 * SerialNumberRest builds one of these per usable entry and later finds them by that reference's
 * id.
 */
package com.dortevia.rest.data.tracking;

import com.dortevia.fbo.tracking.PartTracking;
import com.dortevia.fbo.tracking.SerialNum;
import com.dortevia.rest.data.common.ReferenceObjectRest;

public class NumberRest {
    private ReferenceObjectRest partTracking;
    private String value;

    public NumberRest() {
    }

    /**
     * If the entry is null or has no part tracking, both fields stay null. SerialNumberRest
     * filters out such entries before calling this.
     */
    public NumberRest(SerialNum serialNum) {
        if (serialNum == null || serialNum.getPartTracking() == null) {
            return;
        }

        PartTracking pt = serialNum.getPartTracking();
        partTracking = new ReferenceObjectRest(pt.getID(), pt.getName(), pt.getDescription());

        value = serialNum.getSerialNum();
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
}
