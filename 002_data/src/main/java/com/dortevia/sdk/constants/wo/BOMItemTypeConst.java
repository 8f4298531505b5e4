package com.dortevia.sdk.constants.wo;

import java.util.Arrays;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Type of a BOM line, of a manufacture order item and of a work order item.
 */
@Getter
@AllArgsConstructor
public enum BOMItemTypeConst {
    FINISHED_GOOD(10, "Finished Good"),
    RAW_GOOD(20, "Raw Good"),
    REPAIR_FG(30, "Repair Finished Good"),
    BOM(50, "Bill of Materials");

    private final int id;
    private final String name;

    public boolean isFinishedGood() {
        return this == FINISHED_GOOD || this == REPAIR_FG;
    }

    public static BOMItemTypeConst getConstant(int id) {
        return Arrays.stream(values()).filter(constant -> constant.id == id).findFirst().orElse(null);
    }
}
