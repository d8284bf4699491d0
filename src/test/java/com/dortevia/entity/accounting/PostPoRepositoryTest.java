package com.dortevia.entity.accounting;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.entity.accounting.AccountingTestData.*;
import static com.dortevia.sdk.constants.PostOrderStatusConst.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.accounting.PostPoFpo;
import com.dortevia.sdk.constants.PostOrderStatusConst;
import com.evnt.util.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class PostPoRepositoryTest {

    private final PostPoRepository postPos = bean(PostPoRepository.class);

    static PostPoFpo postPo(int poId, PostOrderStatusConst status, Date created, Date posted, boolean journalPosted) {
        PostPoFpo postPo = new PostPoFpo();
        postPo.setPoId(poId);
        postPo.setStatusId(status.getId());
        postPo.setDateCreated(created);
        postPo.setDateLastModified(created);
        postPo.setDatePosted(posted);
        postPo.setJournalPosted(journalPosted);
        return postPo;
    }

    @Test
    void findsTheRecordsOfAPurchaseOrderByStatusReferenceAndTransaction() {
        int poId = uniqueId();
        long w = window();
        PostPoFpo forBill = postPo(poId, FOR_BILL, at(w, 3), null, false);
        forBill.setPostDate(at(w, 10));
        forBill.setExtRefNumber("B-1");
        forBill.setExtTxnId("T" + poId);
        persist(forBill);
        PostPoFpo unpostedBill = persist(postPo(poId, BILL, at(w, 1), at(w, 2), false));
        PostPoFpo bill = persist(postPo(poId, BILL, at(w, 2), at(w, 2), true));

        assertEquals(3, postPos.findAllByPoId(poId).size());
        assertEquals(Set.of(unpostedBill.getId(), bill.getId()), Set.copyOf(ids(postPos.findAllByPoId(poId, BILL.getId()))));
        // The post date matches on its whole day.
        Date startOfDay = DateUtil.getStartOfDay(at(w, 10));
        assertEquals(forBill.getId(), postPos.findByPoId(poId, FOR_BILL.getId(), null, startOfDay).getId());
        assertEquals(forBill.getId(), postPos.findByPoId(poId, FOR_BILL.getId(), "B-%", at(w, 11)).getId());
        assertNull(postPos.findByPoId(poId, FOR_BILL.getId(), "C-%", at(w, 11)));
        assertNull(postPos.findByPoId(poId, FOR_BILL.getId(), null, at(w, 10 + 24 * 60)));
        List<Integer> billIds = ids(postPos.findAllByStatusId(BILL.getId()));
        assertTrue(billIds.indexOf(unpostedBill.getId()) < billIds.indexOf(bill.getId()));
        List<Integer> unpostedBills = ids(postPos.findAllByUnpostedBills());
        assertTrue(unpostedBills.containsAll(List.of(forBill.getId(), unpostedBill.getId())));
        assertFalse(unpostedBills.contains(bill.getId()));
        assertTrue(ids(postPos.findAllPreviouslyOnItemReceipts()).contains(forBill.getId()));
        assertNull(postPos.findByExtTxnIDNotThisOne("T" + poId, forBill.getId()));
        assertEquals(forBill.getId(), postPos.findByExtTxnIDNotThisOne("T" + poId, bill.getId()).getId());
    }

    @Test
    void marksRecordsAsPostedCountsThemAndResetsThemByCreationDate() {
        int poId = uniqueId();
        long w = window();
        Date posted = at(w, 50);
        inTransaction(() -> postPos.markAsPosted(posted));
        int toBePosted = postPos.getCountToBePostedPo();
        Map<PostOrderStatusConst, PostOrderStatusConst> moves = Map.of(FOR_ITEM_RECEIPT, ITEM_RECEIPT,
                FOR_VOID_ITEM_RECEIPT, VOID_ITEM_RECEIPT, FOR_VOID_BILL, VOID_BILL, FOR_BILL, BILL);
        Map<PostOrderStatusConst, PostPoFpo> rows = new HashMap<>();
        moves.keySet().forEach(status -> rows.put(status, persist(postPo(poId, status, at(w, 1), null, false))));
        PostPoFpo bill = postPo(poId, BILL, at(w, 1), at(w, 1), false);
        bill.setJournalTxnId("J1");
        persist(bill);
        PostPoFpo laterBill = persist(postPo(poId, BILL, at(w, 9), at(w, 9), true));
        assertEquals(toBePosted + 5, postPos.getCountToBePostedPo());

        inTransaction(() -> postPos.markAsPosted(posted));
        assertEquals(toBePosted, postPos.getCountToBePostedPo());
        moves.forEach((from, to) -> {
            PostPoFpo marked = postPos.findById(rows.get(from).getId());
            assertEquals(to.getId(), marked.getStatusId());
            assertTrue(marked.isJournalPosted());
            assertEquals(posted, marked.getDatePosted());
        });
        assertTrue(postPos.findById(bill.getId()).isJournalPosted());

        inTransaction(() -> postPos.resetPostStatusSinceDate(at(w, 0), at(w, 5)));
        moves.forEach((from, to) -> {
            PostPoFpo reset = postPos.findById(rows.get(from).getId());
            assertEquals(from.getId(), reset.getStatusId());
            assertNull(reset.getDatePosted());
        });
        PostPoFpo resetBill = postPos.findById(bill.getId());
        assertFalse(resetBill.isJournalPosted());
        assertEquals("", resetBill.getJournalTxnId());
        assertTrue(postPos.findById(rows.get(FOR_ITEM_RECEIPT).getId()).isJournalPosted());
        assertEquals(BILL.getId(), postPos.findById(laterBill.getId()).getStatusId());
    }
}
