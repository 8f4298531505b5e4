package com.dortevia.sdk.constants;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Kinds of receipt line, by the order the line comes from.
 */
@Getter
@AllArgsConstructor
public enum ReceiptItemTypeConst {
    PURCHASE(10, "Purchase"),
    TRANSFER(30, "Transfer");

    private final int id;
    private final String name;

    /** The name of the constant with that id, or null when there is none. */
    public static String getConstant(int id) {
        for (ReceiptItemTypeConst constant : values()) {
            if (constant.id == id) {
                return constant.name;
            }
        }
        return null;
    }
}
