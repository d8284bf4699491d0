/*
 * Holds one POS payment row together with its payment method's name, in final fields set once by
 * the constructor and read back through getters. The amount arrives as a Money, while changeGiven
 * and currencyRate stay plain BigDecimal values, so callers work with two number types. No value
 * is checked, defaulted or converted, so a null column reaches its getter as null.
 */
package com.dortevia.fbdata.transformers.sales;

import com.evnt.util.Money;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A POS payment of a sales order with the name of its payment method; built by multiselect in the
 * order of the constructor's parameters.
 */
public class PaymentTransformer {

    private final Integer id;
    private final Date dateTime;
    private final Integer soId;
    private final Integer paymentMethodId;
    private final String info;
    private final String confirmation;
    /**
     * The expiration date is kept as a String, not a Date, so it passes through exactly as stored.
     */
    private final String expDate;
    private final Integer depositToAccountId;
    private final String transactionId;
    private final String authCode;
    private final String merchantActNum;
    private final Money amount;
    private final BigDecimal changeGiven;
    private final Integer userId;
    private final BigDecimal currencyRate;
    private final String paymentMethodName;

    /**
     * Sixteen arguments bind by position, and many neighbours share a type: info, confirmation and
     * expDate are all String, as are transactionId, authCode and merchantActNum. A misordered
     * select can therefore compile and fill the wrong field. paymentMethodName, the joined column,
     * comes last.
     */
    public PaymentTransformer(Integer id, Date dateTime, Integer soId, Integer paymentMethodId, String info,
                              String confirmation, String expDate, Integer depositToAccountId, String transactionId,
                              String authCode, String merchantActNum, Money amount, BigDecimal changeGiven,
                              Integer userId, BigDecimal currencyRate, String paymentMethodName) {
        this.id = id;
        this.dateTime = dateTime;
        this.soId = soId;
        this.paymentMethodId = paymentMethodId;
        this.info = info;
        this.confirmation = confirmation;
        this.expDate = expDate;
        this.depositToAccountId = depositToAccountId;
        this.transactionId = transactionId;
        this.authCode = authCode;
        this.merchantActNum = merchantActNum;
        this.amount = amount;
        this.changeGiven = changeGiven;
        this.userId = userId;
        this.currencyRate = currencyRate;
        this.paymentMethodName = paymentMethodName;
    }

    public Integer getId() {
        return id;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public Integer getSoId() {
        return soId;
    }

    public Integer getPaymentMethodId() {
        return paymentMethodId;
    }

    public String getInfo() {
        return info;
    }

    public String getConfirmation() {
        return confirmation;
    }

    public String getExpDate() {
        return expDate;
    }

    public Integer getDepositToAccountId() {
        return depositToAccountId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getMerchantActNum() {
        return merchantActNum;
    }

    public Money getAmount() {
        return amount;
    }

    public BigDecimal getChangeGiven() {
        return changeGiven;
    }

    public Integer getUserId() {
        return userId;
    }

    public BigDecimal getCurrencyRate() {
        return currencyRate;
    }

    public String getPaymentMethodName() {
        return paymentMethodName;
    }
}
