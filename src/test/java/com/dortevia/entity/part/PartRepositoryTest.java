package com.dortevia.entity.part;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static com.dortevia.entity.part.PartTestData.location;
import static com.dortevia.entity.part.PartTestData.locationGroup;
import static com.dortevia.entity.part.PartTestData.newPart;
import static com.dortevia.entity.part.PartTestData.part;
import static com.dortevia.entity.part.PartTestData.persist;
import static com.dortevia.entity.part.PartTestData.savePart;
import static com.dortevia.entity.part.PartTestData.tag;
import static com.dortevia.entity.part.PartTestData.uom;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.entity.product.ProductRepository;
import com.dortevia.fbdata.JsonCustomField;
import com.dortevia.fbdata.JsonCustomFields;
import com.dortevia.fbdata.accounting.AsAccountFpo;
import com.dortevia.fbdata.inventory.InventoryLogFpo;
import com.dortevia.fbdata.inventory.InventorySearch;
import com.dortevia.fbdata.inventory.PartTrackingFpo;
import com.dortevia.fbdata.inventory.SerialFpo;
import com.dortevia.fbdata.inventory.SerialNumFpo;
import com.dortevia.fbdata.inventory.TrackingDateFpo;
import com.dortevia.fbdata.inventory.TrackingTextFpo;
import com.dortevia.fbdata.manufacturing.BomFpo;
import com.dortevia.fbdata.manufacturing.BomItemFpo;
import com.dortevia.fbdata.manufacturing.BomItemGroupFpo;
import com.dortevia.fbdata.misc.UomConversionFpo;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.part.PartFpo_;
import com.dortevia.fbdata.part.PartReorderFpo;
import com.dortevia.fbdata.product.ProductFpo;
import com.dortevia.fbdata.setup.DefaultLocationFpo;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.part.PartSearchTransformer;
import com.dortevia.fbdata.vendor.VendorFpo;
import com.dortevia.fbdata.vendor.VendorPartFpo;
import com.dortevia.fbo.CustomField;
import com.dortevia.fbo.tracking.SerialBox;
import com.dortevia.fbo.tracking.SerialNum;
import com.dortevia.fbo.tracking.TrackingItem;
import com.dortevia.sdk.constants.CustomFieldTypeConst;
import com.dortevia.sdk.constants.SystemPropertyConst;
import com.dortevia.sdk.constants.tracking.PartTrackingTypeConst;
import com.dortevia.util.DateRange;
import com.dortevia.util.exception.ExceptionMainFree;

import java.math.BigDecimal;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class PartRepositoryTest {

    private static final String REORDER_LG = "LocationGroupReorderLG";

    private final PartRepository parts = bean(PartRepository.class);

    private static Date date(int year, int month, int day) {
        return new GregorianCalendar(year, month - 1, day, 12, 0).getTime();
    }

    private static BigDecimal dec(String value) {
        return new BigDecimal(value);
    }

    private static <T> T withReorderPerGroup(boolean perGroup, Supplier<T> work) {
        String old = System.getProperty(REORDER_LG);
        System.setProperty(REORDER_LG, Boolean.toString(perGroup));
        try {
            assertEquals(perGroup, SystemPropertyConst.LOCATION_GROUP_REORDER_LG.getBoolean());
            return inTransaction(work);
        } finally {
            if (old == null) {
                System.clearProperty(REORDER_LG);
            } else {
                System.setProperty(REORDER_LG, old);
            }
        }
    }

    private SearchResultsTransformer<PartSearchTransformer> search(String num, String abc, Boolean showActive,
                                                                   Boolean showInactive, List<CustomField> fields,
                                                                   int start, int count) {
        return inTransaction(() -> parts.findPartsBySearchParameters(num, null, null, null, null, abc, null,
                showActive, showInactive, null, null, null, null, null, fields, null, null, null, null, start, count));
    }

    private static List<String> nums(SearchResultsTransformer<PartSearchTransformer> result) {
        return result.getResults().stream().map(PartSearchTransformer::getNum).collect(Collectors.toList());
    }

    private static PartReorderFpo reorder(int partId, Integer locationGroupId, String point, String upTo) {
        PartReorderFpo reorder = new PartReorderFpo();
        reorder.setPartId(partId);
        reorder.setLocationGroupId(locationGroupId);
        reorder.setReorderPoint(dec(point));
        reorder.setOrderUpToLevel(dec(upTo));
        return persist(reorder);
    }

    private static BomFpo bom(String num) {
        BomFpo bom = new BomFpo();
        bom.setNum(num);
        bom.setDescription("bom " + num);
        bom.setActiveFlag(true);
        return persist(bom);
    }

    private static BomItemFpo bomItem(int bomId, Integer groupId, int partId, int uomId, String qty) {
        BomItemFpo item = new BomItemFpo();
        item.setBomId(bomId);
        item.setBomItemGroupId(groupId);
        item.setPartId(partId);
        item.setUomId(uomId);
        item.setQuantity(dec(qty));
        item.setTypeId(10);
        item.setDescription("fg");
        return persist(item);
    }

    private static void inventoryLog(int partId, int typeId, String changeQty, Date eventDate) {
        InventoryLogFpo log = new InventoryLogFpo();
        log.setPartId(partId);
        log.setTypeId(typeId);
        log.setChangeQty(dec(changeQty));
        log.setEventDate(eventDate);
        persist(log);
    }

    private static int partTracking(PartTrackingTypeConst type) {
        PartTrackingFpo tracking = new PartTrackingFpo();
        tracking.setName(unique("pt"));
        tracking.setTypeId(type.getId());
        tracking.setActiveFlag(true);
        return persist(tracking).getId();
    }

    @Test
    void savesANewPartAsItsOwnReturnItemAndDeletesIt() {
        PartFpo saved = part(unique("P"), uom());
        assertEquals(saved.getId(), saved.getDefaultOutsourcedReturnItemId());
        PartFpo found = inTransaction(() -> parts.findById(saved.getId()));
        assertEquals(saved.getId(), found.getDefaultOutsourcedReturnItemId());
        assertFalse(inTransaction(() -> parts.existsByDefaultOutsourcedReturnItemId(saved.getId())));

        PartFpo user = newPart(unique("P"), found.getUomId());
        user.setDefaultOutsourcedReturnItemId(saved.getId());
        assertEquals(saved.getId(), savePart(user).getDefaultOutsourcedReturnItemId());
        assertTrue(inTransaction(() -> parts.existsByDefaultOutsourcedReturnItemId(saved.getId())));

        inTransaction(() -> parts.delete(found));
        assertNull(inTransaction(() -> parts.findById(saved.getId())));
    }

    @Test
    void refusesAUomThatThePartsPointingAtItCannotConvert() {
        int each = uom();
        int box = uom();
        PartFpo returnItem = part(unique("R"), each);
        PartFpo user = newPart(unique("U"), each);
        user.setDefaultOutsourcedReturnItemId(returnItem.getId());
        savePart(user);

        returnItem.setUomId(box);
        assertThrows(ExceptionMainFree.class, () -> savePart(returnItem));
        assertEquals(each, inTransaction(() -> parts.findById(returnItem.getId())).getUomId());

        UomConversionFpo conversion = new UomConversionFpo();
        conversion.setFromUomId(each);
        conversion.setToUomId(box);
        conversion.setMultiply(BigDecimal.ONE);
        conversion.setFactor(BigDecimal.TEN);
        persist(conversion);
        assertEquals(box, savePart(returnItem).getUomId());

        // A part whose own UOM does not convert to its return item's UOM is refused too.
        PartFpo other = newPart(unique("O"), uom());
        other.setDefaultOutsourcedReturnItemId(returnItem.getId());
        assertThrows(ExceptionMainFree.class, () -> savePart(other));
        assertNull(inTransaction(() -> parts.findByNum(other.getNum())));
    }

    @Test
    void findsPartsByNumberUpcActivityDefaultProductAndDateModified() {
        int uom = uom();
        String upc = unique("upc");
        PartFpo inactive = newPart(unique("Pa"), uom);
        inactive.setUpc(upc);
        inactive.setActiveFlag(false);
        inactive.setDateLastModified(date(2000, 1, 1));
        int inactiveId = savePart(inactive).getId();
        PartFpo active = newPart(unique("Pb"), uom);
        active.setUpc(upc);
        active.setDateLastModified(date(2090, 6, 1));
        int activeId = savePart(active).getId();

        assertEquals(activeId, inTransaction(() -> parts.findByNum(active.getNum().toUpperCase())).getId());
        assertEquals(activeId, inTransaction(() -> parts.findByUPC(upc)).getId());
        Set<Integer> inactiveIds = ids(inTransaction(() -> parts.findByActive(false)));
        assertTrue(inactiveIds.contains(inactiveId) && !inactiveIds.contains(activeId));
        assertTrue(ids(inTransaction(() -> parts.findByActive(null))).containsAll(Set.of(inactiveId, activeId)));
        Set<Integer> modified = ids(inTransaction(() -> parts.findRecordsAfterDateLastModified(date(2089, 1, 1))));
        assertTrue(modified.contains(activeId) && !modified.contains(inactiveId));
        assertTrue(ids(inTransaction(() -> parts.findRecordsAfterDateLastModified(null))).contains(inactiveId));

        // The first product of a part becomes its default; a second one does not.
        ProductRepository products = bean(ProductRepository.class);
        int first = inTransaction(() -> products.save(product(activeId))).getId();
        inTransaction(() -> parts.setDefaultProductOnPart(activeId, first));
        int second = inTransaction(() -> products.save(product(activeId))).getId();
        inTransaction(() -> parts.setDefaultProductOnPart(activeId, second));
        assertEquals(Set.of(activeId), ids(inTransaction(() -> parts.getAllByDefaultProduct(first))));
        assertTrue(inTransaction(() -> parts.getAllByDefaultProduct(second)).isEmpty());
    }

    private static ProductFpo product(int partId) {
        ProductFpo product = new ProductFpo();
        product.setNum(unique("Pr"));
        product.setPartId(partId);
        return product;
    }

    private static Set<Integer> ids(List<PartFpo> list) {
        return list.stream().map(PartFpo::getId).collect(Collectors.toSet());
    }

    @Test
    void findsPartsWithInventoryEventsInADayWidenedWindow() {
        int partId = part(unique("P"), uom()).getId();
        inventoryLog(partId, 20, "-1", date(2031, 5, 10));

        assertTrue(inTransaction(() -> parts.getPartIdsByEventDate(date(2031, 5, 11), date(2031, 5, 12))).contains(partId));
        assertFalse(inTransaction(() -> parts.getPartIdsByEventDate(date(2031, 5, 12), date(2031, 5, 13))).contains(partId));
    }

    @Test
    void partNumbersAreUniqueIgnoringCaseExceptForThePartItself() {
        PartFpo saved = part(unique("Pn"), uom());

        assertFalse(inTransaction(() -> parts.isPartNumUnique(0, saved.getNum().toLowerCase())));
        assertTrue(inTransaction(() -> parts.isPartNumUnique(saved.getId(), saved.getNum())));
        assertTrue(inTransaction(() -> parts.isPartNumUnique(0, unique("Pn"))));
    }

    @Test
    void searchesPartsByTheirFieldsProductsVendorsBomsAndCustomFields() {
        String prefix = unique("S");
        int uom = uom();
        PartFpo plain = part(prefix + "a", uom);
        PartFpo rich = newPart(prefix + "b", uom);
        rich.setAbcCode("A");
        rich.setDetails("very shiny");
        JsonCustomFields customFields = new JsonCustomFields();
        customFields.put("9401", new JsonCustomField("Color", "Deep Red", "Text"));
        rich.setCustomFields(customFields);
        int richId = savePart(rich).getId();
        ProductFpo product = product(richId);
        product.setNum(prefix + "prod");
        persist(product);
        VendorFpo vendor = new VendorFpo();
        vendor.setName(unique("Vendor"));
        int vendorId = persist(vendor).getId();
        VendorPartFpo vendorPart = new VendorPartFpo();
        vendorPart.setVendorId(vendorId);
        vendorPart.setPartId(richId);
        vendorPart.setUomId(uom);
        vendorPart.setVendorPartNumber(prefix + "vp");
        persist(vendorPart);
        bomItem(bom(unique("B")).getId(), null, richId, uom, "1");

        assertEquals(List.of(plain.getNum(), rich.getNum()), nums(search(prefix.toLowerCase(), null, null, null, null, 0, 0)));
        PartSearchTransformer row = search(prefix, "apple", null, null, null, 0, 0).getResults().get(0);
        assertEquals(List.of(richId, uom, richId), List.of(row.getId(), row.getUomId(), row.getDefaultOutsourcedReturnItemId()));
        assertEquals(List.of(rich.getNum()), nums(search(prefix, null, null, null,
                List.of(new CustomField(9401, CustomFieldTypeConst.TEXT, "red")), 0, 0)));
        assertEquals(List.of(rich.getNum()), nums(inTransaction(() -> parts.findPartsBySearchParameters(prefix, null,
                "SHINY", null, 10, null, true, null, null, prefix + "PROD", null, vendorId, vendor.getName(),
                "VP", null, true, false, new Object[]{10}, true, 0, 0))));
        assertEquals(Set.of(richId), ids(inTransaction(() -> parts.findAllByIdsOrVendorIdsOrActive(null, Set.of(vendorId), true))));
    }

    @Test
    void partSearchFiltersOnStatusAndAbcCodeAndRecountsPages() {
        String prefix = unique("T");
        int uom = uom();
        for (String suffix : List.of("a", "b", "c")) {
            PartFpo part = newPart(prefix + suffix, uom);
            part.setActiveFlag(!suffix.equals("c"));
            part.setAbcCode("B");
            savePart(part);
        }

        assertEquals(3, search(prefix, "all", null, null, null, 0, 0).getResultCount());
        assertEquals(0, search(prefix, "c", null, null, null, 0, 0).getResultCount());
        assertEquals(List.of(prefix + "c"), nums(search(prefix, null, null, true, null, 0, 0)));
        assertEquals(2, search(prefix, null, true, null, null, 0, 0).getResultCount());
        assertEquals(0, search(prefix, null, true, true, null, 0, 0).getResultCount());

        SearchResultsTransformer<PartSearchTransformer> firstPage = search(prefix, null, null, null, null, 0, 2);
        assertEquals(List.of(prefix + "a", prefix + "b"), nums(firstPage));
        assertEquals(3, firstPage.getResultCount());
        SearchResultsTransformer<PartSearchTransformer> lastPage = search(prefix, null, null, null, null, 2, 2);
        assertEquals(List.of(prefix + "c"), nums(lastPage));
        assertEquals(3, lastPage.getResultCount());
    }

    @Test
    void listsQuantitiesUomsUomUseConsumptionRatesAndDefaultLocations() {
        int uom = uom();
        PartFpo stocked = newPart(unique("Q"), uom);
        stocked.setConsumptionRate(dec("1.5"));
        int stockedId = savePart(stocked).getId();
        PartFpo weighed = newPart(unique("Q"), uom());
        weighed.setWeightUomId(uom);
        int weighedId = savePart(weighed).getId();
        int group = locationGroup();
        int location = location(group);
        tag(stockedId, location, "2");
        tag(stockedId, location(group), "3.5");
        DefaultLocationFpo defaultLocation = new DefaultLocationFpo();
        defaultLocation.setPartId(stockedId);
        defaultLocation.setLocationGroupId(group);
        defaultLocation.setLocationId(location);
        persist(defaultLocation);

        assertEquals(0, dec("5.5").compareTo(inTransaction(() -> parts.findAllWithQty()).stream()
                .filter(q -> q.getPartId() == stockedId).findFirst().orElseThrow().getQty()));
        assertTrue(inTransaction(() -> parts.findAllWithUOM()).stream()
                .anyMatch(p -> p.getId() == stockedId && p.getUomId() == uom && p.getUomCode() != null));
        assertEquals(2, (int) inTransaction(() -> parts.getCountByUomId(uom)));
        assertEquals(Set.of(stockedId), ids(inTransaction(() -> parts.findPartsWithConsumptionRate(List.of(stockedId, weighedId)))));
        var export = inTransaction(() -> parts.findDefaultPartLocationExport());
        assertTrue(export.stream().anyMatch(e -> e.getPartNum().equals(stocked.getNum()) && e.getLocationName() != null
                && e.getLocationGroupName() != null));
        assertTrue(export.stream().anyMatch(e -> e.getPartNum().equals(weighed.getNum()) && e.getLocationName() == null));
    }

    @Test
    void searchesInventoryByLocationGroupShowingZeroQuantitiesAndPaging() {
        String prefix = unique("I");
        int uom = uom();
        int stockedId = part(prefix + "a", uom).getId();
        part(prefix + "b", uom);
        int group = locationGroup();
        tag(stockedId, location(group), "2");
        tag(stockedId, location(locationGroup()), "3");

        List<InventorySearch> rows = inventory(prefix, null, null, false, 0).getResults();
        assertEquals(1, rows.size());
        assertEquals(List.of(stockedId, uom), List.of(rows.get(0).getPartId(), rows.get(0).getUomId()));
        assertEquals(0, dec("5").compareTo(rows.get(0).getQty()));
        assertEquals(0, dec("2").compareTo(inventory(prefix, new Integer[]{group}, null, false, 0).getResults().get(0).getQty()));

        SearchResultsTransformer<InventorySearch> page = inventory(prefix, null, null, true, 1);
        assertEquals(prefix + "a", page.getResults().get(0).getPartNum());
        assertEquals(2, page.getResultCount());
        assertNull(inventory(prefix + "b", null, null, true, 0).getResults().get(0).getQty());
    }

    private SearchResultsTransformer<InventorySearch> inventory(String num, Integer[] groups, List<TrackingItem> tracking,
                                                                boolean showZero, int count) {
        return inTransaction(() -> parts.findInventoryBySearchParameters(num, null, 0, groups, null, null, null,
                tracking, 0, count, showZero, null));
    }

    @Test
    void searchesInventoryByTrackingValues() {
        String num = unique("J");
        int partId = part(num, uom()).getId();
        int group = locationGroup();
        long lotTag = tag(partId, location(group), "2");
        long serialTag = tag(partId, location(group), "3");
        int text = partTracking(PartTrackingTypeConst.TEXT);
        int expiry = partTracking(PartTrackingTypeConst.DATE);
        int serial = partTracking(PartTrackingTypeConst.SERIAL_NUM);
        TrackingTextFpo lot = new TrackingTextFpo();
        lot.setTagId(lotTag);
        lot.setPartTrackingId(text);
        lot.setInfo("lot%7");
        persist(lot);
        TrackingTextFpo otherLot = new TrackingTextFpo();
        otherLot.setTagId(serialTag);
        otherLot.setPartTrackingId(text);
        otherLot.setInfo("lotx7");
        persist(otherLot);
        TrackingDateFpo date = new TrackingDateFpo();
        date.setTagId(lotTag);
        date.setPartTrackingId(expiry);
        date.setInfo(date(2030, 3, 15));
        persist(date);
        SerialFpo serialFpo = new SerialFpo();
        serialFpo.setTagId(serialTag);
        long serialId = persist(serialFpo).getLongId();
        SerialNumFpo serialNum = new SerialNumFpo();
        serialNum.setSerialId(serialId);
        serialNum.setPartTrackingId(serial);
        serialNum.setSerialNum("SN-12345");
        persist(serialNum);

        assertEquals(0, dec("2").compareTo(trackedQty(num, new TrackingItem(text, PartTrackingTypeConst.TEXT, "t%7", null))));
        assertEquals(0, dec("2").compareTo(trackedQty(num, new TrackingItem(expiry, PartTrackingTypeConst.DATE, date(2030, 3, 15), null))));
        assertEquals(0, dec("2").compareTo(trackedQty(num, new TrackingItem(expiry, PartTrackingTypeConst.DATE,
                new DateRange(date(2030, 3, 1), date(2030, 3, 31)), null))));
        assertEquals(0, dec("3").compareTo(trackedQty(num, new TrackingItem(serial, PartTrackingTypeConst.SERIAL_NUM, null,
                List.of(new SerialBox(List.of(new SerialNum(serial, "234"))))))));
        // A range over all dates is no filter.
        assertEquals(0, dec("5").compareTo(trackedQty(num, new TrackingItem(expiry, PartTrackingTypeConst.DATE,
                new DateRange(DateRange.getFirstDate(), DateRange.getLastDate()), null))));
        // Both values must match on the same tag.
        assertTrue(inventory(num, null, List.of(new TrackingItem(text, PartTrackingTypeConst.TEXT, "lotx", null),
                new TrackingItem(expiry, PartTrackingTypeConst.DATE, date(2030, 3, 15), null)), false, 0).getResults().isEmpty());
    }

    private BigDecimal trackedQty(String num, TrackingItem item) {
        return inventory(num, null, List.of(item), false, 0).getResults().get(0).getQty();
    }

    @Test
    void listsTheBomsAPartIsOnAndClearsADeletedDefaultBom() {
        int uom = uom();
        PartFpo part = part(unique("M"), uom);
        BomFpo bom = bom(unique("B"));
        BomItemGroupFpo group = new BomItemGroupFpo();
        group.setBomId(bom.getId());
        group.setName("Main");
        BomItemFpo item = bomItem(bom.getId(), persist(group).getId(), part.getId(), uom, "2");

        var row = inTransaction(() -> parts.getPartBOMList(part.getId())).get(0);
        assertEquals(List.of(item.getId(), bom.getId(), 10), List.of(row.getBomItemId(), row.getBomId(), row.getTypeId()));
        assertEquals(List.of(bom.getNum(), "Main", "fg"), List.of(row.getBomNum(), row.getBomItemGroupName(), row.getBomItemDescription()));
        assertEquals(0, dec("2").compareTo(row.getQuantity()));
        assertTrue(row.getBomActiveFlag());
        var defaultBom = inTransaction(() -> parts.getDefaultBomForPart(part.getNum())).get(0);
        assertEquals(List.of(part.getId(), bom.getId()), List.of(defaultBom.getPartId(), defaultBom.getBomId()));

        part.setDefaultBomId(bom.getId());
        part.setAlwaysManufacture(true);
        savePart(part);
        inTransaction(() -> parts.clearDefaultBomAndAlwaysManufactureByBom(bom.getId()));
        PartFpo cleared = inTransaction(() -> parts.findById(part.getId()));
        assertNull(cleared.getDefaultBomId());
        assertFalse(cleared.getAlwaysManufacture());
    }

    @Test
    void ranksPartsByTheirShareOfTheUsedQuantityForAbcCodes() {
        int uom = uom();
        int small = part(unique("A"), uom).getId();
        int large = part(unique("A"), uom).getId();
        inventoryLog(small, 20, "-10", date(2032, 2, 1));
        inventoryLog(small, 50, "-80", date(2032, 2, 1));
        inventoryLog(large, 90, "-30", date(2032, 2, 1));
        inventoryLog(large, 20, "-5", date(2033, 2, 1));

        var rows = inTransaction(() -> parts.getAutoABCData(true, false, false, null, date(2032, 12, 31), 0, List.of(small, large)));
        assertEquals(List.of(large, small), rows.stream().map(r -> r.getPartId()).collect(Collectors.toList()));
        assertEquals(0, dec("30").compareTo(rows.get(0).getChangeQty()));
        assertEquals(0, dec("40").compareTo(rows.get(1).getTotalQty()));
        // With no use flag every log type counts.
        assertEquals(0, dec("90").compareTo(inTransaction(() -> parts.getAutoABCData(false, false, false,
                date(2032, 1, 1), date(2032, 12, 31), 0, List.of(small))).get(0).getChangeQty()));
    }

    @Test
    void reorderPointsCountCompanyWideRowsOrTheGivenGroups() {
        int partId = part(unique("R"), uom()).getId();
        int group = locationGroup();
        reorder(partId, null, "5", "10");
        reorder(partId, group, "4", "8");
        reorder(partId, locationGroup(), "1", "2");

        var companyWide = withReorderPerGroup(false, () -> parts.getPartReorderPointAndOrderUpToLevel(false, false, false, null))
                .stream().filter(r -> r.getPartId() == partId).findFirst().orElseThrow();
        assertEquals(List.of(0, 0), List.of(dec("10").compareTo(companyWide.getOrderUpToLevel()), dec("5").compareTo(companyWide.getReorderPoint())));
        var perGroup = withReorderPerGroup(true, () -> parts.getPartReorderPointAndOrderUpToLevel(false, false, false, new Integer[]{group}))
                .stream().filter(r -> r.getPartId() == partId).findFirst().orElseThrow();
        assertEquals(0, dec("4").compareTo(perGroup.getReorderPoint()));
    }

    @Test
    void autoPoListsPartsToReorderWithTheirVendorPartsPerGroupOrSummed() {
        int uom = uom();
        int partId = part(unique("V"), uom).getId();
        int group = locationGroup();
        reorder(partId, group, "4", "8");
        reorder(partId, locationGroup(), "1", "2");
        VendorFpo vendor = new VendorFpo();
        vendor.setName(unique("Vendor"));
        int vendorId = persist(vendor).getId();
        VendorPartFpo vendorPart = new VendorPartFpo();
        vendorPart.setVendorId(vendorId);
        vendorPart.setPartId(partId);
        vendorPart.setUomId(uom);
        vendorPart.setVendorPartNumber("VP-1");
        vendorPart.setDefaultFlag(true);
        vendorPart.setLastCost(dec("2.5"));
        vendorPart.setLeadTime(7);
        persist(vendorPart);

        var summed = withReorderPerGroup(false, () -> parts.loadAutoPoSearchDetails(true, vendorId, false, false, null, false, null, Set.of()));
        assertEquals(1, summed.size());
        assertEquals(List.of(partId, uom, vendorId, 7, 0), List.of(summed.get(0).getPartId(), summed.get(0).getVendorUomId(),
                summed.get(0).getVendorId(), summed.get(0).getLeadTime(), summed.get(0).getLocationGroupId()));
        assertEquals("VP-1", summed.get(0).getVendorPartNumber());
        assertEquals(0, dec("5").compareTo(summed.get(0).getReorderPoint()));
        var perGroup = withReorderPerGroup(true, () -> parts.loadAutoPoSearchDetails(false, vendorId, true, false, null, true, false, Set.of(group)));
        assertEquals(1, perGroup.size());
        assertEquals(group, perGroup.get(0).getLocationGroupId());
        assertEquals(0, dec("8").compareTo(perGroup.get(0).getOrderUpToLevel()));
        assertNull(perGroup.get(0).getVendorPartNumber());
    }

    @Test
    void autoMoListsPartsMadeByTheirDefaultBomInThePartsUom() {
        int each = uom();
        int box = uom();
        PartFpo part = part(unique("W"), each);
        BomFpo bom = bom(unique("B"));
        bomItem(bom.getId(), null, part.getId(), box, "2");
        part.setDefaultBomId(bom.getId());
        savePart(part);
        UomConversionFpo conversion = new UomConversionFpo();
        conversion.setFromUomId(box);
        conversion.setToUomId(each);
        conversion.setMultiply(dec("12"));
        conversion.setFactor(BigDecimal.ONE);
        persist(conversion);
        reorder(part.getId(), null, "5", "10");
        reorder(part.getId(), locationGroup(), "4", "8");

        var row = withReorderPerGroup(false, () -> parts.getAutoMoPartInfo(false, false, 0)).stream()
                .filter(r -> r.getPartId() == part.getId()).findFirst().orElseThrow();
        assertEquals(bom.getId(), row.getBomId());
        assertEquals(List.of(0, 0, 0), List.of(dec("24").compareTo(row.getQtyPerBom()),
                dec("5").compareTo(row.getReorderPoint()), dec("10").compareTo(row.getOrderUpToLevel())));
        var grouped = withReorderPerGroup(true, () -> parts.getAutoMoPartInfo(false, false, 0)).stream()
                .filter(r -> r.getPartId() == part.getId()).findFirst().orElseThrow();
        assertEquals(0, dec("4").compareTo(grouped.getReorderPoint()));
    }

    @Test
    void clearsInactiveAndAllAccountsAndFindsPartsByIdsVendorsOrActivity() {
        AsAccountFpo inactive = new AsAccountFpo();
        inactive.setName(unique("acc"));
        int inactiveId = persist(inactive).getId();
        AsAccountFpo active = new AsAccountFpo();
        active.setActiveFlag(true);
        int activeId = persist(active).getId();
        PartFpo first = newPart(unique("C"), uom());
        first.setCogsAccountId(inactiveId);
        first.setScrapAccountId(activeId);
        int firstId = savePart(first).getId();
        PartFpo second = newPart(unique("C"), first.getUomId());
        second.setActiveFlag(false);
        int secondId = savePart(second).getId();

        inTransaction(() -> parts.updatePartWithInactiveAccounts(PartFpo_.cogsAccountId));
        PartFpo updated = inTransaction(() -> parts.findById(firstId));
        assertNull(updated.getCogsAccountId());
        assertEquals(activeId, updated.getScrapAccountId());
        inTransaction(() -> parts.clearAccounts());
        assertNull(inTransaction(() -> parts.findById(firstId)).getScrapAccountId());

        assertEquals(Set.of(firstId, secondId), ids(inTransaction(() -> parts.findAllByIdsOrVendorIdsOrActive(new int[]{firstId, secondId}, null, false))));
        assertEquals(Set.of(firstId), ids(inTransaction(() -> parts.findAllByIdsOrVendorIdsOrActive(new int[]{firstId, secondId}, Set.of(), true))));
    }
}
