package com.dortevia.entity.accounting;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.entity.accounting.AccountingTestData.*;
import static com.dortevia.sdk.constants.OrderTypeConst.PO;
import static com.dortevia.sdk.constants.OrderTypeConst.SO;
import static com.dortevia.sdk.constants.PostStatusConst.ENTERED;
import static com.dortevia.sdk.constants.PostStatusConst.POSTED;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.accounting.PostFpo;
import com.dortevia.fbdata.sales.PosTransactionFpo;
import com.dortevia.sdk.constants.OrderTypeConst;
import com.dortevia.sdk.constants.PostStatusConst;
import com.evnt.util.Money;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class PostRepositoryTest {

    private final PostRepository posts = bean(PostRepository.class);

    private PostFpo post(int typeId, PostStatusConst status, OrderTypeConst orderType, int orderId, int refId,
                         String amount, Date created) {
        PostFpo post = new PostFpo();
        post.setTypeId(typeId);
        post.setStatusId(status.getId());
        post.setOrderTypeId(orderType.getId());
        post.setOrderId(orderId);
        post.setRefId(refId);
        post.setAmount(dec(amount));
        post.setDateCreated(created);
        return inTransaction(() -> posts.save(post));
    }

    private int payment(int soId, String amount) {
        PosTransactionFpo payment = new PosTransactionFpo();
        payment.setSoId(soId);
        payment.setAmount(new Money(dec(amount)));
        return persist(payment).getId();
    }

    @Test
    void findsThePostsToExportInOrder() {
        int type = uniqueId();
        long w = window();
        PostFpo second = post(type, ENTERED, SO, 2, 5, "1", at(w, 3));
        PostFpo first = post(type, ENTERED, SO, 1, 9, "1", at(w, 2));
        PostFpo po = post(type, ENTERED, PO, 1, 1, "1", at(w, 1));
        post(type, POSTED, SO, 1, 1, "1", at(w, 0));

        assertEquals(List.of(first.getId(), second.getId()), ids(posts.findAllForExport(SO, type, ENTERED)));
        assertEquals(List.of(po.getId(), first.getId(), second.getId()), ids(posts.findAllForExport(type, ENTERED)));
        assertEquals(Set.of(po.getId(), first.getId(), second.getId()),
                Set.copyOf(ids(posts.findAllForExportGroupBy(type, ENTERED))));
        assertEquals(second.getId(), posts.findEnteredByTypeAndRef(type, 5).getId());
        assertEquals(second.getId(), posts.findByTypeRefOrder(type, 5, SO.getId(), 2).getId());
        assertNull(posts.findByTypeRefOrder(type, 5, PO.getId(), 2));
        assertEquals(List.of(second.getId()), ids(posts.findAllByTypeIdAndRefId(type, 5)));
    }

    @Test
    void findsAndTotalsThePaymentsOfASalesOrder() {
        int soId = uniqueId();
        long w = window();
        PostFpo later = post(40, POSTED, SO, soId, payment(soId, "10.50"), "10.50", at(w, 1));
        PostFpo earlier = post(40, POSTED, SO, soId, payment(soId, "4.25"), "4.25", at(w, 0));
        PostFpo entered = post(40, ENTERED, SO, soId, payment(soId, "99"), "99", at(w, 2));

        assertEquals(0, dec("14.75").compareTo(posts.getTotalPostedPaymentAmount(soId)));
        assertNull(posts.getTotalPostedPaymentAmount(uniqueId()));
        assertEquals(List.of(earlier.getId(), later.getId()), ids(posts.findAllPaymentsForSoId(soId, POSTED)));
        List<Integer> toExport = ids(posts.findAllPaymentsForExport());
        assertTrue(toExport.contains(entered.getId()));
        assertFalse(toExport.contains(later.getId()));
    }

    @Test
    void marksEnteredPostsAsPostedAndResetsThemByCreationDate() {
        int type = uniqueId();
        long w = window();
        Date posted = at(w, 50);
        PostFpo first = post(type, ENTERED, SO, 1, 1, "7.5", at(w, 1));
        PostFpo later = post(type, ENTERED, SO, 1, 2, "3", at(w, 9));
        int toBePosted = posts.getCountToBePosted();

        inTransaction(() -> posts.markTypeAsPosted(uniqueId(), posted));
        assertEquals(toBePosted, posts.getCountToBePosted());
        inTransaction(() -> posts.markTypeAsPosted(type, posted));
        assertEquals(toBePosted - 2, posts.getCountToBePosted());
        PostFpo marked = posts.findById(first.getId());
        assertEquals(POSTED.getId(), marked.getStatusId());
        assertEquals(0, dec("7.5").compareTo(marked.getPostedTotalCost()));
        assertEquals(posted, marked.getDatePosted());

        inTransaction(() -> posts.resetPostStatusSinceDate(at(w, 0), at(w, 5)));
        PostFpo reset = posts.findById(first.getId());
        assertEquals(ENTERED.getId(), reset.getStatusId());
        assertNull(reset.getDatePosted());
        assertEquals(0, reset.getPostedTotalCost().signum());
        assertEquals(POSTED.getId(), posts.findById(later.getId()).getStatusId());
        inTransaction(() -> posts.resetPostStatusSinceDate(at(w, 5), null));
        assertEquals(ENTERED.getId(), posts.findById(later.getId()).getStatusId());

        inTransaction(() -> posts.markAsPosted(posted));
        assertEquals(0, posts.getCountToBePosted());
        assertEquals(POSTED.getId(), posts.findById(later.getId()).getStatusId());
    }

    @Test
    void tellsWhetherAPartIsInUnpostedPostsAndWhetherACustomerHasPosts() {
        int partId = uniqueId();
        int customerId = uniqueId();
        assertFalse(posts.isPartRefdInUnposted(partId));
        post(50, POSTED, SO, 1, partId, "1", new Date());
        assertFalse(posts.isPartRefdInUnposted(partId));
        PostFpo post = post(50, ENTERED, SO, 1, partId, "1", new Date());
        post(50, ENTERED, SO, 2, partId, "1", new Date());
        assertTrue(posts.isPartRefdInUnposted(partId));

        assertFalse(posts.existsByCustomerId(customerId));
        post.setCustomerId(customerId);
        inTransaction(() -> posts.save(post));
        assertTrue(posts.existsByCustomerId(customerId));
    }
}
