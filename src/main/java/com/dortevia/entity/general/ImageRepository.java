/*
 * Spring repository for ImageFpo rows, each tied to another record by a table name and a record
 * id. It gives BaseRepository its entity class and object code, then adds one lookup and two bulk
 * deletes built with the Criteria API. Each of the three returns early without querying when its
 * input is missing, and each compares the table name case-insensitively through criteriaUtil.
 */
package com.dortevia.entity.general;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.general.ImageFpo;
import com.dortevia.fbdata.general.ImageFpo_;
import com.dortevia.sdk.constants.TableConst;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaDelete;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Image repository
 */
@Repository
public class ImageRepository extends BaseRepository<ImageFpo> {
    @Override
    protected Class<ImageFpo> getDataClass() {
        return ImageFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.IMAGE;
    }

    /**
     * Find image by table and record
     * @param tableName String
     * @param recordId Integer
     * @return ImageFpo
     */
    public ImageFpo findByTableAndRecordId(String tableName, int recordId) {
        // A record id of zero or below, or an empty table name, returns null with no query run.
        if (recordId <= 0 || Util.isEmpty(tableName)) {
            return null;
        }
        CriteriaQuery<ImageFpo> criteriaQuery = getCriteriaBuilder().createQuery(ImageFpo.class);
        Root<ImageFpo> image = criteriaQuery.from(ImageFpo.class);
        // The table name goes through likeIgnoreCase, so a stored name in different letter case
        // still matches; the record id must be equal.
        criteriaQuery.where(
                criteriaUtil.likeIgnoreCase(image.get(ImageFpo_.tableName), tableName),
                getCriteriaBuilder().equal(image.get(ImageFpo_.recordId), recordId)
        );
        return getSingleResult(criteriaQuery);
    }

    /**
     * Delete by table and record ID
     * @param table TableConst
     * @param recordId Integer
     */
    public void deleteByTableAndRecordId(TableConst table, int recordId) {
        // Same guard as the lookup, except that here the table name comes from the TableConst
        // through getName().
        if (recordId <= 0 || table == null) {
            return;
        }
        CriteriaDelete<ImageFpo> criteriaDelete = getCriteriaBuilder().createCriteriaDelete(ImageFpo.class);
        Root<ImageFpo> image = criteriaDelete.from(ImageFpo.class);
        criteriaDelete.where(
                criteriaUtil.likeIgnoreCase(image.get(ImageFpo_.tableName), table.getName()),
                getCriteriaBuilder().equal(image.get(ImageFpo_.recordId), recordId)
        );
        // Runs as one bulk CriteriaDelete statement, so matching rows are not loaded as entities
        // first.
        delete(criteriaDelete);
    }

    /**
     * Delete images
     * @param table TableConst
     * @param idList List of Integer
     */
    public void deleteImages(TableConst table, List<Integer> idList) {
        // An empty idList returns here, so the IN clause below is never built with no values.
        if (Util.isEmpty(idList) || table == null) {
            return;
        }
        CriteriaDelete<ImageFpo> criteriaDelete = getCriteriaBuilder().createCriteriaDelete(ImageFpo.class);
        Root<ImageFpo> image = criteriaDelete.from(ImageFpo.class);
        // Removes every image of this table whose record id is in idList; for example, ids [3, 7]
        // delete only the images of records 3 and 7.
        criteriaDelete.where(
                criteriaUtil.likeIgnoreCase(image.get(ImageFpo_.tableName), table.getName()),
                image.get(ImageFpo_.recordId).in(idList)
        );
        delete(criteriaDelete);
    }
}
