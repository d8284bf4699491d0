package com.evnt.common.util;

import com.evnt.util.Money;
import com.evnt.util.Quantity;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Currency helpers. Rates are units of the foreign currency per unit of the home currency, so
 * an amount is converted home by dividing it by the rate: 110 at rate 1.1 gives 100.
 */
public final class UtilCurrency {

    /** Scale of converted amounts, the scale of the money columns. */
    private static final int SCALE = 9;

    /**
     * volatile so that a change made through setMultiCurrency on one thread is seen by the readers
     * on other threads.
     */
    private static volatile boolean multiCurrency;

    private UtilCurrency() {
    }

    /**
     * Whether orders may be in currencies other than the home currency; off until the start (or
     * the setup) turns it on with setMultiCurrency.
     */
    public static boolean isMultiCurrency() {
        return multiCurrency;
    }

    public static void setMultiCurrency(boolean multiCurrency) {
        UtilCurrency.multiCurrency = multiCurrency;
    }

    /**
     * The amount in home currency: amount / rate. A null amount gives zero; a null or zero rate
     * leaves the amount as it is (treated as rate 1).
     */
    public static Money convertToHomeCurrency(BigDecimal amount, BigDecimal rate) {
        if (amount == null) {
            return Money.ZERO;
        }
        // A zero rate would make divide throw ArithmeticException, so it is handled like a missing
        // rate.
        if (rate == null || rate.signum() == 0) {
            return new Money(amount);
        }
        // Rounds half up to 9 places, e.g. 100 at rate 3 gives 33.333333333.
        return new Money(amount.divide(rate, SCALE, RoundingMode.HALF_UP));
    }
}
