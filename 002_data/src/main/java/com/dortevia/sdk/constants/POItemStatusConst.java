/*
 * Maps purchase order line status ids to constants; getConstant returns null for an id none has.
 */
package com.dortevia.sdk.constants;

import java.util.Arrays;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Statuses of a purchase order line.
 */
@Getter
@AllArgsConstructor
public enum POItemStatusConst {
    BID_REQUEST(10, "Bid Request"),
    ISSUED(20, "Issued"),
    FULFILLED(60, "Fulfilled"),
    CLOSED_SHORT(70, "Closed Short"),
    VOID(80, "Void");

    private final int id;
    private final String name;

    /**
     * Scans the values in order: 60 gives FULFILLED, while 30, between ISSUED and FULFILLED, gives
     * null.
     */
    public static POItemStatusConst getConstant(int id) {
        return Arrays.stream(values()).filter(constant -> constant.id == id).findFirst().orElse(null);
    }
}
