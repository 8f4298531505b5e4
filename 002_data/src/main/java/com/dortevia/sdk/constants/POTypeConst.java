package com.dortevia.sdk.constants;

/**
 * Kinds of purchase order.
 */
public enum POTypeConst {
    STANDARD(10, "Standard"),
    DROP_SHIP(20, "Drop Ship");

    private final int id;
    private final String name;

    POTypeConst(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static POTypeConst getConstant(int id) {
        for (POTypeConst constant : values()) {
            if (constant.id == id) {
                return constant;
            }
        }
        return null;
    }
}
