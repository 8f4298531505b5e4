/*
 * Maps sales order line status ids to constants; unlike the sales order statuses, fulfilled is 50
 * and closed short 60 here.
 */
package com.dortevia.sdk.constants;

import java.util.Arrays;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Statuses of a sales order line.
 */
@Getter
@AllArgsConstructor
public enum SOItemStatusConst {
    ENTERED(10, "Entered"),
    ISSUED(20, "Issued"),
    FULFILLED(50, "Fulfilled"),
    CLOSED_SHORT(60, "Closed Short"),
    CANCELLED(70, "Cancelled");

    private final int id;
    private final String name;

    /**
     * An id without a constant, such as 40, gives null.
     */
    public static SOItemStatusConst getConstant(int id) {
        return Arrays.stream(values()).filter(constant -> constant.id == id).findFirst().orElse(null);
    }
}
