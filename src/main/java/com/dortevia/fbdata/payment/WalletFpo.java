/*
 * Maps the Wallet table to an entity holding a customer id and a gateway name, with a lazy
 * read-only list of the cards on file that point at it through their walletId.
 */
package com.dortevia.fbdata.payment;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.List;

/**
 * A customer's wallet at one payment gateway.
 */
@Entity
@Table(name = "Wallet")
public class WalletFpo extends FBData<WalletFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Bare customer key with no mapped relation; as an int it is 0 until set.
     */
    private int customerId;

    private String gatewayName;

    /**
     * Joined on CardOnFile.walletId; adding cards to this list writes nothing, so each card is
     * saved with its own walletId.
     */
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "walletId", insertable = false, updatable = false)
    private List<CardOnFileFpo> cardOnFileList;

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getGatewayName() {
        return gatewayName;
    }

    public void setGatewayName(String gatewayName) {
        this.gatewayName = gatewayName;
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
