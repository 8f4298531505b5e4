package com.dortevia.sdk.constants;

import java.util.Arrays;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The kinds of order that picks, shipments and receipts belong to.
 */
@Getter
@AllArgsConstructor
public enum OrderTypeConst {
    PO(10, "PO"),
    SO(20, "SO"),
    TO(30, "TO"),
    WO(40, "WO");

    private final int id;
    private final String name;

    public static OrderTypeConst getConstant(int id) {
        return Arrays.stream(values()).filter(constant -> constant.id == id).findFirst().orElse(null);
    }
}
