/*
 * Repository for rows linking inventory log entries to cost layers. It is bound to
 * InventoryLogToCostLayerFpo and the INVENTORY_LOG_TO_COST_LAYER code object, and has one finder
 * on the log id built on the inherited attribute lookup.
 */
package com.dortevia.entity.inventory;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.inventory.InventoryLogToCostLayerFpo;
import com.dortevia.fbdata.inventory.InventoryLogToCostLayerFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class InventoryLogToCostLayerRepository extends BaseRepository<InventoryLogToCostLayerFpo> {

    @Override
    protected Class<InventoryLogToCostLayerFpo> getDataClass() {
        return InventoryLogToCostLayerFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.INVENTORY_LOG_TO_COST_LAYER;
    }

    /**
     * Returns all link rows whose inventoryLogId matches, as a list, so a single log entry can
     * yield several rows.
     */
    public List<InventoryLogToCostLayerFpo> findAllByInventoryLogId(long inventoryLogId) {
        return findAllByAttribute(InventoryLogToCostLayerFpo_.inventoryLogId, inventoryLogId);
    }



}
