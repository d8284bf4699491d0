package com.dortevia.entity.accounts;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.fbdata.accounts.AccountFpo;
import com.dortevia.fbdata.accounts.AccountGroupFpo;
import com.dortevia.fbdata.accounts.AccountGroupRelationFpo;

import java.util.List;

import org.junit.jupiter.api.Test;

class AccountGroupRepositoryTest {

    private final AccountRepository accounts = bean(AccountRepository.class);
    private final AccountGroupRepository groups = bean(AccountGroupRepository.class);
    private final AccountGroupRelationRepository relations = bean(AccountGroupRelationRepository.class);

    private int group(String name) {
        AccountGroupFpo group = new AccountGroupFpo();
        group.setName(name);
        return inTransaction(() -> groups.save(group)).getId();
    }

    private void relate(int accountId, int groupId) {
        AccountGroupRelationFpo relation = new AccountGroupRelationFpo();
        relation.setAccountId(accountId);
        relation.setGroupId(groupId);
        inTransaction(() -> relations.save(relation));
    }

    @Test
    void groupsAccountsAndFindsTheirGroups() {
        int accountId = inTransaction(() -> accounts.save(new AccountFpo())).getId();
        int otherId = inTransaction(() -> accounts.save(new AccountFpo())).getId();
        String name = unique("Wholesale");
        int wholesale = group(name);
        int retail = group(unique("Retail"));
        relate(accountId, wholesale);
        relate(accountId, retail);
        relate(otherId, wholesale);

        assertEquals(accountId, inTransaction(() -> accounts.findById(accountId)).getId());
        assertEquals(List.of(wholesale, retail), inTransaction(() -> groups.getAccountGroupsByAccountId(accountId)).stream().map(AccountGroupFpo::getId).toList());
        assertEquals(wholesale, inTransaction(() -> groups.findByNameInsensitive(name.toUpperCase())).getId());
        assertFalse(inTransaction(() -> groups.isAccountGroupNameUnique(0, name.toLowerCase())));
        assertTrue(inTransaction(() -> groups.isAccountGroupNameUnique(wholesale, name)));
        assertEquals(otherId, inTransaction(() -> relations.findByAccountAndGroupId(otherId, wholesale)).getAccountId());

        inTransaction(() -> relations.deleteByGroupId(wholesale));
        assertEquals(List.of(retail), inTransaction(() -> relations.findByAccountId(accountId)).stream().map(AccountGroupRelationFpo::getGroupId).toList());
        assertNull(inTransaction(() -> relations.findByAccountAndGroupId(otherId, wholesale)));
        inTransaction(() -> relations.deleteByAccountId(accountId));
        assertTrue(inTransaction(() -> groups.getAccountGroupsByAccountId(accountId)).isEmpty());
    }
}
