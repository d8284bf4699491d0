package com.dortevia.entity.manufacturing;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.FBData;
import com.dortevia.fbdata.manufacturing.BomAutoCreateTypeFpo;
import com.dortevia.fbdata.manufacturing.BomFpo;
import com.dortevia.fbdata.manufacturing.BomItemFpo;
import com.dortevia.fbdata.manufacturing.ManufactureOrderFpo;
import com.dortevia.fbdata.manufacturing.ManufactureOrderItemFpo;
import com.dortevia.fbdata.manufacturing.WorkOrderFpo;
import com.dortevia.fbdata.manufacturing.WorkOrderItemFpo;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.setup.LocationGroupFpo;
import com.dortevia.sdk.constants.wo.BOMItemTypeConst;
import com.dortevia.sdk.constants.wo.MOStatusConst;
import com.dortevia.sdk.constants.wo.WOStatusConst;

import jakarta.persistence.EntityManagerFactory;

import java.math.BigDecimal;
import java.util.Date;

import org.springframework.orm.jpa.SharedEntityManagerCreator;

/**
 * Rows the manufacturing tests save: entities without a repository in the build go straight
 * through the EntityManager.
 */
public final class ManufacturingTestData {

    private ManufacturingTestData() {
    }

    public static <T> T persist(T entity) {
        inTransaction(() -> SharedEntityManagerCreator.createSharedEntityManager(bean(EntityManagerFactory.class))
                .persist(entity));
        return entity;
    }

    public static <T extends FBData<T>> T save(BaseRepository<T> repository, T entity) {
        return inTransaction(() -> repository.save(entity));
    }

    /** 2026-01-01 plus the given days, at midnight UTC. */
    public static Date day(double days) {
        return new Date(1767225600000L + (long) (days * 86400000L));
    }

    /** The fixed manufacture order statuses, which the search joins by id. */
    public static void moStatuses() {
        StringBuilder values = new StringBuilder();
        for (MOStatusConst status : MOStatusConst.values()) {
            if (status.getId() > 0) {
                values.append(values.length() > 0 ? "," : "").append("(").append(status.getId()).append(",'")
                        .append(status.getName()).append("')");
            }
        }
        inTransaction(() -> SharedEntityManagerCreator.createSharedEntityManager(bean(EntityManagerFactory.class))
                .createNativeQuery("INSERT IGNORE INTO ManufactureOrderStatus (id, name) VALUES " + values)
                .executeUpdate());
    }

    public static UomFpo uom() {
        UomFpo uom = new UomFpo();
        uom.setCode(unique("u"));
        uom.setName(uom.getCode());
        return persist(uom);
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

    public static int autoCreateType() {
        BomAutoCreateTypeFpo type = new BomAutoCreateTypeFpo();
        type.setName(unique("Never"));
        return persist(type).getId();
    }

    public static BomFpo bom(String num, int autoCreateTypeId) {
        BomFpo bom = new BomFpo();
        bom.setNum(num);
        bom.setDescription("Desc of " + num);
        bom.setActiveFlag(true);
        bom.setAutoCreateTypeId(autoCreateTypeId);
        return save(bean(BomRepository.class), bom);
    }

    public static BomItemFpo bomItem(int bomId, BOMItemTypeConst type, Integer partId, Integer uomId, int sortIdConfig) {
        BomItemFpo item = new BomItemFpo();
        item.setBomId(bomId);
        item.setTypeId(type.getId());
        item.setPartId(partId);
        item.setUomId(uomId);
        item.setSortIdConfig(sortIdConfig);
        return save(bean(BomItemRepository.class), item);
    }

    public static ManufactureOrderFpo mo(String num, MOStatusConst status, int locationGroupId) {
        ManufactureOrderFpo mo = new ManufactureOrderFpo();
        mo.setNum(num);
        mo.setStatusId(status.getId());
        mo.setLocationGroupId(locationGroupId);
        return save(bean(ManufactureOrderRepository.class), mo);
    }

    /** An item of the manufacture order; a BOM-type item gets the BOM, any other the part. */
    public static ManufactureOrderItemFpo moItem(int moId, BOMItemTypeConst type, Integer parentId, int bomOrPartId,
                                                 String qtyToFulfill) {
        ManufactureOrderItemFpo item = new ManufactureOrderItemFpo();
        item.setMoId(moId);
        item.setTypeId(type.getId());
        item.setParentId(parentId);
        if (type == BOMItemTypeConst.BOM) {
            item.setBomId(bomOrPartId);
            item.setDescription("Item of BOM " + bomOrPartId);
        } else {
            item.setPartId(bomOrPartId);
        }
        item.setQtyToFulfill(new BigDecimal(qtyToFulfill));
        item.setQtyFulfilled(BigDecimal.ZERO);
        return save(bean(ManufactureOrderItemRepository.class), item);
    }

    public static WorkOrderFpo wo(String num, int moItemId, WOStatusConst status, Integer locationGroupId) {
        WorkOrderFpo wo = new WorkOrderFpo();
        wo.setNum(num);
        wo.setMoItemId(moItemId);
        wo.setStatusId(status.getId());
        wo.setLocationGroupId(locationGroupId);
        return save(bean(WorkOrderRepository.class), wo);
    }

    public static WorkOrderItemFpo woItem(int woId, Integer moItemId, BOMItemTypeConst type, PartFpo part, String qtyTarget,
                                          int sortId) {
        WorkOrderItemFpo item = new WorkOrderItemFpo();
        item.setWoId(woId);
        item.setMoItemId(moItemId);
        item.setTypeId(type.getId());
        item.setPartId(part.getId());
        item.setUomId(part.getUomId());
        item.setQtyTarget(new BigDecimal(qtyTarget));
        item.setSortId(sortId);
        return save(bean(WorkOrderItemRepository.class), item);
    }
}
