package com.dortevia.entity.manufacturing;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;

import com.dortevia.entity.misc.SoItemToMoItemRepository;
import com.dortevia.fbdata.general.ImageFpo;
import com.dortevia.fbdata.inventory.TagFpo;
import com.dortevia.fbdata.manufacturing.*;
import com.dortevia.fbdata.misc.CalCategoryFpo;
import com.dortevia.fbdata.misc.SoItemToMoItemFpo;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.picking.PickItemFpo;
import com.dortevia.fbdata.sales.SalesOrderFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;
import com.dortevia.fbdata.setup.LocationFpo;
import com.dortevia.fbdata.setup.LocationGroupFpo;
import com.dortevia.fbdata.setup.SysUserFpo;
import com.dortevia.fbo.impl.wo.MOItem;
import com.dortevia.sdk.constants.wo.BOMItemTypeConst;
import com.dortevia.sdk.constants.wo.MOStatusConst;
import com.dortevia.sdk.constants.wo.WOStatusConst;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.junit.jupiter.api.Test;
import org.springframework.orm.jpa.SharedEntityManagerCreator;

class A6ScratchTest {

    static EntityManager em() {
        return SharedEntityManagerCreator.createSharedEntityManager(bean(EntityManagerFactory.class));
    }

    static <T> T persist(T e) {
        inTransaction(() -> em().persist(e));
        return e;
    }

    static void p(String label, Object o) {
        String s;
        if (o instanceof List<?> l) {
            StringBuilder b = new StringBuilder("[" + l.size() + "] ");
            for (Object x : l) b.append(x instanceof Object[] a ? java.util.Arrays.toString(a) : x instanceof com.dortevia.fbdata.FBData<?> f ? x.getClass().getSimpleName() + "#" + f.getId() : (x == null || x instanceof Number || x instanceof String || x instanceof Boolean || x instanceof Date) ? String.valueOf(x) : ToStringBuilder.reflectionToString(x, ToStringStyle.SHORT_PREFIX_STYLE)).append("; ");
            s = b.toString();
        } else if (o instanceof com.dortevia.fbdata.FBData<?> f) {
            s = o.getClass().getSimpleName() + "#" + f.getId();
        } else if (o == null || o instanceof Number || o instanceof String || o instanceof Boolean || o instanceof Date) {
            s = String.valueOf(o);
        } else if (o instanceof jakarta.persistence.Tuple t) {
            s = java.util.Arrays.toString(t.toArray());
        } else {
            s = ToStringBuilder.reflectionToString(o, ToStringStyle.SHORT_PREFIX_STYLE);
        }
        System.out.println("@@ " + label + " => " + s);
    }

    static Date d(int day) {
        return new Date(1767225600000L + day * 86400000L); // 2026-01-01 + day
    }

    @Test
    void all() {
        String u = unique("");
        inTransaction(() -> {
            em().createNativeQuery("INSERT IGNORE INTO ManufactureOrderStatus (id, name) VALUES (10,'Entered'),(20,'Issued'),(30,'Partial'),(40,'Fulfilled')").executeUpdate();
        });
        BomAutoCreateTypeFpo act = new BomAutoCreateTypeFpo(); act.setName("Never" + u); persist(act);
        UomFpo uom = new UomFpo(); uom.setCode("E" + u); uom.setName("Each" + u); persist(uom);
        UomFpo uom2 = new UomFpo(); uom2.setCode("B" + u); uom2.setName("Box" + u); persist(uom2);
        PartFpo part = new PartFpo(); part.setNum("P" + u); part.setDescription("Widget " + u); part.setUomId(uom.getId()); persist(part);
        PartFpo raw = new PartFpo(); raw.setNum("R" + u); raw.setDescription("Screw " + u); raw.setUomId(uom.getId()); persist(raw);
        LocationGroupFpo lg = new LocationGroupFpo(); lg.setName("LG" + u); persist(lg);
        LocationFpo loc = new LocationFpo(); loc.setName("L" + u); loc.setLocationGroupId(lg.getId()); persist(loc);
        TagFpo tag = new TagFpo(); tag.setTypeId(10); tag.setLocationId(loc.getId()); persist(tag);
        SysUserFpo user = new SysUserFpo(); user.setUserName("usr" + u); persist(user);
        CalCategoryFpo cat = new CalCategoryFpo(); cat.setName("Cat" + u); persist(cat);
        SalesOrderFpo so = new SalesOrderFpo(); so.setNum("SO" + u); so.setCustomerId(77); so.setLocationGroupId(lg.getId()); persist(so);
        SalesOrderItemFpo soItem = new SalesOrderItemFpo(); soItem.setSoId(so.getId()); persist(soItem);

        BomRepository boms = bean(BomRepository.class);
        BomItemRepository bomItems = bean(BomItemRepository.class);
        BomItemGroupRepository groups = bean(BomItemGroupRepository.class);
        BomInstructionItemRepository instr = bean(BomInstructionItemRepository.class);
        BomItemToLocationRepository bitl = bean(BomItemToLocationRepository.class);
        BomToLocationRepository btl = bean(BomToLocationRepository.class);
        ManufactureOrderRepository mos = bean(ManufactureOrderRepository.class);
        ManufactureOrderItemRepository moItems = bean(ManufactureOrderItemRepository.class);
        WorkOrderRepository wos = bean(WorkOrderRepository.class);
        WorkOrderItemRepository woItems = bean(WorkOrderItemRepository.class);
        WorkOrderInstructionRepository woInstr = bean(WorkOrderInstructionRepository.class);
        WorkOrderAssignedUsersRepository woUsers = bean(WorkOrderAssignedUsersRepository.class);
        SoItemToMoItemRepository links = bean(SoItemToMoItemRepository.class);

        BomFpo bom = new BomFpo(); bom.setNum("B" + u); bom.setDescription("Bom desc " + u); bom.setActiveFlag(true);
        bom.setAutoCreateTypeId(act.getId()); bom.setUserId(user.getId());
        inTransaction(() -> boms.save(bom));
        BomFpo copy = new BomFpo(); copy.setNum("Copy b" + u); copy.setAutoCreateTypeId(act.getId());
        inTransaction(() -> boms.save(copy));
        BomItemGroupFpo grp = new BomItemGroupFpo(); grp.setBomId(bom.getId()); grp.setName("Grp" + u);
        inTransaction(() -> groups.save(grp));
        BomItemGroupFpo orphan = new BomItemGroupFpo(); orphan.setBomId(bom.getId()); orphan.setName("Orphan" + u);
        inTransaction(() -> groups.save(orphan));
        BomItemFpo fg = new BomItemFpo(); fg.setBomId(bom.getId()); fg.setTypeId(10); fg.setPartId(part.getId()); fg.setUomId(uom2.getId());
        fg.setDescription("fg item " + u); fg.setBomItemGroupId(grp.getId()); fg.setQuantity(BigDecimal.ONE);
        inTransaction(() -> bomItems.save(fg));
        BomItemFpo rg = new BomItemFpo(); rg.setBomId(bom.getId()); rg.setTypeId(20); rg.setPartId(raw.getId()); rg.setUomId(uom.getId());
        rg.setStage(true); rg.setStageBomId(copy.getId());
        inTransaction(() -> bomItems.save(rg));
        BomInstructionItemFpo bi = new BomInstructionItemFpo(); bi.setBomId(bom.getId()); bi.setName("Step" + u); bi.setSortOrder(2); bi.setDetails("details");
        inTransaction(() -> instr.save(bi));
        BomInstructionItemFpo bi2 = new BomInstructionItemFpo(); bi2.setBomId(bom.getId()); bi2.setName("Step1" + u); bi2.setSortOrder(1);
        inTransaction(() -> instr.save(bi2));
        ImageFpo img = new ImageFpo(); img.setTableName("BomInstructionItem"); img.setRecordId(bi.getId()); img.setImageFull("IMG"); persist(img);
        BomItemToLocationFpo il = new BomItemToLocationFpo(); il.setBomItemId(fg.getId()); il.setLocationGroupId(lg.getId()); il.setLocationId(loc.getId());
        inTransaction(() -> bitl.save(il));
        BomToLocationFpo bl = new BomToLocationFpo(); bl.setBomId(bom.getId()); bl.setLocationGroupId(lg.getId()); bl.setLocationId(loc.getId());
        inTransaction(() -> btl.save(bl));

        ManufactureOrderFpo mo = new ManufactureOrderFpo(); mo.setNum("MO" + u); mo.setStatusId(20); mo.setLocationGroupId(lg.getId()); mo.setSo(so);
        mo.setDateIssued(d(1)); mo.setDateScheduled(d(5));
        inTransaction(() -> mos.save(mo));
        ManufactureOrderItemFpo mBom = new ManufactureOrderItemFpo(); mBom.setMoId(mo.getId()); mBom.setTypeId(40); mBom.setStatusId(10); mBom.setBomId(bom.getId());
        mBom.setDescription("mo bom " + u); mBom.setSoItemId(soItem.getId()); mBom.setStageLevel(1); mBom.setQtyToFulfill(new BigDecimal("2")); mBom.setQtyFulfilled(new BigDecimal("1.5"));
        inTransaction(() -> moItems.save(mBom));
        ManufactureOrderItemFpo mRaw = new ManufactureOrderItemFpo(); mRaw.setMoId(mo.getId()); mRaw.setTypeId(20); mRaw.setStatusId(10); mRaw.setParentId(mBom.getId());
        mRaw.setPartId(raw.getId()); mRaw.setUomId(uom.getId()); mRaw.setQtyToFulfill(new BigDecimal("3")); mRaw.setQtyFulfilled(BigDecimal.ZERO); mRaw.setBomItemId(rg.getId());
        inTransaction(() -> moItems.save(mRaw));
        ManufactureOrderItemFpo mRfg = new ManufactureOrderItemFpo(); mRfg.setMoId(mo.getId()); mRfg.setTypeId(31); mRfg.setParentId(mBom.getId()); mRfg.setPartId(part.getId()); mRfg.setUomId(uom2.getId());
        inTransaction(() -> moItems.save(mRfg));

        WorkOrderFpo wo = new WorkOrderFpo(); wo.setNum("WO" + u); wo.setMoItemId(mBom.getId()); wo.setStatusId(20); wo.setLocationGroupId(lg.getId());
        wo.setCalCategoryId(cat.getId()); wo.setUserId(user.getId()); wo.setPriorityId(30); wo.setDateScheduledToStart(d(2)); wo.setDateScheduled(d(4));
        wo.setDateStarted(new Date(d(3).getTime())); wo.setDateFinished(new Date(d(3).getTime() + 5400000L)); wo.setQtyOrdered(BigDecimal.TEN); wo.setNote("note");
        inTransaction(() -> wos.save(wo));
        WorkOrderItemFpo wFg = new WorkOrderItemFpo(); wFg.setWoId(wo.getId()); wFg.setMoItemId(mBom.getId()); wFg.setTypeId(10); wFg.setPartId(part.getId()); wFg.setUomId(uom2.getId());
        wFg.setQtyTarget(new BigDecimal("4")); wFg.setCost(new BigDecimal("50")); wFg.setQtyUsed(BigDecimal.TEN); wFg.setSortId(1);
        inTransaction(() -> woItems.save(wFg));
        WorkOrderItemFpo wRaw = new WorkOrderItemFpo(); wRaw.setWoId(wo.getId()); wRaw.setMoItemId(mRaw.getId()); wRaw.setTypeId(20); wRaw.setPartId(raw.getId()); wRaw.setUomId(uom.getId());
        wRaw.setQtyTarget(new BigDecimal("3")); wRaw.setSortId(4);
        inTransaction(() -> woItems.save(wRaw));
        WoInstructionFpo wi = new WoInstructionFpo(); wi.setWoId(wo.getId()); wi.setSortOrder(1); wi.setBomInstructionItemId(bi.getLongId());
        inTransaction(() -> woInstr.save(wi));
        WoInstructionFpo wi2 = new WoInstructionFpo(); wi2.setWoId(wo.getId()); wi2.setSortOrder(2); wi2.setBomInstructionItemId(bi2.getLongId());
        inTransaction(() -> woInstr.save(wi2));
        WorkOrderAssignedUsersFpo au = new WorkOrderAssignedUsersFpo(); au.setWoId(wo.getId()); au.setUserId(user.getId());
        inTransaction(() -> woUsers.save(au));
        SoItemToMoItemFpo link = new SoItemToMoItemFpo(); link.setSoItemId(soItem.getId()); link.setMoItemId(mBom.getId());
        inTransaction(() -> links.save(link));

        // BOM
        p("bom.isNumUnique", inTransaction(() -> boms.isNumUnique(0, "b" + u)));
        p("bom.isNumUnique self", inTransaction(() -> boms.isNumUnique(bom.getId(), "B" + u)));
        p("bom.findByNum", inTransaction(() -> boms.findByNum("B" + u)).getId());
        p("bom.findAllByActiveFlag", inTransaction(() -> boms.findAllByActiveFlag(true)).stream().anyMatch(b -> b.getId() == bom.getId()));
        p("bom.findByMOItemId", inTransaction(() -> boms.findByMOItemId(mBom.getId())));
        p("bom.findAllByIds", inTransaction(() -> boms.findAllByIds(List.of(bom.getId(), copy.getId()))).size());
        p("bom.getCountOfDuplicatedBomsByBomNumber", inTransaction(() -> boms.getCountOfDuplicatedBomsByBomNumber("B" + u)));
        p("bom.getListOfBoms", inTransaction(() -> boms.getListOfBoms()).stream().filter(b -> b.getId() == bom.getId()).toList());
        p("bom.getBomSearchList", inTransaction(() -> boms.getBomSearchList(0, 10, "b" + u, "DESC", "usr" + u, "true", "FG ITEM", "p" + u, "widget", "10", null)).getResults());
        p("bom.getBomSearchList count", inTransaction(() -> boms.getBomSearchList(0, 1, u, null, String.valueOf(user.getId()), null, null, null, null, null, null)).getResultCount());
        // BOM items
        p("bi.findAllByBomId", inTransaction(() -> bomItems.findAllByBomId(bom.getId())).size());
        p("bi.findAllByBomIdAndType", inTransaction(() -> bomItems.findAllByBomIdAndType(bom.getId(), BOMItemTypeConst.RAW_GOOD)).size());
        p("bi.findAllByGroupId", inTransaction(() -> bomItems.findAllByGroupId(grp.getId())).size());
        p("bi.findAllStageItems", inTransaction(() -> bomItems.findAllStageItems()).stream().anyMatch(b -> b.getId() == rg.getId()));
        p("bi.findAllByStageBomId", inTransaction(() -> bomItems.findAllByStageBomId(copy.getId())).size());
        p("bi.findAllByPartId", inTransaction(() -> bomItems.findAllByPartId(part.getId())).size());
        p("bi.findAllByStageBomIds", inTransaction(() -> bomItems.findAllByStageBomIds(List.of(copy.getId()))).size());
        p("bi.getCountByUomConversion", inTransaction(() -> bomItems.getCountByUomConversion(uom2.getId(), uom.getId())));
        p("bi.getCountByUomId", inTransaction(() -> bomItems.getCountByUomId(uom.getId())));
        p("bi.findByUomId", inTransaction(() -> bomItems.findByUomId(uom.getId())).size());
        p("bi.checkPartDependencies", inTransaction(() -> bomItems.checkPartDependencies(part.getId())));
        p("bi.checkBomDependenciesStage", inTransaction(() -> bomItems.checkBomDependenciesStage(copy.getId())));
        // groups
        p("grp.findAllByBomId", inTransaction(() -> groups.findAllByBomId(bom.getId())).size());
        p("grp.findByBomIdAndName", inTransaction(() -> groups.findByBomIdAndName(bom.getId(), "Grp" + u)).getId());
        p("grp.isNameUniqueToBom", inTransaction(() -> groups.isNameUniqueToBom(bom.getId(), 0, "grp" + u)));
        inTransaction(() -> groups.deleteOrphanedGroups());
        p("grp.after orphans", inTransaction(() -> groups.findAllByBomId(bom.getId())).size());
        // instructions
        p("instr.findAll", inTransaction(() -> instr.findAll()).stream().filter(x -> x.getBomId() == bom.getId()).map(x -> x.getName()).toList());
        p("instr.findAllByBomId", inTransaction(() -> instr.findAllByBomId(bom.getId())).size());
        p("instr.findAllObjectsByBomId", inTransaction(() -> instr.findAllObjectsByBomId(bom.getId())));
        // locations
        p("bitl.findAllByBomItemId", inTransaction(() -> bitl.findAllByBomItemId(fg.getId())).size());
        p("bitl.findDefaultLocationTagId", inTransaction(() -> bitl.findDefaultLocationTagId(fg.getId(), lg.getId())) + " tag " + tag.getLongId());
        p("btl.findAllByBomId", inTransaction(() -> btl.findAllByBomId(bom.getId())).size());
        // MO
        p("mo.findByNum", inTransaction(() -> mos.findByNum("MO" + u)).getId());
        p("mo.isMoNumUnique", inTransaction(() -> mos.isMoNumUnique(0, "mo" + u)));
        p("mo.findByMOItemId", inTransaction(() -> mos.findByMOItemId(mRaw.getId())).getId());
        p("mo.findByWONum", inTransaction(() -> mos.findByWONum("WO" + u)).getId());
        p("mo.findByWOId", inTransaction(() -> mos.findByWOId(wo.getId())).getId());
        SalesOrderItemFpo soi = new SalesOrderItemFpo(); soi.setSoId(so.getId());
        p("mo.getMoIdsNotFulfilled", inTransaction(() -> mos.getMoIdsNotFulfilled(soi)).size());
        p("mo.getMOSearch", inTransaction(() -> mos.getMOSearch(0, "mo" + u, "-1", "usr" + u, "lg" + u, "b" + u, "cat" + u, d(0), d(2), d(4), d(6), null, null,
                "r" + u, "screw", "Raw Good", null, "so" + u, new Integer[] {lg.getId()}, 0, 10)).getResults());
        p("mo.getMOSearch2", inTransaction(() -> mos.getMOSearch(mo.getId(), null, "Issued", String.valueOf(user.getId()), String.valueOf(lg.getId()), null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, 0, 1)).getResultCount());
        // MO items
        p("moi.findAllByMOId", inTransaction(() -> moItems.findAllByMOId(mo.getId())).size());
        p("moi.findAllBomTypeByMoId", inTransaction(() -> moItems.findAllBomTypeByMoId(mo.getId())).size());
        p("moi.findBomTypeStatusByMo", inTransaction(() -> moItems.findBomTypeStatusByMo(mo.getId())));
        p("moi.findAllBySoItemId", inTransaction(() -> moItems.findAllBySoItemId(soItem.getId())).size());
        p("moi.findAllByParentId", inTransaction(() -> moItems.findAllByParentId(mBom.getId())).size());
        p("moi.hasChildren", inTransaction(() -> moItems.hasChildren(mBom.getId())));
        p("moi.hasChildren no", inTransaction(() -> moItems.hasChildren(mRaw.getId())));
        p("moi.onOpenOrders", inTransaction(() -> moItems.onOpenOrders(raw.getId())));
        p("moi.findManufactureOrdersNeededOnByPartId", inTransaction(() -> moItems.findManufactureOrdersNeededOnByPartId(raw.getId(), new Integer[] {lg.getId()}, 5)));
        p("moi.getBomStatistics", inTransaction(() -> moItems.getBomStatistics(bom.getId(), d(0), d(10))));
        p("moi.getBomStatistics none", inTransaction(() -> moItems.getBomStatistics(bom.getId(), d(20), d(30))));
        MOItem mi = new MOItem(); mi.setID(mBom.getId());
        p("moi.checkForCustomerOnWO", inTransaction(() -> moItems.checkForCustomerOnWO(mi)));
        p("moi.getCountOfDependenciesForBomDelete", inTransaction(() -> moItems.getCountOfDependenciesForBomDelete(bom.getId())));
        p("moi.findPartDependenciesCount", inTransaction(() -> moItems.findPartDependenciesCount(raw.getId())));
        p("moi.findUomConversionDependenciesCount", inTransaction(() -> moItems.findUomConversionDependenciesCount(uom2.getId(), uom.getId())));
        p("moi.findUomDeleteDependenciesCount", inTransaction(() -> moItems.findUomDeleteDependenciesCount(uom.getId())));
        p("moi.getRepairFgParentId", inTransaction(() -> moItems.getRepairFgParentId(List.of(mBom.getId()))));
        p("moi.findBomItemByBomAndStatus", inTransaction(() -> moItems.findBomItemByBomAndStatus(bom.getId(), MOStatusConst.ISSUED)).size());
        // WO
        p("wo.findByNum", inTransaction(() -> wos.findByNum("WO" + u)).getId());
        p("wo.findByNumExact", inTransaction(() -> wos.findByNumExact("WO" + u)).getId());
        p("wo.findAllByMoId", inTransaction(() -> wos.findAllByMoId(mo.getId())).size());
        p("wo.findAllByMoItemId", inTransaction(() -> wos.findAllByMoItemId(mBom.getId())).size());
        p("wo.findByWoItemId", inTransaction(() -> wos.findByWoItemId(wRaw.getId())).getId());
        p("wo.getWOSearchForCalendar", inTransaction(() -> wos.getWOSearchForCalendar(d(3), d(3), new Integer[] {lg.getId()})));
        p("wo.getWOSearchList", inTransaction(() -> wos.getWOSearchList("wo" + u, "mo" + u, "b" + u, "bom desc", "-1", "lg" + u, "cat" + u, user.getId(), "30",
                d(0), d(9), d(0), d(9), d(0), d(9), null, new Integer[] {lg.getId()}, 0, 10)).getResults());
        p("wo.getWOSearchList count", inTransaction(() -> wos.getWOSearchList(u, null, null, null, "20", String.valueOf(lg.getId()), null, null, null,
                null, null, null, null, null, null, null, null, 0, 1)).getResultCount());
        p("wo.getLastWoNumberByMoId", inTransaction(() -> wos.getLastWoNumberByMoId(mo.getId())));
        p("wo.getBomNameByWoId", inTransaction(() -> wos.getBomNameByWoId(wo.getId())));
        p("wo.findAllByStatus", inTransaction(() -> wos.findAllByStatus(WOStatusConst.ALL_OPEN)).stream().anyMatch(w -> w.getId() == wo.getId()));
        p("wo.existsByUserId", inTransaction(() -> wos.existsByUserId(user.getId())));
        p("wo.getLastDateFinished", inTransaction(() -> wos.getLastDateFinished(mo.getId())));
        // WO items
        p("woi.findAllByWorkOrderId", inTransaction(() -> woItems.findAllByWorkOrderId(wo.getId())).size());
        p("woi.findByWOAndMOItem", inTransaction(() -> woItems.findByWOAndMOItem(wo.getId(), mRaw.getId())).getId());
        p("woi.findAllByMOItem", inTransaction(() -> woItems.findAllByMOItem(mRaw.getId())).size());
        p("woi.findAllByMoItemIdsGroupedByPartId", inTransaction(() -> woItems.findAllByMoItemIdsGroupedByPartId(List.of(mRaw.getId(), mBom.getId()))).keySet().toString());
        p("woi.findAllFinishedGoodsByWOId", inTransaction(() -> woItems.findAllFinishedGoodsByWOId(wo.getId())).size());
        p("woi.onOpenOrders", inTransaction(() -> woItems.onOpenOrders(raw.getId())));
        p("woi.findCountByPartIdAndType", inTransaction(() -> woItems.findCountByPartIdAndType(raw.getId())));
        p("woi.checkWoItemForUomDependecies", inTransaction(() -> woItems.checkWoItemForUomDependecies(uom.getId())));
        PickItemFpo pi = new PickItemFpo(); pi.setWoItemId(wRaw.getId()); pi.setOrderId(wo.getId());
        p("woi.findPickItemWO", inTransaction(() -> woItems.findPickItemWO(pi)));
        p("woi.findQtyOnOrder", inTransaction(() -> woItems.findQtyOnOrder(part.getId(), null, new Integer[] {lg.getId()}, d(0), d(9))));
        p("woi.findQtyOnOrder all", inTransaction(() -> woItems.findQtyOnOrder(new Integer[] {lg.getId()}, d(0), d(9))));
        p("woi.getQtyAllocated", inTransaction(() -> woItems.getQtyAllocated(raw.getId(), null, null, null, null)));
        p("woi.getQtyAllocated all", inTransaction(() -> woItems.getQtyAllocated(new Integer[] {lg.getId()}, d(0), d(9))));
        p("woi.getNextSortIdByWoNumber", inTransaction(() -> woItems.getNextSortIdByWoNumber("wo" + u)));
        p("woi.getLastCost", inTransaction(() -> woItems.getLastCost(part.getId())));
        // WO instructions / users
        p("woin.findByWoIdAndSortOrder", inTransaction(() -> woInstr.findByWoIdAndSortOrder(wo.getId(), 2)).getId());
        p("woin.findAllByWoId", inTransaction(() -> woInstr.findAllByWoId(wo.getId())).size());
        p("wou.findAllByWoId", inTransaction(() -> woUsers.findAllByWoId(wo.getId())).size());
        p("wou.findByUserAndWo", inTransaction(() -> woUsers.findByUserAndWo(user.getId(), wo.getId())).getId());
        p("wou.isUserIdUniqueToWo", inTransaction(() -> woUsers.isUserIdUniqueToWo(0, user.getId(), wo.getId())));
        p("wou.existsByUserId", inTransaction(() -> woUsers.existsByUserId(user.getId())));
        // links
        p("link.findAllBySoItemId", inTransaction(() -> links.findAllBySoItemId(soItem.getId())).size());
        p("link.findAllByMoItemId", inTransaction(() -> links.findAllByMoItemId(mBom.getId())).size());
        p("link.findAllByMoId", inTransaction(() -> links.findAllByMoId(mo.getId())).size());

        // deletes / updates
        inTransaction(() -> links.deleteAllByMoItemId(mBom.getId()));
        p("link.after delete", inTransaction(() -> links.findAllByMoId(mo.getId())).size());
        inTransaction(() -> instr.delete(List.of((int) bi.getLongId())));
        p("woin after unlink list", inTransaction(() -> woInstr.findAllByWoId(wo.getId())).stream().map(WoInstructionFpo::getBomInstructionItemId).toList());
        inTransaction(() -> instr.deleteByBomId(bom.getId()));
        p("woin after unlink bom", inTransaction(() -> woInstr.findAllByWoId(wo.getId())).stream().map(WoInstructionFpo::getBomInstructionItemId).toList());
        p("instr after delete", inTransaction(() -> instr.findAllByBomId(bom.getId())).size());
        inTransaction(() -> woInstr.deleteGreaterThanSortOrder(wo.getId(), 1));
        p("woin after gt", inTransaction(() -> woInstr.findAllByWoId(wo.getId())).size());
        inTransaction(() -> woInstr.deleteAllByWoId(wo.getId()));
        p("woin after all", inTransaction(() -> woInstr.findAllByWoId(wo.getId())).size());
        inTransaction(() -> woUsers.deleteAllByWoId(wo.getId()));
        p("wou after", inTransaction(() -> woUsers.findAllByWoId(wo.getId())).size());
        inTransaction(() -> moItems.clearLinkedBomItems(rg.getId()));
        p("moi after clear", inTransaction(() -> moItems.findById(mRaw.getId())).getBomItemId());
        mRaw.setBomItemId(rg.getId());
        inTransaction(() -> moItems.save(mRaw));
        inTransaction(() -> moItems.deleteItemsOnEstimates(List.of(rg.getId())));
        p("moi after estimates (issued)", inTransaction(() -> moItems.findById(mRaw.getId())) != null);
        inTransaction(() -> woItems.deleteAllByWorkOrderId(wo.getId()));
        p("woi after", inTransaction(() -> woItems.findAllByWorkOrderId(wo.getId())).size());
        inTransaction(() -> bitl.deleteAllByBomItemId(fg.getId()));
        p("bitl after", inTransaction(() -> bitl.findAllByBomItemId(fg.getId())).size());
        inTransaction(() -> btl.deleteAllByBomId(bom.getId()));
        p("btl after", inTransaction(() -> btl.findAllByBomId(bom.getId())).size());
        inTransaction(() -> groups.deleteAllByBomId(bom.getId()));
        p("grp after", inTransaction(() -> groups.findAllByBomId(bom.getId())).size());
    }

    @Test
    void edges() {
        String u = unique("");
        BomRepository boms = bean(BomRepository.class);
        BomItemRepository bomItems = bean(BomItemRepository.class);
        ManufactureOrderRepository mos = bean(ManufactureOrderRepository.class);
        ManufactureOrderItemRepository moItems = bean(ManufactureOrderItemRepository.class);
        WorkOrderRepository wos = bean(WorkOrderRepository.class);
        WorkOrderItemRepository woItems = bean(WorkOrderItemRepository.class);
        p("findAllByIds empty", inTransaction(() -> boms.findAllByIds(List.of())).size());
        p("findAllByStageBomIds empty", inTransaction(() -> bomItems.findAllByStageBomIds(List.of())).size());
        p("grouped empty", inTransaction(() -> woItems.findAllByMoItemIdsGroupedByPartId(List.of())).size());
        p("repairfg empty", inTransaction(() -> moItems.getRepairFgParentId(List.of())).size());
        BomFpo bom = new BomFpo(); bom.setNum("B" + u);
        inTransaction(() -> boms.save(bom));
        ManufactureOrderItemFpo mBom = new ManufactureOrderItemFpo(); mBom.setTypeId(40); mBom.setBomId(bom.getId()); mBom.setQtyFulfilled(BigDecimal.ONE);
        inTransaction(() -> moItems.save(mBom));
        for (long secs : new long[] {6030, 3600, 5430}) {
            WorkOrderFpo wo = new WorkOrderFpo(); wo.setNum("W" + secs + u); wo.setMoItemId(mBom.getId());
            wo.setDateStarted(d(3)); wo.setDateFinished(new Date(d(3).getTime() + secs * 1000));
            inTransaction(() -> wos.save(wo));
        }
        p("stats", inTransaction(() -> moItems.getBomStatistics(bom.getId(), d(0), d(10))));
        try { p("nextSort none", inTransaction(() -> woItems.getNextSortIdByWoNumber("W3600" + u))); } catch (Exception e) { p("nextSort none ex", e.toString()); }
        try { p("mo unknown status", inTransaction(() -> mos.getMOSearch(0, null, "7", null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 0, 5)).getResultCount()); } catch (Exception e) { p("mo status ex", e.toString()); }
        try { p("wo unknown status", inTransaction(() -> wos.getWOSearchList(null, null, null, null, "7", null, null, null, null, null, null, null, null, null, null, null, null, 0, 5)).getResultCount()); } catch (Exception e) { p("wo status ex", e.toString()); }
        p("wo lastcost none", inTransaction(() -> woItems.getLastCost(-5)));
    }
}
