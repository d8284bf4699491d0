/*
 * Spring repository that binds the shared BaseRepository machinery to TiInventoryLogSnFpo rows. It
 * adds no queries of its own and only supplies the entity class and the INVENTORY_LOG_SN code
 * object constant.
 */
package com.dortevia.entity.inventory;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.inventory.TiInventoryLogSnFpo;
import com.dortevia.util.exception.CodeObjectConst;

import org.springframework.stereotype.Repository;

@Repository
public class TiInventoryLogSnRepository extends BaseRepository<TiInventoryLogSnFpo> {

    @Override
    protected Class<TiInventoryLogSnFpo> getDataClass() {
        return TiInventoryLogSnFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.INVENTORY_LOG_SN;
    }

}
