package com.dortevia.entity.shipping;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.shipping.FobPointFpo;
import com.dortevia.fbdata.shipping.FobPointFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import org.springframework.stereotype.Repository;

@Repository
public class FobPointRepository extends BaseRepository<FobPointFpo> {

    @Override
    protected Class<FobPointFpo> getDataClass() {
        return FobPointFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.FOBPOINT;
    }

    /**
     * Find FOB by name
     *
     * @param name
     *            FOB Point name
     * @return FobPointFpo object if found or null
     */
    public FobPointFpo findByName(String name) {
        // The name goes straight to findByAttribute, unlike the case-insensitive name lookups in
        // the carrier repositories.
        return findByAttribute(FobPointFpo_.name, name);
    }

}
