package com.dortevia.sdk.constants.pick;

/**
 * Priorities of picks and work orders.
 */
public enum PriorityConst {
    HIGHEST(10, "1-Highest"),
    HIGH(20, "2-High"),
    NORMAL(30, "3-Normal"),
    LOW(40, "4-Low"),
    LOWEST(50, "5-Lowest");

    private final int id;
    private final String name;

    PriorityConst(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static PriorityConst getConstant(int id) {
        for (PriorityConst constant : values()) {
            if (constant.id == id) {
                return constant;
            }
        }
        return null;
    }
}
