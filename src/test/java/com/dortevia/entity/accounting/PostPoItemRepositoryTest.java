package com.dortevia.entity.accounting;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.entity.accounting.AccountingTestData.*;
import static com.dortevia.entity.accounting.PostPoRepositoryTest.postPo;
import static com.dortevia.sdk.constants.PostOrderStatusConst.BILL;
import static com.dortevia.sdk.constants.PostOrderStatusConst.FOR_BILL;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.accounting.PostPoFpo;
import com.dortevia.fbdata.accounting.PostPoItemFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderItemFpo;
import com.dortevia.sdk.constants.POItemTypeConst;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class PostPoItemRepositoryTest {

    private final PostPoItemRepository items = bean(PostPoItemRepository.class);

    private int poItem(int line, String unitCost) {
        PurchaseOrderItemFpo poItem = new PurchaseOrderItemFpo();
        poItem.setPoLineItem(line);
        poItem.setUnitCost(dec(unitCost));
        poItem.setTypeId(POItemTypeConst.PURCHASE.getId());
        return persist(poItem).getId();
    }

    private PostPoItemFpo item(int postPoId, Integer poItemId, Integer receiptItemId, String qty, Date created) {
        PostPoItemFpo item = new PostPoItemFpo();
        item.setPostPoId(postPoId);
        item.setPoItemId(poItemId);
        item.setReceiptItemId(receiptItemId);
        item.setQty(dec(qty));
        item.setDateCreated(created);
        item.setExtTxnId("T");
        return persist(item);
    }

    @Test
    void listsCostsAndFindsTheItemsOfARecord() {
        long w = window();
        int line2 = poItem(2, "2.50");
        int line1 = poItem(1, "4.00");
        int postPoId = persist(postPo(uniqueId(), FOR_BILL, at(w, 0), null, false)).getId();
        int receiptItemId = uniqueId();
        PostPoItemFpo second = item(postPoId, line2, receiptItemId, "3", at(w, 1));
        PostPoItemFpo first = item(postPoId, line1, null, "1", at(w, 2));
        PostPoItemFpo noPoItem = item(postPoId, null, null, "0", at(w, 3));

        // MariaDB sorts the missing line number first.
        assertEquals(List.of(noPoItem.getId(), first.getId(), second.getId()), ids(items.findAllByPostPoId(postPoId)));
        assertEquals(0, dec("11.50").compareTo(items.getPostPoTotalCost(postPoId)));
        assertEquals(0, items.getPostPoTotalCost(uniqueId()).signum());
        assertEquals(List.of(second.getId()), ids(items.findAllByPoItemId(line2)));
        assertEquals(second.getId(), items.findByReceiptItemId(receiptItemId).getId());

        PostPoFpo other = postPo(uniqueId(), BILL, at(w, 0), null, false);
        other.setExtTxnId("T" + postPoId);
        int otherId = persist(other).getId();
        PostPoItemFpo billed = item(otherId, line1, receiptItemId + 1, "1", at(w, 4));
        assertEquals(List.of(billed.getId()), ids(items.findAllByTxnIdNotOnPostPoId("T" + postPoId, postPoId)));
        assertTrue(items.findAllByTxnIdNotOnPostPoId("T" + postPoId, otherId).isEmpty());
        // A bill's item is past the statuses findByReceiptItemId looks at.
        assertNull(items.findByReceiptItemId(receiptItemId + 1));
        assertEquals(List.of(billed.getId()), ids(items.findByReceiptItemIdOnly(receiptItemId + 1)));

        inTransaction(() -> items.resetPostStatusSinceDate(at(w, 0), at(w, 2)));
        assertEquals("", items.findById(first.getId()).getExtTxnId());
        assertEquals("T", items.findById(noPoItem.getId()).getExtTxnId());
        inTransaction(() -> items.deleteAllPostPoId(postPoId));
        assertTrue(items.findAllByPostPoId(postPoId).isEmpty());
        assertEquals(1, items.findAllByPostPoId(otherId).size());
    }
}
