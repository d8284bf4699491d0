/*
 * Integration tests for the BOM repositories. They cover lookups by number, activity and MO item;
 * paged search; number uniqueness and copy counts; item ordering and stage items; item groups;
 * instructions with images and linked work-order steps; and item default locations. Rows come from
 * the shared manufacturing test helpers, and every repository call is wrapped in `inTransaction`.
 * Names built from `unique` keep one test's rows apart from another's, and searches filter by that
 * unique text.
 */
package com.dortevia.entity.manufacturing;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static com.dortevia.entity.manufacturing.ManufacturingTestData.*;
import static com.dortevia.sdk.constants.wo.BOMItemTypeConst.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.general.ImageFpo;
import com.dortevia.fbdata.inventory.TagFpo;
import com.dortevia.fbdata.manufacturing.*;
import com.dortevia.fbdata.setup.LocationFpo;
import com.dortevia.fbdata.transformers.manufacturing.BomListTransformer;
import com.dortevia.fbo.impl.wo.BomInstructionItem;
import com.dortevia.sdk.constants.wo.MOStatusConst;

import java.util.*;

import org.junit.jupiter.api.Test;

class BomRepositoryTest {

    private final BomRepository boms = bean(BomRepository.class);
    private final BomItemRepository items = bean(BomItemRepository.class);

    /**
     * Reduces each row to "number/total count", so one list check covers order, page content and
     * the recount. A null argument applies no filter.
     */
    private List<String> search(int start, int count, String search, String description, String user, String active,
                                String itemDesc, String partNum, String itemType) {
        // The two null arguments are search fields these tests never set.
        var page = inTransaction(() -> boms.getBomSearchList(start, count, search, description, user, active, itemDesc,
                partNum, null, itemType, null));
        return page.getResults().stream().map(row -> row.getNum() + "/" + page.getResultCount()).toList();
    }

    @Test
    void findsBomsByNumberActivityAndMoItem() {
        BomFpo bom = bom(unique("B"));
        // Saved with its active flag off, so it must show up only in the inactive list.
        int inactive = bom(unique("B"), b -> b.setActiveFlag(false)).getId();
        // A BOM-type item on a new MO, given the BOM's id, so `findByMOItemId` can resolve back to
        // that BOM.
        int moItemId = moItem(mo(unique("MO"), MOStatusConst.ENTERED, 0).getId(), BOM, null, bom.getId()).getId();

        assertEquals(bom.getId(), inTransaction(() -> boms.findByNum(bom.getNum())).getId());
        Set<Integer> active = ids(inTransaction(() -> boms.findAllByActiveFlag(true)));
        assertTrue(active.contains(bom.getId()) && !active.contains(inactive));
        assertTrue(ids(inTransaction(() -> boms.findAllByActiveFlag(false))).contains(inactive));
        assertEquals(bom.getId(), inTransaction(() -> boms.findByMOItemId(moItemId)).getId());
    }

    @Test
    void searchIgnoresCaseRecountsPagesAndTheListHasFinishedGoods() {
        // Shared stem for every number and name here; the search text is this stem, so only these
        // two BOMs match.
        String key = unique("");
        int userId = userId("Usr" + key);
        int uomId = uomId();
        // The only BOM with a description, a user and a finished good.
        BomFpo first = bom("Xa" + key, b -> b.setDescription("Gear box"), b -> b.setUserId(userId));
        int fgPart = part("Pa" + key, uomId).getId();
        bomItem(first.getId(), FINISHED_GOOD, fgPart, uomId, 0, i -> i.setDescription("Steel frame"));
        bomItem(first.getId(), RAW_GOOD, part("Pb" + key, uomId).getId(), uomId, 0);
        BomFpo second = bom("Xb" + key, b -> b.setActiveFlag(false));
        bomItem(second.getId(), RAW_GOOD, part("Pc" + key, uomId).getId(), uomId, 0);
        String a = "Xa" + key + "/";
        String b = "Xb" + key + "/";

        // Ordered by number; a full or later page is recounted.
        assertEquals(List.of(a + 2, b + 2), search(0, 10, key.toUpperCase(), null, null, null, null, null, null));
        // A first page of one row still reports 2.
        assertEquals(List.of(a + 2), search(0, 1, key, null, null, null, null, null, null));
        assertEquals(List.of(b + 2), search(1, 1, key, null, null, null, null, null, null));
        // Description and user name match case-insensitively.
        assertEquals(List.of(a + 1), search(0, 10, key, "GEAR", "USR" + key, null, null, null, null));
        // The user matches by id; the active filter "TRUE" is read without regard to case.
        assertEquals(List.of(a + 1), search(0, 10, key, null, "" + userId, "TRUE", null, null, null));
        // Any other text than "true" means inactive.
        assertEquals(List.of(b + 1), search(0, 10, key, null, null, "yes", null, null, null));
        // One item must match every item filter; the type filter alone is ignored.
        assertEquals(List.of(a + 1), search(0, 10, key, null, null, null, "STEEL", "pA", "10"));
        // "steel" is on the finished good and "Pb" is on the raw good, so no single item matches
        // both and nothing is found.
        assertEquals(List.of(), search(0, 10, key, null, null, null, "steel", "Pb", null));
        assertEquals(List.of(a + 2, b + 2), search(0, 10, key, null, null, null, null, null, "10"));
        // Only the BOMs made here are kept; the inactive second BOM, which has no finished good,
        // is missing from the result.
        List<BomListTransformer> list = inTransaction(() -> boms.getListOfBoms()).stream()
                .filter(row -> row.getId() == first.getId() || row.getId() == second.getId()).toList();
        // The row's part is the finished good's part.
        assertEquals(List.of(List.of(first.getNum(), "Gear box", true, fgPart)), list.stream().map(row -> List.of(
                row.getNum(), row.getDescription(), row.getActiveFlag(), row.getPartId())).toList());
        // The type is the loaded list's row that a BOM saved without a type points at.
        assertEquals("Never", list.get(0).getAutoCreateTypeName());
    }

    @Test
    void numberUniquenessIgnoresCaseAndDuplicatesCountCopies() {
        String num = unique("N");
        BomFpo bom = bom(num);
        bom("Copy " + num);
        bom("COPY 2 " + num);
        bom(num + " Copy");

        // The upper-cased number still clashes with the saved BOM.
        assertFalse(inTransaction(() -> boms.isNumUnique(0, num.toUpperCase())));
        // Passing the BOM's own id excludes it from the check.
        assertTrue(inTransaction(() -> boms.isNumUnique(bom.getId(), num)));
        // The two copies with "Copy" before the number are counted; the one with "Copy" after it
        // is not.
        assertEquals(2, inTransaction(() -> boms.getCountOfDuplicatedBomsByBomNumber(num)));
    }

    @Test
    void itemsComeByTypeThenSortOrderWithStageItemsAndUomConversions() {
        int partUom = uomId();
        int itemUom = uomId();
        int bomId = bom(unique("B")).getId();
        int stageBomId = bom(unique("S")).getId();
        // The finished good has sort order 5, the raw good 1 and the stage item 0.
        int fg = bomItem(bomId, FINISHED_GOOD, part(unique("F"), partUom).getId(), itemUom, 5).getId();
        int raw = bomItem(bomId, RAW_GOOD, part(unique("R"), itemUom).getId(), itemUom, 1).getId();
        // A stage item has no part or UOM and points at another BOM.
        int stage = bomItem(bomId, RAW_GOOD, null, null, 0, i -> i.setStage(true), i -> i.setStageBomId(stageBomId)).getId();

        // The finished good comes first despite its higher sort order, then the raw-good-type
        // items by sort order: stage (0) before raw (1).
        assertEquals(List.of(fg, stage, raw),
                inTransaction(() -> items.findAllByBomId(bomId)).stream().map(BomItemFpo::getId).toList());
        // The stage item is saved as a raw good, so the type query returns it too.
        assertEquals(Set.of(stage, raw), ids(inTransaction(() -> items.findAllByBomIdAndType(bomId, RAW_GOOD))));
        Set<Integer> stageItems = ids(inTransaction(() -> items.findAllStageItems()));
        assertTrue(stageItems.contains(stage) && !stageItems.contains(raw));
        assertEquals(Set.of(stage), ids(inTransaction(() -> items.findAllByStageBomIds(List.of(stageBomId)))));
        // Only the item whose part is kept in the other UOM relies on the conversion.
        assertEquals(1, inTransaction(() -> items.getCountByUomConversion(itemUom, partUom)));
    }

    @Test
    void groupNamesAreUniquePerBomAndOrphansGo() {
        BomItemGroupRepository groups = bean(BomItemGroupRepository.class);
        int bomId = bom(unique("B")).getId();
        BomItemGroupFpo[] saved = new BomItemGroupFpo[2];
        for (int i = 0; i < 2; i++) {
            // Two groups on the same BOM, each with its own unique name.
            saved[i] = save(groups, new BomItemGroupFpo(), g -> g.setBomId(bomId), g -> g.setName(unique("Paint")));
        }
        BomItemGroupFpo used = saved[0];
        // Only the first group gets an item; the second is left orphaned.
        bomItem(bomId, RAW_GOOD, null, null, 0, i -> i.setBomItemGroupId(used.getId()));

        // A differently-cased copy of the name is not unique on the same BOM.
        assertFalse(inTransaction(() -> groups.isNameUniqueToBom(bomId, 0, used.getName().toUpperCase())));
        // The group's own id is excluded from the check.
        assertTrue(inTransaction(() -> groups.isNameUniqueToBom(bomId, used.getId(), used.getName())));
        assertEquals(Set.of(used.getId(), saved[1].getId()), ids(inTransaction(() -> groups.findAllByBomId(bomId))));
        // Removes the group with no items and keeps the one in use.
        inTransaction(() -> groups.deleteOrphanedGroups());
        assertEquals(Set.of(used.getId()), ids(inTransaction(() -> groups.findAllByBomId(bomId))));
    }

    @Test
    void instructionsInStepOrderWithImagesAndDeletesUnlinkWoSteps() {
        BomInstructionItemRepository instructions = bean(BomInstructionItemRepository.class);
        WorkOrderInstructionRepository steps = bean(WorkOrderInstructionRepository.class);
        int bomId = bom(unique("B")).getId();
        long[] saved = new long[2];
        int[] linked = new int[2];
        for (int i = 0; i < 2; i++) {
            // The first instruction gets sort order 2 ("Weld") and the second gets 1 ("Cut"), so
            // saving order and sort order are reversed.
            int sortOrder = 2 - i;
            saved[i] = save(instructions, new BomInstructionItemFpo(), x -> x.setBomId(bomId),
                    x -> x.setName(sortOrder == 2 ? "Weld" : "Cut"), x -> x.setSortOrder(sortOrder)).getLongId();
            long instructionId = saved[i];
            // Each instruction gets one work-order step that refers to it, so deletes can be seen
            // to unlink.
            linked[i] = save(steps, new WoInstructionFpo(), x -> x.setBomInstructionItemId(instructionId)).getId();
        }
        // The image is tied to the Weld instruction through the table name and record id.
        ImageFpo image = new ImageFpo();
        image.setTableName("BomInstructionItem");
        image.setRecordId((int) saved[0]);
        image.setImageFull("png-data");
        persist(image);

        // Returned by sort order, not by saving order.
        assertEquals(List.of("Cut", "Weld"), inTransaction(() -> instructions.findAllByBomId(bomId)).stream()
                .map(BomInstructionItemFpo::getName).toList());
        assertEquals(List.of(), inTransaction(() -> instructions.findAllByBomId(0)));
        // The object form also carries the image data of its instruction.
        BomInstructionItem weld = inTransaction(() -> instructions.findAllObjectsByBomId(bomId)).stream()
                .filter(i -> i.getSortOrder() == 2).findFirst().orElseThrow();
        assertEquals(List.of(saved[0], "Weld", bomId, "png-data"),
                List.of(weld.getId(), weld.getName(), weld.getBomId(), weld.getImageFull()));
        // Deleting Cut clears only its own step's link; Weld's step keeps its link.
        inTransaction(() -> instructions.delete(List.of((int) saved[1])));
        assertNull(inTransaction(() -> steps.findById(linked[1])).getBomInstructionItemId());
        assertEquals(saved[0], inTransaction(() -> steps.findById(linked[0])).getBomInstructionItemId());
        // Deleting by BOM removes Weld as well and clears its step's link.
        inTransaction(() -> instructions.deleteByBomId(bomId));
        assertEquals(List.of(), inTransaction(() -> instructions.findAllByBomId(bomId)));
        assertNull(inTransaction(() -> steps.findById(linked[0])).getBomInstructionItemId());
    }

    @Test
    void defaultLocationsAndTheItemsLocationTag() {
        BomItemToLocationRepository itemLocations = bean(BomItemToLocationRepository.class);
        int bomId = bom(unique("B")).getId();
        int itemId = bomItem(bomId, RAW_GOOD, null, null, 0).getId();
        int groupId = locationGroup().getId();
        LocationFpo location = new LocationFpo();
        location.setLocationGroupId(groupId);
        persist(location);
        long tagId = 0;
        // Tag types 30, then 10, on the same location; `tagId` keeps the last one saved, the
        // type-10 tag.
        for (int tagType : new int[] {30, 10}) {
            TagFpo tag = new TagFpo();
            tag.setTypeId(tagType);
            tag.setLocationId(location.getId());
            tagId = persist(tag).getLongId();
        }
        // The item's default location in that group is the location holding both tags.
        save(itemLocations, new BomItemToLocationFpo(), x -> x.setBomItemId(itemId), x -> x.setLocationGroupId(groupId),
                x -> x.setLocationId(location.getId()));

        // Only the location-type tag (10) of the location counts.
        assertEquals(tagId, inTransaction(() -> itemLocations.findDefaultLocationTagId(itemId, groupId)));
        // Removes the item's location row, so the lookup afterwards is empty.
        inTransaction(() -> itemLocations.deleteAllByBomItemId(itemId));
        assertEquals(0, inTransaction(() -> itemLocations.findAllByBomItemId(itemId)).size());
    }
}
