/*
 * Maps priority ids to constants whose display names start with a rank, so sorting by name gives
 * 1-Highest through 5-Lowest.
 */
package com.dortevia.sdk.constants.pick;

import java.util.Arrays;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Priorities of picks and work orders.
 */
@Getter
@AllArgsConstructor
public enum PriorityConst {
    HIGHEST(10, "1-Highest"),
    HIGH(20, "2-High"),
    NORMAL(30, "3-Normal"),
    LOW(40, "4-Low"),
    LOWEST(50, "5-Lowest");

    private final int id;
    private final String name;

    /**
     * An unlisted id, such as 35, gives null.
     */
    public static PriorityConst getConstant(int id) {
        return Arrays.stream(values()).filter(constant -> constant.id == id).findFirst().orElse(null);
    }
}
