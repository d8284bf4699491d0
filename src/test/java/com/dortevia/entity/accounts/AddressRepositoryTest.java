/*
 * Tests the account repositories against a database. Addresses are checked with their contact
 * entries, along with default-address selection, contact lookups, account groups and country and
 * state lookups. Each test makes its own account, with names drawn from unique, so its filtered
 * queries see only its own rows. The address helper attaches contacts before saving, so the saving
 * and linking of contacts through the address is exercised as well.
 */
package com.dortevia.entity.accounts;

import static com.dortevia.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.accounts.AccountFpo;
import com.dortevia.fbdata.accounts.AccountGroupFpo;
import com.dortevia.fbdata.accounts.AccountGroupRelationFpo;
import com.dortevia.fbdata.accounts.AddressFpo;
import com.dortevia.fbdata.accounts.AddressInformationFpo;
import com.dortevia.fbdata.accounts.CountryFpo;
import com.dortevia.fbdata.accounts.StateFpo;
import com.dortevia.sdk.constants.accounts.AddressInformationTypeConst;
import com.dortevia.sdk.constants.accounts.AddressTypeConst;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class AddressRepositoryTest {

    private static final AddressInformationTypeConst EMAIL = AddressInformationTypeConst.EMAIL;

    private final AddressRepository addresses = bean(AddressRepository.class);
    private final ContactRepository contacts = bean(ContactRepository.class);

    /**
     * Saves an empty account in a transaction and returns its id.
     */
    private static int account() {
        return inTransaction(() -> bean(AccountRepository.class).save(new AccountFpo())).getId();
    }

    /**
     * Builds an address with a unique name and the given contacts attached, saves it in a
     * transaction and returns the saved address.
     */
    private AddressFpo address(int accountId, AddressTypeConst type, boolean defaultFlag, Integer groupId, AddressInformationFpo... contactList) {
        AddressFpo address = new AddressFpo();
        address.setAccountId(accountId);
        address.setTypeID(type.getId());
        address.setDefaultFlag(defaultFlag);
        address.setLocationGroupId(groupId);
        address.setName(unique("Office"));
        address.getAddressInformationList().addAll(List.of(contactList));
        return inTransaction(() -> addresses.save(address));
    }

    private static AddressInformationFpo contact(String name, boolean defaultFlag) {
        AddressInformationFpo contact = new AddressInformationFpo();
        contact.setTypeId(EMAIL.getId());
        contact.setName(name);
        contact.setData(name + "@mail.example");
        contact.setDefaultFlag(defaultFlag);
        return contact;
    }

    private static List<Integer> ids(List<AddressFpo> rows) {
        return rows.stream().map(AddressFpo::getId).toList();
    }

    @Test
    void findsAddressesWithTheirContactsByAccountTypeAndLocationGroup() {
        int accountId = account();
        // The group id lies between 5000000 and 5999999 for a non-negative nanoTime, apart from
        // the next test's range starting at 6000000.
        int groupId = (int) (System.nanoTime() % 1000000) + 5000000;
        AddressFpo billing = address(accountId, AddressTypeConst.BILLING, false, groupId, contact(unique("Ann"), true), contact(unique("Bob"), false));
        AddressFpo shipping = address(accountId, AddressTypeConst.SHIPPING, false, null);

        // Saving an address saves its contacts, and lookups bring them back with it.
        List<AddressInformationFpo> found = addresses.findById(billing.getId()).getAddressInformationList();
        // Both saved contacts carry the address id and the account id.
        assertEquals(2, found.stream().filter(c -> c.getAddressId() == billing.getId() && c.getAccountId() == accountId).count());
        // Compared as sets, so the order of the result does not matter.
        assertEquals(Set.of(billing.getId(), shipping.getId()), Set.copyOf(ids(addresses.findAllByAccountId(accountId))));
        assertEquals(List.of(billing.getId()), ids(addresses.findAllByLocationGroupId(groupId)));
        assertEquals(List.of(shipping.getId()), ids(addresses.findAllByAccountIdAndType(accountId, AddressTypeConst.SHIPPING)));
        // Lookup by name ignores case.
        assertEquals(shipping.getId(), addresses.findByAccountIdAndName(accountId, shipping.getName().toUpperCase()).getId());
        List<Integer> withGroups = ids(addresses.findAllWithLocationGroups());
        // Only addresses with a location group are listed.
        assertTrue(withGroups.contains(billing.getId()) && !withGroups.contains(shipping.getId()));

        // A contact added to a saved address is linked to it and its account.
        AddressFpo loaded = addresses.findById(shipping.getId());
        loaded.getAddressInformationList().add(contact(unique("Cy"), false));
        inTransaction(() -> addresses.save(loaded));
        // shipping had no contacts before, so the added one is the only entry.
        AddressInformationFpo added = addresses.findById(shipping.getId()).getAddressInformationList().get(0);
        assertEquals(List.of(shipping.getId(), accountId), List.of(added.getAddressId(), added.getAccountId()));

        // Deleting an address deletes its contacts.
        inTransaction(() -> addresses.delete(billing));
        assertTrue(contacts.findAllByAddressId(billing.getId()).isEmpty());
        assertNull(addresses.findById(billing.getId()));
    }

    @Test
    void picksTheDefaultAddressOfAnAccountByTypeOrder() {
        int accountId = account();
        int groupId = (int) (System.nanoTime() % 1000000) + 6000000;
        AddressFpo firstShipping = address(accountId, AddressTypeConst.SHIPPING, false, groupId);
        AddressFpo lastShipping = address(accountId, AddressTypeConst.SHIPPING, false, null);
        int shipping = AddressTypeConst.SHIPPING.getId();
        // Without a default the order among the shipping addresses is the database's.
        List<Integer> shippingIds = List.of(firstShipping.getId(), lastShipping.getId());
        assertTrue(shippingIds.contains(addresses.getDefaultForAccountId(accountId).getId()));
        assertTrue(shippingIds.contains(addresses.findDefaultByTypeAndAccountId(accountId, shipping).getId()));
        AddressFpo defaultShipping = address(accountId, AddressTypeConst.SHIPPING, true, null);
        // Once a shipping address carries the default flag, it is the one returned.
        assertEquals(defaultShipping.getId(), addresses.findDefaultByTypeAndAccountId(accountId, shipping).getId());

        address(accountId, AddressTypeConst.MAIN_OFFICE, false, groupId);
        AddressFpo main = address(accountId, AddressTypeConst.MAIN_OFFICE, true, groupId);
        // The default main office address now wins over the shipping addresses for the account's
        // default.
        assertEquals(main.getId(), addresses.getDefaultForAccountId(accountId).getId());
        // firstShipping is the only shipping address in the group.
        assertEquals(firstShipping.getId(), addresses.findFirstDefaultAddressByLocationGroupAndAddressTypeId(shipping, groupId, accountId).getId());
        // No billing address exists, and the default main office address in the group is returned.
        assertEquals(main.getId(), addresses.findFirstDefaultAddressByLocationGroupAndAddressTypeId(AddressTypeConst.BILLING.getId(), groupId, accountId).getId());
        // An account with no addresses gives an address whose id is below 1, not null.
        assertTrue(addresses.getDefaultForAccountId(account()).getId() < 1);
    }

    @Test
    void findsContactsOfAccountsAndAddresses() {
        int accountId = account();
        String name = unique("Eve");
        int shippingId = address(accountId, AddressTypeConst.SHIPPING, true, null, contact(name + "s", false)).getId();
        int mainId = address(accountId, AddressTypeConst.MAIN_OFFICE, false, null, contact(name + "m", false), contact(name + "d", true)).getId();

        // Only the default contact of the main office address is returned.
        assertEquals(List.of(name + "d"), contacts.findAllByAddressIdAndDefault(mainId).stream().map(AddressInformationFpo::getName).toList());
        // Main office contacts first, defaults first within an address.
        assertEquals(List.of(name + "d", name + "m", name + "s"), contacts.findAllByAccountAndType(accountId, EMAIL).stream().map(AddressInformationFpo::getName).toList());
        // The default contact of the account wins, the one on the main office address.
        assertEquals(name + "d", contacts.findDefaultByType(accountId, EMAIL).getName());
        // Matching by address id finds the one contact named name + "m" on the main office.
        assertEquals(1, contacts.compareAgainstCompanyAddress(EMAIL.getId(), name + "m", mainId).size());
        // The pattern form only looks at the company's address, id 1.
        assertEquals(mainId == 1 ? 1 : 0, contacts.compareAgainstCompanyAddress(EMAIL.getId(), name + "m", "%@mail.example").size());
        inTransaction(() -> contacts.deleteByAddressId(shippingId));
        assertTrue(contacts.findAllByAddressId(shippingId).isEmpty());
    }

    @Test
    void groupsAccounts() {
        AccountGroupRepository groups = bean(AccountGroupRepository.class);
        AccountGroupRelationRepository relations = bean(AccountGroupRelationRepository.class);
        int accountId = account();
        int[] groupIds = new int[2];
        for (int i = 0; i < 2; i++) {
            AccountGroupFpo group = new AccountGroupFpo();
            group.setName(unique("Wholesale"));
            groupIds[i] = inTransaction(() -> groups.save(group)).getId();
            AccountGroupRelationFpo relation = new AccountGroupRelationFpo();
            relation.setAccountId(accountId);
            relation.setGroupId(groupIds[i]);
            inTransaction(() -> relations.save(relation));
        }
        AccountGroupFpo first = groups.findById(groupIds[0]);

        // Groups come back in the order they were created.
        assertEquals(List.of(groupIds[0], groupIds[1]), groups.getAccountGroupsByAccountId(accountId).stream().map(AccountGroupFpo::getId).toList());
        // Name lookup ignores case.
        assertEquals(first.getId(), groups.findByNameInsensitive(first.getName().toUpperCase()).getId());
        // The lower-cased name clashes with the saved group, so the check reports it as not
        // unique.
        assertFalse(groups.isAccountGroupNameUnique(0, first.getName().toLowerCase()));
        inTransaction(() -> relations.deleteByGroupId(groupIds[0]));
        // Deleting by group removes only that group's relation.
        assertEquals(List.of(groupIds[1]), relations.findByAccountId(accountId).stream().map(AccountGroupRelationFpo::getGroupId).toList());
        inTransaction(() -> relations.deleteByAccountId(accountId));
        // With its relations gone, the account belongs to no group.
        assertTrue(groups.getAccountGroupsByAccountId(accountId).isEmpty());
    }

    @Test
    void findsCountriesAndStatesByCodeOrName() {
        CountryRepository countries = bean(CountryRepository.class);
        StateRepository states = bean(StateRepository.class);
        CountryFpo[] country = new CountryFpo[2];
        StateFpo[] state = new StateFpo[2];
        String code = unique("c");
        for (int i = 0; i < 2; i++) {
            CountryFpo newCountry = new CountryFpo();
            // The second country's name is the first one's code, its code longer than 10 characters.
            newCountry.setName(i == 0 ? unique("Land") : code + "x");
            newCountry.setCode(i == 0 ? code : unique("code"));
            country[i] = inTransaction(() -> countries.save(newCountry));
            StateFpo newState = new StateFpo();
            newState.setName(unique("North"));
            newState.setCode(unique("S"));
            newState.setCountryID(newCountry.getId());
            state[i] = inTransaction(() -> states.save(newState));
        }

        // The code matches regardless of case.
        assertEquals(country[0].getId(), countries.findByCodeOrName(code.toUpperCase()).getId());
        // The name code + "x" resolves to the second country, not to the first one, whose code
        // starts the same.
        assertEquals(country[1].getId(), countries.findByCodeOrName(country[1].getName()).getId());
        // Looking up the second country's long code finds nothing.
        assertNull(countries.findByCodeOrName(country[1].getCode()));
        assertEquals(state[0].getId(), states.findByCodeOrName(state[0].getName().toUpperCase()).getId());
        // A state is found by code within the given country.
        assertEquals(state[1].getId(), states.findByCodeOrName(state[1].getCode(), country[1].getId()).getId());
        assertEquals(List.of(state[0].getId()), states.findAllByCountryId(country[0].getId()).stream().map(StateFpo::getId).toList());
    }
}
