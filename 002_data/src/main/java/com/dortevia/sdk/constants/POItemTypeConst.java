/*
 * Maps purchase order line type ids to constants, each with a display name and a flag for whether
 * the line is a part line.
 */
package com.dortevia.sdk.constants;

import java.util.Arrays;

/**
 * Kinds of purchase order line; only a part line is received.
 */
public enum POItemTypeConst {
    PURCHASE(10, "Purchase", true),
    MISC_PURCHASE(20, "Misc. Purchase", false),
    SHIPPING(30, "Shipping", false);

    private final int id;
    private final String name;
    /**
     * True only for PURCHASE.
     */
    private final boolean part;

    POItemTypeConst(int id, String name, boolean part) {
        this.id = id;
        this.name = name;
        this.part = part;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isPart() {
        return part;
    }

    /**
     * Returns null for an unknown id, for example 40.
     */
    public static POItemTypeConst getConstant(int id) {
        return Arrays.stream(values()).filter(constant -> constant.id == id).findFirst().orElse(null);
    }
}
