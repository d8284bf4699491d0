/*
 * Binds the inherited repository operations to PartTypeFpo and tags them with
 * CodeObjectConst.PART_TYPE; it defines no extra queries.
 */
package com.dortevia.entity.part;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.part.PartTypeFpo;
import com.dortevia.util.exception.CodeObjectConst;

import org.springframework.stereotype.Repository;

@Repository
public class PartTypeRepository extends BaseRepository<PartTypeFpo> {

    @Override
    protected Class<PartTypeFpo> getDataClass() {
        return PartTypeFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.PART_TYPE;
    }
}
