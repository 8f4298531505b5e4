package com.dortevia.sdk.constants;

/**
 * Statuses of a sales order.
 */
public enum SOStatusConst {
    ESTIMATE(10, "Estimate"),
    ISSUED(20, "Issued"),
    FULFILLED(60, "Fulfilled"),
    CLOSED_SHORT(70, "Closed Short"),
    CANCELLED(85, "Cancelled");

    private final int id;
    private final String name;

    SOStatusConst(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static SOStatusConst getConstant(int id) {
        for (SOStatusConst constant : values()) {
            if (constant.id == id) {
                return constant;
            }
        }
        return null;
    }
}
