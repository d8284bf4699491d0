/*
 * Exercises PartRepository against persisted rows: each test builds parts, units of measure, tags,
 * BOMs, reorder rows, inventory logs and tracking values through the shared test helpers, then
 * calls one repository query inside a transaction and checks ids, counts and quantities. The
 * private helpers persist single rows and wrap the long positional parameter lists of the search
 * queries, so each test names only the filters it uses. Part numbers built from unique serve as
 * search prefixes, and results are matched by that prefix or by id rather than by position in the
 * whole table. reorderPerGroup sets a system property for the length of one transaction and then
 * restores its earlier value.
 */
package com.dortevia.entity.part;

import static com.dortevia.TestSupport.*;
import static com.dortevia.entity.part.PartTestData.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.JsonCustomField;
import com.dortevia.fbdata.JsonCustomFields;
import com.dortevia.fbdata.inventory.*;
import com.dortevia.fbdata.manufacturing.*;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.part.PartReorderFpo;
import com.dortevia.fbdata.setup.DefaultLocationFpo;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.part.PartSearchTransformer;
import com.dortevia.fbo.CustomField;
import com.dortevia.fbo.tracking.*;
import com.dortevia.sdk.constants.CustomFieldTypeConst;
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

    /**
     * Repository under test, taken from the test context; every call on it below is wrapped in
     * inTransaction.
     */
    private final PartRepository parts = bean(PartRepository.class);

    /**
     * Month is 1-based here and turned into Calendar's 0-based month, so date(y, 5, 10) becomes
     * calendar month 4, the tenth of May, at 12:00 local time.
     */
    private static Date date(int year, int month, int day) {
        return new GregorianCalendar(year, month - 1, day, 12, 0).getTime();
    }

    /**
     * Compares with compareTo rather than equals so that scale does not matter: "5.5" matches
     * 5.50, and "24" matches 24.000. The message shows both values when the check fails.
     */
    private static void assertQty(String expected, BigDecimal actual) {
        assertEquals(0, dec(expected).compareTo(actual), expected + " <> " + actual);
    }

    /** Runs the work with reorder levels kept per location group or not. */
    private static <T> T reorderPerGroup(boolean perGroup, Supplier<T> work) {
        // Name of the system property that selects whether reorder levels are read per location
        // group.
        String key = "LocationGroupReorderLG";
        // The earlier value is kept so the finally block can put it back; null means the property
        // was unset beforehand.
        String old = System.getProperty(key);
        System.setProperty(key, Boolean.toString(perGroup));
        try {
            // The property stays set for the whole transaction, so any read of it while work runs
            // sees perGroup.
            return inTransaction(work);
        } finally {
            // An unset property is restored by clearing it, because setProperty rejects a null
            // value.
            if (old == null) {
                System.clearProperty(key);
            } else {
                System.setProperty(key, old);
            }
        }
    }

    /**
     * Collects to a set so that membership checks ignore order and duplicates.
     */
    private static Set<Integer> ids(List<PartFpo> list) {
        return list.stream().map(PartFpo::getId).collect(Collectors.toSet());
    }

    /**
     * Returns the first matching row and throws NoSuchElementException when none matches, so a
     * missing row fails the test instead of yielding null.
     */
    private static <T> T row(List<T> rows, java.util.function.Predicate<T> match) {
        return rows.stream().filter(match).findFirst().orElseThrow();
    }

    /**
     * Fills only the number, ABC code, show-active and show-inactive flags and paging; every other
     * filter of the part search is passed null. The tests pass start 0 and count 0 where they
     * expect every matching row.
     */
    private SearchResultsTransformer<PartSearchTransformer> search(String num, String abc, Boolean showActive,
                                                                   Boolean showInactive, int start, int count) {
        return inTransaction(() -> parts.findPartsBySearchParameters(num, null, null, null, null, abc, null,
                showActive, showInactive, null, null, null, null, null, null, null, null, null, null, start, count));
    }

    /**
     * Keeps the result order, so assertions on this list also check the sort order of the search.
     */
    private static List<String> nums(SearchResultsTransformer<PartSearchTransformer> result) {
        return result.getResults().stream().map(PartSearchTransformer::getNum).collect(Collectors.toList());
    }

    /**
     * Persists one reorder row for a part; a null locationGroupId gives the row that the last test
     * treats as company-wide.
     */
    private static void reorder(int partId, Integer locationGroupId, String point, String upTo) {
        PartReorderFpo reorder = new PartReorderFpo();
        reorder.setPartId(partId);
        reorder.setLocationGroupId(locationGroupId);
        reorder.setReorderPoint(dec(point));
        reorder.setOrderUpToLevel(dec(upTo));
        persist(reorder);
    }

    /**
     * An active BOM with a unique number, persisted and returned with its id.
     */
    private static BomFpo bom() {
        BomFpo bom = new BomFpo();
        bom.setNum(unique("B"));
        bom.setActiveFlag(true);
        return persist(bom);
    }

    /** A finished good line of the BOM. */
    private static int bomItem(int bomId, Integer groupId, int partId, int uomId, String qty) {
        BomItemFpo item = new BomItemFpo();
        item.setBomId(bomId);
        item.setBomItemGroupId(groupId);
        item.setPartId(partId);
        item.setUomId(uomId);
        item.setQuantity(dec(qty));
        item.setTypeId(10);
        // Returns the new item's id, which listsTheBomsAPartIsOn compares with the BOM list row.
        return persist(item).getId();
    }

    /**
     * Writes one inventory log entry for the part; changeQty is a signed decimal string and the
     * tests pass negative values.
     */
    private static void inventoryLog(int partId, int typeId, String changeQty, Date eventDate) {
        InventoryLogFpo log = new InventoryLogFpo();
        log.setPartId(partId);
        log.setTypeId(typeId);
        log.setChangeQty(dec(changeQty));
        log.setEventDate(eventDate);
        persist(log);
    }

    /**
     * Creates a tracking definition of the given type under a unique name and returns its id,
     * which the tracking value rows use as partTrackingId.
     */
    private static int partTracking(PartTrackingTypeConst type) {
        PartTrackingFpo tracking = new PartTrackingFpo();
        tracking.setName(unique("pt"));
        tracking.setTypeId(type.getId());
        return persist(tracking).getId();
    }

    /**
     * Attaches one text tracking value to a tag.
     */
    private static void trackingText(long tagId, int partTrackingId, String info) {
        TrackingTextFpo text = new TrackingTextFpo();
        text.setTagId(tagId);
        text.setPartTrackingId(partTrackingId);
        text.setInfo(info);
        persist(text);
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

        // After delete, findById returns null for the id rather than throwing.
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
        // each and box are new UOMs with no conversion between them yet, so the save throws.
        assertThrows(ExceptionMainFree.class, () -> savePart(returnItem));
        // The refused save left the stored UOM at each.
        assertEquals(each, inTransaction(() -> parts.findById(returnItem.getId())).getUomId());
        uomConversion(each, box, "1", "10");
        // With the conversion from each to box in place, the same change is accepted.
        assertEquals(box, savePart(returnItem).getUomId());

        // A part whose own UOM does not convert to its return item's UOM is refused too.
        PartFpo other = newPart(unique("O"), uom());
        other.setDefaultOutsourcedReturnItemId(returnItem.getId());
        assertThrows(ExceptionMainFree.class, () -> savePart(other));
        // The refused part was not stored under its number.
        assertNull(inTransaction(() -> parts.findByNum(other.getNum())));
    }

    @Test
    void findsPartsByNumberUpcActivityDefaultProductDateModifiedAndEvents() {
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

        // Number lookup ignores case.
        assertEquals(activeId, inTransaction(() -> parts.findByNum(active.getNum().toUpperCase())).getId());
        // Both parts share the UPC; the test expects the active part, which also has the later
        // modification date.
        assertEquals(activeId, inTransaction(() -> parts.findByUPC(upc)).getId());
        Set<Integer> inactiveIds = ids(inTransaction(() -> parts.findByActive(false)));
        assertTrue(inactiveIds.contains(inactiveId) && !inactiveIds.contains(activeId));
        // The cutoff lies between the two modification dates, so only the later part is listed.
        Set<Integer> modified = ids(inTransaction(() -> parts.findRecordsAfterDateLastModified(date(2089, 1, 1))));
        assertTrue(modified.contains(activeId) && !modified.contains(inactiveId));
        // Inventory events count one day outside the given window.
        inventoryLog(activeId, 20, "-1", date(2031, 5, 10));
        // The event on the 10th is found with a window starting on the 11th but not with one
        // starting on the 12th.
        assertTrue(inTransaction(() -> parts.getPartIdsByEventDate(date(2031, 5, 11), date(2031, 5, 12))).contains(activeId));
        assertFalse(inTransaction(() -> parts.getPartIdsByEventDate(date(2031, 5, 12), date(2031, 5, 13))).contains(activeId));

        // The first product of a part becomes its default; a second one does not.
        int first = product(unique("Pr"), activeId, null, true).getId();
        inTransaction(() -> parts.setDefaultProductOnPart(activeId, first));
        int second = product(unique("Pr"), activeId, null, true).getId();
        inTransaction(() -> parts.setDefaultProductOnPart(activeId, second));
        // After the second setDefaultProductOnPart call the part still has the first product as
        // its default.
        assertEquals(Set.of(activeId), ids(inTransaction(() -> parts.getAllByDefaultProduct(first))));
        assertTrue(inTransaction(() -> parts.getAllByDefaultProduct(second)).isEmpty());
    }

    @Test
    void partNumbersAreUniqueIgnoringCaseExceptForThePartItself() {
        PartFpo saved = part(unique("Pn"), uom());

        // With id 0 the lower-case number clashes with the saved part.
        assertFalse(inTransaction(() -> parts.isPartNumUnique(0, saved.getNum().toLowerCase())));
        // Passing the part's own id excludes it, so its own number counts as unique.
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
        rich.setCustomFields(new JsonCustomFields());
        // The map key "9401" matches the CustomField id 9401 used by the search below.
        rich.getCustomFields().put("9401", new JsonCustomField("Color", "Deep Red", "Text"));
        int richId = savePart(rich).getId();
        product(prefix + "prod", richId, null, true);
        String vendorName = unique("Vendor");
        int vendorId = vendorPart(vendorName, richId, uom, prefix + "vp");
        bomItem(bom().getId(), null, richId, uom, "1");

        // A lower-case prefix still finds both parts, listed in number order: suffix a before b.
        assertEquals(List.of(plain.getNum(), rich.getNum()), nums(search(prefix.toLowerCase(), null, null, null, 0, 0)));
        // The test expects an ABC argument of "apple" to return rich, whose code is A, as the
        // first row.
        PartSearchTransformer row = search(prefix, "apple", null, null, 0, 0).getResults().get(0);
        // The row carries rich's id, its UOM and rich itself as the default return item.
        assertEquals(List.of(richId, uom, richId), List.of(row.getId(), row.getUomId(), row.getDefaultOutsourcedReturnItemId()));
        // Each filter set here matches rich only: details "SHINY" in another case, the product
        // number in upper case, the vendor id and name, the vendor part number fragment "VP", and
        // custom field 9401 where "red" is found inside "Deep Red".
        assertEquals(List.of(rich.getNum()), nums(inTransaction(() -> parts.findPartsBySearchParameters(prefix, null,
                "SHINY", null, 10, null, true, null, null, prefix + "PROD", null, vendorId, vendorName, "VP",
                List.of(new CustomField(9401, CustomFieldTypeConst.TEXT, "red")), true, false, new Object[]{10}, true, 0, 0))));
        // With no part ids given, the vendor set alone selects rich among active parts.
        assertEquals(Set.of(richId), ids(inTransaction(() -> parts.findAllByIdsOrVendorIdsOrActive(null, Set.of(vendorId), true))));
        // The vendor id alone filters too.
        assertEquals(List.of(rich.getNum()), nums(inTransaction(() -> parts.findPartsBySearchParameters(prefix, null, null, null, null, null,
                null, null, null, null, null, vendorId, null, null, null, null, null, null, null, 0, 0))));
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

        // "all" counts every ABC code; "c" matches none of the B-coded parts.
        assertEquals(3, search(prefix, "all", null, null, 0, 0).getResultCount());
        assertEquals(0, search(prefix, "c", null, null, 0, 0).getResultCount());
        // Show-inactive alone lists only c, show-active alone counts a and b, and both flags count
        // all three.
        assertEquals(List.of(prefix + "c"), nums(search(prefix, null, null, true, 0, 0)));
        assertEquals(2, search(prefix, null, true, null, 0, 0).getResultCount());
        assertEquals(3, search(prefix, null, true, true, 0, 0).getResultCount());

        // start 0 with count 2 returns a and b, while resultCount still reports the full total of
        // 3.
        SearchResultsTransformer<PartSearchTransformer> firstPage = search(prefix, null, null, null, 0, 2);
        assertEquals(List.of(prefix + "a", prefix + "b"), nums(firstPage));
        assertEquals(3, firstPage.getResultCount());
        // start 2 returns the remaining c with the same total of 3.
        SearchResultsTransformer<PartSearchTransformer> lastPage = search(prefix, null, null, null, 2, 2);
        assertEquals(List.of(prefix + "c"), nums(lastPage));
        assertEquals(3, lastPage.getResultCount());
    }

    @Test
    void listsQuantitiesPerPartAndDefaultLocations() {
        PartFpo stocked = part(unique("Q"), uom());
        int stockedId = stocked.getId();
        String unplaced = part(unique("Q"), uom()).getNum();
        int group = locationGroup();
        int location = location(group);
        // Two tags of the part in two locations of one group add up to 2 + 3.5 = 5.5 in
        // findAllWithQty.
        tag(stockedId, location, "2");
        tag(stockedId, location(group), "3.5");
        DefaultLocationFpo defaultLocation = new DefaultLocationFpo();
        defaultLocation.setPartId(stockedId);
        defaultLocation.setLocationGroupId(group);
        defaultLocation.setLocationId(location);
        persist(defaultLocation);

        assertQty("5.5", row(inTransaction(() -> parts.findAllWithQty()), q -> q.getPartId() == stockedId).getQty());
        var export = inTransaction(() -> parts.findDefaultPartLocationExport());
        // The part with a default location row gets its group name in the export; the unplaced
        // part is still exported, with a null location name.
        assertNotNull(row(export, e -> e.getPartNum().equals(stocked.getNum())).getLocationGroupName());
        assertNull(row(export, e -> e.getPartNum().equals(unplaced)).getLocationName());
    }

    /**
     * Fills only the number, location groups, tracking filters, showZero and count of the
     * inventory search, starting at row 0; the tests pass count 0 where they expect every row.
     */
    private SearchResultsTransformer<InventorySearch> inventory(String num, Integer[] groups, List<TrackingItem> tracking,
                                                                boolean showZero, int count) {
        return inTransaction(() -> parts.findInventoryBySearchParameters(num, null, 0, groups, null, null, null,
                tracking, 0, count, showZero, null));
    }

    @Test
    void searchesInventoryByLocationGroupShowingZeroQuantitiesAndPaging() {
        String prefix = unique("I");
        int uom = uom();
        int stockedId = part(prefix + "a", uom).getId();
        part(prefix + "b", uom);
        int group = locationGroup();
        // The part has stock in two different groups: 2 in group and 3 in another, so 5 overall
        // and 2 when restricted to group.
        tag(stockedId, location(group), "2");
        tag(stockedId, location(locationGroup()), "3");

        // With showZero false the unstocked part b is left out, leaving one row.
        List<InventorySearch> rows = inventory(prefix, null, null, false, 0).getResults();
        assertEquals(1, rows.size());
        assertEquals(List.of(stockedId, uom), List.of(rows.get(0).getPartId(), rows.get(0).getUomId()));
        assertQty("5", rows.get(0).getQty());
        assertQty("2", inventory(prefix, new Integer[]{group}, null, false, 0).getResults().get(0).getQty());

        // With showZero true b is included; a page of count 1 returns a first while the result
        // count is 2.
        SearchResultsTransformer<InventorySearch> page = inventory(prefix, null, null, true, 1);
        assertEquals(prefix + "a", page.getResults().get(0).getPartNum());
        assertEquals(2, page.getResultCount());
        // The unstocked part reports a null quantity rather than zero.
        assertNull(inventory(prefix + "b", null, null, true, 0).getResults().get(0).getQty());
    }

    @Test
    void searchesInventoryByTrackingValues() {
        String num = unique("J");
        int partId = part(num, uom()).getId();
        int location = location(locationGroup());
        long lotTag = tag(partId, location, "2");
        long serialTag = tag(partId, location, "3");
        int text = partTracking(PartTrackingTypeConst.TEXT);
        int expiry = partTracking(PartTrackingTypeConst.DATE);
        int serial = partTracking(PartTrackingTypeConst.SERIAL_NUM);
        // The first tag is stored with "lot%7" and the second with "lotx7"; the filter "t%7" below
        // selects only the first, 2 rather than 5, so the percent sign is matched as a literal
        // character and not as a wildcard.
        trackingText(lotTag, text, "lot%7");
        trackingText(serialTag, text, "lotx7");
        TrackingDateFpo date = new TrackingDateFpo();
        date.setTagId(lotTag);
        date.setPartTrackingId(expiry);
        date.setInfo(date(2030, 3, 15));
        persist(date);
        SerialFpo serialFpo = new SerialFpo();
        serialFpo.setTagId(serialTag);
        SerialNumFpo serialNum = new SerialNumFpo();
        serialNum.setSerialId(persist(serialFpo).getLongId());
        serialNum.setPartTrackingId(serial);
        serialNum.setSerialNum("SN-12345");
        persist(serialNum);

        assertQty("2", trackedQty(num, new TrackingItem(text, PartTrackingTypeConst.TEXT, "t%7", null)));
        // An exact expiry date and a range over that month both select the lot tag's 2.
        assertQty("2", trackedQty(num, new TrackingItem(expiry, PartTrackingTypeConst.DATE, date(2030, 3, 15), null)));
        assertQty("2", trackedQty(num, new TrackingItem(expiry, PartTrackingTypeConst.DATE,
                new DateRange(date(2030, 3, 1), date(2030, 3, 31)), null)));
        // The serial filter "234" is a fragment of "SN-12345" and selects the serial tag's 3.
        assertQty("3", trackedQty(num, new TrackingItem(serial, PartTrackingTypeConst.SERIAL_NUM, null,
                List.of(new SerialBox(List.of(new SerialNum(serial, "234")))))));
        // A range over all dates is no filter.
        assertQty("5", trackedQty(num, new TrackingItem(expiry, PartTrackingTypeConst.DATE,
                new DateRange(DateRange.getFirstDate(), DateRange.getLastDate()), null)));
    }

    /**
     * Each tracking test has a single part, so the first row holds the filtered quantity.
     */
    private BigDecimal trackedQty(String num, TrackingItem item) {
        return inventory(num, null, List.of(item), false, 0).getResults().get(0).getQty();
    }

    @Test
    void listsTheBomsAPartIsOn() {
        int uom = uom();
        PartFpo part = part(unique("M"), uom);
        BomFpo bom = bom();
        BomItemGroupFpo group = new BomItemGroupFpo();
        group.setBomId(bom.getId());
        group.setName("Main");
        int item = bomItem(bom.getId(), persist(group).getId(), part.getId(), uom, "2");

        // The BOM list row carries the item id, the BOM id, type 10 as written by bomItem, the BOM
        // number and the item group name.
        var row = inTransaction(() -> parts.getPartBOMList(part.getId())).get(0);
        assertEquals(List.of(item, bom.getId(), 10), List.of(row.getBomItemId(), row.getBomId(), row.getTypeId()));
        assertEquals(List.of(bom.getNum(), "Main"), List.of(row.getBomNum(), row.getBomItemGroupName()));
        assertQty("2", row.getQuantity());
        assertTrue(row.getBomActiveFlag());
        // The test expects getDefaultBomForPart to return this BOM for the part's number, although
        // it never sets the part's defaultBomId.
        var defaultBom = inTransaction(() -> parts.getDefaultBomForPart(part.getNum())).get(0);
        assertEquals(List.of(part.getId(), bom.getId()), List.of(defaultBom.getPartId(), defaultBom.getBomId()));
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

        // With the first flag set, small counts only its -10 log and large only its -30 log; the
        // -80 log is not counted and the 2033 log falls after the end date. The total is 10 + 30 =
        // 40, and large ranks first with 30.
        var rows = inTransaction(() -> parts.getAutoABCData(true, false, false, null, date(2032, 12, 31), 0, List.of(small, large)));
        assertEquals(List.of(large, small), rows.stream().map(r -> r.getPartId()).collect(Collectors.toList()));
        assertQty("30", rows.get(0).getChangeQty());
        assertQty("40", rows.get(1).getTotalQty());
        // With no use flag every log type counts.
        assertQty("90", inTransaction(() -> parts.getAutoABCData(false, false, false,
                date(2032, 1, 1), date(2032, 12, 31), 0, List.of(small))).get(0).getChangeQty());
    }

    @Test
    void reorderPointAutoPoAndAutoMoDataCountCompanyWideRowsOrTheGivenGroups() {
        int each = uom();
        int box = uom();
        PartFpo part = part(unique("W"), each);
        int partId = part.getId();
        BomFpo bom = bom();
        // The BOM line uses 2 boxes of the part, while the part is stocked in each.
        bomItem(bom.getId(), null, partId, box, "2");
        part.setDefaultBomId(bom.getId());
        savePart(part);
        // One box converts to 12 each, so the BOM's 2 boxes become 24 in the part's UOM.
        uomConversion(box, each, "12", "1");
        int vendorId = vendorPart(unique("Vendor"), partId, each, "VP-1");
        int group = locationGroup();
        // Three reorder rows: company-wide 5/10, group 4/8 and another group 1/2.
        reorder(partId, null, "5", "10");
        reorder(partId, group, "4", "8");
        reorder(partId, locationGroup(), "1", "2");

        // Without reorders per group only the company-wide row counts, except for auto-PO, which sums all rows.
        var point = row(reorderPerGroup(false, () -> parts.getPartReorderPointAndOrderUpToLevel(false, false, false, null)),
                r -> r.getPartId() == partId);
        // Per-group off: reorder point and order-up-to level come from the company-wide row, 5 and
        // 10.
        assertQty("10", point.getOrderUpToLevel());
        assertQty("5", point.getReorderPoint());
        var mo = row(reorderPerGroup(false, () -> parts.getAutoMoPartInfo(false, false, 0)), r -> r.getPartId() == partId);
        assertEquals(bom.getId(), mo.getBomId());
        // 2 boxes times 12 each per box gives the 24 read per BOM.
        assertQty("24", mo.getQtyPerBom());
        assertQty("5", mo.getReorderPoint());
        assertQty("10", mo.getOrderUpToLevel());
        var po = reorderPerGroup(false, () -> parts.loadAutoPoSearchDetails(true, vendorId, false, false, null, false, null, Set.of()));
        assertEquals(List.of(partId, each, vendorId, 7, 0), List.of(po.get(0).getPartId(), po.get(0).getVendorUomId(),
                po.get(0).getVendorId(), po.get(0).getLeadTime(), po.get(0).getLocationGroupId()));
        assertEquals("VP-1", po.get(0).getVendorPartNumber());
        // The auto-PO reorder point of 10 is the sum 5 + 4 + 1 of all three rows.
        assertQty("10", po.get(0).getReorderPoint());

        // Per-group on: asking for group returns that group's reorder point of 4.
        assertQty("4", row(reorderPerGroup(true, () -> parts.getPartReorderPointAndOrderUpToLevel(false, false, false,
                new Integer[]{group})), r -> r.getPartId() == partId).getReorderPoint());
        // Auto-MO still reads the company-wide reorder point of 5.
        assertQty("5", row(reorderPerGroup(true, () -> parts.getAutoMoPartInfo(false, false, 0)),
                r -> r.getPartId() == partId).getReorderPoint());
        // Per group, this auto-PO call returns one row for the requested group, with that group's
        // order-up-to level of 8 and no vendor part number.
        var perGroup = reorderPerGroup(true, () -> parts.loadAutoPoSearchDetails(false, vendorId, true, false, null, true, false, Set.of(group)));
        assertEquals(1, perGroup.size());
        assertEquals(group, perGroup.get(0).getLocationGroupId());
        assertQty("8", perGroup.get(0).getOrderUpToLevel());
        assertNull(perGroup.get(0).getVendorPartNumber());
    }
}
