package com.dortevia.entity.setup;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.fbdata.JsonCustomField;
import com.dortevia.fbdata.JsonCustomFields;
import com.dortevia.fbdata.inventory.ConsignmentSearch;
import com.dortevia.fbdata.inventory.TagFpo;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.setup.DefaultLocationFpo;
import com.dortevia.fbdata.setup.LocationFpo;
import com.dortevia.fbdata.setup.LocationGroupFpo;
import com.dortevia.fbdata.setup.LocationSearch;
import com.dortevia.fbdata.setup.UserToLgFpo;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.locations.LocationSearchTransformer;
import com.dortevia.fbo.CustomField;
import com.dortevia.sdk.constants.CustomFieldTypeConst;
import com.dortevia.sdk.constants.TagTypeConst;
import com.evnt.util.Quantity;

import java.math.BigDecimal;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

class LocationRepositoryTest {

    private static final int STOCK = 10;
    private static final int CONSIGNMENT = 30;

    private final LocationRepository locations = bean(LocationRepository.class);

    static int group(String name) {
        LocationGroupFpo group = new LocationGroupFpo();
        group.setName(name);
        group.setActiveFlag(true);
        return inTransaction(() -> bean(LocationGroupRepository.class).save(group)).getId();
    }

    private LocationFpo location(String name, int groupId, int typeId, boolean active, boolean defaultFlag) {
        LocationFpo location = new LocationFpo();
        location.setName(name);
        location.setDescription("about " + name);
        location.setLocationGroupId(groupId);
        location.setTypeId(typeId);
        location.setActiveFlag(active);
        location.setDefaultFlag(defaultFlag);
        location.setPickable(true);
        return inTransaction(() -> locations.save(location));
    }

    private TagFpo tag(LocationFpo location, TagTypeConst type, Integer partId, String qty, String committed) {
        TagFpo tag = new TagFpo();
        tag.setNum(System.nanoTime());
        tag.setTypeId(type.getId());
        tag.setLocationId(location.getId());
        tag.setPartId(partId);
        tag.setQty(new Quantity(new BigDecimal(qty)));
        tag.setQtyCommitted(new Quantity(new BigDecimal(committed)));
        return Rows.persist(tag);
    }

    private static <T> List<Integer> ids(List<T> rows, Function<T, Integer> id) {
        return rows.stream().map(id).toList();
    }

    @Test
    void findsTheLocationsOfAGroupByNameTypeAndFlags() {
        int groupId = group(unique("lg"));
        LocationFpo b = location(unique("B"), groupId, STOCK, true, false);
        LocationFpo a = location(unique("A"), groupId, STOCK, true, true);
        LocationFpo off = location(unique("C"), groupId, STOCK, false, false);
        b.setReceivable(true);
        b.setSortOrder((groupId + 1) * 10000 - 1);
        inTransaction(() -> locations.save(b));

        assertEquals(Set.of(a.getId(), b.getId(), off.getId()), Set.copyOf(ids(locations.findAllByGroupId(groupId), LocationFpo::getId)));
        assertEquals(3, inTransaction(() -> locations.findAllByType(STOCK, groupId)).size());
        assertEquals(List.of(a.getId(), b.getId()), ids(inTransaction(() -> locations.findLocationsByGroupOrdered(groupId)), LocationFpo::getId));
        assertEquals(a.getId(), inTransaction(() -> locations.findAvailable(groupId)).get(0).getId());
        assertEquals(a.getId(), inTransaction(() -> locations.findAvailableByType(STOCK, groupId)).get(0).getId());
        assertEquals(2, inTransaction(() -> locations.findAllActiveByType(STOCK, groupId)).size());
        assertTrue(inTransaction(() -> locations.findAllActive()).stream().noneMatch(l -> l.getId() == off.getId()));
        assertEquals(a.getId(), inTransaction(() -> locations.findDefaultLocationByType(STOCK, groupId)).getId());
        assertEquals(b.getId(), inTransaction(() -> locations.findFirstReceivable(groupId)).getId());
        assertEquals(b.getId(), inTransaction(() -> locations.findByNameLocationGroupId(b.getName(), groupId)).getId());
        assertEquals(groupId, inTransaction(() -> locations.getLocationGroupId(a.getId())));
        assertEquals(-1, inTransaction(() -> locations.getLocationGroupId(0)));
        assertEquals(b.getSortOrder(), inTransaction(() -> locations.getNextSortOrder(groupId)));
    }

    @Test
    void searchesLocationsByNameTagGroupActivityAndCustomFieldPageByPage() {
        String name = unique("Shelf");
        int groupId = group(unique("lg"));
        int otherGroupId = group(unique("lg"));
        LocationFpo red = location(name + "1", groupId, STOCK, true, false);
        red.setCustomFields(new JsonCustomFields());
        red.getCustomFields().put("7", new JsonCustomField("Color", "Deep Red", "Text"));
        inTransaction(() -> locations.save(red));
        LocationFpo inactive = location(name + "2", groupId, STOCK, false, false);
        LocationFpo elsewhere = location(name + "3", otherGroupId, STOCK, true, false);
        TagFpo redTag = tag(red, TagTypeConst.LOCATION, null, "0", "0");
        tag(inactive, TagTypeConst.LOCATION, null, "0", "0");
        tag(elsewhere, TagTypeConst.LOCATION, null, "0", "0");
        Integer[] groups = {groupId};
        String lower = name.toLowerCase();

        SearchResultsTransformer<LocationSearchTransformer> all = inTransaction(() -> locations.getLocationListSearch(0, lower, null, null, groups, 0, 1, null, 0, 10));
        assertEquals(3, all.getResultCount());
        assertEquals(List.of(red.getId(), inactive.getId(), elsewhere.getId()), ids(all.getResults(), LocationSearchTransformer::getId));
        LocationSearchTransformer row = all.getResults().get(0);
        assertEquals(List.of("about " + red.getName(), redTag.getNum(), groupId), List.of(row.getDescription(), row.getTagNum(), row.getLocationGroupId()));
        // A user other than 1 only sees the groups given; 1 keeps active, 2 inactive.
        assertEquals(List.of(red.getId(), inactive.getId()), ids(inTransaction(() -> locations.getLocationListSearch(0, lower, null, null, groups, 0, 5, null, 0, 10)).getResults(), LocationSearchTransformer::getId));
        assertEquals(List.of(inactive.getId()), ids(inTransaction(() -> locations.getLocationListSearch(groupId, lower, null, null, groups, 2, 5, null, 0, 10)).getResults(), LocationSearchTransformer::getId));
        assertEquals(List.of(red.getId()), ids(inTransaction(() -> locations.getLocationListSearch(0, null, "ABOUT " + lower, String.valueOf(redTag.getNum()), null, 1, 1, null, 0, 10)).getResults(), LocationSearchTransformer::getId));
        List<CustomField> redOnly = List.of(new CustomField(7, CustomFieldTypeConst.TEXT, "RED"));
        assertEquals(List.of(red.getId()), ids(inTransaction(() -> locations.getLocationListSearch(0, lower, null, null, groups, 0, 1, redOnly, 0, 10)).getResults(), LocationSearchTransformer::getId));
        // A full page or a later page is recounted.
        SearchResultsTransformer<LocationSearchTransformer> second = inTransaction(() -> locations.getLocationListSearch(0, lower, null, null, groups, 0, 1, null, 1, 1));
        assertEquals(List.of(inactive.getId()), ids(second.getResults(), LocationSearchTransformer::getId));
        assertEquals(3, second.getResultCount());
        assertEquals(3, inTransaction(() -> locations.getLocationListSearch(0, lower, null, null, groups, 0, 1, null, 0, 2)).getResultCount());

        LocationSearch search = inTransaction(() -> locations.getLocationSearch(red.getId()));
        assertEquals(List.of(red.getName(), groupId, redTag.getLongId(), redTag.getNum(), true, STOCK),
                List.of(search.getName(), search.getLocationGroupId(), search.getTagID(), search.getTagNum(), search.isActive(), search.getTypeID()));
    }

    @Test
    void findsLocationsByTagAndListsTheirTagRows() {
        int groupId = group(unique("lg"));
        LocationFpo active = location(unique("T"), groupId, STOCK, true, false);
        LocationFpo inactive = location(unique("T"), groupId, STOCK, false, false);
        TagFpo activeTag = tag(active, TagTypeConst.LOCATION, null, "0", "0");
        TagFpo inactiveTag = tag(inactive, TagTypeConst.LOCATION, null, "0", "0");
        PartFpo part = new PartFpo();
        part.setNum(unique("p"));
        Rows.persist(part);
        TagFpo free = tag(active, TagTypeConst.CHILD, part.getId(), "5", "2");
        TagFpo committed = tag(active, TagTypeConst.CHILD, part.getId(), "2", "2");

        assertEquals(active.getId(), inTransaction(() -> locations.findByTagNum(activeTag.getNum())).getId());
        assertNull(inTransaction(() -> locations.findByTagNum(free.getNum())));
        assertEquals(active.getId(), inTransaction(() -> locations.findByTagId(free.getLongId())).getId());
        assertEquals(List.of(activeTag.getLongId()), inTransaction(() -> locations.getLocationRowData(groupId, 1)).stream().map(r -> r.getTagId()).toList());
        assertEquals(Set.of(activeTag.getLongId(), inactiveTag.getLongId()), Set.copyOf(inTransaction(() -> locations.getLocationRowData(groupId, 0)).stream().map(r -> r.getTagId()).toList()));
        assertEquals(List.of(inactive.getName()), inTransaction(() -> locations.findAllLocationTags()).stream()
                .filter(t -> t.getTagId() == inactiveTag.getLongId()).map(t -> t.getLocationName()).toList());
        // Only tags with free quantity are offered for picking, unless the tag is listed.
        assertEquals(List.of(free.getLongId()), inTransaction(() -> locations.findLocationListForPickItems(part.getId(), new Integer[]{groupId}, null, 0)).stream().map(r -> r.getTagId()).toList());
        assertEquals(Set.of(free.getLongId(), committed.getLongId()), Set.copyOf(inTransaction(() -> locations.findLocationListForPickItems(part.getId(), null, List.of(committed.getLongId()), active.getId())).stream().map(r -> r.getTagId()).toList()));
    }

    @Test
    void listsTheConsignmentLocationsOfTheUsersGroups() {
        int userId = (int) (System.nanoTime() % 1000000) + 1000000;
        int groupId = group(unique("lg"));
        UserToLgFpo link = new UserToLgFpo();
        link.setUserId(userId);
        link.setLocationGroupId(groupId);
        inTransaction(() -> bean(UserToLgRepository.class).save(link));
        LocationFpo consignment = location(unique("Cons"), groupId, CONSIGNMENT, true, false);
        location(unique("Cons"), groupId, STOCK, true, false);
        location(unique("Cons"), group(unique("lg")), CONSIGNMENT, true, false);
        TagFpo tag = tag(consignment, TagTypeConst.LOCATION, null, "0", "0");

        List<ConsignmentSearch> found = inTransaction(() -> locations.findConsignmentLocations(userId, 0, null, null, 0, 0, 10));
        assertEquals(List.of(consignment.getId()), found.stream().map(ConsignmentSearch::getId).toList());
        assertEquals(consignment.getName(), found.get(0).getName());
        assertEquals(1, inTransaction(() -> locations.countConsignmentLocations(userId, groupId, "CONS", "about", tag.getNum())));
        assertEquals(0, inTransaction(() -> locations.countConsignmentLocations(userId, groupId, "other", null, 0)));
    }

    @Test
    void keepsTheDefaultLocationsOfParts() {
        int groupId = group(unique("lg"));
        LocationFpo location = location(unique("D"), groupId, STOCK, true, false);
        PartFpo part = new PartFpo();
        part.setNum(unique("p"));
        part.setDescription("bolt");
        Rows.persist(part);
        DefaultLocationRepository defaults = bean(DefaultLocationRepository.class);
        DefaultLocationFpo defaultLocation = new DefaultLocationFpo();
        defaultLocation.setPartId(part.getId());
        defaultLocation.setLocationGroupId(groupId);
        defaultLocation.setLocationId(location.getId());
        int id = inTransaction(() -> defaults.save(defaultLocation)).getId();

        assertEquals(id, inTransaction(() -> defaults.findByPartLocationGroup(part.getId(), groupId)).getId());
        assertEquals(1, inTransaction(() -> defaults.findAllByPartLocationGroup(Set.of(part.getId(), 0), groupId)).size());
        assertEquals(1, inTransaction(() -> defaults.findCountByLocationId(location.getId())));
        assertEquals(List.of(List.of(part.getNum(), "bolt", location.getName())), inTransaction(() -> defaults.findDefaultLocations(groupId)).stream()
                .map(d -> List.of(d.getPartNum(), d.getPartDescription(), d.getLocationName())).toList());
        inTransaction(() -> defaults.deleteAllByPartId(part.getId()));
        assertTrue(inTransaction(() -> defaults.findByPartId(part.getId())).isEmpty());
        assertNull(inTransaction(() -> defaults.findByPartLocationGroup(part.getId(), groupId)));
    }

    @Test
    void checksNameUniquenessInTheGroupAndTheLastActiveLocationOfAType() {
        int groupId = group(unique("lg"));
        LocationFpo location = location(unique("U"), groupId, STOCK, true, false);

        assertFalse(inTransaction(() -> locations.isLocationUnique(0, location.getName().toUpperCase(), groupId)));
        assertTrue(inTransaction(() -> locations.isLocationUnique(location.getId(), location.getName(), groupId)));
        assertTrue(inTransaction(() -> locations.isLocationUnique(0, location.getName(), group(unique("lg")))));
        // The only active location of its type may not be switched off; an empty group may.
        assertFalse(inTransaction(() -> locations.validateActiveFlagChange(location.getId(), STOCK, groupId)));
        location(unique("U"), groupId, STOCK, true, false);
        assertTrue(inTransaction(() -> locations.validateActiveFlagChange(location.getId(), STOCK, groupId)));
        assertTrue(inTransaction(() -> locations.validateActiveFlagChange(0, STOCK, group(unique("lg")))));
    }
}
