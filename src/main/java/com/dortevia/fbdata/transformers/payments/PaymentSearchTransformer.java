/*
 * Keeps the seven values of one payment search row in final fields. The constructor sets them and
 * the getters return them unchanged.
 */
package com.dortevia.fbdata.transformers.payments;

import com.evnt.util.Money;

import java.util.Date;

/**
 * One row of the payment search: a POS payment on a sales order with its customer, the status of
 * its post and its payment method.
 */
public class PaymentSearchTransformer {

    private final Integer id;
    /**
     * The getter returns the same Money reference the constructor received, not a copy.
     */
    private final Money amount;
    private final String customerName;
    /**
     * java.util.Date is mutable and the getter returns the stored reference, so a caller that
     * changes that Date also changes this row.
     */
    private final Date dateTime;
    private final String soNum;
    private final String postStatus;
    private final String paymentMethod;

    public PaymentSearchTransformer(Integer id, Money amount, String customerName, Date dateTime, String soNum,
                                    String postStatus, String paymentMethod) {
        this.id = id;
        this.amount = amount;
        this.customerName = customerName;
        this.dateTime = dateTime;
        this.soNum = soNum;
        this.postStatus = postStatus;
        this.paymentMethod = paymentMethod;
    }

    public Integer getId() {
        return id;
    }

    public Money getAmount() {
        return amount;
    }

    public String getCustomerName() {
        return customerName;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public String getSoNum() {
        return soNum;
    }

    public String getPostStatus() {
        return postStatus;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }
}
