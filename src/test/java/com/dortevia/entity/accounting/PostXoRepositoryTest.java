package com.dortevia.entity.accounting;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.entity.accounting.AccountingTestData.*;
import static com.dortevia.sdk.constants.PostOrderStatusConst.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.accounting.PostXoFpo;
import com.dortevia.fbdata.accounting.PostXoItemFpo;
import com.dortevia.sdk.constants.PostOrderStatusConst;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class PostXoRepositoryTest {

    private final PostXoRepository postXos = bean(PostXoRepository.class);
    private final PostXoItemRepository items = bean(PostXoItemRepository.class);

    private PostXoFpo postXo(int xoId, PostOrderStatusConst status, Date created, Date posted) {
        PostXoFpo postXo = new PostXoFpo();
        postXo.setXoId(xoId);
        postXo.setStatusId(status.getId());
        postXo.setDateCreated(created);
        postXo.setDateLastModified(created);
        postXo.setDatePosted(posted);
        postXo.setExtRefNumber("R");
        return persist(postXo);
    }

    private PostXoItemFpo item(int postXoId, int recordId) {
        PostXoItemFpo item = new PostXoItemFpo();
        item.setPostXOId(postXoId);
        item.setRecordId(recordId);
        return persist(item);
    }

    @Test
    void findsTheRecordsAndItemsOfATransferOrder() {
        int xoId = uniqueId();
        long w = window();
        PostXoFpo unposted = postXo(xoId, FOR_JOURNAL_ENTRY, at(w, 2), null);
        PostXoFpo posted = postXo(xoId, JOURNAL_ENTRY, at(w, 1), at(w, 3));
        int recordId = uniqueId();
        PostXoItemFpo unpostedItem = item(unposted.getId(), recordId);
        item(posted.getId(), recordId);

        assertEquals(unposted.getId(), postXos.findUnPostedByXOId(xoId).getId());
        assertEquals(posted.getId(), postXos.findByXOId(xoId, JOURNAL_ENTRY.getId()).getId());
        assertEquals(List.of(unposted.getId()), ids(postXos.findAllByXOId(xoId, FOR_JOURNAL_ENTRY.getId())));
        assertTrue(ids(postXos.findAllByStatusId(JOURNAL_ENTRY.getId())).contains(posted.getId()));
        assertEquals(unpostedItem.getId(), items.findByRecordIdUnposted(recordId).getId());
        assertEquals(List.of(unpostedItem.getId()), ids(items.findAllByPostXOId(unposted.getId())));
        inTransaction(() -> items.deleteAllByPostXoId(unposted.getId()));
        assertTrue(items.findAllByPostXOId(unposted.getId()).isEmpty());
        assertNull(items.findByRecordIdUnposted(recordId));
    }

    @Test
    void marksTransferOrderPostsAsPostedCountsThemAndResetsThemByCreationDate() {
        int xoId = uniqueId();
        long w = window();
        Date posted = at(w, 50);
        inTransaction(() -> postXos.markAsPosted(posted));
        int toBePosted = postXos.getCountToBePostedTO();
        PostXoFpo entry = postXo(xoId, FOR_JOURNAL_ENTRY, at(w, 1), null);
        // Waiting for a void counts even when posted, and only once when also unposted.
        postXo(xoId, FOR_VOID_JOURNAL_ENTRY, at(w, 2), at(w, 2));
        PostXoFpo forVoid = postXo(xoId, FOR_VOID_JOURNAL_ENTRY, at(w, 3), null);
        assertEquals(toBePosted + 3, postXos.getCountToBePostedTO());

        inTransaction(() -> postXos.markAsPosted(posted));
        assertEquals(toBePosted + 2, postXos.getCountToBePostedTO());
        assertEquals(JOURNAL_ENTRY.getId(), postXos.findById(entry.getId()).getStatusId());
        assertEquals(posted, postXos.findById(entry.getId()).getDatePosted());

        inTransaction(() -> postXos.resetPostStatusSinceDate(at(w, 0), at(w, 1)));
        PostXoFpo reset = postXos.findById(entry.getId());
        assertEquals(FOR_JOURNAL_ENTRY.getId(), reset.getStatusId());
        assertNull(reset.getDatePosted());
        assertEquals("", reset.getExtRefNumber());
        assertEquals("R", postXos.findById(forVoid.getId()).getExtRefNumber());
    }
}
