/*
 * JPA entity for the PosTransaction table that records one payment against a sales order: its
 * time, method, gateway references, amount, change and currency rate. The sales order and payment
 * method are each stored as a writable int column plus a read-only lazy link to the same column.
 * The id accessors override those declared by FBData.
 */
package com.dortevia.fbdata.sales;

import com.dortevia.fbdata.FBData;
import com.dortevia.fbdata.accounting.PaymentMethodFpo;
import com.evnt.util.Money;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A payment taken against a sales order.
 */
@Entity
@Table(name = "PosTransaction")
public class PosTransactionFpo extends FBData<PosTransactionFpo> {

    /**
     * The id is -1 until the identity column assigns it on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * This column is the writable side of the sales order link. Changing it updates the stored
     * order, while the so field below is only read.
     */
    private int soId;

    /**
     * A read-only, lazily loaded view of soId with no getter or setter. It exists for queries that
     * navigate from the payment to its order.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "soId", insertable = false, updatable = false)
    private SalesOrderFpo so;

    /**
     * Stored with both date and time parts, as a TIMESTAMP column.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateTime;

    /**
     * This column is the writable side of the payment method link. Being a primitive int, it
     * defaults to 0 when it is never set.
     */
    private int paymentMethodId;

    /**
     * A read-only, lazy view of paymentMethodId. It is not exposed through accessors and is not
     * refreshed when the id changes on a loaded entity.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "paymentMethodId", insertable = false, updatable = false)
    private PaymentMethodFpo paymentMethod;

    private String info;

    private String confirmation;

    /** Card expiry as entered, for example 12/27. */
    private String expDate;

    /** Account the payment is deposited to; null when not linked. */
    private Integer depositToAccountId;

    /** Id of the payment at the gateway, unique per payment. */
    private String transactionId;

    private String authCode;

    private String merchantActNum;

    /** Summed into Money by PostRepository, so typed Money. */
    @Column(precision = 28, scale = 9)
    private Money amount;

    /**
     * Same 28/9 precision as amount, but typed BigDecimal, so values such as 3.25 keep nine
     * decimal places in the column.
     */
    @Column(precision = 28, scale = 9)
    private BigDecimal changeGiven;

    /**
     * The user id is kept as a plain int with no mapped relation.
     */
    private int userId;

    /**
     * Stored with nine decimal places, so a rate such as 1.234567891 keeps every digit. Null means
     * no rate was recorded.
     */
    @Column(precision = 28, scale = 9)
    private BigDecimal currencyRate;

    public PosTransactionFpo() {
    }

    public int getSoId() {
        return soId;
    }

    public void setSoId(int soId) {
        this.soId = soId;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public int getPaymentMethodId() {
        return paymentMethodId;
    }

    public void setPaymentMethodId(int paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getConfirmation() {
        return confirmation;
    }

    public void setConfirmation(String confirmation) {
        this.confirmation = confirmation;
    }

    public String getExpDate() {
        return expDate;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public Integer getDepositToAccountId() {
        return depositToAccountId;
    }

    public void setDepositToAccountId(Integer depositToAccountId) {
        this.depositToAccountId = depositToAccountId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getMerchantActNum() {
        return merchantActNum;
    }

    public void setMerchantActNum(String merchantActNum) {
        this.merchantActNum = merchantActNum;
    }

    /**
     * Returns the amount exactly as mapped. Reading it needs whatever conversion the persistence
     * setup provides for Money.
     */
    public Money getAmount() {
        return amount;
    }

    public void setAmount(Money amount) {
        this.amount = amount;
    }

    public BigDecimal getChangeGiven() {
        return changeGiven;
    }

    public void setChangeGiven(BigDecimal changeGiven) {
        this.changeGiven = changeGiven;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public BigDecimal getCurrencyRate() {
        return currencyRate;
    }

    public void setCurrencyRate(BigDecimal currencyRate) {
        this.currencyRate = currencyRate;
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
