package com.dortevia.entity.manufacturing;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static com.dortevia.entity.manufacturing.ManufacturingTestData.autoCreateType;
import static com.dortevia.entity.manufacturing.ManufacturingTestData.bom;
import static com.dortevia.entity.manufacturing.ManufacturingTestData.bomItem;
import static com.dortevia.entity.manufacturing.ManufacturingTestData.locationGroup;
import static com.dortevia.entity.manufacturing.ManufacturingTestData.mo;
import static com.dortevia.entity.manufacturing.ManufacturingTestData.moItem;
import static com.dortevia.entity.manufacturing.ManufacturingTestData.part;
import static com.dortevia.entity.manufacturing.ManufacturingTestData.persist;
import static com.dortevia.entity.manufacturing.ManufacturingTestData.save;
import static com.dortevia.entity.manufacturing.ManufacturingTestData.uom;
import static com.dortevia.entity.manufacturing.ManufacturingTestData.wo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.fbdata.general.ImageFpo;
import com.dortevia.fbdata.inventory.TagFpo;
import com.dortevia.fbdata.manufacturing.BomFpo;
import com.dortevia.fbdata.manufacturing.BomInstructionItemFpo;
import com.dortevia.fbdata.manufacturing.BomItemFpo;
import com.dortevia.fbdata.manufacturing.BomItemGroupFpo;
import com.dortevia.fbdata.manufacturing.BomItemToLocationFpo;
import com.dortevia.fbdata.manufacturing.BomToLocationFpo;
import com.dortevia.fbdata.manufacturing.WoInstructionFpo;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.setup.LocationFpo;
import com.dortevia.fbdata.setup.SysUserFpo;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.manufacturing.BomListTransformer;
import com.dortevia.fbdata.transformers.manufacturing.BomSearchTransformer;
import com.dortevia.fbo.impl.wo.BomInstructionItem;
import com.dortevia.sdk.constants.TagTypeConst;
import com.dortevia.sdk.constants.wo.BOMItemTypeConst;
import com.dortevia.sdk.constants.wo.MOStatusConst;
import com.dortevia.sdk.constants.wo.WOStatusConst;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class BomRepositoryTest {

    private final BomRepository boms = bean(BomRepository.class);
    private final BomItemRepository bomItems = bean(BomItemRepository.class);

    private static Set<Integer> ids(List<? extends com.dortevia.fbdata.FBData<?>> rows) {
        return rows.stream().map(com.dortevia.fbdata.FBData::getId).collect(Collectors.toSet());
    }

    private List<String> search(int start, int count, String search, String description, String user, String active,
                                String itemDesc, String partNum, String partDesc, String itemType) {
        SearchResultsTransformer<BomSearchTransformer> page = inTransaction(() -> boms.getBomSearchList(start, count,
                search, description, user, active, itemDesc, partNum, partDesc, itemType, null));
        return page.getResults().stream().map(row -> row.getNum() + "/" + page.getResultCount()).toList();
    }

    @Test
    void findsBomsByNumberActivityMoItemAndIds() {
        int type = autoCreateType();
        String num = unique("B");
        BomFpo bom = bom(num, type);
        BomFpo inactive = bom(unique("B"), type);
        inactive.setActiveFlag(false);
        save(boms, inactive);
        int moItemId = moItem(mo(unique("MO"), MOStatusConst.ENTERED, 0).getId(), BOMItemTypeConst.BOM, null,
                bom.getId(), "1").getId();

        assertEquals(bom.getId(), inTransaction(() -> boms.findByNum(num)).getId());
        assertTrue(ids(inTransaction(() -> boms.findAllByActiveFlag(true))).contains(bom.getId()));
        assertFalse(ids(inTransaction(() -> boms.findAllByActiveFlag(true))).contains(inactive.getId()));
        assertTrue(ids(inTransaction(() -> boms.findAllByActiveFlag(false))).contains(inactive.getId()));
        assertEquals(bom.getId(), inTransaction(() -> boms.findByMOItemId(moItemId)).getId());
        assertNull(inTransaction(() -> boms.findByMOItemId(0)));
        assertEquals(Set.of(bom.getId(), inactive.getId()),
                ids(inTransaction(() -> boms.findAllByIds(List.of(bom.getId(), inactive.getId())))));
    }

    @Test
    void listHasOneRowPerFinishedGoodOrRepairItemOfBomsWithAnAutoCreateType() {
        int uomId = uom().getId();
        PartFpo finished = part(unique("F"), uomId);
        PartFpo repaired = part(unique("R"), uomId);
        BomFpo bom = bom(unique("B"), autoCreateType());
        bomItem(bom.getId(), BOMItemTypeConst.FINISHED_GOOD, finished.getId(), uomId, 0);
        bomItem(bom.getId(), BOMItemTypeConst.REPAIR, repaired.getId(), uomId, 0);
        bomItem(bom.getId(), BOMItemTypeConst.RAW_GOOD, part(unique("P"), uomId).getId(), uomId, 0);
        BomFpo noType = bom(unique("B"), 0);
        bomItem(noType.getId(), BOMItemTypeConst.FINISHED_GOOD, finished.getId(), uomId, 0);

        List<BomListTransformer> rows = inTransaction(() -> boms.getListOfBoms()).stream()
                .filter(row -> row.getId() == bom.getId() || row.getId() == noType.getId()).toList();
        assertEquals(Set.of(finished.getId(), repaired.getId()),
                rows.stream().map(BomListTransformer::getPartId).collect(Collectors.toSet()));
        BomListTransformer row = rows.get(0);
        assertEquals(bom.getId(), row.getId());
        assertEquals(bom.getNum(), row.getNum());
        assertTrue(row.getAutoCreateTypeName().startsWith("Never"));
        assertEquals("Desc of " + bom.getNum(), row.getDescription());
        assertTrue(row.getActiveFlag());
    }

    @Test
    void searchMatchesNumberDescriptionUserActivityAndItemsIgnoringCaseAndRecountsPages() {
        String key = unique("");
        SysUserFpo user = new SysUserFpo();
        user.setUserName("Usr" + key);
        persist(user);
        int type = autoCreateType();
        int uomId = uom().getId();
        BomFpo first = bom("Xa" + key, type);
        first.setDescription("Gear box");
        first.setUserId(user.getId());
        save(boms, first);
        BomItemFpo item = bomItem(first.getId(), BOMItemTypeConst.FINISHED_GOOD, part("Pa" + key, uomId).getId(), uomId, 0);
        item.setDescription("Steel frame");
        save(bomItems, item);
        bomItem(first.getId(), BOMItemTypeConst.RAW_GOOD, part("Pb" + key, uomId).getId(), uomId, 0);
        BomFpo second = bom("Xb" + key, type);
        second.setActiveFlag(false);
        save(boms, second);
        bomItem(second.getId(), BOMItemTypeConst.RAW_GOOD, part("Pc" + key, uomId).getId(), uomId, 0);
        String a = "Xa" + key;
        String b = "Xb" + key;

        // Both BOMs are found, ordered by number; a full or later page is recounted.
        assertEquals(List.of(a + "/2", b + "/2"), search(0, 10, key.toUpperCase(), null, null, null, null, null, null, null));
        assertEquals(List.of(a + "/2"), search(0, 1, key, null, null, null, null, null, null, null));
        assertEquals(List.of(b + "/2"), search(1, 1, key, null, null, null, null, null, null, null));
        assertEquals(List.of(a + "/1"), search(0, 10, key, "gear", null, null, null, null, null, null));
        assertEquals(List.of(a + "/1"), search(0, 10, key, null, "USR" + key, null, null, null, null, null));
        assertEquals(List.of(a + "/1"), search(0, 10, key, null, String.valueOf(user.getId()), null, null, null, null, null));
        assertEquals(List.of(a + "/1"), search(0, 10, key, null, null, "TRUE", null, null, null, null));
        assertEquals(List.of(b + "/1"), search(0, 10, key, null, null, "yes", null, null, null, null));
        assertEquals(List.of(a + "/1"), search(0, 10, key, null, null, null, "STEEL", null, null, null));
        // One item must match every item filter; the type filter is ignored without another one.
        assertEquals(List.of(a + "/1"), search(0, 10, key, null, null, null, null, "pA", "part", "10"));
        assertEquals(List.of(), search(0, 10, key, null, null, null, "steel", "Pb", null, null));
        assertEquals(List.of(a + "/2", b + "/2"), search(0, 10, key, null, null, null, null, "P", null, "20"));
        assertEquals(List.of(a + "/2", b + "/2"), search(0, 10, key, null, null, null, null, null, null, "10"));
    }

    @Test
    void numberUniquenessIgnoresCaseAndTheBomItselfAndDuplicatesCountItsCopies() {
        int type = autoCreateType();
        String num = unique("N");
        BomFpo bom = bom(num, type);
        bom("Copy " + num, type);
        bom("COPY 2 " + num, type);
        bom(num + " Copy", type);

        assertFalse(inTransaction(() -> boms.isNumUnique(0, num.toUpperCase())));
        assertTrue(inTransaction(() -> boms.isNumUnique(bom.getId(), num)));
        assertTrue(inTransaction(() -> boms.isNumUnique(0, num + "x")));
        assertEquals(2, inTransaction(() -> boms.getCountOfDuplicatedBomsByBomNumber(num)));
    }

    @Test
    void itemsByBomTypeGroupStagePartAndUom() {
        UomFpo partUom = uom();
        UomFpo itemUom = uom();
        PartFpo finished = part(unique("F"), partUom.getId());
        PartFpo raw = part(unique("R"), itemUom.getId());
        int type = autoCreateType();
        BomFpo bom = bom(unique("B"), type);
        BomFpo stageBom = bom(unique("S"), type);
        BomItemGroupFpo group = new BomItemGroupFpo();
        group.setBomId(bom.getId());
        group.setName(unique("G"));
        save(bean(BomItemGroupRepository.class), group);
        BomItemFpo fg = bomItem(bom.getId(), BOMItemTypeConst.FINISHED_GOOD, finished.getId(), itemUom.getId(), 5);
        fg.setBomItemGroupId(group.getId());
        save(bomItems, fg);
        BomItemFpo rawItem = bomItem(bom.getId(), BOMItemTypeConst.RAW_GOOD, raw.getId(), itemUom.getId(), 1);
        BomItemFpo stage = bomItem(bom.getId(), BOMItemTypeConst.RAW_GOOD, null, null, 0);
        stage.setStage(true);
        stage.setStageBomId(stageBom.getId());
        save(bomItems, stage);

        // Ordered by type, then by the configured sort order.
        assertEquals(List.of(fg.getId(), stage.getId(), rawItem.getId()),
                inTransaction(() -> bomItems.findAllByBomId(bom.getId())).stream().map(BomItemFpo::getId).toList());
        assertEquals(Set.of(stage.getId(), rawItem.getId()),
                ids(inTransaction(() -> bomItems.findAllByBomIdAndType(bom.getId(), BOMItemTypeConst.RAW_GOOD))));
        assertEquals(Set.of(fg.getId()), ids(inTransaction(() -> bomItems.findAllByGroupId(group.getId()))));
        Set<Integer> stageItems = ids(inTransaction(() -> bomItems.findAllStageItems()));
        assertTrue(stageItems.contains(stage.getId()) && !stageItems.contains(rawItem.getId()));
        assertEquals(Set.of(stage.getId()), ids(inTransaction(() -> bomItems.findAllByStageBomId(stageBom.getId()))));
        assertEquals(Set.of(stage.getId()), ids(inTransaction(() -> bomItems.findAllByStageBomIds(List.of(stageBom.getId())))));
        assertEquals(Set.of(rawItem.getId()), ids(inTransaction(() -> bomItems.findAllByPartId(raw.getId()))));
        assertEquals(1, inTransaction(() -> bomItems.checkPartDependencies(raw.getId())));
        assertEquals(1, inTransaction(() -> bomItems.checkBomDependenciesStage(stageBom.getId())));
        assertEquals(2, inTransaction(() -> bomItems.getCountByUomId(itemUom.getId())));
        assertEquals(Set.of(fg.getId(), rawItem.getId()), ids(inTransaction(() -> bomItems.findByUomId(itemUom.getId()))));
        // Only the item whose part is kept in the other UOM relies on the conversion.
        assertEquals(1, inTransaction(() -> bomItems.getCountByUomConversion(itemUom.getId(), partUom.getId())));
    }

    @Test
    void itemGroupNamesAreUniquePerBomIgnoringCaseAndGroupsWithoutItemsAreRemoved() {
        BomItemGroupRepository groups = bean(BomItemGroupRepository.class);
        int type = autoCreateType();
        BomFpo bom = bom(unique("B"), type);
        String name = unique("Paint");
        BomItemGroupFpo used = new BomItemGroupFpo();
        used.setBomId(bom.getId());
        used.setName(name);
        save(groups, used);
        BomItemGroupFpo orphan = new BomItemGroupFpo();
        orphan.setBomId(bom.getId());
        orphan.setName(unique("Spare"));
        save(groups, orphan);
        BomItemFpo item = bomItem(bom.getId(), BOMItemTypeConst.RAW_GOOD, null, null, 0);
        item.setBomItemGroupId(used.getId());
        save(bomItems, item);

        assertEquals(Set.of(used.getId(), orphan.getId()), ids(inTransaction(() -> groups.findAllByBomId(bom.getId()))));
        assertEquals(used.getId(), inTransaction(() -> groups.findByBomIdAndName(bom.getId(), name)).getId());
        assertFalse(inTransaction(() -> groups.isNameUniqueToBom(bom.getId(), 0, name.toUpperCase())));
        assertTrue(inTransaction(() -> groups.isNameUniqueToBom(bom.getId(), used.getId(), name)));
        assertTrue(inTransaction(() -> groups.isNameUniqueToBom(bom(unique("B"), type).getId(), 0, name)));

        inTransaction(() -> groups.deleteOrphanedGroups());
        assertEquals(Set.of(used.getId()), ids(inTransaction(() -> groups.findAllByBomId(bom.getId()))));
        inTransaction(() -> groups.deleteAllByBomId(bom.getId()));
        assertEquals(Set.of(), ids(inTransaction(() -> groups.findAllByBomId(bom.getId()))));
    }

    @Test
    void instructionsComeInStepOrderAlsoAsObjectsWithImagesAndDeletesUnlinkWorkOrderSteps() {
        BomInstructionItemRepository instructions = bean(BomInstructionItemRepository.class);
        WorkOrderInstructionRepository woInstructions = bean(WorkOrderInstructionRepository.class);
        BomFpo bom = bom(unique("B"), autoCreateType());
        BomInstructionItemFpo second = new BomInstructionItemFpo();
        second.setBomId(bom.getId());
        second.setName("Weld");
        second.setDetails("Weld the frame");
        second.setSortOrder(2);
        save(instructions, second);
        BomInstructionItemFpo first = new BomInstructionItemFpo();
        first.setBomId(bom.getId());
        first.setName("Cut");
        first.setSortOrder(1);
        save(instructions, first);
        ImageFpo image = new ImageFpo();
        image.setTableName("BomInstructionItem");
        image.setRecordId(second.getId());
        image.setImageFull("png-data");
        persist(image);
        int woId = wo(unique("W"), 0, WOStatusConst.ENTERED, null).getId();
        WoInstructionFpo firstStep = new WoInstructionFpo();
        firstStep.setWoId(woId);
        firstStep.setBomInstructionItemId(first.getLongId());
        save(woInstructions, firstStep);
        WoInstructionFpo secondStep = new WoInstructionFpo();
        secondStep.setWoId(woId);
        secondStep.setSortOrder(1);
        secondStep.setBomInstructionItemId(second.getLongId());
        save(woInstructions, secondStep);

        assertEquals(List.of("Cut", "Weld"), inTransaction(() -> instructions.findAllByBomId(bom.getId())).stream()
                .map(BomInstructionItemFpo::getName).toList());
        assertEquals(List.of("Cut", "Weld"), inTransaction(() -> instructions.findAll()).stream()
                .filter(i -> i.getBomId() == bom.getId()).map(BomInstructionItemFpo::getName).toList());
        assertEquals(List.of(), inTransaction(() -> instructions.findAllByBomId(0)));
        BomInstructionItem weld = inTransaction(() -> instructions.findAllObjectsByBomId(bom.getId())).stream()
                .filter(i -> i.getSortOrder() == 2).findFirst().orElseThrow();
        assertEquals(List.of(second.getLongId(), "Weld", "Weld the frame", bom.getId(), "png-data"),
                List.of(weld.getId(), weld.getName(), weld.getDetails(), weld.getBomId(), weld.getImageFull()));

        inTransaction(() -> instructions.delete(List.of(first.getId())));
        assertEquals(List.of("Weld"), inTransaction(() -> instructions.findAllByBomId(bom.getId())).stream()
                .map(BomInstructionItemFpo::getName).toList());
        assertNull(inTransaction(() -> woInstructions.findById(firstStep.getId())).getBomInstructionItemId());
        assertEquals(second.getLongId(), inTransaction(() -> woInstructions.findById(secondStep.getId())).getBomInstructionItemId());
        inTransaction(() -> instructions.deleteByBomId(bom.getId()));
        assertEquals(List.of(), inTransaction(() -> instructions.findAllByBomId(bom.getId())));
        assertNull(inTransaction(() -> woInstructions.findById(secondStep.getId())).getBomInstructionItemId());
    }

    @Test
    void defaultLocationsOfBomsAndItemsAndTheLocationTagOfAnItemInAGroup() {
        BomToLocationRepository bomLocations = bean(BomToLocationRepository.class);
        BomItemToLocationRepository itemLocations = bean(BomItemToLocationRepository.class);
        BomFpo bom = bom(unique("B"), autoCreateType());
        BomItemFpo item = bomItem(bom.getId(), BOMItemTypeConst.RAW_GOOD, null, null, 0);
        long[] tagIds = new long[2];
        int[] groupIds = new int[2];
        for (int i = 0; i < 2; i++) {
            int groupId = locationGroup().getId();
            groupIds[i] = groupId;
            LocationFpo location = new LocationFpo();
            location.setName(unique("L"));
            location.setLocationGroupId(groupId);
            persist(location);
            for (TagTypeConst tagType : new TagTypeConst[] {TagTypeConst.VIRTUAL, TagTypeConst.LOCATION}) {
                TagFpo tag = new TagFpo();
                tag.setTypeId(tagType.getId());
                tag.setLocationId(location.getId());
                tagIds[i] = persist(tag).getLongId();
            }
            BomToLocationFpo bomLocation = new BomToLocationFpo();
            bomLocation.setBomId(bom.getId());
            bomLocation.setLocationGroupId(groupId);
            bomLocation.setLocationId(location.getId());
            save(bomLocations, bomLocation);
            BomItemToLocationFpo itemLocation = new BomItemToLocationFpo();
            itemLocation.setBomItemId(item.getId());
            itemLocation.setLocationGroupId(groupId);
            itemLocation.setLocationId(location.getId());
            save(itemLocations, itemLocation);
        }

        // Only the location-type tag of the item's location in the group counts.
        assertEquals(tagIds[1], inTransaction(() -> itemLocations.findDefaultLocationTagId(item.getId(), groupIds[1])));

        assertEquals(2, inTransaction(() -> bomLocations.findAllByBomId(bom.getId())).size());
        assertEquals(2, inTransaction(() -> itemLocations.findAllByBomItemId(item.getId())).size());
        inTransaction(() -> bomLocations.deleteAllByBomId(bom.getId()));
        inTransaction(() -> itemLocations.deleteAllByBomItemId(item.getId()));
        assertEquals(0, inTransaction(() -> bomLocations.findAllByBomId(bom.getId())).size());
        assertEquals(0, inTransaction(() -> itemLocations.findAllByBomItemId(item.getId())).size());
    }
}
