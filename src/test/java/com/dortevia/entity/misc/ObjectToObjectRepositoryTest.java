/*
 * Saves link rows that join a table and record on side 1 to a table and record on side 2 with a
 * type id. The test then checks lookups by side, by type and by the other table.
 */
package com.dortevia.entity.misc;

import static com.dortevia.TestSupport.*;
import static com.dortevia.entity.inventory.InventoryRows.set;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.misc.ObjectToObjectFpo;

import java.util.List;

import org.junit.jupiter.api.Test;

class ObjectToObjectRepositoryTest {

    private final ObjectToObjectRepository links = bean(ObjectToObjectRepository.class);

    /**
     * Field names are passed to set paired with their values. The save runs in its own transaction
     * and returns the new id.
     */
    private int link(int tableId1, int recordId1, int tableId2, int recordId2, int typeId) {
        ObjectToObjectFpo link = set(new ObjectToObjectFpo(), "tableId1", tableId1, "recordId1", recordId1, "tableId2", tableId2,
                "recordId2", recordId2, "typeId", typeId);
        return inTransaction(() -> links.save(link)).getId();
    }

    private static List<Integer> ids(List<ObjectToObjectFpo> list) {
        // Sorting makes the comparisons independent of query order.
        return list.stream().map(ObjectToObjectFpo::getId).sorted().toList();
    }

    @Test
    void findsRecordsLinkedToARecordOnEitherSideByTypeAndOtherTable() {
        // nanoTime modulo 1_000_000_000 fits in an int and gives each run a fresh record number,
        // which keeps rows from earlier runs out of the results.
        int record = (int) (System.nanoTime() % 1_000_000_000);
        int toSo = link(81, record, 121, 5, 1);
        int toWo = link(81, record, 152, 6, 1);
        link(81, record, 121, 7, 2);
        int reverse = link(121, 8, 81, record, 1);
        inTransaction(() -> {
            assertEquals(List.of(toSo, toWo), ids(links.findByRecord1AndType(81, record, 1)));
            assertEquals(List.of(toSo), ids(links.findByRecord1Table2AndType(81, record, 121, 1)));
            // the side a record sits on is part of the link
            assertEquals(List.of(reverse), ids(links.findByRecord2AndType(81, record, 1)));
            assertEquals(List.of(), ids(links.findByRecord2AndType(81, record, 2)));
        });
    }
}
