package com.dortevia.entity.accounts;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.fbdata.accounts.AccountFpo;
import com.dortevia.fbdata.accounts.AddressFpo;
import com.dortevia.fbdata.accounts.AddressInformationFpo;
import com.dortevia.sdk.constants.accounts.AddressInformationTypeConst;
import com.dortevia.sdk.constants.accounts.AddressTypeConst;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class AddressRepositoryTest {

    private static final int EMAIL = AddressInformationTypeConst.EMAIL.getId();

    private final AddressRepository addresses = bean(AddressRepository.class);
    private final ContactRepository contacts = bean(ContactRepository.class);

    private static int account() {
        return inTransaction(() -> bean(AccountRepository.class).save(new AccountFpo())).getId();
    }

    private AddressFpo address(int accountId, AddressTypeConst type, boolean defaultFlag, Integer locationGroupId, AddressInformationFpo... contactList) {
        AddressFpo address = new AddressFpo();
        address.setAccountId(accountId);
        address.setTypeID(type.getId());
        address.setDefaultFlag(defaultFlag);
        address.setLocationGroupId(locationGroupId);
        address.setName(unique("Office"));
        address.getAddressInformationList().addAll(List.of(contactList));
        return inTransaction(() -> addresses.save(address));
    }

    private static AddressInformationFpo contact(String name, boolean defaultFlag) {
        AddressInformationFpo contact = new AddressInformationFpo();
        contact.setTypeId(EMAIL);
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
        int groupId = (int) (System.nanoTime() % 1000000) + 5000000;
        AddressFpo billing = address(accountId, AddressTypeConst.BILLING, false, groupId, contact(unique("Ann"), true), contact(unique("Bob"), false));
        AddressFpo shipping = address(accountId, AddressTypeConst.SHIPPING, false, null);

        AddressFpo found = inTransaction(() -> addresses.findById(billing.getId()));
        assertEquals(2, found.getAddressInformationList().size());
        assertTrue(found.getAddressInformationList().stream().allMatch(c -> c.getAddressId() == billing.getId() && c.getAccountId() == accountId));
        assertNull(addresses.findById(0));
        assertEquals(Set.of(billing.getId(), shipping.getId()), Set.copyOf(ids(inTransaction(() -> addresses.findAllByAccountId(accountId)))));
        assertTrue(addresses.findAllByAccountId(null).isEmpty());
        assertEquals(List.of(billing.getId()), ids(inTransaction(() -> addresses.findAllByLocationGroupId(groupId))));
        assertEquals(List.of(billing.getId()), ids(inTransaction(() -> addresses.findByAccountIdAndLocationGroupId(accountId, groupId))));
        assertEquals(List.of(shipping.getId()), ids(inTransaction(() -> addresses.findAllByAccountIdAndType(accountId, AddressTypeConst.SHIPPING))));
        assertEquals(shipping.getId(), inTransaction(() -> addresses.findByAccountIdAndName(accountId, shipping.getName().toUpperCase())).getId());
        List<Integer> withGroups = ids(inTransaction(() -> addresses.findAllWithLocationGroups()));
        assertTrue(withGroups.contains(billing.getId()) && !withGroups.contains(shipping.getId()));
        assertTrue(ids(inTransaction(() -> addresses.findAll())).containsAll(List.of(billing.getId(), shipping.getId())));

        // Deleting an address deletes its contacts.
        inTransaction(() -> addresses.delete(billing));
        assertTrue(inTransaction(() -> contacts.findAllByAddressId(billing.getId())).isEmpty());
        assertNull(inTransaction(() -> addresses.findById(billing.getId())));
    }

    @Test
    void picksTheDefaultAddressOfAnAccountByTypeOrder() {
        int accountId = account();
        int groupId = (int) (System.nanoTime() % 1000000) + 6000000;
        AddressFpo firstShipping = address(accountId, AddressTypeConst.SHIPPING, false, groupId);
        AddressFpo lastShipping = address(accountId, AddressTypeConst.SHIPPING, false, null);
        assertEquals(firstShipping.getId(), inTransaction(() -> addresses.getDefaultForAccountId(accountId)).getId());
        // With no default of the type, the last address of the type is taken.
        assertEquals(lastShipping.getId(), inTransaction(() -> addresses.findDefaultByTypeAndAccountId(accountId, AddressTypeConst.SHIPPING.getId())).getId());
        AddressFpo defaultShipping = address(accountId, AddressTypeConst.SHIPPING, true, null);
        assertEquals(defaultShipping.getId(), inTransaction(() -> addresses.findDefaultByTypeAndAccountId(accountId, AddressTypeConst.SHIPPING.getId())).getId());
        assertNull(inTransaction(() -> addresses.findDefaultByTypeAndAccountId(accountId, AddressTypeConst.REMIT.getId())));

        address(accountId, AddressTypeConst.MAIN_OFFICE, false, groupId);
        AddressFpo main = address(accountId, AddressTypeConst.MAIN_OFFICE, true, groupId);
        assertEquals(main.getId(), inTransaction(() -> addresses.getDefaultForAccountId(accountId)).getId());
        assertEquals(main.getId(), inTransaction(() -> addresses.findMainDefaultAddressByAccount(accountId)).getId());
        assertEquals(firstShipping.getId(), inTransaction(() -> addresses.findFirstDefaultAddressByLocationGroupAndAddressTypeId(AddressTypeConst.SHIPPING.getId(), groupId, accountId)).getId());
        assertEquals(main.getId(), inTransaction(() -> addresses.findFirstDefaultAddressByLocationGroupAndAddressTypeId(AddressTypeConst.BILLING.getId(), groupId, accountId)).getId());
        assertTrue(inTransaction(() -> addresses.getDefaultForAccountId(account())).getId() < 1);
    }

    @Test
    void findsContactsOfAccountsAndAddresses() {
        int accountId = account();
        String name = unique("Eve");
        AddressFpo shipping = address(accountId, AddressTypeConst.SHIPPING, true, null, contact(name + "s", false));
        AddressFpo main = address(accountId, AddressTypeConst.MAIN_OFFICE, false, null, contact(name + "m", false), contact(name + "d", true));
        int mainId = main.getId();

        assertEquals(List.of(name + "d"), inTransaction(() -> contacts.findAllByAddressIdAndDefault(mainId)).stream().map(AddressInformationFpo::getName).toList());
        assertEquals(name + "s", inTransaction(() -> contacts.findByAccountTypeName(accountId, EMAIL, name + "s")).getName());
        assertTrue(inTransaction(() -> contacts.findByAccountTypeName(accountId, EMAIL, null)).getName().startsWith(name));
        // Main office contacts first, defaults first within an address.
        assertEquals(List.of(name + "d", name + "m", name + "s"), inTransaction(() -> contacts.findAllByAccountAndType(accountId, AddressInformationTypeConst.EMAIL)).stream()
                .map(AddressInformationFpo::getName).toList());
        assertEquals(name + "d", inTransaction(() -> contacts.findDefaultByType(accountId, AddressInformationTypeConst.EMAIL)).getName());
        assertNull(inTransaction(() -> contacts.findDefaultByType(accountId, AddressInformationTypeConst.FAX)));
        assertEquals(1, inTransaction(() -> contacts.compareAgainstCompanyAddress(EMAIL, name + "m", mainId)).size());
        // The pattern form only looks at the company's address, id 1.
        assertEquals(mainId == 1 ? 1 : 0, inTransaction(() -> contacts.compareAgainstCompanyAddress(EMAIL, name + "m", "%@mail.example")).size());
        inTransaction(() -> contacts.deleteByAddressId(shipping.getId()));
        assertTrue(inTransaction(() -> contacts.findAllByAddressId(shipping.getId())).isEmpty());
    }
}
