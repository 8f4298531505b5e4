package com.dortevia.sdk.constants.tracking;

/**
 * How a tracking kind holds its values: one text value per stock record, or one serial number
 * per unit.
 */
public enum PartTrackingTypeConst {
    TEXT(1, "Text"),
    SERIAL_NUM(2, "Serial Number");

    private final int id;
    private final String name;

    PartTrackingTypeConst(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static PartTrackingTypeConst getConstant(int id) {
        for (PartTrackingTypeConst constant : values()) {
            if (constant.id == id) {
                return constant;
            }
        }
        return null;
    }
}
