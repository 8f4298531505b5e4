/*
 * Maps manufacture order status ids to constants; fulfilled is 40 and closed short 60 here.
 */
package com.dortevia.sdk.constants.wo;

import java.util.Arrays;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Status of a manufacture order and of its items.
 */
@Getter
@AllArgsConstructor
public enum MOStatusConst {
    ENTERED(10, "Entered"),
    ISSUED(20, "Issued"),
    FULFILLED(40, "Fulfilled"),
    CLOSED_SHORT(60, "Closed Short");

    private final int id;
    private final String name;

    /**
     * Scans in order; an unlisted id such as 30 gives null.
     */
    public static MOStatusConst getConstant(int id) {
        return Arrays.stream(values()).filter(constant -> constant.id == id).findFirst().orElse(null);
    }
}
