/*
 * Maps purchase order type ids, 10 and 20, to constants with display names.
 */
package com.dortevia.sdk.constants;

import java.util.Arrays;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Kinds of purchase order.
 */
@Getter
@AllArgsConstructor
public enum POTypeConst {
    STANDARD(10, "Standard"),
    DROP_SHIP(20, "Drop Ship");

    private final int id;
    private final String name;

    /**
     * Any other id, including 0, gives null.
     */
    public static POTypeConst getConstant(int id) {
        return Arrays.stream(values()).filter(constant -> constant.id == id).findFirst().orElse(null);
    }
}
