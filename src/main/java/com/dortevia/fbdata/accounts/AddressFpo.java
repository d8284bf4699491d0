/*
 * Maps one Address row to a JPA entity and saves its contact entries along with it. Account, state
 * and country are each kept as a writable id plus a lazy, read-only association on the same
 * column, so only the ids decide what is stored. The contact list cascades persist and merge, but
 * its join column is neither insertable nor updatable. The link to the address therefore comes
 * from each contact's own addressId and accountId, which linkAddressInformation fills in after the
 * address is inserted.
 */
package com.dortevia.fbdata.accounts;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.PostPersist;
import jakarta.persistence.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * An address of an account (or of a location group). Its contacts (addressInformationList)
 * are saved with it.
 */
@Entity
@Table(name = "Address")
public class AddressFpo extends FBData<AddressFpo> {

    /**
     * Holds -1 until the IDENTITY insert, which is why linkAddressInformation runs after persist
     * and not before.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Null-capable; linkAddressInformation copies this value into contacts that have no account
     * yet.
     */
    private Integer accountId;

    /**
     * Read-only view of accountId; assigning it does not change the stored account.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "accountId", insertable = false, updatable = false)
    private AccountFpo accountFPO;

    private Integer locationGroupId;

    private int typeID;

    private boolean defaultFlag;

    private String name;

    private String street;

    private String city;

    private String zip;

    private Integer stateId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "stateId", insertable = false, updatable = false)
    private StateFpo state;

    private Integer countryId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "countryId", insertable = false, updatable = false)
    private CountryFpo country;

    /**
     * Starts empty rather than null, so a new address can take contacts at once; the setter can
     * still put null here, which linkAddressInformation accepts.
     */
    @OneToMany(fetch = FetchType.LAZY, cascade = {CascadeType.PERSIST, CascadeType.MERGE})
    @JoinColumn(name = "addressId", insertable = false, updatable = false)
    private List<AddressInformationFpo> addressInformationList = new ArrayList<>();

    /**
     * Points the contacts that have no address or account yet at this address and its account.
     * A new address gets its id on insert (before its contacts are cascaded), so they are linked
     * here; JPA has no callback for a saved address that only gains contacts, so AddressRepository
     * links those before it saves.
     */
    @PostPersist
    public void linkAddressInformation() {
        // A null list, possible through the setter, leaves nothing to link.
        if (addressInformationList == null) {
            return;
        }
        for (AddressInformationFpo addressInformation : addressInformationList) {
            // addressId is a primitive int starting at 0, so below 1 means not yet linked, and
            // contacts already pointing at an address are left alone; a new contact with addressId
            // 0 gets 42 once its address is inserted with id 42.
            if (addressInformation.getAddressId() < 1) {
                addressInformation.setAddressId(getId());
            }
            // Only a null accountId is filled, copied from this address, and the copied value may
            // itself be null.
            if (addressInformation.getAccountId() == null) {
                addressInformation.setAccountId(accountId);
            }
        }
    }

    public Integer getAccountId() {
        return accountId;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public Integer getLocationGroupId() {
        return locationGroupId;
    }

    public void setLocationGroupId(Integer locationGroupId) {
        this.locationGroupId = locationGroupId;
    }

    public int getTypeID() {
        return typeID;
    }

    public void setTypeID(int typeID) {
        this.typeID = typeID;
    }

    public boolean isDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(boolean defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public Integer getStateId() {
        return stateId;
    }

    public void setStateId(Integer stateId) {
        this.stateId = stateId;
    }

    public Integer getCountryId() {
        return countryId;
    }

    public void setCountryId(Integer countryId) {
        this.countryId = countryId;
    }

    /**
     * Returns the list held by the entity, not a copy, so contacts added by callers are what the
     * next save cascades.
     */
    public List<AddressInformationFpo> getAddressInformationList() {
        return addressInformationList;
    }

    public void setAddressInformationList(List<AddressInformationFpo> addressInformationList) {
        this.addressInformationList = addressInformationList;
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
