/*
 * Checks the customer-scoped payment search against three payments saved for one sales order
 * before each test: 10 at one hour past midnight with post status 20, 25 a day later with status
 * 10 and another method, and 40 at the next midnight by card again. The paging test reads both the
 * page and the total count. The filter test goes through found, which fixes the customer and a
 * page of up to nine rows and keeps only the ids, so that order and membership can be compared.
 */
package com.dortevia.entity.view;

import static com.dortevia.TestSupport.*;
import static com.dortevia.entity.accounting.AccountingTestData.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.accounting.PaymentMethodFpo;
import com.dortevia.fbdata.accounting.PostFpo;
import com.dortevia.fbdata.customer.CustomerFpo;
import com.dortevia.fbdata.sales.PosTransactionFpo;
import com.dortevia.fbdata.sales.SalesOrderFpo;
import com.dortevia.fbdata.transformers.payments.PaymentSearchTransformer;
import com.evnt.util.DateUtil;
import com.evnt.util.Money;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PaymentViewRepositoryTest {

    private final PaymentViewRepository<?> payments = bean(PaymentViewRepository.class);
    /** Midnight, so that the payments fall on three days. */
    private final long w = DateUtil.getStartOfDay(new Date(window())).getTime();
    private final String soNum = unique("SO-");
    private int customerId;
    private int card;
    private int[] ids;

    /**
     * Saves a payment the given minutes after w, then a post row whose reference is that payment's
     * id; saved(payment) runs before setRefId needs the id, and the id returned is the one the
     * search reports.
     */
    private int payment(int soId, int methodId, String amount, int minutes, int postStatusId) {
        PosTransactionFpo payment = new PosTransactionFpo();
        payment.setSoId(soId);
        payment.setPaymentMethodId(methodId);
        payment.setAmount(new Money(dec(amount)));
        payment.setDateTime(at(w, minutes));
        PostFpo post = new PostFpo();
        post.setTypeId(40);
        post.setOrderTypeId(20);
        post.setRefId(saved(payment));
        post.setStatusId(postStatusId);
        persist(post);
        return payment.getId();
    }

    @BeforeEach
    void savePayments() {
        CustomerFpo customer = new CustomerFpo();
        customer.setName(unique("Cust"));
        customerId = saved(customer);
        SalesOrderFpo so = new SalesOrderFpo();
        so.setNum(soNum);
        so.setCustomerId(customerId);
        int soId = saved(so);
        card = saved(new PaymentMethodFpo());
        // The array is in time order, so with no filter ids[i] is also the i-th search result.
        ids = new int[] {payment(soId, card, "10", 60, 20), payment(soId, saved(new PaymentMethodFpo()), "25", 25 * 60, 10),
                payment(soId, card, "40", 48 * 60, 10)};
    }

    private List<Integer> found(Money lower, Money upper, Date start, Date end, Integer posted, String soNum,
                                Integer type, boolean exact) {
        // Offset 0 and a limit of 9 cover all three payments, so every expected match shows on one
        // page.
        return payments.createPaymentSearch(lower, upper, customerId, start, end, posted, soNum, type, exact, 0, 9)
                .getResults().stream().map(PaymentSearchTransformer::getId).toList();
    }

    @Test
    void searchesTheCustomersPaymentsInTimeOrderAndRecountsFullAndLaterPages() {
        var firstPage = payments.createPaymentSearch(null, null, customerId, null, null, null, null, null, false, 0, 2);
        // Starting at index 2 leaves only the third payment on the page, yet the count still
        // reports all three.
        var lastPage = payments.createPaymentSearch(null, null, customerId, null, null, null, null, null, false, 2, 2);

        assertEquals(List.of(2, 3), List.of(firstPage.getResults().size(), firstPage.getResultCount()));
        assertEquals(List.of(ids[2], 3), List.of(lastPage.getResults().get(0).getId(), lastPage.getResultCount()));
        PaymentSearchTransformer first = firstPage.getResults().get(0);
        assertEquals(List.of(ids[0], soNum, "Posted", at(w, 60)),
                List.of(first.getId(), first.getSoNum(), first.getPostStatus(), first.getDateTime()));
        assertEquals(0, dec("10").compareTo(first.getAmount()));
    }

    @Test
    void appliesOnlyTheFiltersThatAreGiven() {
        assertEquals(List.of(ids[1]), found(new Money(dec("20")), new Money(dec("30")), null, null, null, null, null, false));
        // Status 10 picks the second and third payments and leaves out the first, which has status
        // 20.
        assertEquals(List.of(ids[1], ids[2]), found(null, null, null, null, 10, null, null, false));
        assertEquals(List.of(ids[0], ids[2]), found(null, null, null, null, null, null, card, false));
        // The end date takes in its whole day, the start date is taken as given.
        assertEquals(List.of(ids[0], ids[1]), found(null, null, null, at(w, 24 * 60), null, null, null, false));
        // A start of 25 hours equals the second payment's time and still includes it, so the lower
        // bound is inclusive.
        assertEquals(List.of(ids[1], ids[2]), found(null, null, at(w, 25 * 60), null, null, null, null, false));
        // Six characters from inside the order number match all three payments as a substring, but
        // with exact set the same fragment matches none.
        assertEquals(3, found(null, null, null, null, null, soNum.substring(2, 8), null, false).size());
        assertEquals(0, found(null, null, null, null, null, soNum.substring(2, 8), null, true).size());
    }
}
