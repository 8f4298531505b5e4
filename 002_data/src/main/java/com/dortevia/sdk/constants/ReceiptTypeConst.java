package com.dortevia.sdk.constants;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Kinds of receipt.
 */
@Getter
@AllArgsConstructor
public enum ReceiptTypeConst {
    STANDARD(10, "Standard"),
    DROP_SHIP(20, "Drop Ship");

    private final int id;
    private final String name;

    /** The name of the constant with that id, or null when there is none. */
    public static String getConstant(int id) {
        for (ReceiptTypeConst constant : values()) {
            if (constant.id == id) {
                return constant.name;
            }
        }
        return null;
    }
}
