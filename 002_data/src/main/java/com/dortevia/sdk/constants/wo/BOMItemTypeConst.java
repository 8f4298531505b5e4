package com.dortevia.sdk.constants.wo;

/**
 * Type of a BOM line, of a manufacture order item and of a work order item.
 */
public enum BOMItemTypeConst {
    FINISHED_GOOD(10, "Finished Good"),
    RAW_GOOD(20, "Raw Good"),
    REPAIR_FG(30, "Repair Finished Good"),
    BOM(50, "Bill of Materials");

    private final int id;
    private final String name;

    BOMItemTypeConst(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isFinishedGood() {
        return this == FINISHED_GOOD || this == REPAIR_FG;
    }

    public static BOMItemTypeConst getConstant(int id) {
        for (BOMItemTypeConst value : values()) {
            if (value.id == id) {
                return value;
            }
        }
        return null;
    }
}
