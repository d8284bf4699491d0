/*
 * Looks up serial number rows, reaching a part through the chain from serial number to serial to
 * tag, because the part id is stored on the tag. The part-based finders sort by the serial number
 * value, while the serial and tag finders return rows unsorted. Deletion by serial id goes through
 * the inherited attribute helper.
 */
package com.dortevia.entity.inventory;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.inventory.SerialFpo;
import com.dortevia.fbdata.inventory.SerialFpo_;
import com.dortevia.fbdata.inventory.SerialNumFpo;
import com.dortevia.fbdata.inventory.SerialNumFpo_;
import com.dortevia.fbdata.inventory.TagFpo;
import com.dortevia.fbdata.inventory.TagFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class SerialNumRepository extends BaseRepository<SerialNumFpo> {

    @Override
    protected Class<SerialNumFpo> getDataClass() {
        return SerialNumFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.TRACKING;
    }


    /**
     * Both joins are INNER, so serial numbers whose serial or tag row is missing are never
     * returned. Filtering on the tag's partId gives all serial numbers of the part.
     */
    public List<SerialNumFpo> findAllByPartId(int partId) {

        CriteriaQuery<SerialNumFpo> criteriaQuery = getCriteriaBuilder().createQuery(SerialNumFpo.class);
        Root<SerialNumFpo> serialNum = criteriaQuery.from(SerialNumFpo.class);
        Join<SerialNumFpo, SerialFpo> serial = serialNum.join(SerialNumFpo_.serial, JoinType.INNER);
        Join<SerialFpo, TagFpo> tag = serial.join(SerialFpo_.tag, JoinType.INNER);

        criteriaQuery.where(
                getCriteriaBuilder().equal(tag.get(TagFpo_.partId), partId)
        );

        criteriaQuery.orderBy(getCriteriaBuilder().asc(serialNum.get(SerialNumFpo_.serialNum)));

        return list(criteriaQuery);
    }


    /**
     * Uses the same join path as findAllByPartId, narrowed to one tracking type through the serial
     * number's own partTrackingId.
     */
    public List<SerialNumFpo> findAllByPartAndTracking(int partId, int partTrackingId) {

        CriteriaQuery<SerialNumFpo> criteriaQuery = getCriteriaBuilder().createQuery(SerialNumFpo.class);
        Root<SerialNumFpo> serialNum = criteriaQuery.from(SerialNumFpo.class);
        Join<SerialNumFpo, SerialFpo> serial = serialNum.join(SerialNumFpo_.serial, JoinType.INNER);
        Join<SerialFpo, TagFpo> tag = serial.join(SerialFpo_.tag, JoinType.INNER);

        criteriaQuery.where(
                getCriteriaBuilder().equal(tag.get(TagFpo_.partId), partId),
                getCriteriaBuilder().equal(serialNum.get(SerialNumFpo_.partTrackingId), partTrackingId)
        );

        criteriaQuery.orderBy(getCriteriaBuilder().asc(serialNum.get(SerialNumFpo_.serialNum)));

        return list(criteriaQuery);
    }

    public List<SerialNumFpo> findAllBySerialId(long serialId) {
        return findAllByAttribute(SerialNumFpo_.serialId, serialId);
    }

    /**
     * Removes the serial number rows whose serialId matches.
     */
    public void deleteAllBySerialId(long serialId) {
        deleteByAttribute(SerialNumFpo_.serialId, serialId);
    }

    /**
     * Filters on the serial's tagId column, so the tag table itself is not joined here.
     */
    public List<SerialNumFpo> findAllByTag(long tagId) {

        CriteriaQuery<SerialNumFpo> criteriaQuery = getCriteriaBuilder().createQuery(SerialNumFpo.class);
        Root<SerialNumFpo> serialNum = criteriaQuery.from(SerialNumFpo.class);
        Join<SerialNumFpo, SerialFpo> serial = serialNum.join(SerialNumFpo_.serial, JoinType.INNER);

        criteriaQuery.where(getCriteriaBuilder().equal(serial.get(SerialFpo_.tagId), tagId));

        return list(criteriaQuery);
    }

}
