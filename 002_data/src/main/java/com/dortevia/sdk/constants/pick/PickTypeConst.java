package com.dortevia.sdk.constants.pick;

/**
 * Kinds of pick and of pick item.
 */
public enum PickTypeConst {
    PICK(10, "Pick");

    private final int id;
    private final String name;

    PickTypeConst(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static PickTypeConst getConstant(int id) {
        for (PickTypeConst constant : values()) {
            if (constant.id == id) {
                return constant;
            }
        }
        return null;
    }
}
