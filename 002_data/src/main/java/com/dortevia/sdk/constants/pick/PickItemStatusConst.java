/*
 * Maps pick and pick item status ids, 10 to 50 in steps of ten, to constants with display names.
 */
package com.dortevia.sdk.constants.pick;

import java.util.Arrays;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Statuses of a pick and of its items.
 */
@Getter
@AllArgsConstructor
public enum PickItemStatusConst {
    ENTERED(10, "Entered"),
    STARTED(20, "Started"),
    HOLD(30, "Hold"),
    FINISHED(40, "Finished"),
    VOID(50, "Void");

    private final int id;
    private final String name;

    /**
     * An id outside these five, such as 0, gives null.
     */
    public static PickItemStatusConst getConstant(int id) {
        return Arrays.stream(values()).filter(constant -> constant.id == id).findFirst().orElse(null);
    }
}
