package com.dortevia.sdk.constants;

/**
 * Who answers for a rejected receipt line; NONE while nothing is rejected.
 */
public enum ResponsibilityConst {
    NONE(0, "None"),
    VENDOR(10, "Vendor"),
    COMPANY(20, "Company");

    private final int id;
    private final String name;

    ResponsibilityConst(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static ResponsibilityConst getConstant(int id) {
        for (ResponsibilityConst constant : values()) {
            if (constant.id == id) {
                return constant;
            }
        }
        return null;
    }
}
