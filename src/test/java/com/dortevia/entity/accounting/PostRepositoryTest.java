/*
 * Tests PostRepository against a database: export lookups by type, status and order type, payment
 * totals and lists for a sales order, and marking posts as posted and resetting them by creation
 * date. Each test draws a unique type or sales order id, so its filtered queries see only the
 * posts it made. The post helper saves in a transaction and returns the new id. payment saves a
 * POS transaction whose id serves as a post's reference.
 */
package com.dortevia.entity.accounting;

import static com.dortevia.TestSupport.*;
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

import org.junit.jupiter.api.Test;

class PostRepositoryTest {

    private final PostRepository posts = bean(PostRepository.class);
    private final long w = window();

    /**
     * Saves a post with the given fields, its creation date an offset into the window, and returns
     * its id.
     */
    private int post(int typeId, PostStatusConst status, OrderTypeConst orderType, int orderId, int refId,
                         String amount, int created) {
        PostFpo post = new PostFpo();
        post.setTypeId(typeId);
        post.setStatusId(status.getId());
        post.setOrderTypeId(orderType.getId());
        post.setOrderId(orderId);
        post.setRefId(refId);
        post.setAmount(dec(amount));
        post.setDateCreated(at(w, created));
        return inTransaction(() -> posts.save(post)).getId();
    }

    /**
     * Saves a payment on the sales order and returns its id, which the test passes as the post's
     * refId.
     */
    private int payment(int soId, String amount) {
        PosTransactionFpo payment = new PosTransactionFpo();
        payment.setSoId(soId);
        payment.setAmount(new Money(dec(amount)));
        return saved(payment);
    }

    @Test
    void findsThePostsToExportInOrder() {
        int type = uniqueId();
        int second = post(type, ENTERED, SO, 2, 5, "1", 3);
        int first = post(type, ENTERED, SO, 1, 9, "1", 2);
        int po = post(type, ENTERED, PO, 1, 1, "1", 1);
        // The POSTED post must never show up in the ENTERED lookups.
        post(type, POSTED, SO, 1, 1, "1", 0);

        assertEquals(List.of(first, second), ids(posts.findAllForExport(SO, type, ENTERED)));
        // Without an order type the PO post also appears, ahead of both SO posts.
        assertEquals(List.of(po, first, second), ids(posts.findAllForExport(type, ENTERED)));
        // second, first and po were saved in that order, so their ids ascend that way and match
        // the sorted result; only membership is checked here.
        assertEquals(List.of(second, first, po), ids(posts.findAllForExportGroupBy(type, ENTERED)).stream().sorted().toList());
        // refId 5 belongs to second alone.
        assertEquals(second, posts.findEnteredByTypeAndRef(type, 5).getId());
        assertEquals(second, posts.findByTypeRefOrder(type, 5, SO.getId(), 2).getId());
    }

    @Test
    void findsAndTotalsThePaymentsOfASalesOrder() {
        int soId = uniqueId();
        int later = post(40, POSTED, SO, soId, payment(soId, "10.50"), "10.50", 1);
        int earlier = post(40, POSTED, SO, soId, payment(soId, "4.25"), "4.25", 0);
        int entered = post(40, ENTERED, SO, soId, payment(soId, "99"), "99", 2);

        // Only POSTED payments are summed: 10.50 + 4.25 = 14.75, and the ENTERED 99 is left out.
        assertEquals(0, dec("14.75").compareTo(posts.getTotalPostedPaymentAmount(soId)));
        // A sales order with no posts gives null, not zero.
        assertNull(posts.getTotalPostedPaymentAmount(uniqueId()));
        // earlier, created at offset 0, comes before later, created at 1, though it was saved
        // after it.
        assertEquals(List.of(earlier, later), ids(posts.findAllPaymentsForSoId(soId, POSTED)));
        // Global, so only inclusion is checked: the ENTERED payment is listed and the POSTED one
        // is not.
        List<Integer> toExport = ids(posts.findAllPaymentsForExport());
        assertTrue(toExport.contains(entered));
        assertFalse(toExport.contains(later));
    }

    @Test
    void marksEnteredPostsAsPostedAndResetsThemByCreationDate() {
        int type = uniqueId();
        Date posted = at(w, 50);
        int first = post(type, ENTERED, SO, 1, 1, "7.5", 1);
        int later = post(type, ENTERED, SO, 1, 2, "3", 9);
        int toBePosted = posts.getCountToBePosted();

        // Only this type's two posts become POSTED, so the pending count drops by exactly 2.
        inTransaction(() -> posts.markTypeAsPosted(type, posted));
        assertEquals(toBePosted - 2, posts.getCountToBePosted());
        PostFpo marked = posts.findById(first);
        assertEquals(List.of(POSTED.getId(), posted), List.of(marked.getStatusId(), marked.getDatePosted()));
        // Marking copies the amount 7.5 into the posted cost; stripTrailingZeros keeps the check
        // free of scale.
        assertEquals("7.5", marked.getPostedTotalCost().stripTrailingZeros().toPlainString());

        // Only first, created at offset 1, lies in the range; its status, posted cost and posting
        // date are cleared, while later, created at 9, stays POSTED.
        inTransaction(() -> posts.resetPostStatusSinceDate(at(w, 0), at(w, 5)));
        PostFpo reset = posts.findById(first);
        assertEquals(List.of(ENTERED.getId(), 0), List.of(reset.getStatusId(), reset.getPostedTotalCost().signum()));
        assertNull(reset.getDatePosted());
        assertEquals(POSTED.getId(), posts.findById(later).getStatusId());
        // A null end leaves the range open, so later is reset too.
        inTransaction(() -> posts.resetPostStatusSinceDate(at(w, 5), null));
        assertEquals(ENTERED.getId(), posts.findById(later).getStatusId());

        // markAsPosted takes pending posts of every type, so the count reaches 0.
        inTransaction(() -> posts.markAsPosted(posted));
        assertEquals(0, posts.getCountToBePosted());
    }
}
