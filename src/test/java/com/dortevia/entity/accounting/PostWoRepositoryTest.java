/*
 * Tests the work-order posting repositories against a database. PostWoRepository is checked on
 * bulk posting, the pending count, lookup by status and reset by creation date.
 * PostWoItemRepository is checked on listing, lookup by work-order item and reset. Counts are
 * measured against a baseline taken after an initial markAsPosted, and every record and item gets
 * the transaction id "T" so that resets show up as an emptied id.
 */
package com.dortevia.entity.accounting;

import static com.dortevia.TestSupport.*;
import static com.dortevia.entity.accounting.AccountingTestData.*;
import static com.dortevia.sdk.constants.PostOrderStatusConst.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.accounting.PostWoFpo;
import com.dortevia.fbdata.accounting.PostWoItemFpo;
import com.dortevia.sdk.constants.PostOrderStatusConst;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class PostWoRepositoryTest {

    private final PostWoRepository postWos = bean(PostWoRepository.class);
    private final PostWoItemRepository items = bean(PostWoItemRepository.class);
    private final long w = window();

    /**
     * Saves a record with the given status and creation offset, and returns its id.
     */
    private int postWo(PostOrderStatusConst status, int created) {
        PostWoFpo postWo = new PostWoFpo();
        postWo.setStatusId(status.getId());
        postWo.setDateCreated(at(w, created));
        postWo.setExtTxnId("T");
        return saved(postWo);
    }

    private int item(int postWoId, int woItemId, int created) {
        PostWoItemFpo item = new PostWoItemFpo();
        item.setPostWoId(postWoId);
        item.setWoItemId(woItemId);
        item.setDateCreated(at(w, created));
        item.setExtTxnId("T");
        return saved(item);
    }

    @Test
    void marksCountsAndResetsWorkOrderPostsAndTheirItems() {
        Date posted = at(w, 50);
        inTransaction(() -> postWos.markAsPosted(posted));
        int toBePosted = postWos.getCountToBePostedWO();
        int entry = postWo(FOR_JOURNAL_ENTRY, 1);
        postWo(FOR_VOID_JOURNAL_ENTRY, 2);
        int woItemId = uniqueId();
        int early = item(entry, woItemId, 1);
        int late = item(entry, uniqueId(), 5);
        // Both new records count as pending, +2.
        assertEquals(toBePosted + 2, postWos.getCountToBePostedWO());

        inTransaction(() -> postWos.markAsPosted(posted));
        // One still counts as pending after marking, +1, and entry is now listed as JOURNAL_ENTRY.
        assertEquals(toBePosted + 1, postWos.getCountToBePostedWO());
        assertTrue(ids(postWos.findAllByStatusId(JOURNAL_ENTRY.getId())).contains(entry));

        // The range covers entry, created at offset 1, only; its status returns to
        // FOR_JOURNAL_ENTRY and its transaction id is emptied.
        inTransaction(() -> postWos.resetPostStatusSinceDate(at(w, 0), at(w, 1)));
        PostWoFpo reset = postWos.findById(entry);
        assertEquals(List.of(FOR_JOURNAL_ENTRY.getId(), ""), List.of(reset.getStatusId(), reset.getExtTxnId()));

        // Listed in creation order, early at offset 1 before late at 5.
        assertEquals(List.of(early, late), ids(items.findAllByPostWoId(entry)));
        assertEquals(early, items.findByWoItemId(woItemId).getId());
        // The item range resets early, created at 1, but not late, created at 5.
        inTransaction(() -> items.resetPostStatusSinceDate(at(w, 0), at(w, 2)));
        assertEquals(List.of("", "T"), List.of(items.findById(early).getExtTxnId(), items.findById(late).getExtTxnId()));
    }
}
