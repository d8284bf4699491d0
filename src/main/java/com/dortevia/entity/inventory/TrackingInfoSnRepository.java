/*
 * Deletes the serial number rows of one record's tracking info in two steps. It first reads the
 * ids of the TrackingInfoFpo rows for the record type and record id, then bulk deletes the serial
 * rows pointing at those ids. Because the serial rows are found through the info rows, this must
 * run while those info rows still exist.
 */
package com.dortevia.entity.inventory;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.inventory.TrackingInfoFpo;
import com.dortevia.fbdata.inventory.TrackingInfoFpo_;
import com.dortevia.fbdata.inventory.TrackingInfoSnFpo;
import com.dortevia.fbdata.inventory.TrackingInfoSnFpo_;
import com.dortevia.sdk.constants.RecordTypeConst;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaDelete;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class TrackingInfoSnRepository extends BaseRepository<TrackingInfoSnFpo> {

    @Override
    protected Class<TrackingInfoSnFpo> getDataClass() {
        return TrackingInfoSnFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.TRACKING_INFO_SN;
    }

    public void deleteAllByTableAndRecord(RecordTypeConst recordType, int recordId) {
        // The record type is compared by its id against the tableId column.
        CriteriaQuery<Long> idQuery = getCriteriaBuilder().createQuery(Long.class);
        Root<TrackingInfoFpo> trackingInfo = idQuery.from(TrackingInfoFpo.class);

        idQuery.select(trackingInfo.get(TrackingInfoFpo_.id));
        idQuery.where(
                getCriteriaBuilder().equal(trackingInfo.get(TrackingInfoFpo_.tableId), recordType.getId()),
                getCriteriaBuilder().equal(trackingInfo.get(TrackingInfoFpo_.recordId), recordId)
        );

        List<Long> idList = list(idQuery);
        // When the record has no info rows, the method returns before issuing a delete with an
        // empty IN list.
        if (Util.isEmpty(idList)) {
            return;
        }

        CriteriaDelete<TrackingInfoSnFpo> criteriaDelete = getCriteriaBuilder().createCriteriaDelete(TrackingInfoSnFpo.class);
        Root<TrackingInfoSnFpo> trackingInfoSn = criteriaDelete.from(TrackingInfoSnFpo.class);

        // Every serial row whose trackingInfoId is among the ids read is removed, whatever its
        // part tracking type.
        criteriaDelete.where(trackingInfoSn.get(TrackingInfoSnFpo_.trackingInfoId).in(idList));

        delete(criteriaDelete);
    }

}
