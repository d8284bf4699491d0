package com.dortevia.entity.view;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.unique;
import static com.dortevia.entity.accounting.AccountingTestData.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.accounting.PaymentMethodFpo;
import com.dortevia.fbdata.accounting.PostFpo;
import com.dortevia.fbdata.customer.CustomerFpo;
import com.dortevia.fbdata.sales.PosTransactionFpo;
import com.dortevia.fbdata.sales.SalesOrderFpo;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.payments.PaymentSearchTransformer;
import com.dortevia.sdk.constants.OrderTypeConst;
import com.dortevia.sdk.constants.PostStatusConst;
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
    private int customerId;
    private int card;
    private int cash;
    private String soNum;
    private int[] ids;

    private int method(String name) {
        PaymentMethodFpo method = new PaymentMethodFpo();
        method.setName(name);
        return persist(method).getId();
    }

    private int payment(int soId, int methodId, String amount, Date dateTime, PostStatusConst status) {
        PosTransactionFpo payment = new PosTransactionFpo();
        payment.setSoId(soId);
        payment.setPaymentMethodId(methodId);
        payment.setAmount(new Money(dec(amount)));
        payment.setDateTime(dateTime);
        int id = persist(payment).getId();
        PostFpo post = new PostFpo();
        post.setTypeId(40);
        post.setOrderTypeId(OrderTypeConst.SO.getId());
        post.setRefId(id);
        post.setStatusId(status.getId());
        persist(post);
        return id;
    }

    @BeforeEach
    void savePayments() {
        sql("INSERT IGNORE INTO PostStatus (id, name) VALUES (10, 'Entered'), (20, 'Posted')");
        CustomerFpo customer = new CustomerFpo();
        customer.setName(unique("Cust"));
        customerId = persist(customer).getId();
        soNum = unique("SO-");
        SalesOrderFpo so = new SalesOrderFpo();
        so.setNum(soNum);
        so.setCustomerId(customerId);
        int soId = persist(so).getId();
        card = method(unique("Card"));
        cash = method(unique("Cash"));
        ids = new int[] {payment(soId, card, "10", at(w, 60), PostStatusConst.POSTED),
                payment(soId, cash, "25", at(w, 24 * 60 + 60), PostStatusConst.ENTERED),
                payment(soId, card, "40", at(w, 48 * 60), PostStatusConst.ENTERED)};
    }

    private List<Integer> search(Money lower, Money upper, Date start, Date end, Integer posted, String soNum,
                                 Integer type, boolean exact) {
        return payments.createPaymentSearch(lower, upper, customerId, start, end, posted, soNum, type, exact, 0, 10)
                .getResults().stream().map(PaymentSearchTransformer::getId).toList();
    }

    @Test
    void searchesTheCustomersPaymentsInTimeOrder() {
        SearchResultsTransformer<PaymentSearchTransformer> found =
                payments.createPaymentSearch(null, null, customerId, null, null, null, null, null, false, 0, 10);

        assertEquals(3, found.getResultCount());
        PaymentSearchTransformer first = found.getResults().get(0);
        assertEquals(ids[0], first.getId());
        assertEquals(0, dec("10").compareTo(first.getAmount()));
        assertEquals(soNum, first.getSoNum());
        assertEquals("Posted", first.getPostStatus());
        assertEquals(at(w, 60), first.getDateTime());
        assertEquals(List.of(ids[1], ids[2]), found.getResults().stream().skip(1).map(PaymentSearchTransformer::getId).toList());
    }

    @Test
    void appliesOnlyTheFiltersThatAreGiven() {
        assertEquals(List.of(ids[1]), search(new Money(dec("20")), new Money(dec("30")), null, null, null, null, null, false));
        assertEquals(List.of(ids[1], ids[2]), search(null, null, null, null, 10, null, null, false));
        assertEquals(List.of(ids[0], ids[2]), search(null, null, null, null, null, null, card, false));
        // The end date takes in its whole day, the start date is taken as given.
        assertEquals(List.of(ids[0], ids[1]), search(null, null, null, at(w, 24 * 60), null, null, null, false));
        assertEquals(List.of(ids[1], ids[2]), search(null, null, at(w, 24 * 60 + 60), null, null, null, null, false));
        assertEquals(3, search(null, null, null, null, null, soNum.toLowerCase(), null, true).size());
        assertEquals(3, search(null, null, null, null, null, soNum.substring(2, 8), null, false).size());
        assertEquals(0, search(null, null, null, null, null, soNum.substring(2, 8), null, true).size());
    }

    @Test
    void recountsTheTotalForFullAndLaterPages() {
        SearchResultsTransformer<PaymentSearchTransformer> firstPage =
                payments.createPaymentSearch(null, null, customerId, null, null, null, null, null, false, 0, 2);
        SearchResultsTransformer<PaymentSearchTransformer> lastPage =
                payments.createPaymentSearch(null, null, customerId, null, null, null, null, null, false, 2, 2);

        assertEquals(List.of(ids[0], ids[1]), firstPage.getResults().stream().map(PaymentSearchTransformer::getId).toList());
        assertEquals(3, firstPage.getResultCount());
        assertEquals(List.of(ids[2]), lastPage.getResults().stream().map(PaymentSearchTransformer::getId).toList());
        assertEquals(3, lastPage.getResultCount());
    }
}
