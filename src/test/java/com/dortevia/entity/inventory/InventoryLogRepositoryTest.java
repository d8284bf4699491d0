/*
 * Tests InventoryLogRepository using a fresh part and a record id drawn from the clock, with log
 * lines that the log helper writes at set offsets before now. The single test saves four lines and
 * two tags. Inside one transaction it then checks the searches by record and by date, the earliest
 * log date, the ship and consume checks, the part and location existence checks, and the
 * quantities per view. The same transaction also exercises InventoryLogToCostLayerRepository and
 * WatchRepository.
 */
package com.dortevia.entity.inventory;

import static com.dortevia.TestSupport.*;
import static com.dortevia.entity.inventory.InventoryRows.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.inventory.InventoryLogFpo;
import com.dortevia.fbdata.inventory.InventoryLogToCostLayerFpo;
import com.dortevia.fbdata.inventory.WatchFpo;
import com.dortevia.fbdata.views.QtyInventoryViewFpo;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class InventoryLogRepositoryTest {

    /**
     * One hour in milliseconds, used for offsets from now.
     */
    private static final long HOUR = 3_600_000L;

    private final InventoryLogRepository logs = bean(InventoryLogRepository.class);
    private final int partId = part();
    /**
     * A per-run number that serves as record id, as location id for the moves and as the watch
     * user id.
     */
    private final int record = (int) (System.nanoTime() % 1_000_000_000);
    /**
     * Milliseconds are dropped so that dates read back compare exactly with values computed from
     * now, even where the database keeps whole seconds.
     */
    private final long now = System.currentTimeMillis() / 1000 * 1000;

    /**
     * Saves a line of the part dated hoursAgo hours before now, using that date for both event and
     * creation; for example, 0.5 gives now minus 1,800,000 ms. Returns the saved line's long id.
     */
    private long log(int tableId, long recordId, int typeId, double hoursAgo, Integer begLoc, Integer endLoc) {
        Date date = new Date(now - (long) (hoursAgo * HOUR));
        InventoryLogFpo log = set(new InventoryLogFpo(), "partId", partId, "tableId", tableId, "recordId", recordId, "typeId", typeId,
                "eventDate", date, "dateCreated", date, "begLocationId", begLoc, "endLocationId", endLoc);
        return inTransaction(() -> logs.save(log)).getLongId();
    }

    private static List<Long> ids(List<InventoryLogFpo> list) {
        return list.stream().map(InventoryLogFpo::getLongId).toList();
    }

    @Test
    void findsLogLinesTheQuantitiesPerViewCostLayerLinksAndWatches() {
        // Four lines are saved. The first is record in table 111, two hours ago, moving out of
        // location record. newest is the same record half an hour ago. consumed is table 152, type
        // 50, an hour ago, moving into record+1. later is another table 111 record, logged now.
        log(111, record, 20, 2, record, null);
        long newest = log(111, record, 20, 0.5, null, null);
        long consumed = log(152, record + 1, 50, 1, null, record + 1);
        long later = log(111, record + 2, 20, 0, null, null);
        int g1 = locationGroup(null);
        int g2 = locationGroup(null);
        // On hand: 10 at an available location of g1, and 4, with 1 committed, at an unavailable
        // location of g2.
        tag(20, partId, location(g1, 10, true, true), "10", "0");
        tag(20, partId, location(g2, 10, true, false), "4", "1");

        Integer[] both = {20, 50};
        inTransaction(() -> {
            // Only lines of other records are expected: the record's own two lines are left out,
            // asking for type 20 alone drops consumed, and an unknown record gives none.
            assertEquals(List.of(consumed, later), ids(logs.findAllSinceRecord(partId, 111, record, both)));
            assertEquals(List.of(later), ids(logs.findAllSinceRecord(partId, 111, record, new Integer[]{20})));
            assertTrue(logs.findAllSinceRecord(partId, 111, record + 9, both).isEmpty());
            // Ninety minutes back takes in every line except the two-hour one; the ids are sorted
            // because their order is not asserted.
            assertEquals(List.of(newest, consumed, later), ids(logs.findAllSinceDate(partId, new Date(now - 90 * 60_000L), both)).stream().sorted().toList());
            // of several lines of a record and type the newest is found
            assertEquals(newest, logs.findByTableIdRecordIdAndTypeId(111, record, 20).getLongId());
            // The two-hour line is the earliest; a fresh part with no lines gives null.
            assertEquals(now - 2 * HOUR, logs.getEarliestLogDate(partId).getTime());
            assertNull(logs.getEarliestLogDate(part()));
            // no part: the earliest of the whole log
            assertNotNull(logs.getEarliestLogDate(0));
            // ship and consume lines count from the date up to now
            assertEquals(List.of(true, false, true, false), List.of(logs.hasShipLogs(new Date(now - 3 * HOUR), partId),
                    logs.hasShipLogs(new Date(now + HOUR), partId), logs.hasConsumeLogs(new Date(now - 3 * HOUR), partId),
                    logs.hasConsumeLogs(new Date(now - HOUR / 2), partId)));
            // a move out of or into the location counts
            assertEquals(List.of(true, false, true, true), List.of(logs.existsForPartId(partId), logs.existsForPartId(part()),
                    logs.existsByLocationId(record), logs.existsByLocationId(record + 1)));

            // Both groups come back as a single row for the part: 14 on hand is 10 plus 4, and the
            // expected 3 not available equals the g2 location's 4 less its 1 committed.
            List<QtyInventoryViewFpo> views = logs.getQuantitiesForAllViewsByPartAndLocationGroup(List.of(partId), List.of(g1, g2));
            QtyInventoryViewFpo view = views.get(0);
            assertEquals(List.of(1, partId, 14, 3, 0), List.of(views.size(), view.getPartId(), view.getQtyOnHand().intValue(),
                    view.getQtyNotAvailable().intValue(), view.getQtyAllocatedTo().intValue()));

            InventoryLogToCostLayerRepository links = bean(InventoryLogToCostLayerRepository.class);
            // Cost layer id 7 is only stored and then read back through the link.
            links.save(set(new InventoryLogToCostLayerFpo(), "inventoryLogId", later, "costLayerId", 7));
            assertEquals(7, links.findAllByInventoryLogId(later).get(0).getCostLayerId());
            WatchRepository watches = bean(WatchRepository.class);
            // Two watches belong to user record, one on the part and one on the next part id;
            // deleting by part leaves the other, and deleting by user leaves none.
            watches.save(set(new WatchFpo(), "sysUserId", record, "itemId", partId));
            watches.save(set(new WatchFpo(), "sysUserId", record, "itemId", partId + 1));
            assertEquals(2, watches.findAllByUserId(record).size());
            watches.deleteAllByPartId(partId);
            assertEquals(List.of(partId + 1), watches.findAllByUserId(record).stream().map(WatchFpo::getItemId).toList());
            watches.deleteAllByUserId(record);
            assertTrue(watches.findAllByUserId(record).isEmpty());
        });
    }
}
