package com.dortevia.fbdata.sales;

/**
 * A pricing rule as the rule search lists it: id, name and description.
 */
public interface PricingRuleFlo {

    /**
     * Getters only: this listing offers no way to change a rule.
     */
    int getId();

    String getName();

    String getDescription();
}
