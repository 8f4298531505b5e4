/*
 * Maps the only pick type id, 10, to its constant.
 */
package com.dortevia.sdk.constants.pick;

import java.util.Arrays;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Kinds of pick and of pick item.
 */
@Getter
@AllArgsConstructor
public enum PickTypeConst {
    PICK(10, "Pick");

    private final int id;
    private final String name;

    /**
     * Any other id gives null rather than an exception.
     */
    public static PickTypeConst getConstant(int id) {
        return Arrays.stream(values()).filter(constant -> constant.id == id).findFirst().orElse(null);
    }
}
