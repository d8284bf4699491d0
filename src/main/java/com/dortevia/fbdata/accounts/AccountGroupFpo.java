/*
 * Maps one AccountGroup row to a JPA entity with a name and a lazy list of membership rows whose
 * groupId equals this group's id.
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
 * A named group of accounts (for example a customer group).
 */
@Entity
@Table(name = "AccountGroup")
public class AccountGroupFpo extends FBData<AccountGroupFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private String name;

    /**
     * Read-only side: adding to this list stores nothing, since memberships are written through
     * AccountGroupRelationFpo.groupId, and this class has no accessor for it.
     */
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "groupId", insertable = false, updatable = false)
    private List<AccountGroupRelationFpo> accountGroupRelationList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
