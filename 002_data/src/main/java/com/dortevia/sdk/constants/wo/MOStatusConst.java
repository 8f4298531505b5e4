package com.dortevia.sdk.constants.wo;

/**
 * Status of a manufacture order and of its items.
 */
public enum MOStatusConst {
    ENTERED(10, "Entered"),
    ISSUED(20, "Issued"),
    FULFILLED(40, "Fulfilled"),
    CLOSED_SHORT(60, "Closed Short");

    private final int id;
    private final String name;

    MOStatusConst(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static MOStatusConst getConstant(int id) {
        for (MOStatusConst value : values()) {
            if (value.id == id) {
                return value;
            }
        }
        return null;
    }
}
