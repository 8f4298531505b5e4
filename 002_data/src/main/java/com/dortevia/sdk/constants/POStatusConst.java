package com.dortevia.sdk.constants;

/**
 * Statuses of a purchase order.
 */
public enum POStatusConst {
    BID_REQUEST(10, "Bid Request"),
    ISSUED(20, "Issued"),
    FULFILLED(60, "Fulfilled"),
    CLOSED_SHORT(70, "Closed Short"),
    VOID(80, "Void");

    private final int id;
    private final String name;

    POStatusConst(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static POStatusConst getConstant(int id) {
        for (POStatusConst constant : values()) {
            if (constant.id == id) {
                return constant;
            }
        }
        return null;
    }
}
