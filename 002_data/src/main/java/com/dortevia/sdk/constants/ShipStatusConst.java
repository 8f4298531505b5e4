package com.dortevia.sdk.constants;

/**
 * Statuses of a shipment.
 */
public enum ShipStatusConst {
    ENTERED(10, "Entered"),
    PACKED(20, "Packed"),
    SHIPPED(30, "Shipped"),
    VOID(40, "Void");

    private final int id;
    private final String name;

    ShipStatusConst(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static ShipStatusConst getConstant(int id) {
        for (ShipStatusConst constant : values()) {
            if (constant.id == id) {
                return constant;
            }
        }
        return null;
    }
}
