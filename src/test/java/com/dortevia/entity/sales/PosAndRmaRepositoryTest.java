/*
 * Tests the RMA, RMA item, POS transaction and register repositories through their beans, wrapping
 * each call in inTransaction. Each instance gets a unique RMA number prefix, a tag used as
 * location group and a new customer, so searches restricted to them see only the RMAs this test
 * saves. Helpers save an RMA, an item on it, or a link from an RMA item to another record. nums
 * strips the prefix so assertions compare short suffixes such as "A".
 */
package com.dortevia.entity.sales;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static com.dortevia.entity.sales.SalesRows.customer;
import static com.dortevia.entity.sales.SalesRows.persist;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.accounting.PaymentMethodFpo;
import com.dortevia.fbdata.misc.ObjectToObjectFpo;
import com.dortevia.fbdata.sales.PosTransactionFpo;
import com.dortevia.fbdata.sales.RegisterFpo;
import com.dortevia.fbdata.sales.RmaFpo;
import com.dortevia.fbdata.sales.RmaItemFpo;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.sales.PaymentTransformer;
import com.dortevia.fbdata.transformers.sales.RMASearchTransformer;
import com.dortevia.sdk.constants.RMAStatusConst;
import com.evnt.util.Money;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class PosAndRmaRepositoryTest {

    private final RmaRepository rmas = bean(RmaRepository.class);
    private final RmaItemRepository rmaItems = bean(RmaItemRepository.class);
    private final PosTransactionRepository transactions = bean(PosTransactionRepository.class);
    private final RegisterRepository registers = bean(RegisterRepository.class);

    private final String prefix = unique("R");
    private final int lg = SalesRows.tag();
    private final int customerId = customer(unique("Cust")).getId();

    private RmaFpo rma(String suffix, RMAStatusConst status, Date dateExpires) {
        RmaFpo rma = new RmaFpo();
        rma.setNum(prefix + suffix);
        rma.setCustomerId(customerId);
        rma.setStatusId(status.getId());
        rma.setLocationGroupId(lg);
        rma.setDateCreated(new Date());
        rma.setDateExpires(dateExpires);
        return inTransaction(() -> rmas.save(rma));
    }

    private RmaItemFpo item(int rmaId, int lineNum, int typeId) {
        RmaItemFpo item = new RmaItemFpo();
        item.setRmaId(rmaId);
        item.setLineNum(lineNum);
        item.setTypeId(typeId);
        return inTransaction(() -> rmaItems.save(item));
    }

    private static void link(int rmaItemId, int tableId2, int recordId2) {
        ObjectToObjectFpo link = new ObjectToObjectFpo();
        link.setRecordId1(rmaItemId);
        link.setTableId2(tableId2);
        link.setRecordId2(recordId2);
        link.setTypeId(20);
        persist(link);
    }

    private SearchResultsTransformer<RMASearchTransformer> search(int start, int count, int typeId, RMAStatusConst status, String soLinkNum) {
        // Fixes the number filter, customer and location group to this instance; only paging,
        // type, status and the linked SO number vary from call to call.
        return inTransaction(() -> rmas.getRmaSearchList(start, count, prefix, typeId, 0, 0, customerId, status, lg,
                null, null, null, null, new Integer[]{lg}, null, soLinkNum, null));
    }

    private List<String> nums(SearchResultsTransformer<RMASearchTransformer> result) {
        // Relies on every returned number starting with the prefix, which the prefix filter
        // ensures.
        return result.getResults().stream().map(row -> row.getNum().substring(prefix.length())).toList();
    }

    @Test
    void findsRmasByNumberAndItemAndListsTheirItemsInLineOrder() {
        RmaFpo rma = rma("A", RMAStatusConst.ISSUED, null);
        // Lines are saved as 2, 5, 1, so the expected order 1, 2, 5 shows the list is sorted by
        // line number, not by save order.
        RmaItemFpo line2 = item(rma.getId(), 2, 10);
        RmaItemFpo line5 = item(rma.getId(), 5, 10);
        RmaItemFpo line1 = item(rma.getId(), 1, 10);

        // A lower-cased number still finds the RMA, and isNumValid is false once the number is
        // taken.
        assertEquals(rma.getId(), inTransaction(() -> rmas.findByNum(rma.getNum().toLowerCase())).getId());
        assertFalse(inTransaction(() -> rmas.isNumValid(rma.getNum())));
        assertEquals(rma.getId(), inTransaction(() -> rmas.findByItemId(line5.getId())).getId());

        assertEquals(List.of(line1.getId(), line2.getId(), line5.getId()),
                inTransaction(() -> rmaItems.findAllByRmaId(rma.getId())).stream().map(RmaItemFpo::getId).toList());
        // The next line number is the highest line, 5, plus one.
        assertEquals(6, inTransaction(() -> rmaItems.getNextLineNum(rma.getId())));
        // The resolution id is set to the tag, so isListItemUsed is true for it and false for lg +
        // 1.
        line1.setResolutionId(lg);
        inTransaction(() -> rmaItems.save(line1));
        assertTrue(inTransaction(() -> rmaItems.isListItemUsed(lg)));
        assertFalse(inTransaction(() -> rmaItems.isListItemUsed(lg + 1)));
    }

    @Test
    void searchesRmasWithCustomerAndStatusAndRecountsFullPages() {
        RmaFpo a = rma("A", RMAStatusConst.ISSUED, null);
        rma("B", RMAStatusConst.CLOSED, null);
        // C is saved in progress but expired three days ago; the EXPIRED search below returns it.
        rma("C", RMAStatusConst.IN_PROGRESS, new Date(System.currentTimeMillis() - 3 * 86_400_000L));

        // Status ALL returns every RMA, and so does null in the paged call below.
        var all = search(0, 10, 0, RMAStatusConst.ALL, null);
        assertEquals(List.of("A", "B", "C"), nums(all));
        assertEquals(3, all.getResultCount());
        var row = all.getResults().get(0);
        assertEquals(a.getId(), row.getId());
        assertEquals(customerId, row.getCustomerId());
        assertEquals("Issued", row.getStatusName());

        // Start 1 with one row returns B alone, yet the result count still covers all three
        // matches.
        var page = search(1, 1, 0, null, null);
        assertEquals(List.of("B"), nums(page));
        assertEquals(3, page.getResultCount());
        assertEquals(List.of("B"), nums(search(0, 10, 0, RMAStatusConst.CLOSED, null)));
        assertEquals(List.of("C"), nums(search(0, 10, 0, RMAStatusConst.EXPIRED, null)));
    }

    @Test
    void searchFiltersOnItemsAndLinkedOrdersWithOneRowPerRma() {
        RmaFpo a = rma("A", RMAStatusConst.ISSUED, null);
        RmaFpo b = rma("B", RMAStatusConst.ISSUED, null);
        rma("C", RMAStatusConst.ISSUED, null);
        // A has two items of type 20, B one of type 30 and C none. The type-20 search returns A
        // once with a count of 1, so matching items do not repeat a row.
        RmaItemFpo a1 = item(a.getId(), 1, 20);
        item(a.getId(), 2, 20);
        RmaItemFpo b1 = item(b.getId(), 1, 30);
        String soNum = unique("SoLink");
        int soId = inTransaction(() -> bean(SalesOrderRepository.class).save(SalesRows.so(soNum, customerId, 20, lg))).getId();
        // A's item is linked to the sales order itself under table id 120, and B's item to a line
        // of that order under 121. The lower-cased order number then finds both RMAs, and an
        // unused number finds none.
        link(a1.getId(), 120, soId);
        int soItemId = SalesRows.soItem(soId, 1, SalesRows.product(SalesRows.uom().getId(), 10), 10, 10, "1", "0").getId();
        link(b1.getId(), 121, soItemId);

        var byType = search(0, 1, 20, null, null);
        assertEquals(List.of("A"), nums(byType));
        assertEquals(1, byType.getResultCount());
        assertEquals(List.of("A", "B"), nums(search(0, 10, 0, null, soNum.toLowerCase())));
        assertEquals(List.of(), nums(search(0, 10, 0, null, unique("none"))));
    }

    private PosTransactionFpo payment(int soId, int paymentMethodId, String amount) {
        PosTransactionFpo payment = new PosTransactionFpo();
        payment.setSoId(soId);
        payment.setPaymentMethodId(paymentMethodId);
        payment.setAmount(new Money(new BigDecimal(amount)));
        payment.setTransactionId(unique("tx"));
        // A deposit account is set so that clearAccounts can be seen emptying it.
        payment.setDepositToAccountId(5);
        return inTransaction(() -> transactions.save(payment));
    }

    @Test
    void findsPaymentsOfAnOrderWithTheirPaymentMethod() {
        PaymentMethodFpo method = new PaymentMethodFpo();
        method.setName(unique("Cash"));
        int methodId = persist(method).getId();
        // The tag stands in as the order id; no order row is saved for it.
        int soId = SalesRows.tag();
        PosTransactionFpo first = payment(soId, methodId, "60");
        PosTransactionFpo second = payment(soId, methodId, "40");
        // The expected lists show that findAllBySOId returns all three payments, while
        // findPosTransactionsBySoId leaves out the one whose method id differs from the saved
        // method.
        PosTransactionFpo noMethod = payment(soId, methodId + 100_000, "1");

        assertEquals(List.of(first.getId(), second.getId(), noMethod.getId()), SalesRows.ids(inTransaction(() -> transactions.findAllBySOId(soId))));

        var payments = inTransaction(() -> transactions.findPosTransactionsBySoId(soId));
        assertEquals(List.of(first.getId(), second.getId()), payments.stream().map(PaymentTransformer::getId).sorted().toList());
        var row = payments.stream().filter(p -> p.getId() == first.getId()).findFirst().orElseThrow();
        assertEquals(method.getName(), row.getPaymentMethodName());
        // compareTo ignores scale, so 60 and 60.00 count as equal.
        assertEquals(0, new BigDecimal("60").compareTo(row.getAmount()));
        assertEquals(first.getTransactionId(), row.getTransactionId());

        assertTrue(inTransaction(() -> transactions.isPaymentInUse(methodId)));

        // clearAccounts takes no id and nulls the deposit account of the first payment.
        inTransaction(() -> transactions.clearAccounts());
        assertNull(inTransaction(() -> transactions.findById(first.getId())).getDepositToAccountId());
    }

    @Test
    void listsRegistersByNameAndChecksNamesIgnoringCase() {
        RegisterFpo register = new RegisterFpo();
        register.setName(unique("Reg"));
        int id = inTransaction(() -> registers.save(register)).getId();

        var names = inTransaction(() -> registers.getRegisterList()).stream().map(RegisterFpo::getName).toList();
        assertTrue(names.contains(register.getName()));
        // Sorting the list case-insensitively must leave it unchanged, so registers come back
        // ordered by name ignoring case.
        assertEquals(names.stream().sorted(String.CASE_INSENSITIVE_ORDER).toList(), names);
        // With id 0 the upper-cased name clashes with the saved one; with the register's own id
        // its own row is not counted.
        assertFalse(inTransaction(() -> registers.isRegisterNameUnique(0, register.getName().toUpperCase())));
        assertTrue(inTransaction(() -> registers.isRegisterNameUnique(id, register.getName())));
    }
}
