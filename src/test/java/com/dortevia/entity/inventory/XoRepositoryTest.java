/*
 * Integration tests for the transfer-order repositories, run against three orders a, b and c and
 * four lines of one part. Field initializers run in declaration order before the constructor body.
 * Groups, the UOMs and the part are created first, then the orders, then a's send line. The
 * constructor adds the remaining lines. Every order number starts with a per-instance prefix, and
 * the search helpers pass that prefix as the number filter, so counts see only this test's orders.
 * Each test asserts through repository calls wrapped in `inTransaction`.
 */
package com.dortevia.entity.inventory;

import static com.dortevia.TestSupport.*;
import static com.dortevia.entity.inventory.InventoryRows.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.JsonCustomField;
import com.dortevia.fbdata.JsonCustomFields;
import com.dortevia.fbdata.inventory.XoFpo;
import com.dortevia.fbdata.inventory.XoItemFpo;
import com.dortevia.fbdata.picking.PickItemFpo;
import com.dortevia.fbdata.setup.LocationGroupFpo;
import com.dortevia.fbdata.setup.SysUserFpo;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.inventory.XoPartTransformer;
import com.dortevia.fbdata.transformers.pick.XoPickItemTransformer;
import com.dortevia.fbdata.transformers.transfers.TOSearchTransformer;
import com.dortevia.fbo.CustomField;
import com.dortevia.sdk.constants.CustomFieldTypeConst;
import com.dortevia.util.DateRange;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class XoRepositoryTest {

    /**
     * Milliseconds in a day; order dates are whole days since the epoch, so a, b and c lie 10 days
     * apart.
     */
    private static final long DAY = 86_400_000L;

    private final XoRepository xos = bean(XoRepository.class);
    private final XoItemRepository xoItems = bean(XoItemRepository.class);
    /**
     * Each order's number is this prefix plus its suffix; `found` strips the prefix again to
     * report suffixes.
     */
    private final String prefix = unique("TO");
    private final LocationGroupFpo from = group();
    private final LocationGroupFpo to = group();
    /**
     * Persisted only while order a is built, so its id is valid only after `xo("a", ...)` has run.
     */
    private final SysUserFpo user = new SysUserFpo();
    private final int partUom = uom();
    private final int itemUom = uom();
    /**
     * The part is kept in `partUom`, so a's receive line in `itemUom` is the only line that
     * depends on a conversion between the two.
     */
    private final int partId = part(partUom).getId();
    /**
     * Order a's issue date, later used as both bounds of a date range to pick out a alone.
     */
    private final Date issued = new Date(DAY * 20_000);
    // a: issued ship order; b: entered move order; c: fulfilled ship order
    private final XoFpo a = xo("a", 10, 20, issued);
    private final XoFpo b = xo("b", 20, 10, new Date(DAY * 20_010));
    private final XoFpo c = xo("c", 10, 70, new Date(DAY * 20_020));
    /**
     * a's send line: 10 to fulfill, 4 fulfilled. Its id keys the pick item, and its fulfilled 4 is
     * what the from group sees as allocated.
     */
    private final int send = item(a, 10, 10, partUom, "10", "4");

    /**
     * Adds the other lines: a's receive line of 6 in the other UOM, plus one line each on the
     * entered order b and the fulfilled order c.
     */
    XoRepositoryTest() {
        item(a, 20, 30, itemUom, "6", "0");
        item(b, 10, 10, partUom, "5", "0");
        item(c, 10, 60, partUom, "1", "1");
    }

    private static LocationGroupFpo group() {
        return persist(new LocationGroupFpo(), "name", unique("Lg"));
    }

    /**
     * Builds and saves an order between the two groups, using the suffix as the note. Only order a
     * gets a user, a carrier and a custom field.
     */
    private XoFpo xo(String suffix, int typeId, int statusId, Date dateIssued) {
        XoFpo xo = set(new XoFpo(), "num", prefix + suffix, "typeId", typeId, "statusId", statusId, "fromLGId", from.getId(),
                "shipToLGId", to.getId(), "ownerIsFrom", true, "note", suffix, "dateIssued", dateIssued);
        if (suffix.equals("a")) {
            set(xo, "userId", persist(user, "userName", unique("clerk")).getId(), "carrierId", user.getId(), "customFields", new JsonCustomFields());
            // Key "7" matches the custom-field id that the search test filters on with "blue".
            xo.getCustomFields().put("7", new JsonCustomField("Color", "Dark Blue", "Text"));
        }
        return inTransaction(() -> xos.save(xo));
    }

    private int item(XoFpo xo, int typeId, int statusId, int uomId, String qty, String fulfilled) {
        // The note is the order note plus the type, e.g. "a" + 10 = "a10". The part number is
        // prefix + "-P", and the scheduled date is the order's issue date.
        XoItemFpo item = set(new XoItemFpo(), "xoId", xo.getId(), "typeId", typeId, "statusId", statusId, "partId", partId,
                "partNum", prefix + "-P", "description", typeId == 20 ? "receive line" : "send line", "note", xo.getNote() + typeId,
                "uomId", uomId, "qtyToFulfill", qty, "qtyFulfilled", fulfilled, "dateScheduledFulfillment", xo.getDateIssued());
        return inTransaction(() -> xoItems.save(item)).getId();
    }

    /** Searches this test's orders; filters: 1 type, 2 status, 3 user, 4 from group, 5 to group, 6 part number, 7 description. */
    private SearchResultsTransformer<TOSearchTransformer> search(Date[] dates, CustomField field, Integer group, int start, int count, String... filter) {
        // Eight slots so filter numbers 1 to 7 index directly; slot 0 is unused, and any slot not
        // given stays null, meaning no filter on that field.
        String[] f = new String[8];
        // Filters come in pairs of slot number and value; an odd count would read past the array
        // and throw.
        for (int i = 0; i < filter.length; i += 2) {
            f[Integer.parseInt(filter[i])] = filter[i + 1];
        }
        // `dates` supplies the from and to bounds; `new Date[2]` leaves both null. A null field or
        // group becomes null rather than a one-element list or array.
        return xos.getTOSearch(prefix, f[1], f[2], f[3], f[4], f[5], dates[0], dates[1], null, null, null, null, f[6], f[7],
                field == null ? null : List.of(field), group == null ? null : new Integer[]{group}, start, count);
    }

    /** The orders the filters find, by suffix: "ac" for a and c. */
    private String found(String... filter) {
        // A page of 50 covers every order; suffixes are concatenated in result order, so a and c
        // give "ac".
        return search(new Date[2], null, null, 0, 50, filter).getResults().stream().map(row -> row.getNum().substring(prefix.length()))
                .reduce("", String::concat);
    }

    @Test
    void findsSearchesAndNumberChecksTransferOrders() {
        inTransaction(() -> {
            assertEquals(a.getId(), xos.findByNum(prefix + "a").getId());
            List<Integer> open = xos.findAllOpen().stream().map(XoFpo::getId).toList();
            // Uniqueness ignores case, and it ignores the order whose id is passed. The open list
            // holds a and b but not the fulfilled c.
            assertEquals(List.of(true, false, true, true, false), List.of(xos.isXONumUnique(a.getId(), (prefix + "A").toLowerCase()),
                    xos.isXONumUnique(0, prefix + "A"), open.contains(a.getId()), open.contains(b.getId()), open.contains(c.getId())));
            // Only order a names this user as carrier.
            assertEquals(1, xos.checkCarrierDependencies(user.getId()));

            // With no filters, a is the first row.
            TOSearchTransformer row = search(new Date[2], null, null, 0, 50).getResults().get(0);
            assertEquals(List.of(a.getId(), "Issued", "Ship", from.getName(), to.getId(), issued), List.of(row.getId(),
                    row.getStatusName(), row.getTypeName(), row.getFromLGName(), row.getShipToLGId(), row.getDateIssued()));
        });
    }

    @Test
    void searchPagesWithARecountAndFiltersByEachFieldOrNotAtAll() {
        inTransaction(() -> {
            // a full first page and any later page are recounted
            SearchResultsTransformer<TOSearchTransformer> page = search(new Date[2], null, null, 0, 2);
            // The first page holds 2 rows but reports all 3 orders.
            assertEquals(List.of(2, 3), List.of(page.getResults().size(), page.getResultCount()));
            assertEquals(3, search(new Date[2], null, null, 2, 2).getResultCount());
            assertEquals("abc", found());
            // ids or names; "all" choices expand to every id, status ALL_OPEN to the open ones
            assertEquals(List.of("ac", "b", "abc", "abc"), List.of(found("1", "10"), found("1", "Move"), found("1", "0"), found("1", "All")));
            // Status "-1" keeps the issued a and the entered b and drops the fulfilled c.
            assertEquals(List.of("a", "a", "ab", "abc"), List.of(found("2", "20"), found("2", "issued"), found("2", "-1"), found("2", "All")));
            // A user matches by id, or by any case-insensitive part of the user name.
            assertEquals(List.of("a", "a"), List.of(found("3", "" + user.getId()), found("3", user.getUserName().substring(2).toUpperCase())));
            // A partial ship-to name with the from id matches all; the from filter given the to
            // name matches none; "0" and "-1" act as no filter.
            assertEquals(List.of("abc", "", "abc"), List.of(found("4", "" + from.getId(), "5", to.getName().substring(1)),
                    found("4", to.getName()), found("4", "0", "5", "-1")));
            // number and description must match on one line
            assertEquals(List.of("abc", "a", ""), List.of(found("6", "-p"), found("6", "-P", "7", "RECEIVE"), found("6", "-x", "7", "receive")));

            // One day either side of a's date excludes b and c, which are 10 and 20 days later.
            assertEquals(1, search(new Date[]{new Date(issued.getTime() - DAY), new Date(issued.getTime() + DAY)}, null, null, 0, 50).getResultCount());
            // the default bounds filter nothing
            assertEquals(3, search(new Date[]{DateRange.getFirstDate(), DateRange.getLastDate()}, null, null, 0, 50).getResultCount());
            // "blue" matches a's "Dark Blue" value in custom field 7, ignoring case.
            assertEquals(1, search(new Date[2], new CustomField(7, CustomFieldTypeConst.TEXT, "blue"), null, 0, 50).getResultCount());
            // the side that does not own an order sees it only once it is past entered
            assertEquals(List.of(2, 3), List.of(search(new Date[2], null, to.getId(), 0, 50).getResultCount(),
                    search(new Date[2], null, from.getId(), 0, 50).getResultCount()));
        });
    }

    @Test
    void itemsGiveQuantitiesOnOrderAndAllocatedByLocationSideAndTheirDependencies() {
        // Built but not saved; it only carries the line and order ids for the lookup.
        PickItemFpo pickItem = set(new PickItemFpo(), "xoItemId", send, "orderId", a.getId());
        Integer[] fromIds = {from.getId()};
        Integer[] toIds = {to.getId()};
        inTransaction(() -> {
            assertEquals(2, xoItems.findAllByXOId(a.getId()).size());
            // The part has four lines, one per order-line created. Only a's receive line uses the
            // other UOM, so both UOM checks give 1.
            assertEquals(List.of(1, 4, 1, 1), List.of(xoItems.findCountByPartIdAndType(partId), xoItems.checkPartDependencies(partId),
                    xoItems.checkUomConversionDependencies(itemUom, partUom), xoItems.checkUomDeleteDependencies(itemUom)));
            // A fresh part with no lines is on no open order.
            assertEquals(List.of(true, false), List.of(xoItems.onOpenOrders(partId), xoItems.onOpenOrders(part())));
            XoPickItemTransformer pick = xoItems.findPickItemXO(pickItem);
            assertEquals(List.of("a", "a10", to.getName()), List.of(pick.getXoNote(), pick.getXoItemNote(), pick.getShipToLGName()));

            // entered and fulfilled orders are left out; receive lines are on order in the from group, send lines in the ship-to group
            assertEquals(2, xoItems.getQtyOnOrder(partId, null, null, null).size());
            // A range of exactly a's issue date in the from group yields the receive line of 6, in
            // its own UOM, with the part's UOM alongside.
            XoPartTransformer onOrder = xoItems.getQtyOnOrder(partId, fromIds, issued, issued).get(0);
            assertEquals(List.of(itemUom, partUom, 6), List.of(onOrder.getUomId(), onOrder.getPartUomId(), onOrder.getQtyToFulfill().intValue()));
            // The from group sees the send line's 4 fulfilled.
            assertQty("4", xoItems.getQtyAllocated(partId, fromIds, null, null).get(0).getQtyFulfilled());
            // The ship-to group sees the receive line's 6 to fulfill.
            assertQty("6", xoItems.getQtyAllocated(partId, toIds, issued, issued).get(0).getQtyToFulfill());

            // all parts: summed per part, UOMs, groups and type
            XoPartTransformer all = xoItems.getQtyOnOrder(toIds, null, null).stream().filter(row -> row.getPartId() == partId).findFirst().orElseThrow();
            // The ship-to group's row for this part is the send line: type 10, from group,
            // quantity 10.
            assertEquals(List.of(10, from.getId(), 10), List.of(all.getTypeId(), all.getFromLGId(), all.getQtyToFulfill().intValue()));
            // Allocated quantities for the ship-to group report the receive line's type, 20.
            assertEquals(20, xoItems.getQtyAllocated(toIds, issued, issued).stream().filter(row -> row.getPartId() == partId).findFirst().orElseThrow().getTypeId());
        });
    }
}
