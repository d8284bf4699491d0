package com.dortevia.entity.sales;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static com.dortevia.entity.sales.SalesRows.customer;
import static com.dortevia.entity.sales.SalesRows.jdbc;
import static com.dortevia.entity.sales.SalesRows.listRow;
import static com.dortevia.entity.sales.SalesRows.persist;
import static com.dortevia.entity.sales.SalesRows.product;
import static com.dortevia.entity.sales.SalesRows.soItem;
import static com.dortevia.entity.sales.SalesRows.uom;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.fbdata.JsonCustomField;
import com.dortevia.fbdata.JsonCustomFields;
import com.dortevia.fbdata.customer.CustomerFpo;
import com.dortevia.fbdata.misc.ObjectToObjectFpo;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbdata.picking.PickItemFpo;
import com.dortevia.fbdata.product.ProductFpo;
import com.dortevia.fbdata.sales.PosTransactionFpo;
import com.dortevia.fbdata.sales.SOSearch;
import com.dortevia.fbdata.sales.SOSearchParams;
import com.dortevia.fbdata.sales.SalesOrderFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;
import com.dortevia.fbdata.setup.CurrencyFpo;
import com.dortevia.fbdata.setup.TaxRateFpo;
import com.dortevia.fbdata.shipping.ShipFpo;
import com.dortevia.fbdata.shipping.ShipItemFpo;
import com.dortevia.fbdata.transformers.OrderAllocTransformer;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.manufacturing.OrderNeededOnPartTransformer;
import com.dortevia.fbdata.transformers.pick.SalesOrderPickItemTransformer;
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

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SalesOrderRepositoryTest {

    private final SalesOrderRepository orders = bean(SalesOrderRepository.class);
    private final SalesOrderItemRepository items = bean(SalesOrderItemRepository.class);

    @BeforeAll
    static void statuses() {
        for (SOStatusConst status : SOStatusConst.values()) {
            if (status.getId() > 0) {
                listRow("SalesOrderStatus", status.getId(), status.getName());
            }
        }
    }

    private static int uniqueInt() {
        return (int) (System.nanoTime() % 1_000_000_000L) + 1_000;
    }

    private SalesOrderFpo save(SalesOrderFpo so) {
        return inTransaction(() -> orders.save(so));
    }

    private static void pay(int soId, String amount) {
        PosTransactionFpo payment = new PosTransactionFpo();
        payment.setSoId(soId);
        payment.setAmount(new Money(new BigDecimal(amount)));
        persist(payment);
    }

    /** Orders A (issued, fully paid), B (estimate, part paid) and C (fulfilled, unpaid) of one customer. */
    private final class SearchData {
        final String prefix = unique("S");
        final int lg = uniqueInt();
        final CustomerFpo customer = customer(unique("Cust"));
        final SalesOrderFpo a = order("A", SOStatusConst.ISSUED, "100");
        final SalesOrderFpo b = order("B", SOStatusConst.ESTIMATE, "100");
        final SalesOrderFpo c = order("C", SOStatusConst.FULFILLED, "50");

        SearchData() {
            pay(a.getId(), "60");
            pay(a.getId(), "40");
            pay(b.getId(), "30");
        }

        private SalesOrderFpo order(String suffix, SOStatusConst status, String total) {
            SalesOrderFpo so = SalesRows.so(prefix + suffix, customer.getId(), status.getId(), lg);
            so.setTotalPrice(new BigDecimal(total));
            so.setCustomerPO("po-" + suffix);
            so.setBillToName("Bill " + suffix);
            return save(so);
        }

        SearchResultsTransformer<SOSearch> search(Consumer<SOSearchParams> filters) {
            SOSearchParams params = new SOSearchParams();
            params.setSoNum(prefix);
            filters.accept(params);
            return inTransaction(() -> orders.salesOrderSearch(params, 1, new Integer[]{lg}));
        }

        List<String> nums(Consumer<SOSearchParams> filters) {
            return search(filters).getResults().stream().map(row -> row.getNum().substring(prefix.length())).toList();
        }
    }

    @Test
    void findsOrdersByNumberCustomerAndStatus() {
        CustomerFpo customer = customer(unique("Cust"));
        String num = unique("So");
        SalesOrderFpo so = SalesRows.so(num, customer.getId(), SOStatusConst.ISSUED.getId(), 1);
        so.setCustomerPO(unique("Po"));
        int id = save(so).getId();

        assertEquals(id, inTransaction(() -> orders.findByNum(num.toUpperCase())).getId());
        assertEquals(1, inTransaction(() -> orders.checkSoDeleteDependenciesOnCustomer(customer.getId())));
        assertTrue(inTransaction(() -> orders.findAllByStatus(SOStatusConst.ALL_OPEN)).stream().anyMatch(o -> o.getId() == id));
        assertTrue(inTransaction(() -> orders.findAllByStatus(SOStatusConst.ALL)).stream().anyMatch(o -> o.getId() == id));
        assertFalse(inTransaction(() -> orders.findAllByStatus(SOStatusConst.FULFILLED)).stream().anyMatch(o -> o.getId() == id));

        assertFalse(inTransaction(() -> orders.isSONumUnique(0, num.toLowerCase())));
        assertTrue(inTransaction(() -> orders.isSONumUnique(id, num)));
        assertTrue(inTransaction(() -> orders.isSONumUnique(0, unique("So"))));
        assertFalse(inTransaction(() -> orders.isCustomerPONumUnique(0, so.getCustomerPO())));
        assertTrue(inTransaction(() -> orders.isCustomerPONumUnique(id, so.getCustomerPO())));
    }

    @Test
    void searchesOrdersWithCustomerStatusAndPaidStatus() {
        SearchData data = new SearchData();
        SearchResultsTransformer<SOSearch> result = data.search(params -> { });

        assertEquals(3, result.getResultCount());
        assertEquals(List.of("A", "B", "C"), result.getResults().stream().map(r -> r.getNum().substring(data.prefix.length())).toList());
        SOSearch a = result.getResults().get(0);
        assertEquals(data.a.getId(), a.getId());
        assertEquals(data.customer.getName(), a.getCustomerName());
        assertEquals(data.customer.getId(), a.getCustomerId());
        assertEquals("Issued", a.getStatusName());
        assertEquals("po-A", a.getCustomerPO());
        assertEquals(0, new BigDecimal("100").compareTo(a.getTotalPrice()));
        assertEquals(List.of(PaidStatusConst.FULLY_PAID.getId(), PaidStatusConst.HAS_PAYMENT.getId(), PaidStatusConst.NO_PAYMENT.getId()),
                result.getResults().stream().map(SOSearch::getPaidStatusId).toList());
    }

    @Test
    void searchPagesRecountWhenThePageIsFullOrOffset() {
        SearchData data = new SearchData();

        SearchResultsTransformer<SOSearch> fullPage = data.search(params -> params.setCount(2));
        assertEquals(2, fullPage.getResults().size());
        assertEquals(3, fullPage.getResultCount());
        SearchResultsTransformer<SOSearch> lastPage = data.search(params -> { params.setStart(2); params.setCount(2); });
        assertEquals(List.of(data.c.getId()), lastPage.getResults().stream().map(SOSearch::getId).toList());
        assertEquals(3, lastPage.getResultCount());
        assertEquals(3, data.search(params -> params.setCount(10)).getResultCount());
    }

    @Test
    void searchFiltersByStatusNameOrIdAndIgnoresAnUnknownStatus() {
        SearchData data = new SearchData();

        assertEquals(List.of("A", "B"), data.nums(params -> params.setStatus("all open")));
        assertEquals(List.of("A", "C"), data.nums(params -> params.setStatus("FOR_CALENDAR")));
        assertEquals(List.of("C"), data.nums(params -> params.setStatus("40")));
        assertEquals(List.of("A", "B", "C"), data.nums(params -> params.setStatus("nonsense")));
        assertEquals(List.of("A", "B", "C"), data.nums(params -> params.setType("Standard")));
    }

    @Test
    void searchFiltersByPaidStatus() {
        SearchData data = new SearchData();

        assertEquals(List.of("A"), data.nums(params -> params.setPaidStatus(PaidStatusConst.FULLY_PAID)));
        assertEquals(List.of("A", "B"), data.nums(params -> params.setPaidStatus(PaidStatusConst.HAS_PAYMENT)));
        assertEquals(List.of("C"), data.nums(params -> params.setPaidStatus(PaidStatusConst.NO_PAYMENT)));
        assertEquals(2, data.search(params -> { params.setPaidStatus(PaidStatusConst.HAS_PAYMENT); params.setCount(1); }).getResultCount());
    }

    @Test
    void searchMatchesTextIgnoringCaseAndItemsThroughOneRowPerOrder() {
        SearchData data = new SearchData();
        UomFpo uom = uom();
        ProductFpo product = product(uom.getId(), 10);
        soItem(data.a.getId(), 1, product, 10, 10, "1", "0");
        soItem(data.a.getId(), 2, product, 10, 10, "1", "0");
        SalesOrderItemFpo custom = soItem(data.b.getId(), 1, product(uom.getId(), 10), 10, 10, "1", "0");
        custom.setCustomFields(customFields(9, "Blue Box"));
        inTransaction(() -> items.save(custom));

        assertEquals(List.of("A", "B", "C"), data.nums(params -> params.setCustomerName(data.customer.getName().toLowerCase())));
        assertEquals(List.of("B"), data.nums(params -> params.setBillTo("BILL b")));
        assertEquals(List.of("A"), data.nums(params -> params.setProductNum(product.getNum().toUpperCase())));
        assertEquals(List.of("B"), data.nums(params -> params.setItemCustomFields(
                List.of(new CustomField(9, CustomFieldTypeConst.TEXT, "blue")))));
        assertEquals(List.of(), data.nums(params -> params.setCustomerName("no such%customer")));
    }

    @Test
    void searchFiltersByMoneyRangeSwappedDatesLocationGroupsAndCustomFields() {
        SearchData data = new SearchData();
        data.a.setDateIssued(new Date(1_700_000_000_000L));
        data.a.setCustomFields(customFields(4, "gold"));
        save(data.a);

        assertEquals(List.of("A", "B"), data.nums(params -> { params.setStartMoney(new Money(new BigDecimal("100"))); params.setEndMoney(new Money(new BigDecimal("60"))); }));
        assertEquals(List.of("A"), data.nums(params -> { params.setDateIssuedFrom(new Date(1_699_000_000_000L)); params.setDateIssuedTo(new Date(1_701_000_000_000L)); }));
        assertEquals(List.of("A"), data.nums(params -> params.setCustomFields(List.of(new CustomField(4, CustomFieldTypeConst.TEXT, "GOL")))));
        assertEquals(List.of(), data.nums(params -> params.setLocGrp(String.valueOf(data.lg + 1))));
        assertEquals(List.of("A", "B", "C"), data.nums(params -> params.setLocGrp(data.lg + "," + (data.lg + 1))));
    }

    @Test
    void searchAddsTheCurrencyAndTheHomeTotalInMultiCurrencyMode() {
        SearchData data = new SearchData();
        CurrencyFpo currency = new CurrencyFpo();
        currency.setName(unique("cur"));
        currency.setCode("EUR");
        persist(currency);
        data.a.setCurrencyId(currency.getId());
        data.a.setCurrencyRate(new BigDecimal("2"));
        save(data.a);

        UtilCurrency.setMultiCurrency(true);
        try {
            SOSearch a = data.search(params -> { }).getResults().get(0);
            assertEquals("EUR", a.getCurrencyCode());
            assertEquals(0, new BigDecimal("50").compareTo(a.getHomeTotalPrice()));
            assertEquals(PaidStatusConst.FULLY_PAID.getId(), a.getPaidStatusId());
        } finally {
            UtilCurrency.setMultiCurrency(false);
        }
    }

    private static JsonCustomFields customFields(int id, String value) {
        JsonCustomFields fields = new JsonCustomFields();
        fields.put(String.valueOf(id), new JsonCustomField("f" + id, value, "Text"));
        return fields;
    }

    @Test
    void sumsTheAllocatedDemandAndDropShipsOfIssuedOrders() {
        int lg = uniqueInt();
        CustomerFpo customer = customer(unique("Cust"));
        UomFpo uom = uom();
        ProductFpo product = product(uom.getId(), 10);
        int partId = product.getPartId();
        int issued = save(SalesRows.so(unique("So"), customer.getId(), SOStatusConst.ISSUED.getId(), lg)).getId();
        int estimate = save(SalesRows.so(unique("So"), customer.getId(), SOStatusConst.ESTIMATE.getId(), lg)).getId();
        soItem(issued, 1, product, 10, 10, "5", "1");
        soItem(issued, 2, product, 10, 40, "3", "0");
        soItem(issued, 3, product, 12, 10, "2", "0");
        soItem(estimate, 1, product, 10, 10, "7", "0");

        OrderAllocTransformer demand = single(inTransaction(() -> items.getAllocatedOrderDemand(partId, new Integer[]{10}, new Integer[]{10, 40}, null, null, null, null)));
        assertEquals(0, new BigDecimal("8").compareTo(demand.getQtyToFulfill()));
        assertEquals(0, BigDecimal.ONE.compareTo(demand.getQtyFulfilled()));
        assertEquals(uom.getId(), demand.getUomId());
        assertEquals(uom.getId(), demand.getPartUomId());

        List<OrderAllocTransformer> allParts = inTransaction(() -> items.getAllocatedOrderDemand(new Integer[]{10}, new Integer[]{10, 40}, new Integer[]{lg}, null, null));
        OrderAllocTransformer part = single(allParts);
        assertEquals(partId, part.getPartId());
        assertEquals(lg, part.getLocationGroupId());
        assertEquals(0, new BigDecimal("8").compareTo(part.getQtyToFulfill()));

        OrderAllocTransformer dropShip = single(inTransaction(() -> items.getDropShipQuantities(partId, false, new Integer[]{lg}, null, null)));
        assertEquals(0, new BigDecimal("2").compareTo(dropShip.getQtyToFulfill()));
        assertEquals(List.of(), inTransaction(() -> items.getDropShipQuantities(partId, true, new Integer[]{lg}, null, null)));

        OrderNeededOnPartTransformer needed = single(inTransaction(() -> items.findSalesOrdersNeededOnByPartId(partId, new Integer[]{lg}, 5)));
        assertEquals(issued, needed.getOrderId());
        assertEquals(0, new BigDecimal("8").compareTo(needed.getQtyToFulfill()));
        assertEquals(uom.getCode(), needed.getPartUomCode());
        assertEquals(1, inTransaction(() -> items.findCountByPartIdAndType(partId)));
    }

    private static <T> T single(List<T> rows) {
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    @Test
    void findsItemsByOrderProductAndStatus() {
        CustomerFpo customer = customer(unique("Cust"));
        UomFpo uom = uom();
        ProductFpo product = product(uom.getId(), 10);
        ProductFpo service = product(uom.getId(), 20);
        SalesOrderFpo so = SalesRows.so(unique("So"), customer.getId(), SOStatusConst.ISSUED.getId(), 1);
        so.setNote("order note");
        int soId = save(so).getId();
        SalesOrderItemFpo second = soItem(soId, 2, product, 60, 10, "1", "0");
        SalesOrderItemFpo first = soItem(soId, 1, product, 12, 50, "1", "1");
        SalesOrderItemFpo kitChild = soItem(soId, 3, service, 10, 10, "1", "0");
        ObjectToObjectFpo link = new ObjectToObjectFpo();
        link.setRecordId1(kitChild.getId());
        link.setRecordId2(first.getId());
        link.setTypeId(30);
        persist(link);

        assertEquals(List.of(first.getId(), second.getId(), kitChild.getId()), inTransaction(() -> items.findAllBySOId(soId)).stream().map(SalesOrderItemFpo::getId).toList());
        assertEquals(second.getId(), inTransaction(() -> items.findBySOIdAndLineNum(soId, 2)).getId());
        assertEquals(List.of(second.getId()), SalesRows.ids(inTransaction(() -> items.getShippingSoItems(soId))));
        assertEquals(List.of(kitChild.getId()), SalesRows.ids(inTransaction(() -> items.findAllByKitParent(first.getId()))));
        assertTrue(inTransaction(() -> items.onOpenOrders(product.getPartId())));
        assertTrue(inTransaction(() -> items.isServiceItem(service.getId())));
        assertFalse(inTransaction(() -> items.isServiceItem(product.getId())));
        assertFalse(inTransaction(() -> items.hasUnfulfilledDropShipItems(soId)));
        assertEquals(2, inTransaction(() -> items.checkProductDeleteDependenciesOnSoItem(product.getId())));
        assertEquals(3, inTransaction(() -> items.checkUomDeleteDependenciesOnSoItem(uom.getId())));
        assertEquals(3, inTransaction(() -> items.checkUomConversionDeleteDependenciesOnSOItem(uom.getId(), uom.getId())));
        assertEquals(3, inTransaction(() -> items.checkUomConversionDeleteDependenciesOnRmaItem(uom.getId(), uom.getId())));

        PickItemFpo pickItem = new PickItemFpo();
        pickItem.setSoItemId(first.getId());
        pickItem.setOrderId(soId);
        SalesOrderPickItemTransformer pick = inTransaction(() -> items.findPickItemSO(pickItem));
        assertEquals(so.getNum(), pick.getSoNum());
        assertEquals("order note", pick.getSoNote());
        assertEquals(customer.getName(), pick.getCustomerName());
        pickItem.setOrderId(soId + 1);
        assertNull(inTransaction(() -> items.findPickItemSO(pickItem)));

        inTransaction(() -> items.savePriceLocked(first.getId(), true));
        assertTrue(inTransaction(() -> items.findById(first.getId())).isPriceLocked());
    }

    @Test
    void findsDropShipDiscountAndTaxLines() {
        CustomerFpo customer = customer(unique("Cust"));
        ProductFpo product = product(uom().getId(), 10);
        int soId = save(SalesRows.so(unique("So"), customer.getId(), SOStatusConst.ISSUED.getId(), 1)).getId();
        TaxRateFpo taxRate = new TaxRateFpo();
        taxRate.setName(unique("Tax"));
        persist(taxRate);
        SalesOrderItemFpo dropShip = soItem(soId, 1, product, 12, 10, "1", "0");
        dropShip.setItemAdjustId(taxRate.getId());
        dropShip.setTaxId(taxRate.getId());
        inTransaction(() -> items.save(dropShip));
        SalesOrderItemFpo tax = soItem(soId, 2, product, 70, 10, "1", "0");
        tax.setProductNum(taxRate.getName());
        inTransaction(() -> items.save(tax));

        assertTrue(inTransaction(() -> items.hasUnfulfilledDropShipItems(soId)));
        assertFalse(items.hasUnfulfilledDropShipItems(0));
        assertEquals(1, inTransaction(() -> items.checkDiscountDeleteDependenciesOnSoItem(taxRate.getId())));
        assertEquals(List.of(tax.getId()), SalesRows.ids(inTransaction(() -> items.findAllLineItemTaxes(taxRate))));
        assertEquals(List.of(dropShip.getId()), SalesRows.ids(inTransaction(() -> items.findAllByTaxRate(taxRate))));
    }

    @Test
    void listsFulfilledLinesWithTheirShippedShipments() {
        CustomerFpo customer = customer(unique("Cust"));
        UomFpo uom = uom();
        ProductFpo product = product(uom.getId(), 10);
        int soId = save(SalesRows.so(unique("So"), customer.getId(), SOStatusConst.FULFILLED.getId(), 1)).getId();
        SalesOrderItemFpo line = soItem(soId, 1, product, 10, 50, "4", "4");
        soItem(soId, 2, product, 20, 50, "1", "1");
        soItem(soId, 3, product, 10, 10, "1", "0");
        ShipItemFpo shipped = shipItem(soId, line.getId(), 30);
        ShipItemFpo packed = shipItem(soId, line.getId(), 20);

        List<SoItemListTransformer> rows = inTransaction(() -> orders.createSoItemInventoryList(customer.getId(), product.getId(), null, null));
        assertEquals(2, rows.size());
        assertEquals(List.of(packed.getId(), shipped.getId()), rows.stream().map(SoItemListTransformer::getShipItemId).toList());
        assertNull(rows.get(0).getDateShipped());
        assertEquals(0, new BigDecimal("4").compareTo(rows.get(1).getQtyShipped()));
        assertEquals(uom.getCode(), rows.get(1).getUomCode());
        assertEquals(1, inTransaction(() -> orders.createSoItemInventoryList(0, product.getId(), List.of(line.getId()), List.of(shipped.getId()))).size());

        SoItemListTransformer notInventory = single(inTransaction(() -> orders.createSoItemNotInventoryList(customer.getId(), product.getId())));
        assertEquals(line.getId(), notInventory.getSoItemId());
        assertEquals(customer.getName(), notInventory.getCustomerName());
        assertEquals(0, new BigDecimal("4").compareTo(notInventory.getQtyShipped()));
    }

    private static ShipItemFpo shipItem(int soId, int soItemId, int shipStatusId) {
        ShipFpo ship = new ShipFpo();
        ship.setNum(unique("sh"));
        ship.setSoId(soId);
        ship.setStatusId(shipStatusId);
        ship.setDateShipped(new Date());
        persist(ship);
        ShipItemFpo shipItem = new ShipItemFpo();
        shipItem.setShipId(ship.getId());
        shipItem.setSoItemId(soItemId);
        shipItem.setQtyShipped(new Quantity(new BigDecimal("4")));
        return persist(shipItem);
    }

    @Test
    void purgeBlanksTheContactDetailsOfCompletedOrdersAndTheirAuditRows() {
        CustomerFpo customer = customer(unique("Cust"));
        SalesOrderFpo so = SalesRows.so(unique("So"), customer.getId(), SOStatusConst.FULFILLED.getId(), 1);
        so.setDateCompleted(new Date(1_600_000_000_000L));
        so.setShipToName("Ann");
        so.setShipToAddress("1 Main St");
        so.setPhone("555");
        int id = save(so).getId();
        SalesOrderFpo open = SalesRows.so(unique("So"), customer.getId(), SOStatusConst.ISSUED.getId(), 1);
        open.setShipToAddress("2 Main St");
        int openId = save(open).getId();
        assertEquals("Ann", audited(id).get("shipToName"));

        inTransaction(() -> orders.purgeData(List.of(customer.getId()), new Date(), "PURGED"));

        SalesOrderFpo purged = inTransaction(() -> orders.findById(id));
        assertEquals("PURGED", purged.getShipToAddress());
        assertEquals("", purged.getShipToName());
        assertEquals("", purged.getPhone());
        assertEquals("2 Main St", inTransaction(() -> orders.findById(openId)).getShipToAddress());
        Map<String, Object> audit = audited(id);
        assertEquals("", audit.get("shipToName"));
        assertEquals("", audit.get("shipToAddress"));
        assertEquals("", audit.get("phone"));
        inTransaction(() -> orders.purgeData(List.of(customer.getId()), new Date(), "PURGED"));
    }

    private static Map<String, Object> audited(int soId) {
        return jdbc().queryForMap("SELECT shipToName, shipToAddress, phone FROM So_Aud WHERE id = ? ORDER BY rev DESC LIMIT 1", soId);
    }

    @Test
    void updatesSalesmenExpiresEstimatesAndCountsDependencies() {
        CustomerFpo customer = customer(unique("Cust"));
        String salesman = unique("Sam");
        int userId = uniqueInt();
        SalesOrderFpo estimate = SalesRows.so(unique("So"), customer.getId(), SOStatusConst.ESTIMATE.getId(), 1);
        estimate.setDateExpired(new Date(System.currentTimeMillis() - 86_400_000L));
        estimate.setSalesman(salesman);
        estimate.setSalesmanId(userId);
        estimate.setCreatedByUserId(userId);
        estimate.setUsername(salesman);
        estimate.setCarrierId(userId);
        estimate.setCarrierServiceId(userId);
        estimate.setPaymentTermsId(userId);
        estimate.setCurrencyId(userId);
        estimate.setTaxRateId(userId);
        int id = save(estimate).getId();
        SalesOrderFpo later = SalesRows.so(unique("So"), customer.getId(), SOStatusConst.ESTIMATE.getId(), 1);
        later.setDateExpired(new Date(System.currentTimeMillis() + 86_400_000L));
        int laterId = save(later).getId();

        inTransaction(() -> orders.expireSalesOrders());
        inTransaction(() -> orders.updateSalesmanName(salesman, salesman + "2"));

        SalesOrderFpo expired = inTransaction(() -> orders.findById(id));
        assertEquals(SOStatusConst.EXPIRED.getId(), expired.getStatusId());
        assertEquals(salesman + "2", expired.getSalesman());
        assertEquals(SOStatusConst.ESTIMATE.getId(), inTransaction(() -> orders.findById(laterId)).getStatusId());
        assertTrue(inTransaction(() -> orders.existsBySalesman(userId)));
        assertTrue(inTransaction(() -> orders.existsByCreatedBy(userId)));
        assertTrue(inTransaction(() -> orders.existsByUsername(salesman)));
        assertFalse(inTransaction(() -> orders.existsByUsername(unique("nobody"))));
        assertEquals(1, inTransaction(() -> orders.checkCarrierDeleteDependenciesOnSo(userId)));
        assertEquals(1, inTransaction(() -> orders.checkCarrierServiceDeleteDependenciesOnSo(userId)));
        assertEquals(1, inTransaction(() -> orders.checkSoDeleteDependenciesOnPaymentTerms(userId)));
        assertEquals(1, inTransaction(() -> orders.countOrdersWithCurrency(userId)));
        assertEquals(List.of(id), SalesRows.ids(inTransaction(() -> orders.findAllByTaxRateId(userId))));
    }
}
