/*
 * Repository for the links between parts and tracking types, with each call delegating to a
 * BaseRepository attribute helper. It reports the TRACKING code object, as the part tracking and
 * serial number repositories do.
 */
package com.dortevia.entity.inventory;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.inventory.PartToTrackingFpo;
import com.dortevia.fbdata.inventory.PartToTrackingFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class PartToTrackingRepository extends BaseRepository<PartToTrackingFpo> {

    @Override
    protected Class<PartToTrackingFpo> getDataClass() {
        return PartToTrackingFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.TRACKING;
    }


    /**
     * Counts the link rows that reference the tracking type, which is how many part links use it.
     */
    public int getTrackingUsage(int partTrackingId) {
        return countByAttribute(PartToTrackingFpo_.partTrackingId, partTrackingId);
    }

    public List<PartToTrackingFpo> findByPartID(int partId) {
        return findAllByAttribute(PartToTrackingFpo_.partId, partId);
    }

    /**
     * Matches on both partId and partTrackingId to fetch the single link for that pair.
     */
    public PartToTrackingFpo findByPartAndTracking(int partId, int partTrackingId) {
        return findByAttribute(PartToTrackingFpo_.partId, partId, PartToTrackingFpo_.partTrackingId, partTrackingId);
    }

    public void deleteAllByPartId(int partId) {
        deleteByAttribute(PartToTrackingFpo_.partId, partId);
    }


}
