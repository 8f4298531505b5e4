/*
 * Maps transfer order status ids to constants; unlike the purchase order statuses it has a
 * Requested step at 20 and Issued at 30.
 */
package com.dortevia.sdk.constants.to;

import java.util.Arrays;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Statuses of a transfer order and of its lines.
 */
@Getter
@AllArgsConstructor
public enum TOStatusConst {
    ENTERED(10, "Entered"),
    REQUESTED(20, "Requested"),
    ISSUED(30, "Issued"),
    FULFILLED(60, "Fulfilled"),
    CLOSED_SHORT(70, "Closed Short"),
    VOID(80, "Void");

    private final int id;
    private final String name;

    /**
     * Returns null for an id not listed.
     */
    public static TOStatusConst getConstant(int id) {
        return Arrays.stream(values()).filter(constant -> constant.id == id).findFirst().orElse(null);
    }
}
