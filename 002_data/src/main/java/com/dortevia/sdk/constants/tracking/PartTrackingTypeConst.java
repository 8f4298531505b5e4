package com.dortevia.sdk.constants.tracking;

import java.util.Arrays;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * How a tracking kind holds its values: one text value per stock record, or one serial number
 * per unit.
 */
@Getter
@AllArgsConstructor
public enum PartTrackingTypeConst {
    TEXT(1, "Text"),
    SERIAL_NUM(2, "Serial Number");

    private final int id;
    private final String name;

    public static PartTrackingTypeConst getConstant(int id) {
        return Arrays.stream(values()).filter(constant -> constant.id == id).findFirst().orElse(null);
    }
}
