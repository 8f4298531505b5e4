package com.evnt.util;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.math.BigDecimal;

/**
 * A fraction shown as a percentage value (0.25 is 25 %). JSON carries the fraction as a number.
 */
public class Percent {
    private final BigDecimal value;

    @JsonCreator
    public Percent(BigDecimal value) {
        this.value = value == null ? BigDecimal.ZERO : value;
    }

    public Percent(double value) {
        this(BigDecimal.valueOf(value));
    }

    @JsonValue
    public BigDecimal toBigDecimal() {
        return value;
    }

    @Override
    public String toString() {
        return value.movePointRight(2).stripTrailingZeros().toPlainString() + "%";
    }
}
