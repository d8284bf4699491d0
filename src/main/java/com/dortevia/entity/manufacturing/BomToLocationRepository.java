package com.dortevia.entity.manufacturing;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.manufacturing.BomToLocationFpo;
import com.dortevia.fbdata.manufacturing.BomToLocationFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaDelete;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Links BOMs to locations. It reports the BOM code object, so its records are treated as part of
 * the BOM.
 */
@Repository
public class BomToLocationRepository extends BaseRepository<BomToLocationFpo> {

    @Override
    protected Class<BomToLocationFpo> getDataClass() {
        return BomToLocationFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.BOM;
    }

    /**
     * Get bom to location entries that belong to the Bom.
     *
     * @param id bom id
     * @return List of bom to location entries
     */
    public List<BomToLocationFpo> findAllByBomId(int id) {
        return findAllByAttribute(BomToLocationFpo_.bomId, id);
    }

    /**
     * delete by bom id
     * @param bomId id of the bom whose bom to location entries are deleted
     */
    public void deleteAllByBomId(int bomId) {
        CriteriaDelete<BomToLocationFpo> criteriaDelete = getCriteriaBuilder()
                .createCriteriaDelete(BomToLocationFpo.class);
        Root<BomToLocationFpo> bomToLocation = criteriaDelete.from(BomToLocationFpo.class);

        criteriaDelete.where(getCriteriaBuilder()
                .equal(bomToLocation.get(BomToLocationFpo_.bomId), bomId));

        delete(criteriaDelete);
    }
}
