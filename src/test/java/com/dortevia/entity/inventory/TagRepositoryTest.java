/*
 * Tests TagRepository with a fixture that is built fresh for each test method, in field order. The
 * fixture holds two location groups, four locations with differing type, pickable and available
 * flags, a part, two location tags with no part and four part tags with set quantities. One test
 * checks the finders by part, group, number and location, and their ordering. The other checks a
 * tag tied to a work order item and the quantity sums by group, class and availability. The
 * queries run inside inTransaction.
 */
package com.dortevia.entity.inventory;

import static com.dortevia.TestSupport.*;
import static com.dortevia.entity.inventory.InventoryRows.*;
import static org.junit.jupiter.api.Assertions.*;

import com.evnt.util.Quantity;
import com.dortevia.fbdata.inventory.TagFpo;
import com.dortevia.fbdata.manufacturing.WorkOrderFpo;
import com.dortevia.fbdata.manufacturing.WorkOrderItemFpo;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TagRepositoryTest {

    private final TagRepository tags = bean(TagRepository.class);

    // g1: l1 stock, pickable, available; l3 in transit; l4 stock, available. g2: l2 stock, neither.
    private final int qbClassId = (int) (System.nanoTime() % 1_000_000_000);
    private final int g1 = locationGroup(qbClassId);
    private final int g2 = locationGroup(null);
    private final int l1 = location(g1, 10, true, true);
    private final int l2 = location(g2, 10, false, false);
    private final int l3 = location(g1, 20, false, false);
    private final int l4 = location(g1, 10, false, true);
    private final int partId = part();
    /**
     * Location tags: type 10, no part and nothing on them.
     */
    private final long locTag1 = tag(10, null, l1, "0", "0");
    private final long locTag3 = tag(10, null, l3, "0", "0");
    /**
     * Part tags: t1 holds 10 with 3 committed on l1, t2 holds 5 on l2, t3 is type 30 with 7 on
     * in-transit l3, and t4 holds 2 with 1 committed on l4.
     */
    private final long t1 = tag(20, partId, l1, "10", "3");
    private final long t2 = tag(20, partId, l2, "5", "0");
    private final long t3 = tag(30, partId, l3, "7", "0");
    private final long t4 = tag(20, partId, l4, "2", "1");

    private static List<Long> ids(List<TagFpo> list) {
        return list.stream().map(TagFpo::getLongId).toList();
    }

    /**
     * Used for queries whose order is not asserted.
     */
    private static List<Long> sorted(List<TagFpo> list) {
        return ids(list).stream().sorted().toList();
    }

    @Test
    void findsTagsOfAPartByLocationGroupAndNumberInOrderAndCountsThem() {
        inTransaction(() -> {
            // The location tags have no part and are left out.
            assertEquals(List.of(t1, t2, t3, t4), sorted(tags.findAllByPartId(partId)));
            assertEquals(List.of(t2), ids(tags.findAllByPartId(partId, new Integer[]{g2})));
            long num = tags.findById(t2).getNum();
            assertEquals(t2, tags.findByNum(num).getLongId());
            // unique but for the tag itself; the next number is above the highest
            assertEquals(List.of(true, false, true), List.of(tags.isTagNumUnique(t2, num), tags.isTagNumUnique(0, num), tags.isTagNumUnique(0, -num)));
            assertTrue(tags.getNextTagNum() > num);
            assertEquals(List.of(t1, t2), sorted(tags.findAllByIds(List.of(t1, t2))));
            assertEquals(List.of(t1), ids(tags.findAllByPartAndLoc(partId, l1)));
            // Only t1 is listed and counted; the location tag on l1 has no part.
            assertEquals(List.of(t1), ids(tags.findAllByLocationId(l1)));
            assertEquals(1, tags.countTagsInLocation(l1));
            assertEquals(List.of(t2), ids(tags.findAllByLocationGroups(new Integer[]{g2})));
            assertEquals(List.of(t2), ids(tags.findAll(new Integer[]{g2})));
            assertEquals(List.of(t1), ids(tags.findTagDataForPartLocation(partId, l1)));
            // l2, neither pickable nor available, gives nothing even though t2 lies there.
            assertTrue(tags.findTagDataForPartLocation(partId, l2).isEmpty());

            assertEquals(locTag1, tags.findLocationTag(l1).getLongId());
            // part 0 or less asks for tags with no part
            assertEquals(List.of(locTag1), ids(tags.findAllByPartAndLoc(0, l1)));
            // only location types above stock
            assertEquals(List.of(locTag3), ids(tags.findLocationTagByLocationGroupId(g1)));
            // Without the type limit, both location tags of g1 come back.
            assertEquals(List.of(locTag1, locTag3), ids(tags.findAnyLocationTagByLocationGroupId(g1)));
            // by group, then location name with groups given; by location without
            List<Long> withGroups = ids(tags.findAllByPartIdOrderedByLocation(partId, new Integer[]{g2, g1}));
            // Although g2 is passed first, the three g1 tags lead and t2 comes last; within g1 the
            // order follows random location names, hence the sort.
            assertEquals(List.of(List.of(t1, t3, t4), t2), List.of(withGroups.subList(0, 3).stream().sorted().toList(), withGroups.get(3)));
            assertEquals(List.of(t1, t2, t3, t4), ids(tags.findAllByPartIdOrderedByLocation(partId, null)));
        });
    }

    @Test
    void sumsQuantitiesByLocationRulesAndFindsTagsOfAWorkOrder() {
        Integer[] both = {g1, g2};
        // An empty work order and an item linked to it; created drops milliseconds so it can be
        // matched to the second.
        int woId = persist(new WorkOrderFpo()).getId();
        WorkOrderItemFpo woItem = persist(new WorkOrderItemFpo(), "woId", woId);
        Date created = new Date(System.currentTimeMillis() / 1000 * 1000);
        // Not saved yet: the tag is stored inside the transaction below, tied to the work order
        // item.
        TagFpo tag = set(new TagFpo(), "typeId", 20, "partId", partId, "locationId", l1, "dateCreated", created, "woItem", woItem);
        inTransaction(() -> {
            List<Long> saved = List.of(tags.save(tag).getLongId());
            assertEquals(saved, ids(tags.findAllByPartAndLocAndWoId(partId, l1, woId)));
            // the creation date must match to the second
            assertEquals(saved, ids(tags.findAllByPartAndWoId(partId, l1, woId, created)));
            assertTrue(tags.findAllByPartAndWoId(partId, l1, woId, new Date(created.getTime() + 1000)).isEmpty());

            // 24 is 10 + 5 + 7 + 2, with in-transit l3 included; g1 alone gives 10 + 7 + 2 = 19,
            // and the committed total is 3 + 1 = 4.
            assertQty("24", tags.getQtyOnHand(partId, null, both));
            assertQty("19", tags.getQtyOnHand(partId, null, new Integer[]{g1}));
            assertQty("4", tags.getQtyCommitted(partId, both));
            // l2 is not available; l3 is in transit and left out
            assertQty("5", tags.getQtyNotAvailable(partId, null, null));
            // 6 matches l2's 5 plus 1 from non-pickable l4, which is its 2 less 1 committed;
            // pickable l1 and in-transit l3 add nothing.
            assertQty("6", tags.getQtyNotAvailableToPick(partId, null, both));
            // A part with no tags sums to 0 here but gives null for quantity on hand.
            assertQty("0", tags.getQtyNotAvailable(part(), null, null));
            assertNull(tags.getQtyOnHand(part(), null, null));
            // class ids keep the groups of those classes
            assertQty("19", tags.getQtyOnHand(partId, new Object[]{qbClassId}, null));
            // With the class, only g1 is kept, so l2 drops out and only l4's 1 counts as not
            // pickable.
            assertQty("0", tags.getQtyNotAvailable(partId, new Integer[]{qbClassId}, null));
            assertQty("1", tags.getQtyNotAvailableToPick(partId, new Object[]{qbClassId}, null));

            // only available locations count in the map, keyed part-group
            Map<String, Quantity> map = tags.getQtyOnHand(both);
            // g1's available locations hold 10 on l1 and 2 on l4; g2 has no available location, so
            // it gets no key.
            assertQty("12", map.get(partId + "-" + g1));
            assertFalse(map.containsKey(partId + "-" + g2));
        });
    }
}
