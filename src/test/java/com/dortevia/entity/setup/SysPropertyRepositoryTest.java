/*
 * Tests the setup repositories for system properties, user GUI properties, notifications,
 * currencies, tax rates, payment and ship terms, and units of measure with their conversions. Each
 * repository is a bean taken from the test context. Each write runs in its own inTransaction call
 * before the reads that check it. Names and codes come from unique, so list assertions can filter
 * results down to this test's rows. Rows persists the vendor that the tax-rate checks need.
 */
package com.dortevia.entity.setup;

import static com.dortevia.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.FBData;
import com.dortevia.fbdata.misc.UomConversionFpo;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbdata.setup.CurrencyFpo;
import com.dortevia.fbdata.setup.GuiPropertyFpo;
import com.dortevia.fbdata.setup.NotificationFpo;
import com.dortevia.fbdata.setup.PaymentTermsFpo;
import com.dortevia.fbdata.setup.ShipTermFpo;
import com.dortevia.fbdata.setup.SysPropertyFpo;
import com.dortevia.fbdata.setup.TaxRateFpo;
import com.dortevia.fbdata.vendor.VendorFpo;
import com.dortevia.sdk.constants.OrderTypeConst;
import com.dortevia.sdk.constants.SystemPropertyConst;
import com.evnt.common.NotificationTypeConst;

import java.math.BigDecimal;
import java.util.List;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

class SysPropertyRepositoryTest {

    /**
     * Looked up once per test instance and shared by the tests that work on system properties.
     */
    private final SysPropertyRepository properties = bean(SysPropertyRepository.class);

    /**
     * Keeps the last length characters of a unique string, so a 20-character result with length 6
     * keeps characters 14 to 19. If unique returns fewer than length characters, substring throws
     * StringIndexOutOfBoundsException.
     */
    private static String code(int length) {
        String text = unique("");
        return text.substring(text.length() - length);
    }

    /**
     * Callers ignore the return value and read getId from the object they passed in, so they rely
     * on save filling in the id on that same instance.
     */
    static <T extends FBData<T>> T save(BaseRepository<T> repository, T row) {
        return inTransaction(() -> repository.save(row));
    }

    /**
     * Keeps the repository's order, so a list assertion checks both which rows came back and their
     * order.
     */
    private static <T, I> List<I> ids(List<T> rows, Function<T, I> id) {
        return rows.stream().map(id).toList();
    }

    @Test
    void setsReadsAndListsSystemProperties() {
        String key = unique("Setting");
        inTransaction(() -> properties.setSysProperties(key, "TRUE", false, false));
        inTransaction(() -> properties.setSysProperties(key + "Open", "Blue", true, true));

        // Setting a property also sets the JVM system property of the same name, which this line
        // reads back.
        assertEquals("TRUE", System.getProperty(key));
        assertTrue(properties.getBooleanSysProperty(key));
        // Both arguments are LIKE patterns, and "bl%" matches "Blue", so the value match ignores
        // case.
        assertEquals(key + "Open", properties.findByKeyAndValue(key + "%", "bl%").getSysKey());
        // Only readable properties are listed.
        assertEquals(List.of(key + "Open"), ids(properties.getSysPropertiesByKeyAndValue(key.toUpperCase(), null), SysPropertyFpo::getSysKey));
        // A new value keeps the flags; any text but "true" reads false, a missing key the default.
        inTransaction(() -> properties.setSysProperties(key, "yes", true, true));
        // This reads the row after the third write. The value changed to "yes", but readAllowed is
        // still false from the first call even though true was passed.
        SysPropertyFpo changed = properties.findByKey(key);
        assertEquals(List.of("yes", false), List.of(changed.getSysValue(), changed.isReadAllowed()));
        assertFalse(properties.getBooleanSysProperty(key, true));
        assertTrue(properties.getBooleanSysProperty(unique("none"), true));
        // An existing key in lower case is still reported as taken, so the check ignores case.
        assertFalse(properties.isPropertyNameUnique(0, key.toLowerCase()));
    }

    @Test
    void systemPropertyConstantsReadTheValueLastSet() {
        SystemPropertyConst constant = SystemPropertyConst.CUSTOMER_TO_BE_PRINTED;
        // The constant names a shared property, so its current value is saved here and put back in
        // the finally block.
        String before = properties.getSysProperties(constant.getName());
        try {
            inTransaction(() -> properties.setSysProperties(constant.getName(), "true", true, true));
            // getBoolean on the constant sees the value the repository has just stored.
            assertTrue(constant.getBoolean());
            inTransaction(() -> properties.setSysProperties(constant.getName(), "false", true, true));
            assertFalse(constant.getBoolean());
            // deleteByKey takes the constant itself, and after it getSysProperties returns null
            // for its name.
            inTransaction(() -> properties.deleteByKey(constant));
            assertNull(properties.getSysProperties(constant.getName()));
        } finally {
            // If there was a value, it is written back with both flags set to true. If there was
            // none, only the JVM system property set by the writes above is cleared.
            if (before != null) {
                inTransaction(() -> properties.setSysProperties(constant.getName(), before, true, true));
            } else {
                System.clearProperty(constant.getName());
            }
        }
    }

    @Test
    void keepsGuiPropertiesAndNotificationsOfUsers() {
        // For a non-negative nanoTime this gives a value from 3,000,000 to 3,999,999. For example,
        // a nanoTime ending in 123456789 gives 3,456,789.
        int userId = (int) (System.nanoTime() % 1000000) + 3000000;
        GuiPropertyRepository guiProperties = bean(GuiPropertyRepository.class);
        GuiPropertyFpo guiProperty = new GuiPropertyFpo();
        guiProperty.setUserId(userId);
        // save returns the stored row, and its id is read straight from the call.
        int guiId = inTransaction(() -> guiProperties.save(guiProperty)).getId();
        assertEquals(guiId, guiProperties.findByUserId(userId).getId());

        NotificationRepository notifications = bean(NotificationRepository.class);
        for (boolean active : List.of(true, false)) {
            NotificationFpo notification = new NotificationFpo();
            notification.setUserId(userId);
            notification.setLocationGroupId(userId);
            notification.setTypeId(NotificationTypeConst.LOW_INVENTORY.getId());
            notification.setActiveFlag(active);
            inTransaction(() -> notifications.save(notification));
        }
        // The per-user list counts both rows whatever their flag, while the two active lookups
        // return only the active one.
        assertEquals(2, notifications.findAllByUserId(userId).size());
        assertTrue(notifications.findActiveNotification(userId, userId, NotificationTypeConst.LOW_INVENTORY).isActiveFlag());
        assertEquals(1, notifications.findAllActiveNotifications(userId, NotificationTypeConst.LOW_INVENTORY).size());
        // Deleting by user removes both rows, so the final list is empty.
        inTransaction(() -> notifications.deleteAllByUserId(userId));
        assertTrue(notifications.findAllByUserId(userId).isEmpty());
    }

    @Test
    void findsCurrenciesAndTaxRatesByNameCodeTypeAndVendor() {
        CurrencyRepository currencies = bean(CurrencyRepository.class);
        // Both currencies share one code, so the lookup by code has to choose between them.
        String code = code(6);
        CurrencyFpo[] currency = new CurrencyFpo[2];
        // Index 0 is stored inactive and index 1 active.
        for (int active = 0; active < 2; active++) {
            currency[active] = new CurrencyFpo();
            currency[active].setName(unique("Crown"));
            currency[active].setCode(code);
            currency[active].setActiveFlag(active == 1);
            save(currencies, currency[active]);
        }
        // The active currency of a shared code wins.
        assertEquals(currency[1].getId(), currencies.findByCode(code.toUpperCase()).getId());
        // With 2 as the third argument only the inactive currency at index 0 comes back.
        assertEquals(List.of(currency[0].getId()), ids(currencies.findSearchList(null, code, 2), CurrencyFpo::getId));

        TaxRateRepository taxRates = bean(TaxRateRepository.class);
        String name = unique("Tax");
        VendorFpo vendor = new VendorFpo();
        vendor.setName(unique("vendor"));
        Rows.persist(vendor);
        TaxRateFpo[] rate = new TaxRateFpo[3];
        // Rate 0 has the vendor, no order type and is active. Rate 1 is the SO-only default and
        // active. Rate 2 has neither vendor nor order type and is inactive. Every rate is type 7
        // and gets its own short code.
        for (int i = 0; i < 3; i++) {
            rate[i] = new TaxRateFpo();
            rate[i].setName(name + i);
            rate[i].setCode(code(5));
            rate[i].setTypeId(7);
            rate[i].setOrderTypeId(i == 1 ? OrderTypeConst.SO.getId() : null);
            rate[i].setVendorId(i == 0 ? vendor.getId() : null);
            rate[i].setDefaultFlag(i == 1);
            rate[i].setActiveFlag(i < 2);
            save(taxRates, rate[i]);
        }
        // The name lookup ignores case.
        assertEquals(rate[0].getId(), taxRates.findByName(rate[0].getName().toUpperCase()).getId());
        // A rate with no order type serves every type.
        assertEquals(rate[0].getId(), taxRates.findByCodeAndType(rate[0].getCode(), OrderTypeConst.PO).getId());
        // Rate 1 is limited to SO orders, so a PO lookup with its code finds nothing.
        assertNull(taxRates.findByCodeAndType(rate[1].getCode(), OrderTypeConst.PO));
        // Active rates only, the default first; with vendors only rates that have one.
        assertEquals(List.of(name + 1, name + 0), taxRates.findTaxRateTypeList(false, 7).stream().map(t -> t.getName()).filter(n -> n.startsWith(name)).toList());
        // Type 0 still returns the type-7 rate here. With the vendor flag set, only rate 0 comes
        // back, paired with the vendor's name.
        assertEquals(List.of(List.of(name + 0, vendor.getName())), taxRates.findTaxRateTypeList(true, 0).stream()
                .filter(t -> t.getName().startsWith(name)).map(t -> List.of(t.getName(), t.getVendorName())).toList());
        // The count covers all three rates, including the inactive one, and matches the name in
        // lower case.
        assertEquals(3, taxRates.findTaxRateList(name.toLowerCase(), 0, 7, 0, 2).getResultCount());
    }

    @Test
    void findsPaymentTermsWithTheNameTakenLiterallyAndShipTerms() {
        PaymentTermsRepository terms = bean(PaymentTermsRepository.class);
        String name = unique("Due");
        PaymentTermsFpo[] term = new PaymentTermsFpo[3];
        // "5%10" holds a literal percent sign, while "5x10" is a name that "5%1" would also match
        // if the percent sign were a wildcard.
        List<String> suffixes = List.of("5%10", "5x10", "60");
        for (int i = 0; i < 3; i++) {
            term[i] = new PaymentTermsFpo();
            term[i].setName(name + suffixes.get(i));
            term[i].setActiveFlag(i != 1);
            save(terms, term[i]);
        }
        // Only term 0 matches name + "5%1", so the percent sign in the search text is matched
        // literally.
        assertEquals(List.of(term[0].getId()), ids(terms.findPaymentTermByNameAndActiveFlag(name + "5%1", 0, 0, 9).getResults(), PaymentTermsFpo::getId));
        // Filter 2 returns only the inactive term 1, and the upper-cased name still matches.
        assertEquals(List.of(term[1].getId()), ids(terms.findPaymentTermByNameAndActiveFlag(name.toUpperCase(), 2, 0, 9).getResults(), PaymentTermsFpo::getId));
        // Filter 0 applies no activity filter, so all three terms are counted.
        assertEquals(3, terms.findPaymentTermByNameAndActiveFlag(name, 0, 0, 2).getResultCount());
        assertEquals(term[2].getId(), terms.findByName(term[2].getName().toUpperCase()).getId());
        assertFalse(terms.isNameUnique(0, term[2].getName()));

        ShipTermRepository shipTerms = bean(ShipTermRepository.class);
        ShipTermFpo shipTerm = new ShipTermFpo();
        shipTerm.setName(unique("Prepaid"));
        // The saved ship term's id is read from the returned row and compared with the name
        // lookup.
        int id = inTransaction(() -> shipTerms.save(shipTerm)).getId();
        assertEquals(id, shipTerms.findByName(shipTerm.getName()).getId());
    }

    @Test
    void findsUnitsOfMeasureAndTheirConversions() {
        UomRepository uoms = bean(UomRepository.class);
        String name = unique("Box");
        UomFpo[] uom = new UomFpo[3];
        for (int i = 0; i < 3; i++) {
            uom[i] = new UomFpo();
            uom[i].setName(name + i);
            uom[i].setCode(code(8) + "ab");
            // Units 0 and 1 are type 7 and unit 2 is type 8. Units 0 and 2 are active.
            uom[i].setUomType(i < 2 ? 7 : 8);
            uom[i].setActiveFlag(i != 1);
            save(uoms, uom[i]);
        }
        assertEquals(uom[0].getId(), uoms.findByCode(uom[0].getCode().toUpperCase()).getId());
        // A combo label is the name followed by the code in parentheses, for example name + "0 ("
        // + code + ")".
        assertEquals(List.of(name + "0 (" + uom[0].getCode() + ")"), uoms.getComboData().stream().filter(c -> c.getId() == uom[0].getId()).map(c -> c.getLabel()).toList());
        // Codes compare on their first 10 characters; any active text but "true" selects inactive units.
        assertFalse(uoms.isCodeUnique(0, uom[0].getCode() + "x"));
        // Type 7 narrows the search to units 0 and 1, and "yes" selects the inactive units, which
        // leaves unit 1.
        assertEquals(List.of(uom[1].getId()), ids(uoms.getUOMSearchList(0, 9, name, null, null, 7, "yes").getResults(), UomFpo::getId));
        // Type 0 applies no type filter, and "TRUE" selects active units 0 and 2. With arguments 1
        // and 1 only unit 2, the second match, is returned.
        assertEquals(List.of(uom[2].getId()), ids(uoms.getUOMSearchList(1, 1, name.toLowerCase(), null, null, 0, "TRUE").getResults(), UomFpo::getId));
        // A null active filter counts all three units.
        assertEquals(3, uoms.getUOMSearchList(0, 3, name, null, null, 0, null).getResultCount());

        UomConversionRepository conversions = bean(UomConversionRepository.class);
        UomConversionFpo conversion = new UomConversionFpo();
        conversion.setFromUomId(uom[1].getId());
        conversion.setToUomId(uom[0].getId());
        // The conversion runs from unit 1 to unit 0 with a factor of 12.
        conversion.setMultiply(new BigDecimal("12"));
        int id = inTransaction(() -> conversions.save(conversion)).getId();
        // compareTo is used because BigDecimal.equals also compares scale, so a stored 12.00 would
        // not equal 12.
        assertEquals(0, new BigDecimal("12").compareTo(conversions.findConversion(uom[1].getId(), uom[0].getId()).getMultiply()));
        // Conversions are directional, so the reverse pair finds nothing.
        assertNull(conversions.findConversion(uom[0].getId(), uom[1].getId()));
        assertEquals(List.of(id), ids(conversions.findAllByFromUOMId(uom[1].getId()), UomConversionFpo::getId));
        assertEquals(List.of(id), ids(conversions.findAllByToUOMId(uom[0].getId()), UomConversionFpo::getId));
    }
}
