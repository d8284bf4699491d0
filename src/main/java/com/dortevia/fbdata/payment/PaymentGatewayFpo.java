package com.dortevia.fbdata.payment;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * The payment gateway settings; the secret is stored encrypted.
 */
@Entity
@Table(name = "PaymentGateway")
public class PaymentGatewayFpo extends FBData<PaymentGatewayFpo> {

    /**
     * -1 until the database assigns the identity value on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * The encrypted form must fit in 1024 characters.
     */
    @Column(length = 1024)
    private String secret;

    public PaymentGatewayFpo() {
    }

    /**
     * Copy, detached from any persistence context (PaymentGatewayRepository decrypts the secret
     * into a copy).
     */
    public PaymentGatewayFpo(PaymentGatewayFpo other) {
        // Same id, so the copy names the same row as the original.
        setId(other.getId());
        // Strings are immutable, so calling setSecret on the copy leaves the original unchanged.
        this.secret = other.secret;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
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
