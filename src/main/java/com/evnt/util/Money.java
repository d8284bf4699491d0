package com.evnt.util;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * An amount of money: a BigDecimal, so it can be compared with and bound to decimal columns.
 */
public class Money extends BigDecimal {

    private static final long serialVersionUID = 1L;

    public static final Money ZERO = new Money(BigDecimal.ZERO);

    /**
     * The amount of the given value; null (e.g. an SQL SUM over no rows) gives zero.
     */
    public Money(BigDecimal value) {
        // The scale is kept as given, so 12.50 stays 12.50: equals tells it from 12.5, while
        // compareTo does not.
        super(value == null ? BigInteger.ZERO : value.unscaledValue(), value == null ? 0 : value.scale());
    }

    public boolean isZero() {
        return signum() == 0;
    }

    /**
     * True when this amount is strictly greater than the other, whatever the scales.
     */
    public boolean greaterThan(BigDecimal other) {
        // compareTo ignores scale, so 2.0 is not greater than 2.00.
        return compareTo(other) > 0;
    }

    /**
     * The text form used where the amount is stored as text (tracking info): plain notation without
     * trailing zeros, e.g. 12.50 gives "12.5" and 10.00 gives "10".
     */
    public String toStringStorageValue() {
        // Zero is written as "0" whatever its scale.
        return isZero() ? "0" : stripTrailingZeros().toPlainString();
    }
}
