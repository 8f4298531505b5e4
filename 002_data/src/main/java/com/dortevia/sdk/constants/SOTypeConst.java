/*
 * Maps the single sales order type id, 10, to its constant with its display name.
 */
package com.dortevia.sdk.constants;

import java.util.Arrays;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Kinds of sales order.
 */
@Getter
@AllArgsConstructor
public enum SOTypeConst {
    STANDARD(10, "Standard");

    private final int id;
    private final String name;

    /**
     * Every other id, 0 included, gives null.
     */
    public static SOTypeConst getConstant(int id) {
        return Arrays.stream(values()).filter(constant -> constant.id == id).findFirst().orElse(null);
    }
}
