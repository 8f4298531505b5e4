package com.dortevia.fbo.tracking;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One serial value of a unit, for one serial tracking kind.
 */
@Getter
@Setter
@NoArgsConstructor
public class SerialNum {
    private PartTracking partTracking;
    private String serialNum;

    public SerialNum(PartTracking partTracking, String serialNum) {
        this.partTracking = partTracking;
        this.serialNum = serialNum;
    }
}
