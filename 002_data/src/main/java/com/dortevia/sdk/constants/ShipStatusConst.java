/*
 * Maps shipment status ids, in steps of ten from 10 to 40, to constants with display names.
 */
package com.dortevia.sdk.constants;

import java.util.Arrays;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Statuses of a shipment.
 */
@Getter
@AllArgsConstructor
public enum ShipStatusConst {
    ENTERED(10, "Entered"),
    PACKED(20, "Packed"),
    SHIPPED(30, "Shipped"),
    VOID(40, "Void");

    private final int id;
    private final String name;

    /**
     * Returns null for any other id, such as 50.
     */
    public static ShipStatusConst getConstant(int id) {
        return Arrays.stream(values()).filter(constant -> constant.id == id).findFirst().orElse(null);
    }
}
