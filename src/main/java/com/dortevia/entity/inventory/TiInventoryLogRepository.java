/*
 * Gives BaseRepository the TiInventoryLogFpo entity class and the INVENTORY_LOG code object, which
 * are all the shared query helpers need to serve inventory log rows.
 */
package com.dortevia.entity.inventory;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.inventory.TiInventoryLogFpo;
import com.dortevia.util.exception.CodeObjectConst;

import org.springframework.stereotype.Repository;

@Repository
public class TiInventoryLogRepository extends BaseRepository<TiInventoryLogFpo> {

    @Override
    protected Class<TiInventoryLogFpo> getDataClass() {
        return TiInventoryLogFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.INVENTORY_LOG;
    }

}
