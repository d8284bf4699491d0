/*
 * Binds the inherited repository operations to PartCategoryFpo and tags them with
 * CodeObjectConst.PART_CATEGORY; it adds no queries of its own.
 */
package com.dortevia.entity.part;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.part.PartCategoryFpo;
import com.dortevia.util.exception.CodeObjectConst;

import org.springframework.stereotype.Repository;

@Repository
public class PartCategoryRepository extends BaseRepository<PartCategoryFpo> {

    @Override
    protected Class<PartCategoryFpo> getDataClass() {
        return PartCategoryFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.PART_CATEGORY;
    }

}
