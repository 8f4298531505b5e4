/*
 * Maps work order status ids to three constants with display names.
 */
package com.dortevia.sdk.constants.wo;

import java.util.Arrays;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Status of a work order.
 */
@Getter
@AllArgsConstructor
public enum WOStatusConst {
    ENTERED(10, "Entered"),
    FULFILLED(40, "Fulfilled"),
    CLOSED_SHORT(60, "Closed Short");

    private final int id;
    private final String name;

    /**
     * Returns null for an unlisted id, for example 20, which has no issued step here.
     */
    public static WOStatusConst getConstant(int id) {
        return Arrays.stream(values()).filter(constant -> constant.id == id).findFirst().orElse(null);
    }
}
