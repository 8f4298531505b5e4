package com.dortevia.sdk.constants;

/**
 * Kinds of sales order.
 */
public enum SOTypeConst {
    STANDARD(10, "Standard");

    private final int id;
    private final String name;

    SOTypeConst(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static SOTypeConst getConstant(int id) {
        for (SOTypeConst constant : values()) {
            if (constant.id == id) {
                return constant;
            }
        }
        return null;
    }
}
