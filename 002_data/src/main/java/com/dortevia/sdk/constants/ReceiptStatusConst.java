package com.dortevia.sdk.constants;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Statuses of a receipt and of its lines.
 */
@Getter
@AllArgsConstructor
public enum ReceiptStatusConst {
    ENTERED(10, "Entered"),
    CLOSED_SHORT(70, "Closed Short"),
    VOID(80, "Void");

    private final int id;
    private final String name;

    /** The name of the constant with that id, or null when there is none. */
    public static String getConstant(int id) {
        for (ReceiptStatusConst constant : values()) {
            if (constant.id == id) {
                return constant.name;
            }
        }
        return null;
    }
}
