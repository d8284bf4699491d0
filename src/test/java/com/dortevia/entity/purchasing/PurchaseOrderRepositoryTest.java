package com.dortevia.entity.purchasing;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static com.dortevia.entity.purchasing.TestRows.listRow;
import static com.dortevia.entity.purchasing.TestRows.part;
import static com.dortevia.entity.purchasing.TestRows.persist;
import static com.dortevia.entity.purchasing.TestRows.uom;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.entity.vendor.VendorRepository;
import com.dortevia.fbdata.JsonCustomField;
import com.dortevia.fbdata.JsonCustomFields;
import com.dortevia.fbdata.customer.CustomerFpo;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderItemFpo;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.purchasing.OpenPoTransformer;
import com.dortevia.fbdata.transformers.purchasing.PoSearchTransformer;
import com.dortevia.fbdata.vendor.VendorFpo;
import com.dortevia.fbo.CustomField;
import com.dortevia.sdk.constants.CustomFieldTypeConst;
import com.dortevia.sdk.constants.POItemStatusConst;
import com.dortevia.sdk.constants.POItemTypeConst;
import com.dortevia.sdk.constants.POStatusConst;
import com.dortevia.util.DateRange;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Consumer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PurchaseOrderRepositoryTest {

    private static final long DAY = 86_400_000L;

    private final PurchaseOrderRepository pos = bean(PurchaseOrderRepository.class);
    private final int lg = ThreadLocalRandom.current().nextInt(1_000_000, 2_000_000_000);

    @BeforeAll
    static void statusesAndTypes() {
        for (POStatusConst status : POStatusConst.values()) {
            if (status.getId() > 0) {
                listRow("PurchaseOrderStatus", status.getId(), status.getName());
            }
        }
        listRow("PurchaseOrderType", 10, "Standard");
    }

    static VendorFpo vendor(String name) {
        VendorFpo vendor = new VendorFpo();
        vendor.setName(name);
        return inTransaction(() -> bean(VendorRepository.class).save(vendor));
    }

    private PurchaseOrderFpo po(String num, int vendorId, POStatusConst status, Consumer<PurchaseOrderFpo> more) {
        PurchaseOrderFpo po = new PurchaseOrderFpo();
        po.setNum(num);
        po.setVendorId(vendorId);
        po.setStatusId(status.getId());
        po.setTypeId(10);
        po.setLocationGroupId(lg);
        more.accept(po);
        return inTransaction(() -> pos.save(po));
    }

    private void item(int poId, Consumer<PurchaseOrderItemFpo> more) {
        PurchaseOrderItemFpo item = new PurchaseOrderItemFpo();
        item.setPoId(poId);
        item.setTypeId(POItemTypeConst.PURCHASE.getId());
        item.setStatusId(POItemStatusConst.ENTERED.getId());
        more.accept(item);
        inTransaction(() -> bean(PurchaseOrderItemRepository.class).save(item));
    }

    /** The PO search with every filter empty; tests set the ones they need. */
    private final class Search {
        int start;
        int count = 50;
        String vendorSO, vendorName, partNum, partDescription, partDetails, status, customerSO, vendorPartNum, poNum, poType,
                remitTo, shipTo, customerName;
        Date issuedFrom, issuedTo, completedFrom, completedTo;
        boolean byPartInfo, limitToUser;
        int locationGroupId, userId, buyerId;
        Integer[] locGroups = {lg};
        List<CustomField> customFields;

        SearchResultsTransformer<PoSearchTransformer> run() {
            return inTransaction(() -> pos.getPOListSearchResults(start, count, vendorSO, issuedTo, issuedFrom, completedTo, completedFrom,
                    vendorName, partNum, partDescription, partDetails, byPartInfo, status, limitToUser, customerSO, locationGroupId,
                    vendorPartNum, locGroups, userId, customFields, poNum, poType, buyerId, remitTo, shipTo, customerName));
        }

        List<String> nums() {
            return run().getResults().stream().map(PoSearchTransformer::getNum).toList();
        }
    }

    @Test
    void findsPurchaseOrdersByNumberAndStatusAndChecksThatNumbersAreUnique() {
        int vendorId = vendor(unique("V")).getId();
        String num = unique("Po-Num-Twenty-Five-");
        String num25 = num.substring(num.length() - 25);
        int id = po(num25, vendorId, POStatusConst.ISSUED, po -> { }).getId();

        assertEquals(id, inTransaction(() -> pos.findByNum(num25.toUpperCase())).getId());
        assertFalse(inTransaction(() -> pos.isNumUnique(0, num25.toLowerCase())));
        assertFalse(inTransaction(() -> pos.isNumUnique(0, num25 + "-longer")));
        assertTrue(inTransaction(() -> pos.isNumUnique(id, num25)));
        assertTrue(inTransaction(() -> pos.isNumUnique(0, unique("other"))));
        assertEquals(List.of(id), inTransaction(() -> pos.findAllByStatusAndLocationGroup(POStatusConst.ISSUED.getId(), lg))
                .stream().map(PurchaseOrderFpo::getId).toList());
    }

    @Test
    void searchesPurchaseOrdersByNumberAndVendorPageByPage() {
        VendorFpo vendor = vendor(unique("Vendor"));
        String prefix = unique("n");
        Date issued = new Date(System.currentTimeMillis() / 1000 * 1000);
        int firstId = po(prefix + "1", vendor.getId(), POStatusConst.ISSUED, po -> po.setDateIssued(issued)).getId();
        po(prefix + "2", vendor.getId(), POStatusConst.ISSUED, po -> { });
        po(prefix + "3", vendor(unique("Other")).getId(), POStatusConst.ISSUED, po -> { });

        Search search = new Search();
        search.poNum = "PO" + prefix;
        search.count = 2;
        SearchResultsTransformer<PoSearchTransformer> firstPage = search.run();
        assertEquals(List.of(prefix + "1", prefix + "2"), firstPage.getResults().stream().map(PoSearchTransformer::getNum).toList());
        assertEquals(3, firstPage.getResultCount());
        PoSearchTransformer row = firstPage.getResults().get(0);
        assertEquals(List.of(firstId, "Issued", vendor.getName(), vendor.getId(), issued.getTime(), lg),
                List.of(row.getId(), row.getStatusName(), row.getVendorName(), row.getVendorId(), row.getDateIssued().getTime(), row.getLocationGroupId()));
        search.start = 2;
        assertEquals(List.of(prefix + "3"), search.nums());
        assertEquals(3, search.run().getResultCount());

        Search byVendor = new Search();
        byVendor.vendorName = vendor.getName().toLowerCase();
        assertEquals(List.of(prefix + "1", prefix + "2"), byVendor.nums());
    }

    @Test
    void searchFiltersOnStatusAndTypeByIdNameOrCombo() {
        int vendorId = vendor(unique("V")).getId();
        String prefix = unique("s");
        po(prefix + "1", vendorId, POStatusConst.BID_REQUEST, po -> { });
        po(prefix + "2", vendorId, POStatusConst.ISSUED, po -> { });
        po(prefix + "3", vendorId, POStatusConst.FULFILLED, po -> po.setTypeId(20));

        Search search = new Search();
        search.status = String.valueOf(POStatusConst.ISSUED.getId());
        assertEquals(List.of(prefix + "2"), search.nums());
        search.status = "All Open";
        assertEquals(List.of(prefix + "1", prefix + "2"), search.nums());
        search.status = "-1";
        assertEquals(List.of(prefix + "1", prefix + "2"), search.nums());
        search.status = "Fulfill%";
        assertEquals(List.of(prefix + "3"), search.nums());
        search.status = "0";
        assertEquals(3, search.nums().size());
        search.status = "All";
        search.poType = "20";
        assertEquals(List.of(prefix + "3"), search.nums());
        search.poType = "Standard";
        assertEquals(List.of(prefix + "1", prefix + "2"), search.nums());
        search.poType = "All";
        assertEquals(3, search.nums().size());
    }

    @Test
    void searchFiltersOnItemPartInfoCustomerAndCustomFieldsCountingEachOrderOnce() {
        int vendorId = vendor(unique("V")).getId();
        String prefix = unique("i");
        PartFpo part = part(unique("P"), uom(unique("u")).getId());
        CustomerFpo customer = new CustomerFpo();
        customer.setName(unique("Customer"));
        persist(customer);
        JsonCustomFields customFields = new JsonCustomFields();
        customFields.put("7", new JsonCustomField("Colour", "Deep Blue", "Text"));
        int matching = po(prefix + "1", vendorId, POStatusConst.ISSUED, po -> po.setCustomFields(customFields)).getId();
        for (int i = 0; i < 2; i++) {
            item(matching, item -> {
                item.setPartNum(prefix + "-PN");
                item.setVendorPartNum(prefix + "-VPN");
                item.setDescription(prefix + " bolts");
                item.setPartId(part.getId());
                item.setCustomer(customer);
            });
        }
        item(po(prefix + "2", vendorId, POStatusConst.ISSUED, po -> { }).getId(), item -> item.setPartNum("other"));

        Search search = new Search();
        search.count = 1;
        search.byPartInfo = true;
        search.partNum = prefix + "-pn";
        search.vendorPartNum = prefix + "-VPN";
        search.partDescription = "BOLTS";
        search.partDetails = part.getNum().toLowerCase() + " DETAILS";
        search.customerName = customer.getName();
        assertEquals(List.of(prefix + "1"), search.nums());
        assertEquals(1, search.run().getResultCount());

        Search ignoredWithoutPartInfo = new Search();
        ignoredWithoutPartInfo.partNum = prefix + "-pn";
        assertEquals(2, ignoredWithoutPartInfo.nums().size());

        Search byCustomField = new Search();
        byCustomField.customFields = List.of(new CustomField(7, CustomFieldTypeConst.TEXT, "blue"));
        assertEquals(List.of(prefix + "1"), byCustomField.nums());
    }

    @Test
    void searchFiltersOnDatesAddressesOrderNumbersBuyerAndLocationGroup() {
        int vendorId = vendor(unique("V")).getId();
        String prefix = unique("d");
        long now = System.currentTimeMillis();
        int otherLg = lg + 1;
        po(prefix + "1", vendorId, POStatusConst.ISSUED, po -> {
            po.setDateIssued(new Date(now - 10 * DAY));
            po.setDateCompleted(new Date(now));
            po.setRemitCity("Remitville");
            po.setShipToZip("90210");
            po.setVendorSO("VSO-" + prefix);
            po.setCustomerSO("CSO-" + prefix);
            po.setBuyerId(77);
        });
        po(prefix + "2", vendorId, POStatusConst.ISSUED, po -> po.setLocationGroupId(otherLg));

        Search search = new Search();
        search.locGroups = new Integer[]{lg, otherLg};
        search.issuedFrom = DateRange.getFirstDate();
        search.issuedTo = DateRange.getLastDate();
        assertEquals(List.of(prefix + "1", prefix + "2"), search.nums());
        search.issuedFrom = new Date(now - 11 * DAY);
        search.issuedTo = new Date(now - 9 * DAY);
        assertEquals(List.of(prefix + "1"), search.nums());
        search.completedFrom = new Date(now - 20 * DAY);
        search.completedTo = new Date(now - 11 * DAY);
        assertEquals(List.of(), search.nums());

        for (Consumer<Search> filter : List.<Consumer<Search>>of(s -> s.remitTo = "remitVILLE", s -> s.shipTo = "902",
                s -> s.vendorSO = "vso-" + prefix, s -> s.customerSO = "cso-" + prefix, s -> s.buyerId = 77,
                s -> { s.limitToUser = true; s.userId = 77; }, s -> s.locationGroupId = lg)) {
            Search filtered = new Search();
            filtered.locGroups = new Integer[]{lg, otherLg};
            filter.accept(filtered);
            assertEquals(List.of(prefix + "1"), filtered.nums());
        }
    }

    @Test
    void findsOpenPurchaseItemsAndTheCalendarOfOrders() {
        int vendorId = vendor(unique("V")).getId();
        String prefix = unique("o");
        long now = System.currentTimeMillis();
        PurchaseOrderFpo issued = po(prefix + "1", vendorId, POStatusConst.ISSUED, po -> po.setDateFirstShip(new Date(now)));
        item(issued.getId(), item -> { });
        item(issued.getId(), item -> item.setStatusId(POItemStatusConst.FULFILLED.getId()));
        item(issued.getId(), item -> item.setTypeId(POItemTypeConst.OUT_SOURCED.getId()));
        item(po(prefix + "2", vendorId, POStatusConst.BID_REQUEST, po -> { }).getId(), item -> { });
        po(prefix + "3", vendorId, POStatusConst.FULFILLED, po -> po.setDateFirstShip(new Date(now - 30 * DAY)));
        po(prefix + "4", vendorId, POStatusConst.VOID, po -> { });

        List<OpenPoTransformer> open = inTransaction(() -> pos.findOpenPurchaseOrders(new Integer[]{lg}));
        assertEquals(1, open.size());
        assertEquals(prefix + "1", open.get(0).getPoNum());
        assertTrue(inTransaction(() -> pos.findOpenPurchaseOrders(null)).stream().anyMatch(o -> o.getPoNum().equals(prefix + "1")));

        Integer[] lgs = {lg};
        SearchResultsTransformer<PoSearchTransformer> calendar = inTransaction(() -> pos.getCalendarPoSearchList(DateRange.getFirstDate(), DateRange.getLastDate(), lgs));
        assertEquals(List.of(prefix + "1", prefix + "2", prefix + "3"), calendar.getResults().stream().map(PoSearchTransformer::getNum).toList());
        assertEquals(3, calendar.getResultCount());
        calendar = inTransaction(() -> pos.getCalendarPoSearchList(new Date(now - DAY), new Date(now + DAY), lgs));
        assertEquals(List.of(prefix + "1"), calendar.getResults().stream().map(PoSearchTransformer::getNum).toList());
    }

    @Test
    void countsOrdersUsingPaymentTermsCarrierVendorCurrencyTaxRateOrBuyer() {
        int vendorId = vendor(unique("V")).getId();
        int otherId = lg;
        int id = po(unique("c"), vendorId, POStatusConst.ISSUED, po -> {
            po.setPaymentTermsId(otherId);
            po.setCarrierId(otherId);
            po.setCurrencyId(otherId);
            po.setTaxRateId(otherId);
            po.setBuyerId(otherId);
        }).getId();

        assertEquals(1, inTransaction(() -> pos.checkPaymentTermsDependencies(otherId)));
        assertEquals(1, inTransaction(() -> pos.checkCarrierDependencies(otherId)));
        assertEquals(1, inTransaction(() -> pos.checkVendorDependencies(vendorId)));
        assertEquals(1, inTransaction(() -> pos.countPoWithCurrency(otherId)));
        assertEquals(List.of(id), inTransaction(() -> pos.findAllByTaxRateId(otherId)).stream().map(PurchaseOrderFpo::getId).toList());
        assertTrue(inTransaction(() -> pos.existsByBuyer(otherId)));
        assertFalse(inTransaction(() -> pos.existsByBuyer(otherId + 1)));
    }

    @Test
    void tellsWhetherAPartIsSentOutOnAnOrderNotYetIssued() {
        int vendorId = vendor(unique("V")).getId();
        int uomId = uom(unique("u")).getId();
        int outsourced = part(unique("P"), uomId).getId();
        int onIssued = part(unique("P"), uomId).getId();
        item(po(unique("u"), vendorId, POStatusConst.BID_REQUEST, po -> { }).getId(), item -> {
            item.setOutsourcedPartId(outsourced);
            item.setPartId(outsourced + 1_000_000);
        });
        item(po(unique("u"), vendorId, POStatusConst.ISSUED, po -> { }).getId(), item -> {
            item.setOutsourcedPartId(onIssued);
            item.setPartId(onIssued + 1_000_000);
        });

        assertTrue(inTransaction(() -> pos.onOpenOutsourcedOrder(outsourced)));
        assertFalse(inTransaction(() -> pos.onOpenOutsourcedOrder(onIssued)));
    }
}
