/*
 * Maps sales order status ids to constants; CANCELLED is 85 here, while the line status of the
 * same name is 70.
 */
package com.dortevia.sdk.constants;

import java.util.Arrays;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Statuses of a sales order.
 */
@Getter
@AllArgsConstructor
public enum SOStatusConst {
    ESTIMATE(10, "Estimate"),
    ISSUED(20, "Issued"),
    FULFILLED(60, "Fulfilled"),
    CLOSED_SHORT(70, "Closed Short"),
    CANCELLED(85, "Cancelled");

    private final int id;
    private final String name;

    /**
     * Returns null for an id not listed, such as 70.
     */
    public static SOStatusConst getConstant(int id) {
        return Arrays.stream(values()).filter(constant -> constant.id == id).findFirst().orElse(null);
    }
}
