package com.dortevia.sdk.constants;

import java.util.Arrays;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Who answers for a rejected receipt line; NONE while nothing is rejected.
 */
@Getter
@AllArgsConstructor
public enum ResponsibilityConst {
    NONE(0, "None"),
    VENDOR(10, "Vendor"),
    COMPANY(20, "Company");

    private final int id;
    private final String name;

    public static ResponsibilityConst getConstant(int id) {
        return Arrays.stream(values()).filter(constant -> constant.id == id).findFirst().orElse(null);
    }
}
