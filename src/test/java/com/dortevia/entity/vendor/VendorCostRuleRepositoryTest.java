/*
 * Checks the vendor cost rule repository on rules saved by rule(), each for this instance's part
 * and unit of measure. One test looks rules up by vendor and by name with vendor and part, and
 * checks that names are unique. The other reads the export rows for one vendor and for all
 * vendors.
 */
package com.dortevia.entity.vendor;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static com.dortevia.entity.purchasing.TestRows.part;
import static com.dortevia.entity.purchasing.TestRows.uom;
import static com.dortevia.entity.purchasing.TestRows.vendor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.transformers.part.VendorCostExportData;
import com.dortevia.fbdata.vendor.VendorCostRuleFpo;
import com.dortevia.fbdata.vendor.VendorFpo;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

class VendorCostRuleRepositoryTest {

    private final VendorCostRuleRepository rules = bean(VendorCostRuleRepository.class);
    private final UomFpo uom = uom();
    private final PartFpo part = part(uom.getId());
    private final String name = unique("Rule");

    /**
     * The description is name + " break", which the export test asserts; the save runs in its own
     * transaction and the saved id is returned.
     */
    private int rule(String name, int vendorId, String qty, String unitCost) {
        VendorCostRuleFpo rule = new VendorCostRuleFpo();
        rule.setName(name);
        rule.setDescription(name + " break");
        rule.setVendorId(vendorId);
        rule.setPartId(part.getId());
        rule.setQty(new BigDecimal(qty));
        rule.setUnitCost(new BigDecimal(unitCost));
        return inTransaction(() -> rules.save(rule)).getId();
    }

    @Test
    void findsCostsByQuantityOfAVendorsPartByRuleNameUniqueIgnoringCase() {
        int vendorId = vendor(true).getId();
        int partId = part.getId();
        // ten and hundred belong to vendorId; the third rule repeats the name for another vendor,
        // so lookups must also match on vendor.
        int ten = rule(name, vendorId, "10", "4.5");
        int hundred = rule(name + "+", vendorId, "100", "4");
        rule(name, vendor(true).getId(), "10", "5");

        // Sorted because the finder's order is not asserted.
        assertEquals(List.of(ten, hundred), rules.findAllByVendorId(vendorId).stream().map(VendorCostRuleFpo::getId).sorted().toList());
        assertEquals(0, new BigDecimal("4.5").compareTo(rules.findByNameAndVendorIdAndPartId(name, vendorId, partId).getUnitCost()));
        // The upper-cased name still clashes with ten, so the check ignores case.
        assertFalse(rules.isRuleUnique(0, name.toUpperCase(), vendorId, partId));
        // Passing ten's own id lets the rule keep its name.
        assertTrue(rules.isRuleUnique(ten, name, vendorId, partId));
        assertTrue(rules.isRuleUnique(0, name, vendorId, partId + 1));
    }

    @Test
    void exportsTheCostRulesOfAVendorOrOfAll() {
        VendorFpo vendor = vendor(true);
        int id = rule(name, vendor.getId(), "12", "3.25");
        int otherVendors = rule(name, vendor(true).getId(), "1", "1");

        List<VendorCostExportData> export = rules.getVendorCostRuleList(vendor.getId());
        VendorCostExportData row = export.get(0);
        // Trailing zeros are stripped so the stored scale does not affect the comparison; 12 and
        // 3.25 are compared as text.
        assertEquals(List.of(1, id, name, name + " break", part.getNum(), vendor.getName(), uom.getCode(), "12", "3.25"), List.of(export.size(),
                row.getId(), row.getName(), row.getDescription(), row.getPartNum(), row.getVendorName(), row.getUomCode(),
                row.getQty().stripTrailingZeros().toPlainString(), row.getUnitCost().stripTrailingZeros().toPlainString()));
        // Vendor id 0 takes in other vendors' rules as well.
        assertTrue(rules.getVendorCostRuleList(0).stream().anyMatch(r -> r.getId() == otherVendors));
    }
}
