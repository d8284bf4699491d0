/*
 * Builds sales orders, their lines, payments and shipments with SalesRows and the repositories,
 * then checks SalesOrderRepository and SalesOrderItemRepository queries against them. The checks
 * cover the order search with its filters, paging and currency display, the demand and drop-ship
 * sums over order lines, line lookups, the shipped-line lists and the purge of contact details.
 * Most search tests share the Orders fixture, whose field initialisers create three orders under
 * one unique number prefix and location group tag. Its search helper always filters by that
 * prefix, so only that fixture's orders are counted. Repository saves go through inTransaction,
 * while rows saved with SalesRows.persist commit in their own transaction.
 */
package com.dortevia.entity.sales;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static com.dortevia.entity.sales.SalesRows.customer;
import static com.dortevia.entity.sales.SalesRows.ids;
import static com.dortevia.entity.sales.SalesRows.persist;
import static com.dortevia.entity.sales.SalesRows.product;
import static com.dortevia.entity.sales.SalesRows.soItem;
import static com.dortevia.entity.sales.SalesRows.tag;
import static com.dortevia.entity.sales.SalesRows.uom;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.JsonCustomField;
import com.dortevia.fbdata.JsonCustomFields;
import com.dortevia.fbdata.picking.PickItemFpo;
import com.dortevia.fbdata.product.ProductFpo;
import com.dortevia.fbdata.sales.PosTransactionFpo;
import com.dortevia.fbdata.sales.SOSearch;
import com.dortevia.fbdata.sales.SOSearchParams;
import com.dortevia.fbdata.sales.SalesOrderFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;
import com.dortevia.fbdata.setup.CurrencyFpo;
import com.dortevia.fbdata.shipping.ShipFpo;
import com.dortevia.fbdata.shipping.ShipItemFpo;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.sales.SoItemListTransformer;
import com.dortevia.fbo.CustomField;
import com.dortevia.sdk.constants.CustomFieldTypeConst;
import com.dortevia.sdk.constants.SOStatusConst;
import com.dortevia.sdk.constants.so.PaidStatusConst;
import com.evnt.common.util.UtilCurrency;
import com.evnt.util.Money;
import com.evnt.util.Quantity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

class SalesOrderRepositoryTest {

    private final SalesOrderRepository orders = bean(SalesOrderRepository.class);
    private final SalesOrderItemRepository items = bean(SalesOrderItemRepository.class);

    /**
     * Saves through the repository in a transaction and returns what save returns, which carries
     * the new id.
     */
    private SalesOrderFpo save(SalesOrderFpo so) {
        return inTransaction(() -> orders.save(so));
    }

    /**
     * A plain order with a unique number, saved with the default total of 100 that SalesRows.so
     * sets.
     */
    private SalesOrderFpo so(int customerId, SOStatusConst status, int lg) {
        return save(SalesRows.so(unique("So"), customerId, status.getId(), lg));
    }

    private static BigDecimal num(String value) {
        return new BigDecimal(value);
    }

    /**
     * Fails the test unless exactly one row came back, then returns that row.
     */
    private static <T> T single(List<T> rows) {
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    /** Orders A (issued, paid 60 + 40 of 100), B (estimate, paid 30 of 100) and C (fulfilled, 50, unpaid) of one customer. */
    private final class Orders {
        /**
         * Field initialisers run top to bottom, so prefix, lg and customerId must stay above a, b
         * and c, because order() reads them.
         */
        final String prefix = unique("S");
        final int lg = tag();
        final int customerId = customer(prefix + "Cust").getId();
        final SalesOrderFpo a = order("A", SOStatusConst.ISSUED, "100", "60", "40");
        final SalesOrderFpo b = order("B", SOStatusConst.ESTIMATE, "100", "30");
        final SalesOrderFpo c = order("C", SOStatusConst.FULFILLED, "50");

        /**
         * Saves the order with the given total, then records each payment as a separate POS
         * transaction on its id. For example, A gets two transactions of 60 and 40, which together
         * cover its 100.
         */
        private SalesOrderFpo order(String suffix, SOStatusConst status, String total, String... payments) {
            SalesOrderFpo so = SalesRows.so(prefix + suffix, customerId, status.getId(), lg);
            so.setTotalPrice(num(total));
            so.setBillToName("Bill " + suffix);
            int id = save(so).getId();
            for (String amount : payments) {
                PosTransactionFpo payment = new PosTransactionFpo();
                payment.setSoId(id);
                payment.setAmount(new Money(num(amount)));
                persist(payment);
            }
            return so;
        }

        /**
         * The number filter is set to the prefix first, so orders from other tests never match,
         * and the caller's filters are applied on top. The search runs for user 1 over this
         * fixture's location group only.
         */
        SearchResultsTransformer<SOSearch> search(Consumer<SOSearchParams> filters) {
            SOSearchParams params = new SOSearchParams();
            params.setSoNum(prefix);
            filters.accept(params);
            return inTransaction(() -> orders.salesOrderSearch(params, 1, new Integer[]{lg}));
        }

        /**
         * Joins the number suffixes of the result rows in the order returned, so rows for A and C
         * give "AC" and an empty result gives "".
         */
        String nums(Consumer<SOSearchParams> filters) {
            return String.join("", search(filters).getResults().stream().map(row -> row.getNum().substring(prefix.length())).toList());
        }
    }

    @Test
    void findsOrdersByNumberAndStatusAndSearchesThemWithCustomerAndPaidStatus() {
        Orders data = new Orders();
        // With no extra filters all three orders are expected, A first.
        var result = data.search(params -> { });

        assertEquals(3, result.getResultCount());
        var a = result.getResults().get(0);
        assertEquals(data.a.getId(), a.getId());
        assertEquals(data.prefix + "Cust", a.getCustomerName());
        assertEquals("Issued", a.getStatusName());
        assertEquals(0, num("100").compareTo(a.getTotalPrice()));
        // The expected paid status ids follow payments against totals: A has 100 of 100 paid, B
        // has 30 of 100, and C has nothing paid.
        assertEquals(List.of(30, 20, 10), result.getResults().stream().map(SOSearch::getPaidStatusId).toList());

        // Number lookup and uniqueness ignore case, and an order's own id is excluded when its
        // number is checked.
        assertEquals(a.getId(), inTransaction(() -> orders.findByNum(data.a.getNum().toLowerCase())).getId());
        assertTrue(inTransaction(() -> orders.findAllByStatus(SOStatusConst.ALL_OPEN)).stream().anyMatch(o -> o.getId() == a.getId()));
        assertFalse(inTransaction(() -> orders.isSONumUnique(0, data.a.getNum().toUpperCase())));
        assertTrue(inTransaction(() -> orders.isSONumUnique(a.getId(), data.a.getNum())));
    }

    @Test
    void searchPagesRecountWhenThePageIsFullOrOffset() {
        Orders data = new Orders();

        // A page of two still reports the full count of three. Starting at offset 2 leaves only C,
        // and the count is still three rather than the size of the short page.
        var full = data.search(params -> params.setCount(2));
        assertEquals(2, full.getResults().size());
        assertEquals(3, full.getResultCount());
        var last = data.search(params -> { params.setStart(2); params.setCount(2); });
        assertEquals(List.of(data.c.getId()), last.getResults().stream().map(SOSearch::getId).toList());
        assertEquals(3, last.getResultCount());
    }

    @Test
    void searchFiltersByStatusTypeAndPaidStatus() {
        Orders data = new Orders();

        // Status names and numbers are both accepted, and a string matching no status leaves every
        // order in. Every order from SalesRows.so has the same type, so the Standard filter keeps
        // all three.
        assertEquals("AB", data.nums(params -> params.setStatus("all open")));
        assertEquals("AC", data.nums(params -> params.setStatus("FOR_CALENDAR")));
        assertEquals("C", data.nums(params -> params.setStatus("40")));
        assertEquals("ABC", data.nums(params -> params.setStatus("nonsense")));
        assertEquals("ABC", data.nums(params -> params.setType("Standard")));
        // The paid status filters split the fixture by its payments: only A is paid in full, A and
        // B have some payment, and C has none.
        assertEquals("A", data.nums(params -> params.setPaidStatus(PaidStatusConst.FULLY_PAID)));
        assertEquals("AB", data.nums(params -> params.setPaidStatus(PaidStatusConst.HAS_PAYMENT)));
        assertEquals("C", data.nums(params -> params.setPaidStatus(PaidStatusConst.NO_PAYMENT)));
    }

    @Test
    void searchMatchesTextIgnoringCaseItemsOncePerOrderAndCustomFields() {
        Orders data = new Orders();
        ProductFpo product = product(uom().getId(), 10);
        // A gets two lines of the same product, so a product search that joins lines must still
        // list A once.
        soItem(data.a.getId(), 1, product, 10, 10, "1", "0");
        soItem(data.a.getId(), 2, product, 10, 10, "1", "0");
        SalesOrderItemFpo item = soItem(data.b.getId(), 1, product(product.getUomId(), 10), 10, 10, "1", "0");
        // Custom fields are keyed by the field id as a string; the criteria below use id 9 to
        // reach them.
        item.setCustomFields(customFields("Blue Box"));
        inTransaction(() -> items.save(item));
        data.c.setCustomFields(customFields("gold"));
        save(data.c);

        // Each text filter is given in a different case from the stored value, and the custom
        // field values are fragments. Matching is therefore expected to ignore case and accept
        // partial text, so "blue" finds "Blue Box" on B's line and "GOL" finds "gold" on C.
        assertEquals("ABC", data.nums(params -> params.setCustomerName(data.prefix.toLowerCase() + "cust")));
        assertEquals("B", data.nums(params -> params.setBillTo("BILL b")));
        assertEquals("A", data.nums(params -> params.setProductNum(product.getNum().toUpperCase())));
        assertEquals("B", data.nums(params -> params.setItemCustomFields(List.of(new CustomField(9, CustomFieldTypeConst.TEXT, "blue")))));
        assertEquals("C", data.nums(params -> params.setCustomFields(List.of(new CustomField(9, CustomFieldTypeConst.TEXT, "GOL")))));
    }

    /**
     * One text custom field under key "9" holding the given value.
     */
    private static JsonCustomFields customFields(String value) {
        JsonCustomFields fields = new JsonCustomFields();
        fields.put("9", new JsonCustomField("f9", value, "Text"));
        return fields;
    }

    @Test
    void searchFiltersByMoneyRangeDatesAndLocationGroupsAndShowsTheHomeTotalInMultiCurrencyMode() {
        Orders data = new Orders();
        CurrencyFpo currency = new CurrencyFpo();
        currency.setCode("EUR");
        // Only A gets a currency, a rate of 2 and an issue date; B and C keep none of these.
        data.a.setCurrencyId(persist(currency).getId());
        data.a.setCurrencyRate(num("2"));
        data.a.setDateIssued(new Date(1_700_000_000_000L));
        save(data.a);

        // The money bounds are given high value first, low value second, and the test still
        // expects the two orders totalling 100 while C at 50 is left out.
        assertEquals("AB", data.nums(params -> { params.setStartMoney(new Money(num("100"))); params.setEndMoney(new Money(num("60"))); }));
        // Only A has an issue date, so a date window containing it returns A alone.
        assertEquals("A", data.nums(params -> { params.setDateIssuedFrom(new Date(1_699_000_000_000L)); params.setDateIssuedTo(new Date()); }));
        // A group id the fixture never used returns nothing, while a comma list that contains the
        // fixture's group returns all three orders.
        assertEquals("", data.nums(params -> params.setLocGrp(String.valueOf(data.lg + 1))));
        assertEquals("ABC", data.nums(params -> params.setLocGrp(data.lg + "," + (data.lg + 1))));
        // Multi-currency mode is a static switch, so it is reset in finally; later tests then run
        // with it off even if an assertion here fails.
        UtilCurrency.setMultiCurrency(true);
        try {
            SOSearch a = data.search(params -> { }).getResults().get(0);
            assertEquals("EUR", a.getCurrencyCode());
            // The home total is A's total divided by its rate: 100 / 2 = 50.
            assertEquals(0, num("50").compareTo(a.getHomeTotalPrice()));
        } finally {
            UtilCurrency.setMultiCurrency(false);
        }
    }

    @Test
    void sumsTheDemandAndDropShipsOfIssuedOrders() {
        int lg = tag();
        int customerId = customer(unique("Cust")).getId();
        ProductFpo product = product(uom().getId(), 10);
        int partId = product.getPartId();
        int issued = so(customerId, SOStatusConst.ISSUED, lg).getId();
        soItem(issued, 1, product, 10, 10, "5", "1");
        soItem(issued, 2, product, 10, 40, "3", "0");
        soItem(issued, 3, product, 12, 10, "2", "0");
        soItem(so(customerId, SOStatusConst.ESTIMATE, lg).getId(), 1, product, 10, 10, "7", "0");
        Integer[] sale = {10};
        Integer[] statuses = {10, 40};

        // Demand sums qtyToFulfill over the issued order's first two lines, 5 + 3 = 8, without
        // subtracting the 1 already fulfilled. The type-12 line's 2 and the estimate order's 7 are
        // left out.
        var demand = single(inTransaction(() -> items.getAllocatedOrderDemand(partId, sale, statuses, null, null, null, null)));
        assertEquals(0, num("8").compareTo(demand.getQtyToFulfill()));
        assertEquals(product.getUomId(), demand.getPartUomId());
        // The overload that takes location groups is expected to return a single row carrying the
        // part and the fixture's group.
        var byGroup = single(inTransaction(() -> items.getAllocatedOrderDemand(sale, statuses, new Integer[]{lg}, null, null)));
        assertEquals(List.of(partId, lg), List.of(byGroup.getPartId(), byGroup.getLocationGroupId()));
        // The drop-ship quantity comes only from the type-12 line (qty 2), and the issued order is
        // the only order listed as needing the part.
        assertEquals(0, num("2").compareTo(single(inTransaction(() -> items.getDropShipQuantities(partId, false, new Integer[]{lg}, null, null))).getQtyToFulfill()));
        assertEquals(issued, single(inTransaction(() -> items.findSalesOrdersNeededOnByPartId(partId, new Integer[]{lg}, 5))).getOrderId());
        assertEquals(1, inTransaction(() -> items.findCountByPartIdAndType(partId)));
    }

    @Test
    void findsItemsByOrderProductAndStatus() {
        int customerId = customer(unique("Cust")).getId();
        ProductFpo product = product(uom().getId(), 10);
        SalesOrderFpo so = SalesRows.so(unique("So"), customerId, 20, 1);
        so.setNote("order note");
        int soId = save(so).getId();
        // Lines are saved out of line order (2, 1, 3); findAllBySOId is expected to return them by
        // line number.
        SalesOrderItemFpo shipping = soItem(soId, 2, product, 60, 10, "1", "0");
        SalesOrderItemFpo first = soItem(soId, 1, product, 10, 50, "1", "1");
        SalesOrderItemFpo dropShip = soItem(soId, 3, product, 12, 10, "1", "0");

        assertEquals(List.of(first.getId(), shipping.getId(), dropShip.getId()), inTransaction(() -> items.findAllBySOId(soId)).stream().map(SalesOrderItemFpo::getId).toList());
        assertEquals(shipping.getId(), inTransaction(() -> items.findBySOIdAndLineNum(soId, 2)).getId());
        // Only the type-60 line comes back as a shipping item. The type-12 line, with nothing
        // fulfilled, makes the order report unfulfilled drop-ship items.
        assertEquals(List.of(shipping.getId()), ids(inTransaction(() -> items.getShippingSoItems(soId))));
        assertTrue(inTransaction(() -> items.onOpenOrders(product.getPartId())));
        assertTrue(inTransaction(() -> items.hasUnfulfilledDropShipItems(soId)));

        // The pick item carries only its order and line ids, and the lookup returns the order
        // along with its note.
        PickItemFpo pickItem = new PickItemFpo();
        pickItem.setSoItemId(first.getId());
        pickItem.setOrderId(soId);
        assertEquals("order note", inTransaction(() -> items.findPickItemSO(pickItem)).getSoNote());
        // The price lock is written by line id and read back through findById.
        inTransaction(() -> items.savePriceLocked(first.getId(), true));
        assertTrue(inTransaction(() -> items.findById(first.getId())).isPriceLocked());
    }

    @Test
    void listsFulfilledLinesWithTheirShippedShipments() {
        int customerId = customer(unique("Cust")).getId();
        ProductFpo product = product(uom().getId(), 10);
        int soId = so(customerId, SOStatusConst.FULFILLED, 1).getId();
        SalesOrderItemFpo line = soItem(soId, 1, product, 10, 50, "4", "4");
        soItem(soId, 2, product, 20, 50, "1", "1");
        soItem(soId, 3, product, 10, 10, "1", "0");
        ShipItemFpo shipped = shipItem(soId, line.getId(), 30);
        ShipItemFpo packed = shipItem(soId, line.getId(), 20);

        var rows = inTransaction(() -> orders.createSoItemInventoryList(customerId, product.getId(), null, null));
        assertEquals(List.of(packed.getId(), shipped.getId()), rows.stream().map(SoItemListTransformer::getShipItemId).toList());
        assertNull(rows.get(0).getDateShipped());
        assertEquals(0, num("4").compareTo(rows.get(1).getQtyShipped()));
        var notInventory = single(inTransaction(() -> orders.createSoItemNotInventoryList(customerId, product.getId())));
        assertEquals(line.getId(), notInventory.getSoItemId());
        assertEquals(0, num("4").compareTo(notInventory.getQtyShipped()));
    }

    /**
     * Saves a shipment for the order with the given status and the current time as ship date, then
     * a ship item of 4 on the given line. Each is saved in its own transaction.
     */
    private static ShipItemFpo shipItem(int soId, int soItemId, int shipStatusId) {
        ShipFpo ship = new ShipFpo();
        ship.setSoId(soId);
        ship.setStatusId(shipStatusId);
        ship.setDateShipped(new Date());
        ShipItemFpo shipItem = new ShipItemFpo();
        shipItem.setShipId(persist(ship).getId());
        shipItem.setSoItemId(soItemId);
        shipItem.setQtyShipped(new Quantity(num("4")));
        return persist(shipItem);
    }

    @Test
    void purgeBlanksTheContactDetailsOfCompletedOrdersAndTheirAuditRows() {
        int customerId = customer(unique("Cust")).getId();
        SalesOrderFpo so = SalesRows.so(unique("So"), customerId, 40, 1);
        // This order has a completion date and status 40. The second order has status 20 and no
        // completion date, and it must come through the purge unchanged.
        so.setDateCompleted(new Date(1_600_000_000_000L));
        so.setShipToName("Ann");
        so.setShipToAddress("1 Main St");
        so.setPhone("555");
        int id = save(so).getId();
        SalesOrderFpo open = SalesRows.so(unique("So"), customerId, 20, 1);
        open.setShipToAddress("2 Main St");
        int openId = save(open).getId();
        // Saving already wrote an audit row holding the name, which the purge must blank as well.
        assertEquals("Ann", audited(id).get("shipToName"));

        // The cutoff is the current time and "PURGED" is the replacement text. The order's address
        // receives that text, while its name and phone become empty.
        inTransaction(() -> orders.purgeData(List.of(customerId), new Date(), "PURGED"));

        SalesOrderFpo purged = inTransaction(() -> orders.findById(id));
        assertEquals(List.of("PURGED", "", ""), List.of(purged.getShipToAddress(), purged.getShipToName(), purged.getPhone()));
        assertEquals("2 Main St", inTransaction(() -> orders.findById(openId)).getShipToAddress());
        // In the newest audit row all three columns are empty, the address included, unlike the
        // order row itself.
        assertEquals(Map.of("shipToName", "", "shipToAddress", "", "phone", ""), audited(id));
    }

    /**
     * Reads the newest audit revision of one order through JDBC. LIMIT 1 keeps it to one row, and
     * queryForMap throws if the order has no audit row at all.
     */
    private static Map<String, Object> audited(int soId) {
        return SalesRows.jdbc().queryForMap("SELECT shipToName, shipToAddress, phone FROM So_Aud WHERE id = ? ORDER BY rev DESC LIMIT 1", soId);
    }
}
