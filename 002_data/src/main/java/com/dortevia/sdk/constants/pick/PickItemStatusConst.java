package com.dortevia.sdk.constants.pick;

/**
 * Statuses of a pick and of its items.
 */
public enum PickItemStatusConst {
    ENTERED(10, "Entered"),
    STARTED(20, "Started"),
    HOLD(30, "Hold"),
    FINISHED(40, "Finished"),
    VOID(50, "Void");

    private final int id;
    private final String name;

    PickItemStatusConst(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static PickItemStatusConst getConstant(int id) {
        for (PickItemStatusConst constant : values()) {
            if (constant.id == id) {
                return constant;
            }
        }
        return null;
    }
}
