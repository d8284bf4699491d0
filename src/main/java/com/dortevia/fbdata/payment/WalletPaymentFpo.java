/*
 * Maps the WalletPayment table to an entity tied to one wallet by walletId, the only written link;
 * the WalletFpo field reads the same column lazily.
 */
package com.dortevia.fbdata.payment;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

/**
 * A payment made from a wallet.
 */
@Entity
@Table(name = "WalletPayment")
public class WalletPaymentFpo extends FBData<WalletPaymentFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private int walletId;

    /**
     * Insertable and updatable are false so JPA does not write walletId twice; set the wallet
     * through setWalletId.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "walletId", insertable = false, updatable = false)
    private WalletFpo wallet;

    public int getWalletId() {
        return walletId;
    }

    public void setWalletId(int walletId) {
        this.walletId = walletId;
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
