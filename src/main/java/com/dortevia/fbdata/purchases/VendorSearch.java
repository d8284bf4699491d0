package com.dortevia.fbdata.purchases;

import com.evnt.util.Quantity;

/**
 * What the in-memory vendor list keeps of a vendor for converting costs: the exchange rate of its
 * currency and the id of the default currency to fall back on when that rate is zero.
 */
public class VendorSearch {

    /**
     * Both fields are final and assigned only in the constructor, so they are never reassigned
     * after creation.
     */
    private final Quantity currencyRate;
    private final int currencyDefault;

    public VendorSearch(Quantity currencyRate, int currencyDefault) {
        this.currencyRate = currencyRate;
        this.currencyDefault = currencyDefault;
    }

    public Quantity getCurrencyRate() {
        return currencyRate;
    }

    public int getCurrencyDefault() {
        return currencyDefault;
    }
}
