/*
 * Tests the transfer-order posting repositories against a database. PostXoRepository is checked on
 * lookups by transfer order and status, bulk posting, the pending count and reset by creation
 * date. PostXoItemRepository is checked on finding unposted items by record id, listing and
 * deleting. Each test instance gets a fresh xoId, and counts are measured against a baseline taken
 * after an initial markAsPosted.
 */
package com.dortevia.entity.accounting;

import static com.dortevia.TestSupport.*;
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
    private final int xoId = uniqueId();
    private final long w = window();

    /**
     * Saves a record on this transfer order with reference "R", dates offset into the window and a
     * null posted offset left unset, and returns its id.
     */
    private int postXo(PostOrderStatusConst status, int created, Integer posted) {
        PostXoFpo postXo = new PostXoFpo();
        postXo.setXoId(xoId);
        postXo.setStatusId(status.getId());
        postXo.setDateCreated(at(w, created));
        postXo.setDateLastModified(at(w, created));
        postXo.setDatePosted(posted == null ? null : at(w, posted));
        postXo.setExtRefNumber("R");
        return saved(postXo);
    }

    private int item(int postXoId, int recordId) {
        PostXoItemFpo item = new PostXoItemFpo();
        item.setPostXOId(postXoId);
        item.setRecordId(recordId);
        return saved(item);
    }

    @Test
    void findsMarksCountsAndResetsTransferOrderPosts() {
        Date posted = at(w, 50);
        inTransaction(() -> postXos.markAsPosted(posted));
        int toBePosted = postXos.getCountToBePostedTO();
        int entry = postXo(FOR_JOURNAL_ENTRY, 1, null);
        postXo(FOR_VOID_JOURNAL_ENTRY, 2, 2);
        int forVoid = postXo(FOR_VOID_JOURNAL_ENTRY, 3, null);
        int recordId = uniqueId();
        int item = item(entry, recordId);
        // All three new records count as pending, including the FOR_VOID one that already has a
        // posting date, +3.
        assertEquals(toBePosted + 3, postXos.getCountToBePostedTO());
        assertEquals(List.of(entry), ids(postXos.findAllByXOId(xoId, FOR_JOURNAL_ENTRY.getId())));
        // entry is still unposted, so its item is found.
        assertEquals(item, items.findByRecordIdUnposted(recordId).getId());

        inTransaction(() -> postXos.markAsPosted(posted));
        // Two still count as pending after marking, +2.
        assertEquals(toBePosted + 2, postXos.getCountToBePostedTO());
        // Of the two FOR_VOID_JOURNAL_ENTRY records, forVoid is returned; the other has a posting
        // date and was created earlier.
        assertEquals(forVoid, postXos.findUnPostedByXOId(xoId).getId());
        assertEquals(entry, postXos.findByXOId(xoId, JOURNAL_ENTRY.getId()).getId());
        assertEquals(posted, postXos.findById(entry).getDatePosted());
        // Once entry is posted, its item is no longer found as unposted.
        assertNull(items.findByRecordIdUnposted(recordId));

        // The range covers entry only; its status goes back and its reference is emptied, while
        // forVoid keeps "R".
        inTransaction(() -> postXos.resetPostStatusSinceDate(at(w, 0), at(w, 1)));
        PostXoFpo reset = postXos.findById(entry);
        assertEquals(List.of(FOR_JOURNAL_ENTRY.getId(), ""), List.of(reset.getStatusId(), reset.getExtRefNumber()));
        assertEquals("R", postXos.findById(forVoid).getExtRefNumber());

        assertEquals(List.of(item), ids(items.findAllByPostXOId(entry)));
        inTransaction(() -> items.deleteAllByPostXoId(entry));
        assertTrue(items.findAllByPostXOId(entry).isEmpty());
    }
}
