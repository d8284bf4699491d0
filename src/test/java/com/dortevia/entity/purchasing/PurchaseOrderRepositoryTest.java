/*
 * Checks purchase-order lookups, number uniqueness, the many-filter order search, the
 * open-purchase list and the order calendar. Every order number starts with a per-instance prefix
 * and uses one vendor and location group, so Search can run with only the filters a test sets and
 * report the matches as a string of their suffixes in result order. Tests build orders through po,
 * add items with poItem where a filter reads them, and compare found strings such as "12".
 */
package com.dortevia.entity.purchasing;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.unique;
import static com.dortevia.entity.purchasing.TestRows.part;
import static com.dortevia.entity.purchasing.TestRows.persist;
import static com.dortevia.entity.purchasing.TestRows.poItem;
import static com.dortevia.entity.purchasing.TestRows.uom;
import static com.dortevia.entity.purchasing.TestRows.vendor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.fbdata.customer.CustomerFpo;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderFpo;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.purchasing.PoSearchTransformer;
import com.dortevia.fbdata.vendor.VendorFpo;
import com.dortevia.sdk.constants.POStatusConst;
import com.dortevia.util.DateRange;

import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

class PurchaseOrderRepositoryTest {

    private static final long DAY = 86_400_000L;

    private final PurchaseOrderRepository pos = bean(PurchaseOrderRepository.class);
    private final int lg = TestRows.someId();
    private final long now = System.currentTimeMillis();
    /**
     * Numbers share this prefix, so number searches see only this test's orders and found can
     * strip the prefix off.
     */
    private final String prefix = unique("n");
    private final VendorFpo vendor = vendor(true);

    /** Order prefix + suffix of the vendor in the location group. */
    private PurchaseOrderFpo po(String suffix, POStatusConst status, Consumer<PurchaseOrderFpo> more) {
        return TestRows.po(po -> {
            po.setNum(prefix + suffix);
            po.setVendorId(vendor.getId());
            po.setStatusId(status.getId());
            po.setLocationGroupId(lg);
            // more runs after the defaults, so a test can override them, as the location-group
            // test does.
            more.accept(po);
        });
    }

    /** The PO search; tests set the filters they need. */
    private final class Search {
        int start, count = 50, locationGroupId, userId;
        String vendorName, partNum, partDetails, status, poNum, poType, remitTo, customerName;
        Date issuedFrom, issuedTo;
        boolean byPartInfo, limitToUser;

        SearchResultsTransformer<PoSearchTransformer> run() {
            // Both lg and lg+1 are passed as allowed location groups, so an order moved to lg+1
            // still shows unless the locationGroupId filter is set.
            return pos.getPOListSearchResults(start, count, null, issuedTo, issuedFrom, null, null, vendorName, partNum, null,
                    partDetails, byPartInfo, status, limitToUser, null, locationGroupId, null, new Integer[]{lg, lg + 1}, userId, null,
                    poNum, poType, 0, remitTo, null, customerName);
        }

        /** The suffixes of the orders found, in their order. */
        String found() {
            // Suffixes are single characters, so orders 1 and 2 join to "12".
            return String.join("", run().getResults().stream().map(po -> po.getNum().substring(prefix.length())).toList());
        }
    }

    @Test
    void findsOrdersByNumberAndStatusAndChecksNumbersAreUnique() {
        String num = (prefix + "-number-25-characters-long").substring(0, 25);
        int id = TestRows.po(po -> { po.setNum(num); po.setStatusId(20); po.setLocationGroupId(lg); }).getId();

        assertEquals(id, pos.findByNum(num.toUpperCase()).getId());
        // A longer, lower-cased number that starts with the stored 25 characters is expected to
        // count as taken, while the bare prefix is free.
        assertFalse(pos.isNumUnique(0, num.toLowerCase() + "-cut-off"));
        assertTrue(pos.isNumUnique(id, num));
        assertTrue(pos.isNumUnique(0, prefix));
        assertEquals(id, pos.findAllByStatusAndLocationGroup(20, lg).get(0).getId());
    }

    @Test
    void searchesOrdersByNumberAndVendorPageByPage() {
        Date issued = new Date(now / 1000 * 1000);
        int firstId = po("1", POStatusConst.ISSUED, po -> po.setDateIssued(issued)).getId();
        po("2", POStatusConst.ISSUED, po -> { });
        // Order 3 has another vendor and status 20, so the vendor search below finds only 1 and 2.
        TestRows.po(po -> { po.setNum(prefix + "3"); po.setVendorId(vendor(true).getId()); po.setLocationGroupId(lg); po.setStatusId(20); });

        Search search = new Search();
        // The number filter is given with "PO" in front and still finds all three orders.
        search.poNum = "PO" + prefix;
        search.count = 2;
        SearchResultsTransformer<PoSearchTransformer> firstPage = search.run();
        PoSearchTransformer row = firstPage.getResults().get(0);
        // The first page holds 2 rows while the result count is 3, the total of all matches.
        assertEquals(List.of(3, prefix + "1", firstId, "Issued", vendor.getName(), vendor.getId(), issued, lg, prefix + "2"),
                List.of(firstPage.getResultCount(), row.getNum(), row.getId(), row.getStatusName(), row.getVendorName(), row.getVendorId(),
                        new Date(row.getDateIssued().getTime()), row.getLocationGroupId(), firstPage.getResults().get(1).getNum()));
        search.start = 2;
        assertEquals(List.of(prefix + "3", 3), List.of(search.run().getResults().get(0).getNum(), search.run().getResultCount()));

        // The lower-cased vendor name still matches.
        assertEquals("12", found(s -> s.vendorName = vendor.getName().toLowerCase()));
    }

    private String found(Consumer<Search> filter) {
        Search search = new Search();
        filter.accept(search);
        return search.found();
    }

    @Test
    void searchFiltersOnStatusAndTypeByIdNameOrCombo() {
        po("1", POStatusConst.BID_REQUEST, po -> { });
        po("2", POStatusConst.ISSUED, po -> { });
        po("3", POStatusConst.FULFILLED, po -> po.setTypeId(20));

        // Each row is status, type, expected suffixes: "20" finds the issued order; "All Open" and
        // "-1" find the bid request and the issued order; "Fulfill%" finds the fulfilled one; "0"
        // finds all; type "20" finds order 3, whose type was set to 20, and "Standard" finds the
        // other two.
        for (String[] statusTypeFound : new String[][]{{"20", null, "2"}, {"All Open", null, "12"}, {"-1", null, "12"}, {"Fulfill%", null, "3"},
                {"0", null, "123"}, {"All", "20", "3"}, {"All", "Standard", "12"}, {"All", "All", "123"}}) {
            assertEquals(statusTypeFound[2], found(s -> { s.status = statusTypeFound[0]; s.poType = statusTypeFound[1]; }));
        }
    }

    @Test
    void searchFiltersOnItemPartInfoAndCustomerCountingOrdersOnce() {
        PartFpo part = part(uom().getId());
        CustomerFpo customer = new CustomerFpo();
        customer.setName(unique("Customer"));
        persist(customer);
        int matching = po("1", POStatusConst.ISSUED, po -> { }).getId();
        int other = po("2", POStatusConst.ISSUED, po -> { }).getId();
        // The matching order gets two items, so it has two item rows, yet the search must count it
        // once.
        for (int poId : new int[]{matching, matching, other}) {
            poItem(item -> {
                item.setPoId(poId);
                item.setPartNum(poId == matching ? prefix + "-PN" : "other");
                item.setPartId(part.getId());
                item.setCustomer(customer);
            });
        }

        Search search = new Search();
        search.count = 1;
        // Only order 1's items carry the prefixed part number, here given in lower case; a result
        // count of 1 with a page of 1 shows that order 1 is listed once.
        search.byPartInfo = true;
        search.partNum = prefix + "-pn";
        search.partDetails = part.getNum().toLowerCase() + " DETAILS";
        search.customerName = customer.getName();
        assertEquals(List.of("1", 1), List.of(search.found(), search.run().getResultCount()));
        // Without byPartInfo the part filters no longer exclude order 2, and both orders of the
        // customer match.
        search.byPartInfo = false;
        assertEquals(2, search.run().getResultCount());
    }

    @Test
    void searchFiltersOnIssueDatesRemitToBuyerAndLocationGroup() {
        po("1", POStatusConst.ISSUED, po -> {
            po.setDateIssued(new Date(now - 10 * DAY));
            po.setRemitCity("Remitville");
            po.setBuyerId(77);
        });
        po("2", POStatusConst.ISSUED, po -> po.setLocationGroupId(lg + 1));

        assertEquals("12", found(s -> { s.issuedFrom = DateRange.getFirstDate(); s.issuedTo = DateRange.getLastDate(); }));
        // A window from 11 to 9 days ago holds only order 1, which was issued 10 days ago.
        assertEquals("1", found(s -> { s.issuedFrom = new Date(now - 11 * DAY); s.issuedTo = new Date(now - 9 * DAY); }));
        assertEquals("1", found(s -> s.remitTo = "REMITVILLE"));
        // limitToUser with user 77 matches order 1's buyer.
        assertEquals("1", found(s -> { s.limitToUser = true; s.userId = 77; }));
        // Order 2 is in lg+1, so filtering on lg drops it.
        assertEquals("1", found(s -> s.locationGroupId = lg));
    }

    @Test
    void findsOpenPurchaseItemsAndTheCalendarOfOrders() {
        int issued = po("1", POStatusConst.ISSUED, po -> po.setDateFirstShip(new Date(now))).getId();
        int bid = po("2", POStatusConst.BID_REQUEST, po -> { }).getId();
        po("3", POStatusConst.FULFILLED, po -> po.setDateFirstShip(new Date(now - 30 * DAY)));
        po("4", POStatusConst.VOID, po -> { });
        for (int[] poStatusType : new int[][]{{issued, 10, 10}, {issued, 60, 10}, {issued, 10, 30}, {bid, 10, 10}}) {
            poItem(item -> {
                item.setPoId(poStatusType[0]);
                item.setStatusId(poStatusType[1]);
                item.setTypeId(poStatusType[2]);
            });
        }

        // Only the issued order is listed, once; the bid request's item does not bring it in.
        assertEquals(List.of(prefix + "1"), pos.findOpenPurchaseOrders(new Integer[]{lg}).stream().map(o -> o.getPoNum()).toList());
        // The full range lists orders 1, 2 and 3 but not the void order 4.
        assertEquals(List.of(prefix + "1", prefix + "2", prefix + "3"), calendar(DateRange.getFirstDate(), DateRange.getLastDate()));
        // The day around now keeps order 1, which first ships now; order 3's first ship was 30
        // days ago.
        assertEquals(List.of(prefix + "1"), calendar(new Date(now - DAY), new Date(now + DAY)));
    }

    private List<String> calendar(Date from, Date to) {
        return pos.getCalendarPoSearchList(from, to, new Integer[]{lg}).getResults().stream().map(PoSearchTransformer::getNum).toList();
    }
}
