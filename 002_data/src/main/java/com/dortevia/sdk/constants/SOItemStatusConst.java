package com.dortevia.sdk.constants;

/**
 * Statuses of a sales order line.
 */
public enum SOItemStatusConst {
    ENTERED(10, "Entered"),
    ISSUED(20, "Issued"),
    FULFILLED(50, "Fulfilled"),
    CLOSED_SHORT(60, "Closed Short"),
    CANCELLED(70, "Cancelled");

    private final int id;
    private final String name;

    SOItemStatusConst(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static SOItemStatusConst getConstant(int id) {
        for (SOItemStatusConst constant : values()) {
            if (constant.id == id) {
                return constant;
            }
        }
        return null;
    }
}
