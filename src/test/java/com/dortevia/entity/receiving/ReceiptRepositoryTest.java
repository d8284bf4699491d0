/*
 * Exercises ReceiptRepository lookups and its receivingSearch against three receipts the
 * constructor builds, one each for the order types PO, SO and TO, all in one random location group
 * lg. Order numbers share a unique prefix, so a search filtered by that prefix sees only this
 * instance's receipts. Search holds every receivingSearch filter with defaults and passes them by
 * position; found() runs it after a lambda sets only the filters a test needs. Field initializers
 * run before the constructor body, so the vendor and purchase order already exist when the
 * receipts are saved.
 */
package com.dortevia.entity.receiving;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static com.dortevia.entity.purchasing.TestRows.persist;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dortevia.entity.purchasing.TestRows;
import com.dortevia.fbdata.customer.CustomerFpo;
import com.dortevia.fbdata.inventory.XoFpo;
import com.dortevia.fbdata.misc.ObjectToObjectFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderFpo;
import com.dortevia.fbdata.receiving.ReceiptFpo;
import com.dortevia.fbdata.receiving.ReceiptItemFpo;
import com.dortevia.fbdata.sales.RmaFpo;
import com.dortevia.fbdata.sales.RmaItemFpo;
import com.dortevia.fbdata.sales.SalesOrderFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.receiving.ReceiptSearchTransformer;
import com.dortevia.fbdata.vendor.VendorFpo;
import com.dortevia.util.DateRange;

import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

class ReceiptRepositoryTest {

    private static final long DAY = 86_400_000L;
    private static final int PO = 10, SO = 20, TO = 30;

    private final ReceiptRepository receipts = bean(ReceiptRepository.class);
    /**
     * Also reused as a PO item id in the lookup test, since no other row has it.
     */
    private final int lg = TestRows.someId();
    private final long now = System.currentTimeMillis();
    private final String prefix = unique("r");
    private final VendorFpo vendor = TestRows.vendor(true);
    private final PurchaseOrderFpo po = TestRows.po(po -> {
        // The number is replaced with the shared prefix so the prefix search matches this order
        // too; the issue date ten days back feeds the date-range test.
        po.setNum(prefix + "p");
        po.setVendorId(vendor.getId());
        po.setDateIssued(new Date(now - 10 * DAY));
    });
    private final CustomerFpo customer = new CustomerFpo();
    private final SalesOrderFpo so = new SalesOrderFpo();
    private final XoFpo xo = new XoFpo();
    /** Receipts of the PO (status 10), the SO (20) and the TO (30). */
    private final int poReceipt, soReceipt, toReceipt;

    ReceiptRepositoryTest() {
        customer.setName(unique("Customer"));
        so.setNum(prefix + "s");
        // The customer is saved first so the sales order can carry its id.
        so.setCustomerId(persist(customer).getId());
        xo.setNum(prefix + "x");
        xo.setDateScheduled(new Date(now - DAY));
        poReceipt = receipt(PO, 10, r -> r.setPoId(po.getId()));
        // The sales order and the XO are saved inside the lambdas, just before the receipt that
        // refers to them.
        soReceipt = receipt(SO, 20, r -> r.setSoId(persist(so).getId()));
        toReceipt = receipt(TO, 30, r -> r.setXoId(persist(xo).getId()));
    }

    private int receipt(int orderTypeId, int statusId, Consumer<ReceiptFpo> order) {
        ReceiptFpo receipt = new ReceiptFpo();
        receipt.setOrderTypeId(orderTypeId);
        receipt.setStatusId(statusId);
        receipt.setLocationGroupId(lg);
        order.accept(receipt);
        return inTransaction(() -> receipts.save(receipt)).getId();
    }

    private void item(int receiptId, Consumer<ReceiptItemFpo> more) {
        ReceiptItemFpo item = new ReceiptItemFpo();
        item.setReceiptId(receiptId);
        more.accept(item);
        inTransaction(() -> bean(ReceiptItemRepository.class).save(item));
    }

    /** The receiving search in the location group; tests set the filters they need. */
    private final class Search {
        /**
         * Starts at row 0 with a page of 50; order type and status default to 0.
         */
        int start, count = 50, orderType, status;
        String orderNum, partNum, rmaNum, vendorName;
        Integer[] lgs;
        /** Issued, fulfilled, received and reconciled ranges, each from and to. */
        Date[] d = new Date[8];

        SearchResultsTransformer<ReceiptSearchTransformer> run() {
            // With lgs null the single lg is passed as the group; once a test sets lgs, 0 is
            // passed and the array alone selects groups.
            return receipts.receivingSearch(start, count, orderNum, orderType, status, d[0], d[1], d[2], d[3], d[4], d[5], d[6], d[7],
                    partNum, null, lgs == null ? lg : 0, rmaNum, vendorName, lgs);
        }

        List<Integer> found() {
            // Ids keep the order the search returns them in, which the assertions expect to be PO,
            // SO, TO.
            return run().getResults().stream().map(ReceiptSearchTransformer::getId).toList();
        }
    }

    private List<Integer> found(Consumer<Search> filter) {
        Search search = new Search();
        filter.accept(search);
        return search.found();
    }

    @Test
    void findsReceiptsByOrderNumberOrderIdAndOrderItem() {
        // lg doubles as the PO item id, so findByOrderItemAndType can find only poReceipt.
        item(poReceipt, i -> i.setPoItemId(lg));

        // The PO and SO lookups pass 0 as the group and the TO lookup passes lg; asking for group
        // lg + 1 returns null.
        assertEquals(List.of(poReceipt, soReceipt, toReceipt), List.of(receipts.findByOrderNum(po.getNum(), PO, 0).getId(),
                receipts.findByOrderNum(so.getNum(), SO, 0).getId(), receipts.findByOrderNum(xo.getNum(), TO, lg).getId()));
        assertNull(receipts.findByOrderNum(xo.getNum(), TO, lg + 1));
        assertEquals(poReceipt, receipts.findByOrderId(po.getId(), PO).getId());
        assertEquals(toReceipt, receipts.findAllByOrderId(xo.getId(), TO).get(0).getId());
        assertEquals(soReceipt, receipts.findByOrderIdLocGroup(so.getId(), SO, lg).getId());
        assertEquals(poReceipt, receipts.findByOrderItemAndType(lg, PO).getId());
    }

    @Test
    void searchesReceiptsByOrderNumberPageByPage() {
        Search search = new Search();
        // The upper-cased prefix still matches, so order numbers match regardless of case. A page
        // size of 2 returns two rows, while the result count stays at the full 3.
        search.orderNum = prefix.toUpperCase();
        search.count = 2;
        SearchResultsTransformer<ReceiptSearchTransformer> page = search.run();
        ReceiptSearchTransformer p = page.getResults().get(0);
        ReceiptSearchTransformer s = page.getResults().get(1);
        // The first row is the PO receipt with its vendor and the status name Entered; the second
        // is the SO receipt with its customer, and it has no PO number.
        assertEquals(List.of(3, poReceipt, "PO", po.getNum(), vendor.getName(), "Entered", soReceipt, "SO", so.getNum(), customer.getName()),
                List.of(page.getResultCount(), p.getId(), p.getOrderTypeName(), p.getPoNum(), p.getVendorName(), p.getStatusName(),
                        s.getId(), s.getOrderTypeName(), s.getSoNum(), s.getCustomerName()));
        assertNull(s.getPoNum());
        // Starting at row 2 gives the third match, the TO receipt, with the count still 3.
        search.start = 2;
        page = search.run();
        assertEquals(List.of(3, toReceipt, xo.getNum()), List.of(page.getResultCount(), page.getResults().get(0).getId(), page.getResults().get(0).getXoNum()));
    }

    @Test
    void searchFiltersOnStatusCodesTypeLocationGroupsVendorAndItemPartNumbers() {
        List<Integer> all = List.of(poReceipt, soReceipt, toReceipt);
        SalesOrderItemFpo soItem = new SalesOrderItemFpo();
        soItem.setProductNum(prefix + "PN1");
        persist(soItem);
        for (int i = 0; i < 2; i++) {
            // Two items on the same SO item; the expected lists still hold soReceipt once.
            item(soReceipt, item -> item.setSoItemId(soItem.getId()));
        }

        // Codes 1 and 5 match all three receipts, 2 the PO and SO, and 3 the PO and TO. A plain 20
        // matches only the receipt saved with status 20.
        assertEquals(all, found(s -> s.status = 1));
        assertEquals(all, found(s -> s.status = 5));
        assertEquals(List.of(poReceipt, soReceipt), found(s -> s.status = 2));
        assertEquals(List.of(poReceipt, toReceipt), found(s -> s.status = 3));
        assertEquals(List.of(soReceipt), found(s -> s.status = 20));
        assertEquals(List.of(toReceipt), found(s -> s.orderType = TO));
        // Order type 1 keeps every type, and a group list holding lg keeps all three; a list
        // without lg keeps none.
        assertEquals(all, found(s -> { s.orderType = 1; s.lgs = new Integer[]{lg, lg + 1}; }));
        assertEquals(List.of(), found(s -> s.lgs = new Integer[]{lg + 1}));
        // The vendor name matches in upper case and belongs only to the PO.
        assertEquals(List.of(poReceipt), found(s -> s.vendorName = vendor.getName().toUpperCase()));
        // A lower-cased start of the SO item's product number is enough to match.
        assertEquals(List.of(soReceipt), found(s -> s.partNum = prefix.toLowerCase() + "pn"));
    }

    @Test
    void searchFiltersOnOrderDatesAndOnTheDatesOfOneItem() {
        item(soReceipt, i -> { i.setDateReceived(new Date(now - 3 * DAY)); i.setDateReconciled(new Date(now)); });
        item(toReceipt, i -> i.setDateReceived(new Date(now)));
        Date tomorrow = new Date(now + DAY), yesterday = new Date(now - DAY), before = new Date(now - 4 * DAY);

        // Issued 11 to 9 days ago holds the PO issued 10 days ago. The range of 2 days ago to now
        // matches only the TO receipt, whose order was scheduled a day ago.
        assertEquals(List.of(poReceipt), found(s -> { s.d[0] = new Date(now - 11 * DAY); s.d[1] = new Date(now - 9 * DAY); }));
        assertEquals(List.of(toReceipt), found(s -> { s.d[2] = new Date(now - 2 * DAY); s.d[3] = new Date(now); }));
        // Both items were received between 4 days ago and tomorrow.
        assertEquals(List.of(soReceipt, toReceipt), found(s -> { s.d[4] = before; s.d[5] = tomorrow; }));
        // Adding a reconciled range keeps only the SO receipt, whose item was received and
        // reconciled in range; the TO item has no reconcile date.
        assertEquals(List.of(soReceipt), found(s -> s.d = new Date[]{null, null, null, null, before, tomorrow, yesterday, tomorrow}));
        Date first = DateRange.getFirstDate(), last = DateRange.getLastDate();
        // The widest DateRange bounds are expected to filter nothing: all three receipts return,
        // though only one item has a reconcile date.
        assertEquals(3, found(s -> s.d = new Date[]{null, null, null, null, first, last, first, last}).size());
    }

    @Test
    void searchFindsReceiptsOfTheOrdersLinkedToAnRma() {
        RmaFpo rma = new RmaFpo();
        rma.setNum(unique("Rma"));
        RmaItemFpo rmaItem = new RmaItemFpo();
        rmaItem.setRmaId(persist(rma).getId());
        persist(rmaItem);
        SalesOrderItemFpo soItem = new SalesOrderItemFpo();
        soItem.setSoId(so.getId());
        // The RMA item is linked to the PO's id under table id 80 and to an SO item of the sales
        // order under 121; a lower-cased RMA number then finds the PO and SO receipts.
        for (int[] target : new int[][]{{80, po.getId()}, {121, persist(soItem).getId()}}) {
            ObjectToObjectFpo link = new ObjectToObjectFpo();
            link.setRecordId1(rmaItem.getId());
            link.setTableId2(target[0]);
            link.setRecordId2(target[1]);
            link.setTypeId(20);
            persist(link);
        }
        assertEquals(List.of(poReceipt, soReceipt), found(s -> s.rmaNum = rma.getNum().toLowerCase()));
    }
}
