package com.dortevia.sdk.constants;

/**
 * Seeded units of measure that the code names, by their fixed ids.
 */
public enum UOMConst {
    POUND(2),
    KILOGRAM(3);

    private final int id;

    UOMConst(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
