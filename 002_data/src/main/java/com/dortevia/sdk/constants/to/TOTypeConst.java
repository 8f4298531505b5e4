package com.dortevia.sdk.constants.to;

import java.util.Arrays;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The kinds of transfer order: a ship order moves stock between sites and keeps its ship-from and
 * ship-to addresses; a move order moves it without them.
 */
@Getter
@AllArgsConstructor
public enum TOTypeConst {
    SHIP(10, "Ship"),
    MOVE(20, "Move");

    private final int id;
    private final String name;

    public static TOTypeConst getConstant(int id) {
        return Arrays.stream(values()).filter(constant -> constant.id == id).findFirst().orElse(null);
    }
}
