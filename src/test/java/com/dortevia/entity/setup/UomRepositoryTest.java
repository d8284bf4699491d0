package com.dortevia.entity.setup;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.fbdata.misc.UomConversionFpo;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

class UomRepositoryTest {

    private final UomRepository uoms = bean(UomRepository.class);

    private UomFpo uom(String name, String code, int type, boolean active) {
        UomFpo uom = new UomFpo();
        uom.setName(name);
        uom.setCode(code);
        uom.setDescription("unit " + name);
        uom.setUomType(type);
        uom.setActiveFlag(active);
        return inTransaction(() -> uoms.save(uom));
    }

    private static String code() {
        String text = unique("");
        return text.substring(text.length() - 8);
    }

    private static List<Integer> ids(SearchResultsTransformer<UomFpo> page) {
        return page.getResults().stream().map(UomFpo::getId).toList();
    }

    @Test
    void findsUnitsAndListsThemForPickListsAndSearches() {
        String name = unique("Box");
        UomFpo box = uom(name + "a", code(), 7, true);
        UomFpo crate = uom(name + "b", code(), 7, false);
        UomFpo pallet = uom(name + "c", code(), 8, true);

        assertEquals(box.getId(), inTransaction(() -> uoms.findByCode(box.getCode().toUpperCase())).getId());
        assertEquals(crate.getId(), inTransaction(() -> uoms.findByName(crate.getName().toUpperCase())).getId());
        assertEquals(List.of(List.of(box.getName() + " (" + box.getCode() + ")", 7)), inTransaction(() -> uoms.getComboData()).stream()
                .filter(c -> c.getId() == box.getId()).map(c -> List.of(c.getLabel(), c.getUomType())).toList());
        String lower = name.toLowerCase();
        assertEquals(List.of(box.getId(), crate.getId(), pallet.getId()), ids(inTransaction(() -> uoms.getUOMSearchList(0, 10, lower, null, "UNIT", 0, null))));
        assertEquals(List.of(box.getId()), ids(inTransaction(() -> uoms.getUOMSearchList(0, 10, lower, box.getCode().toUpperCase(), null, 0, ""))));
        // Any active text but "true" selects inactive units.
        assertEquals(List.of(crate.getId()), ids(inTransaction(() -> uoms.getUOMSearchList(0, 10, lower, null, null, 7, "yes"))));
        assertEquals(List.of(box.getId(), pallet.getId()), ids(inTransaction(() -> uoms.getUOMSearchList(0, 10, lower, null, null, 0, "TRUE"))));
        SearchResultsTransformer<UomFpo> page = inTransaction(() -> uoms.getUOMSearchList(2, 1, lower, null, null, 0, null));
        assertEquals(List.of(pallet.getId()), ids(page));
        assertEquals(3, page.getResultCount());
    }

    @Test
    void checksThatCodesAndNamesAreUnique() {
        UomFpo uom = uom(unique("Bag"), code() + "bg", 1, true);

        // Codes compare on their first 10 characters.
        assertFalse(inTransaction(() -> uoms.isCodeUnique(0, uom.getCode().toUpperCase() + "x")));
        assertTrue(inTransaction(() -> uoms.isCodeUnique(uom.getId(), uom.getCode())));
        assertFalse(inTransaction(() -> uoms.isNameUnique(0, uom.getName().toUpperCase())));
        assertTrue(inTransaction(() -> uoms.isNameUnique(0, uom.getName() + "x")));
    }

    @Test
    void findsConversionsInTheirDirection() {
        UomConversionRepository conversions = bean(UomConversionRepository.class);
        int each = uom(unique("Each"), code(), 1, true).getId();
        int dozen = uom(unique("Dozen"), code(), 1, true).getId();
        UomConversionFpo conversion = new UomConversionFpo();
        conversion.setFromUomId(dozen);
        conversion.setToUomId(each);
        conversion.setMultiply(new BigDecimal("12"));
        conversion.setFactor(BigDecimal.ONE);
        int id = inTransaction(() -> conversions.save(conversion)).getId();

        assertEquals(0, new BigDecimal("12").compareTo(inTransaction(() -> conversions.findConversion(dozen, each)).getMultiply()));
        assertNull(inTransaction(() -> conversions.findConversion(each, dozen)));
        assertEquals(List.of(id), inTransaction(() -> conversions.findAllByFromUOMId(dozen)).stream().map(UomConversionFpo::getId).toList());
        assertEquals(List.of(id), inTransaction(() -> conversions.findAllByToUOMId(each)).stream().map(UomConversionFpo::getId).toList());
        assertTrue(inTransaction(() -> conversions.findAllByToUOMId(dozen)).isEmpty());
    }
}
