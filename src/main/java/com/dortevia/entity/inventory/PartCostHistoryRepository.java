/*
 * Repository for part cost history rows that adds nothing to the inherited BaseRepository
 * operations beyond naming its entity class and the PART_COST_HISTORY code object.
 */
package com.dortevia.entity.inventory;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.inventory.PartCostHistoryFpo;
import com.dortevia.util.exception.CodeObjectConst;

import org.springframework.stereotype.Repository;

@Repository
public class PartCostHistoryRepository extends BaseRepository<PartCostHistoryFpo> {

    @Override
    protected Class<PartCostHistoryFpo> getDataClass() {
        return PartCostHistoryFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.PART_COST_HISTORY;
    }


}
