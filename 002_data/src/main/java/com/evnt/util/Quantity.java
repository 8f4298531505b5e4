/*
 * Wraps a BigDecimal that the main constructor normalises by stripping trailing zeros. Each
 * arithmetic method returns a new Quantity, so ONE and ZERO stay fixed. Jackson reads and writes
 * it as a bare number through the annotated constructor and toBigDecimal. Equality and ordering
 * use numeric value only. The nested converter maps it to and from a Double column for JPA.
 */
package com.evnt.util;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * An immutable quantity (of stock, or a rate such as a currency or tax rate). JSON carries it as
 * a plain number.
 */
public class Quantity implements Comparable<Quantity> {
    public static final Quantity ZERO = new Quantity(BigDecimal.ZERO);
    public static final Quantity ONE = new Quantity(BigDecimal.ONE);

    private final BigDecimal value;

    @JsonCreator
    public Quantity(BigDecimal value) {
        // Null becomes zero. Stripping trailing zeros stores 2.50 as 2.5 and 100 as 1E+2, so the
        // scale of a stored value can be negative.
        this.value = value == null ? BigDecimal.ZERO : value.stripTrailingZeros();
    }

    public Quantity(double value) {
        this(BigDecimal.valueOf(value));
    }

    public Quantity(String value) {
        // Input is trimmed before parsing; null throws NullPointerException and non-numeric text
        // throws NumberFormatException.
        this(new BigDecimal(value.trim()));
    }

    @JsonValue
    public BigDecimal toBigDecimal() {
        return value;
    }

    public Quantity add(Quantity other) {
        return new Quantity(value.add(other.value));
    }

    public Quantity subtract(Quantity other) {
        return new Quantity(value.subtract(other.value));
    }

    public Quantity multiply(Quantity other) {
        return new Quantity(value.multiply(other.value));
    }

    public Quantity divide(Quantity other) {
        // Ten decimals, half up, then trailing zeros are stripped: 1 divided by 3 gives
        // 0.3333333333, and 1 divided by 4 gives 0.25. A zero divisor throws ArithmeticException.
        return new Quantity(value.divide(other.value, 10, RoundingMode.HALF_UP));
    }

    public boolean greaterThan(Quantity other) {
        return compareTo(other) > 0;
    }

    public boolean lessThan(Quantity other) {
        return compareTo(other) < 0;
    }

    public boolean isZero() {
        return value.signum() == 0;
    }

    public int intValue() {
        // The fraction is dropped, so 2.9 gives 2 and -2.9 gives -2.
        return value.intValue();
    }

    public double doubleValue() {
        return value.doubleValue();
    }

    @Override
    public int compareTo(Quantity other) {
        return value.compareTo(other.value);
    }

    @Override
    public boolean equals(Object o) {
        // Comparing values makes 2 and 2.0 equal even if their scales differ.
        return o instanceof Quantity q && value.compareTo(q.value) == 0;
    }

    @Override
    public int hashCode() {
        // Values that compare equal share a double, so this hash agrees with equals.
        return Double.hashCode(value.doubleValue());
    }

    @Override
    public String toString() {
        // Plain notation turns the stripped form 1E+2 back into 100.
        return value.toPlainString();
    }

    /** Stores a Quantity as a floating column, which keeps its decimals. */
    @Converter(autoApply = true)
    public static class JpaConverter implements AttributeConverter<Quantity, Double> {
        @Override
        public Double convertToDatabaseColumn(Quantity quantity) {
            return quantity == null ? null : quantity.value.doubleValue();
        }

        @Override
        public Quantity convertToEntityAttribute(Double value) {
            // A null column gives a null Quantity, not ZERO.
            return value == null ? null : new Quantity(value);
        }
    }
}
