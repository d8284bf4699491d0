package com.dortevia.entity.vendor;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static com.dortevia.entity.purchasing.TestRows.part;
import static com.dortevia.entity.purchasing.TestRows.uom;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.fbdata.transformers.part.VendorCostExportData;
import com.dortevia.fbdata.vendor.VendorCostRuleFpo;
import com.dortevia.fbdata.vendor.VendorFpo;

import java.math.BigDecimal;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class VendorCostRuleRepositoryTest {

    private final VendorCostRuleRepository rules = bean(VendorCostRuleRepository.class);

    private VendorFpo vendor() {
        VendorFpo vendor = new VendorFpo();
        vendor.setName(unique("Vc"));
        return inTransaction(() -> bean(VendorRepository.class).save(vendor));
    }

    private int rule(String name, int vendorId, int partId, String qty, String unitCost) {
        VendorCostRuleFpo rule = new VendorCostRuleFpo();
        rule.setName(name);
        rule.setDescription(name + " break");
        rule.setVendorId(vendorId);
        rule.setPartId(partId);
        rule.setQty(new BigDecimal(qty));
        rule.setUnitCost(new BigDecimal(unitCost));
        return inTransaction(() -> rules.save(rule)).getId();
    }

    private static Set<Integer> ids(List<VendorCostRuleFpo> list) {
        return list.stream().map(VendorCostRuleFpo::getId).collect(Collectors.toSet());
    }

    @Test
    void findsTheCostsByQuantityOfAVendorAndOfAPart() {
        int uomId = uom(unique("u")).getId();
        int partId = part(unique("P"), uomId).getId();
        int vendorId = vendor().getId();
        String name = unique("Rule");
        int ten = rule(name, vendorId, partId, "10", "4.5");
        int hundred = rule(unique("Rule"), vendorId, partId, "100", "4");
        int otherVendors = rule(name, vendor().getId(), partId, "10", "5");

        assertEquals(Set.of(ten, hundred), ids(inTransaction(() -> rules.findAllByVendorId(vendorId))));
        assertEquals(Set.of(ten, hundred, otherVendors), ids(inTransaction(() -> rules.findAllByPartId(partId))));
        VendorCostRuleFpo found = inTransaction(() -> rules.findByNameAndVendorIdAndPartId(name, vendorId, partId));
        assertEquals(ten, found.getId());
        assertEquals(0, new BigDecimal("4.5").compareTo(found.getUnitCost()));
        assertNull(inTransaction(() -> rules.findByNameAndVendorIdAndPartId(name, vendorId, partId + 1)));

        inTransaction(() -> rules.deleteByPartId(partId));
        assertTrue(inTransaction(() -> rules.findAllByPartId(partId)).isEmpty());
    }

    @Test
    void aRuleNameIsUniquePerVendorAndPartIgnoringCase() {
        int partId = part(unique("P"), uom(unique("u")).getId()).getId();
        int vendorId = vendor().getId();
        String name = unique("Rule");
        int id = rule(name, vendorId, partId, "1", "1");

        assertFalse(inTransaction(() -> rules.isRuleUnique(0, name.toUpperCase(), vendorId, partId)));
        assertTrue(inTransaction(() -> rules.isRuleUnique(id, name, vendorId, partId)));
        assertTrue(inTransaction(() -> rules.isRuleUnique(0, name, vendorId + 1, partId)));
    }

    @Test
    void exportsTheCostRulesWithPartNumberVendorNameAndUomCode() {
        String uomCode = unique("u");
        String partNum = unique("P");
        int partId = part(partNum, uom(uomCode).getId()).getId();
        VendorFpo vendor = vendor();
        String name = unique("Rule");
        int id = rule(name, vendor.getId(), partId, "12", "3.25");
        int otherVendors = rule(unique("Rule"), vendor().getId(), partId, "1", "1");
        rule(unique("Rule"), vendor.getId(), partId + 1_000_000, "1", "1");

        List<VendorCostExportData> export = inTransaction(() -> rules.getVendorCostRuleList(vendor.getId()));
        assertEquals(1, export.size());
        VendorCostExportData row = export.get(0);
        assertEquals(List.of(id, name, name + " break", partNum, vendor.getName(), uomCode),
                List.of(row.getId(), row.getName(), row.getDescription(), row.getPartNum(), row.getVendorName(), row.getUomCode()));
        assertEquals(0, new BigDecimal("12").compareTo(row.getQty()));
        assertEquals(0, new BigDecimal("3.25").compareTo(row.getUnitCost()));

        Set<Integer> all = inTransaction(() -> rules.getVendorCostRuleList(0)).stream().map(VendorCostExportData::getId).collect(Collectors.toSet());
        assertTrue(all.containsAll(Set.of(id, otherVendors)));
    }
}
