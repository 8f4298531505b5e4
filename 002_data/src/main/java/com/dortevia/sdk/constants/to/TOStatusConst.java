package com.dortevia.sdk.constants.to;

/**
 * Statuses of a transfer order and of its lines.
 */
public enum TOStatusConst {
    ENTERED(10, "Entered"),
    REQUESTED(20, "Requested"),
    ISSUED(30, "Issued"),
    FULFILLED(60, "Fulfilled"),
    CLOSED_SHORT(70, "Closed Short"),
    VOID(80, "Void");

    private final int id;
    private final String name;

    TOStatusConst(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static TOStatusConst getConstant(int id) {
        for (TOStatusConst status : values()) {
            if (status.id == id) {
                return status;
            }
        }
        return null;
    }
}
