/*
 * Wraps a BigDecimal amount whose arithmetic methods each return a new Money, so a shared instance
 * such as ZERO is never changed. Jackson builds it from a bare JSON number through the annotated
 * constructor and writes it back through toBigDecimal. Equality and ordering compare numeric value
 * only, so scale does not matter. The nested converter maps Money to and from a Double column for
 * JPA entities.
 */
package com.evnt.util;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * An immutable amount of money in the home currency unless said otherwise. JSON carries it as a
 * plain number.
 */
public class Money implements Comparable<Money> {
    public static final Money ZERO = new Money(BigDecimal.ZERO);

    private final BigDecimal value;

    @JsonCreator
    public Money(BigDecimal value) {
        // Null becomes zero, so value is never null and every method can use it without a check.
        this.value = value == null ? BigDecimal.ZERO : value;
    }

    public Money(double value) {
        // BigDecimal.valueOf goes through Double.toString, so 0.1 is stored as 0.1 rather than its
        // long binary expansion.
        this(BigDecimal.valueOf(value));
    }

    public Money(String value) {
        // Surrounding spaces are trimmed first, so " 12.50 " parses; a null string throws
        // NullPointerException and non-numeric text throws NumberFormatException.
        this(new BigDecimal(value.trim()));
    }

    @JsonValue
    public BigDecimal toBigDecimal() {
        return value;
    }

    public Money add(Money other) {
        return new Money(value.add(other.value));
    }

    public Money subtract(Money other) {
        return new Money(value.subtract(other.value));
    }

    public Money multiply(Quantity quantity) {
        return new Money(value.multiply(quantity.toBigDecimal()));
    }

    public Money divide(Quantity quantity) {
        // The quotient keeps ten decimals, half up: 10 divided by 3 gives 3.3333333333. A zero
        // quantity throws ArithmeticException.
        return new Money(value.divide(quantity.toBigDecimal(), 10, RoundingMode.HALF_UP));
    }

    /** Rounds to whole cents, half up. */
    public Money round() {
        // Half up rounds away from zero at the midpoint: 2.345 becomes 2.35 and -2.345 becomes
        // -2.35.
        return new Money(value.setScale(2, RoundingMode.HALF_UP));
    }

    public boolean isZero() {
        return value.signum() == 0;
    }

    public boolean greaterThan(Money other) {
        return compareTo(other) > 0;
    }

    public boolean lessThan(Money other) {
        return compareTo(other) < 0;
    }

    @Override
    public int compareTo(Money other) {
        return value.compareTo(other.value);
    }

    @Override
    public boolean equals(Object o) {
        // Comparing values rather than calling BigDecimal.equals makes 1.5 equal to 1.50.
        return o instanceof Money m && value.compareTo(m.value) == 0;
    }

    @Override
    public int hashCode() {
        // Values that compare equal have the same double, so this hash agrees with equals.
        return Double.hashCode(value.doubleValue());
    }

    @Override
    public String toString() {
        // Plain notation writes an amount such as 1E+3 as 1000.
        return value.toPlainString();
    }

    /** Stores Money as a floating column, which keeps its decimals. */
    @Converter(autoApply = true)
    public static class JpaConverter implements AttributeConverter<Money, Double> {
        @Override
        public Double convertToDatabaseColumn(Money money) {
            // A null attribute is stored as a null column, and a null column is read back as null,
            // not ZERO.
            return money == null ? null : money.value.doubleValue();
        }

        @Override
        public Money convertToEntityAttribute(Double value) {
            return value == null ? null : new Money(value);
        }
    }
}
