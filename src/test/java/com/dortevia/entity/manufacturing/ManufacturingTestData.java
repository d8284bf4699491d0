/*
 * Builds and saves the rows the manufacturing repository tests need, fills each row's required
 * fields and returns the stored row so its id can feed the next row. UOMs, parts, location groups
 * and users go straight to the entity manager through persist. Manufacturing rows go through their
 * Spring Data repository via save, which first applies the caller's changes. Each write runs in
 * its own transaction, so parents must be created first: a BOM or MO before its items, an MO item
 * before its work order, and a work order before its items.
 */
package com.dortevia.entity.manufacturing;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.FBData;
import com.dortevia.fbdata.manufacturing.*;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.setup.LocationGroupFpo;
import com.dortevia.fbdata.setup.SysUserFpo;
import com.dortevia.sdk.constants.wo.BOMItemTypeConst;
import com.dortevia.sdk.constants.wo.MOStatusConst;
import com.dortevia.sdk.constants.wo.WOStatusConst;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;

import java.math.BigDecimal;
import java.util.*;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.springframework.orm.jpa.SharedEntityManagerCreator;

/** Rows the manufacturing tests save. */
public final class ManufacturingTestData {

    private ManufacturingTestData() {
    }

    /**
     * Looks up the EntityManagerFactory bean on each call and wraps it in a Spring shared entity
     * manager, which joins the transaction that inTransaction opens.
     */
    private static EntityManager entityManager() {
        return SharedEntityManagerCreator.createSharedEntityManager(bean(EntityManagerFactory.class));
    }

    /**
     * Returns the instance it was given, so callers such as uomId read the generated id from that
     * same object once the transaction ends.
     */
    public static <T> T persist(T entity) {
        inTransaction(() -> entityManager().persist(entity));
        return entity;
    }

    /**
     * Changes run in argument order after the helper's defaults, so a change can override a
     * default or an earlier change. The result is whatever repository.save returns.
     */
    @SafeVarargs
    public static <T extends FBData<T>> T save(BaseRepository<T> repository, T entity, Consumer<T>... changes) {
        for (Consumer<T> change : changes) {
            change.accept(entity);
        }
        return inTransaction(() -> repository.save(entity));
    }

    /**
     * Collects into a set, so the tests compare membership without depending on query order, and
     * duplicate ids collapse.
     */
    public static Set<Integer> ids(List<? extends FBData<?>> rows) {
        return rows.stream().map(FBData::getId).collect(Collectors.toSet());
    }

    /** 2026-01-01 UTC plus the days. */
    public static Date day(double days) {
        // Days may be fractional: day(1.5) adds 1.5 × 86400000 = 129600000 ms to the base. The
        // long cast truncates toward zero.
        return new Date(1767225600000L + (long) (days * 86400000L));
    }

    /**
     * The code comes from unique, so repeated calls create distinct UOM rows.
     */
    public static int uomId() {
        UomFpo uom = new UomFpo();
        uom.setCode(unique("u"));
        return persist(uom).getId();
    }

    public static PartFpo part(String num, int uomId) {
        PartFpo part = new PartFpo();
        part.setNum(num);
        part.setDescription("Part " + num);
        part.setUomId(uomId);
        return persist(part);
    }

    public static LocationGroupFpo locationGroup() {
        LocationGroupFpo locationGroup = new LocationGroupFpo();
        locationGroup.setName(unique("LG"));
        return persist(locationGroup);
    }

    public static int userId(String userName) {
        SysUserFpo user = new SysUserFpo();
        user.setUserName(userName);
        return persist(user).getId();
    }

    /** A BOM of the default auto-create type, as a caller saves one without choosing a type. */
    @SafeVarargs
    public static BomFpo bom(String num, Consumer<BomFpo>... changes) {
        BomFpo bom = new BomFpo();
        bom.setNum(num);
        bom.setDescription("Desc of " + num);
        bom.setActiveFlag(true);
        return save(bean(BomRepository.class), bom, changes);
    }

    @SafeVarargs
    public static BomItemFpo bomItem(int bomId, BOMItemTypeConst type, Integer partId, Integer uomId, int sortIdConfig,
                                     Consumer<BomItemFpo>... changes) {
        BomItemFpo item = new BomItemFpo();
        item.setBomId(bomId);
        item.setTypeId(type.getId());
        item.setPartId(partId);
        item.setUomId(uomId);
        item.setSortIdConfig(sortIdConfig);
        return save(bean(BomItemRepository.class), item, changes);
    }

    @SafeVarargs
    public static ManufactureOrderFpo mo(String num, MOStatusConst status, int locationGroupId,
                                         Consumer<ManufactureOrderFpo>... changes) {
        ManufactureOrderFpo mo = new ManufactureOrderFpo();
        mo.setNum(num);
        mo.setStatusId(status.getId());
        mo.setLocationGroupId(locationGroupId);
        return save(bean(ManufactureOrderRepository.class), mo, changes);
    }

    @SafeVarargs
    public static ManufactureOrderItemFpo moItem(int moId, BOMItemTypeConst type, Integer parentId, int bomOrPartId,
                                                 Consumer<ManufactureOrderItemFpo>... changes) {
        ManufactureOrderItemFpo item = new ManufactureOrderItemFpo();
        item.setMoId(moId);
        item.setTypeId(type.getId());
        item.setParentId(parentId);
        // A BOM-type item points at a BOM and leaves partId null, and every other type does the
        // reverse. For example, moItem(mo, RAW_GOOD, parent, 0) stores partId 0 and bomId null.
        item.setBomId(type == BOMItemTypeConst.BOM ? bomOrPartId : null);
        item.setPartId(type == BOMItemTypeConst.BOM ? null : bomOrPartId);
        // Tests compare against this description, because the work order search shows it in place
        // of a BOM number.
        item.setDescription("Item of " + bomOrPartId);
        return save(bean(ManufactureOrderItemRepository.class), item, changes);
    }

    @SafeVarargs
    public static WorkOrderFpo wo(String num, int moItemId, WOStatusConst status, Integer locationGroupId,
                                  Consumer<WorkOrderFpo>... changes) {
        WorkOrderFpo wo = new WorkOrderFpo();
        wo.setNum(num);
        wo.setMoItemId(moItemId);
        wo.setStatusId(status.getId());
        wo.setLocationGroupId(locationGroupId);
        return save(bean(WorkOrderRepository.class), wo, changes);
    }

    @SafeVarargs
    public static WorkOrderItemFpo woItem(int woId, Integer moItemId, BOMItemTypeConst type, PartFpo part, String qty,
                                          int sortId, Consumer<WorkOrderItemFpo>... changes) {
        WorkOrderItemFpo item = new WorkOrderItemFpo();
        item.setWoId(woId);
        item.setMoItemId(moItemId);
        item.setTypeId(type.getId());
        item.setPartId(part.getId());
        // The UOM is copied from the part, so the part must already carry a UOM id.
        item.setUomId(part.getUomId());
        // The quantity is parsed exactly from text, and a non-numeric string throws
        // NumberFormatException before anything is saved.
        item.setQtyTarget(new BigDecimal(qty));
        item.setSortId(sortId);
        return save(bean(WorkOrderItemRepository.class), item, changes);
    }
}
