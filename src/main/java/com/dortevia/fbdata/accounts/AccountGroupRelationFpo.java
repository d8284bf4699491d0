/*
 * Maps one AccountGroupRelation row to a JPA entity that pairs an account id with a group id as
 * plain ints. These two columns are what the lazy lists in AccountFpo and AccountGroupFpo join on.
 */
package com.dortevia.fbdata.accounts;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * Membership of an account in an account group.
 */
@Entity
@Table(name = "AccountGroupRelation")
public class AccountGroupRelationFpo extends FBData<AccountGroupRelationFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Both keys are primitive ints, so an unset one reads 0 rather than null.
     */
    private int accountId;

    private int groupId;

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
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
