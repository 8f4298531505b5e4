package com.dortevia.sdk.constants;

/**
 * The kinds of order that picks, shipments and receipts belong to.
 */
public enum OrderTypeConst {
    PO(10, "PO"),
    SO(20, "SO"),
    TO(30, "TO"),
    WO(40, "WO");

    private final int id;
    private final String name;

    OrderTypeConst(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static OrderTypeConst getConstant(int id) {
        for (OrderTypeConst type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }
}
