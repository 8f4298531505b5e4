package com.dortevia.sdk.constants.wo;

/**
 * Status of a work order.
 */
public enum WOStatusConst {
    ENTERED(10, "Entered"),
    FULFILLED(40, "Fulfilled"),
    CLOSED_SHORT(60, "Closed Short");

    private final int id;
    private final String name;

    WOStatusConst(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static WOStatusConst getConstant(int id) {
        for (WOStatusConst value : values()) {
            if (value.id == id) {
                return value;
            }
        }
        return null;
    }
}
