/*
 * Maps a row of the Currency table as a JPA entity with a name, a code, active and home flags, and
 * an exchange rate. The rate is stored as a BigDecimal and set as one, but read back wrapped in a
 * Quantity.
 */
package com.dortevia.fbdata.setup;

import com.dortevia.fbdata.FBData;
import com.evnt.util.Quantity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.math.BigDecimal;

/**
 * A currency and its exchange rate.
 */
@Entity
@Table(name = "Currency")
public class CurrencyFpo extends FBData<CurrencyFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private String name;

    private String code;

    private boolean activeFlag;

    private boolean homeCurrency;

    /**
     * Precision 28 with scale 9: up to 19 digits before the decimal point and 9 after.
     */
    @Column(precision = 28, scale = 9)
    private BigDecimal rate;

    public CurrencyFpo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isActiveFlag() {
        return activeFlag;
    }

    public void setActiveFlag(boolean activeFlag) {
        this.activeFlag = activeFlag;
    }

    public boolean isHomeCurrency() {
        return homeCurrency;
    }

    public void setHomeCurrency(boolean homeCurrency) {
        this.homeCurrency = homeCurrency;
    }

    /**
     * The exchange rate as a quantity; null when no rate is stored.
     */
    public Quantity getRate() {
        // A new Quantity is built on each call, so two calls return distinct objects; the null
        // check keeps a missing rate from reaching the constructor.
        return rate == null ? null : new Quantity(rate);
    }

    public void setRate(BigDecimal rate) {
        this.rate = rate;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }
}
