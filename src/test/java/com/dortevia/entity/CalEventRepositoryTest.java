package com.dortevia.entity;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dortevia.fbdata.misc.CalCategoryFpo;
import com.dortevia.fbdata.misc.CalEventFpo;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Calendar categories and events.
 */
class CalEventRepositoryTest {

    private static final long DAY = 86_400_000L;

    private final CalCategoryRepository categories = bean(CalCategoryRepository.class);
    private final CalEventRepository events = bean(CalEventRepository.class);

    private CalCategoryFpo category(String name, Integer parentId) {
        CalCategoryFpo category = new CalCategoryFpo();
        category.setName(name);
        category.setParentID(parentId);
        return inTransaction(() -> categories.save(category));
    }

    private int event(String name, String location, long start, long end, Integer categoryId) {
        CalEventFpo event = new CalEventFpo();
        event.setName(name);
        event.setLocation(location);
        event.setDateStart(new Date(start));
        event.setDateEnd(new Date(end));
        event.setCalCategoryID(categoryId);
        return inTransaction(() -> events.save(event)).getId();
    }

    private static List<Integer> ids(List<CalEventFpo> list, List<Integer> mine) {
        return list.stream().map(CalEventFpo::getId).filter(mine::contains).sorted().toList();
    }

    @Test
    void findsCategoriesByPathAndGivesTheirFullName() {
        CalCategoryFpo vendor = category(unique("Vendor"), null);
        CalCategoryFpo sub = category("Sub", vendor.getId());
        CalCategoryFpo leaf = category("Leaf", sub.getId());

        assertEquals(leaf.getId(), categories.findByName(vendor.getName().toUpperCase() + ":sub:LEAF").getId());
        assertEquals(vendor.getId(), categories.findByName(vendor.getName()).getId());
        assertEquals(sub.getId(), categories.findByNameAndParentId("SUB", vendor.getId()).getId());
        assertNull(categories.findByNameAndParentId("Sub", null));
        assertNull(categories.findByName(""));
        assertEquals(vendor.getName() + ":Sub:Leaf", categories.getFullName(leaf.getId()));
        assertEquals(vendor.getName(), categories.getFullName(vendor.getId()));
        assertEquals("", categories.getFullName(0));
    }

    @Test
    void findsEventsOverlappingARangeOrADaySearchesThemAndMovesThemToTheParent() {
        long base = 4_000_000_000_000L + (System.nanoTime() % 1000) * 100 * DAY;
        String name = unique("Audit");
        CalCategoryFpo parent = category(unique("Parent"), null);
        CalCategoryFpo child = category(unique("Child"), parent.getId());
        int startsInside = event(name + " start", "Hall A", base + 12 * DAY, base + 30 * DAY, child.getId());
        int endsInside = event(name + " end", "Hall B", base + 5 * DAY, base + 15 * DAY, child.getId());
        int spans = event(name + " span", "hall a", base + 5 * DAY, base + 25 * DAY, parent.getId());
        int before = event(name + " before", "Hall A", base + DAY, base + 9 * DAY, child.getId());
        List<Integer> mine = List.of(startsInside, endsInside, spans, before);

        assertEquals(List.of(startsInside, endsInside, spans), ids(events.getCalEvents(new Date(base + 10 * DAY), new Date(base + 20 * DAY)), mine));
        assertNull(events.getCalEvents(null, new Date(base)));
        assertEquals(List.of(startsInside, spans, before), ids(events.searchCalEvents(name.toUpperCase(), "HALL A", null), mine));
        assertEquals(List.of(endsInside, spans, before), ids(events.searchCalEvents(name, null, new Date(base + 7 * DAY + 3_600_000)), mine));
        assertEquals(mine.stream().sorted().toList(), ids(events.searchCalEvents(null, "", null), mine));

        inTransaction(() -> events.moveEventsToParent(child.getId(), parent.getId()));
        assertEquals(parent.getId(), events.findById(before).getCalCategoryID());
    }
}
