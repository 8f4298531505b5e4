package com.dortevia.sdk.constants.to;

/**
 * The kinds of transfer order: a ship order moves stock between sites and keeps its ship-from and
 * ship-to addresses; a move order moves it without them.
 */
public enum TOTypeConst {
    SHIP(10, "Ship"),
    MOVE(20, "Move");

    private final int id;
    private final String name;

    TOTypeConst(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static TOTypeConst getConstant(int id) {
        for (TOTypeConst type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }
}
