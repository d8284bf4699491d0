package com.evnt.util;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * A quantity (of parts, or a rate): a BigDecimal, so it can be compared with and bound to
 * decimal columns.
 */
public class Quantity extends BigDecimal {

    private static final long serialVersionUID = 1L;

    public static final Quantity ZERO = new Quantity(BigDecimal.ZERO);
    public static final Quantity ONE = new Quantity(BigDecimal.ONE);

    /**
     * The quantity of the given value; null (e.g. an SQL SUM over no rows) gives zero.
     */
    public Quantity(BigDecimal value) {
        // The scale is kept as given: 3.0 and 3 compare equal but are not equals.
        super(value == null ? BigInteger.ZERO : value.unscaledValue(), value == null ? 0 : value.scale());
    }

    public boolean isZero() {
        return signum() == 0;
    }

    /**
     * The sum as a Quantity; a null augend counts as zero.
     */
    @Override
    public Quantity add(BigDecimal augend) {
        // A null augend returns this same instance. Only add is overridden, so other BigDecimal
        // arithmetic returns a plain BigDecimal.
        return augend == null ? this : new Quantity(super.add(augend));
    }

    /**
     * The text form used where the quantity is stored as text (tracking info): plain notation
     * without trailing zeros, e.g. 2.500 gives "2.5" and 3.0 gives "3".
     */
    public String toStringStorageValue() {
        // Zero is written as "0" whatever its scale.
        return isZero() ? "0" : stripTrailingZeros().toPlainString();
    }
}
