/*
 * Maps one AddressInformation row to a JPA entity for a single contact value. Its addressId is the
 * writable key, and address is a lazy, read-only view of it. AddressFpo.linkAddressInformation
 * fills addressId and accountId for entries saved along with a new address.
 */
package com.dortevia.fbdata.accounts;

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
 * A contact entry of an address (phone, email, ...): typeId tells the kind, data holds the
 * value.
 */
@Entity
@Table(name = "AddressInformation")
public class AddressInformationFpo extends FBData<AddressInformationFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Integer and nullable; linkAddressInformation copies the address's account id here only while
     * this is still null.
     */
    private Integer accountId;

    /**
     * Primitive int, so 0 means not yet linked to an address, which is the case
     * linkAddressInformation detects with its check for less than 1.
     */
    private int addressId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "addressId", insertable = false, updatable = false)
    private AddressFpo address;

    private int typeId;

    private String name;

    private String data;

    private boolean defaultFlag;

    public Integer getAccountId() {
        return accountId;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(boolean defaultFlag) {
        this.defaultFlag = defaultFlag;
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
