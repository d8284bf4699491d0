package com.dortevia.entity.accounting;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.entity.accounting.AccountingTestData.*;
import static com.dortevia.sdk.constants.PostOrderStatusConst.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.accounting.PostWoFpo;
import com.dortevia.fbdata.accounting.PostWoItemFpo;
import com.dortevia.sdk.constants.PostOrderStatusConst;

import java.util.Date;

import org.junit.jupiter.api.Test;

class PostWoRepositoryTest {

    private final PostWoRepository postWos = bean(PostWoRepository.class);
    private final PostWoItemRepository items = bean(PostWoItemRepository.class);

    private PostWoFpo postWo(PostOrderStatusConst status, Date created) {
        PostWoFpo postWo = new PostWoFpo();
        postWo.setStatusId(status.getId());
        postWo.setDateCreated(created);
        postWo.setExtTxnId("T");
        postWo.setExtTxnNumber(5);
        return persist(postWo);
    }

    private PostWoItemFpo item(int postWoId, int woItemId, Date created) {
        PostWoItemFpo item = new PostWoItemFpo();
        item.setPostWoId(postWoId);
        item.setWoItemId(woItemId);
        item.setDateCreated(created);
        item.setExtTxnId("T");
        return persist(item);
    }

    @Test
    void marksWorkOrderPostsAsPostedCountsThemAndResetsThemByCreationDate() {
        long w = window();
        Date posted = at(w, 50);
        inTransaction(() -> postWos.markAsPosted(posted));
        int toBePosted = postWos.getCountToBePostedWO();
        PostWoFpo entry = postWo(FOR_JOURNAL_ENTRY, at(w, 1));
        PostWoFpo forVoid = postWo(FOR_VOID_JOURNAL_ENTRY, at(w, 2));
        assertEquals(toBePosted + 2, postWos.getCountToBePostedWO());

        inTransaction(() -> postWos.markAsPosted(posted));
        assertEquals(toBePosted + 1, postWos.getCountToBePostedWO());
        assertTrue(ids(postWos.findAllByStatusId(JOURNAL_ENTRY.getId())).contains(entry.getId()));
        assertEquals(posted, postWos.findById(entry.getId()).getDatePosted());
        assertEquals(FOR_VOID_JOURNAL_ENTRY.getId(), postWos.findById(forVoid.getId()).getStatusId());

        inTransaction(() -> postWos.resetPostStatusSinceDate(at(w, 0), at(w, 1)));
        PostWoFpo reset = postWos.findById(entry.getId());
        assertEquals(FOR_JOURNAL_ENTRY.getId(), reset.getStatusId());
        assertNull(reset.getDatePosted());
        assertEquals("", reset.getExtTxnId());
        assertEquals(0, reset.getExtTxnNumber());
        assertEquals(FOR_VOID_JOURNAL_ENTRY.getId(), postWos.findById(forVoid.getId()).getStatusId());
    }

    @Test
    void findsTheItemsOfAWorkOrderPostAndResetsThemByCreationDate() {
        long w = window();
        int postWoId = postWo(FOR_JOURNAL_ENTRY, at(w, 0)).getId();
        int woItemId = uniqueId();
        PostWoItemFpo early = item(postWoId, woItemId, at(w, 1));
        PostWoItemFpo late = item(postWoId, uniqueId(), at(w, 5));

        assertEquals(2, items.findAllByPostWoId(postWoId).size());
        assertTrue(items.findAllByPostWoId(uniqueId()).isEmpty());
        assertEquals(early.getId(), items.findByWoItemId(woItemId).getId());
        inTransaction(() -> items.resetPostStatusSinceDate(at(w, 0), at(w, 2)));
        assertEquals("", items.findById(early.getId()).getExtTxnId());
        assertEquals("T", items.findById(late.getId()).getExtTxnId());
    }
}
