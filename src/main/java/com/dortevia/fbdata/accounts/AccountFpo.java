/*
 * Maps one Account row to a JPA entity that holds only its id and three lazy one-to-many lists,
 * each keyed by accountId in the child table. The lists have no getters or setters in this class.
 * They are marked insertable and updatable false, so children are stored through their own
 * accountId fields.
 */
package com.dortevia.fbdata.accounts;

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
 * The account shared by customers, vendors and the company; addresses, contacts and group
 * memberships hang off it.
 */
@Entity
@Table(name = "Account")
public class AccountFpo extends FBData<AccountFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "accountId", insertable = false, updatable = false)
    private List<AddressFpo> addressList;

    /**
     * Joins on accountId rather than addressId, so it gathers the contact entries of all of this
     * account's addresses at once.
     */
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "accountId", insertable = false, updatable = false)
    private List<AddressInformationFpo> contactList;

    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "accountId", insertable = false, updatable = false)
    private List<AccountGroupRelationFpo> accountGroupRelationList;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }
}
