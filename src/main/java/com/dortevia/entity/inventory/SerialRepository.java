/*
 * Runs Criteria API queries over serial records, joining each serial to its tag and to its
 * serial-number rows. Simple lookups filter by tag id, by the tag's part, or by one serial number
 * and tracking type. Two methods match whole sets of serial numbers through a subquery: it groups
 * the matching serial-number rows by serial id and keeps only serials whose match count equals the
 * first box's serial list size. The outer query then limits those serials to the given part. The
 * criteria builder and the list and single-result helpers are inherited from BaseRepository.
 */
package com.dortevia.entity.inventory;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.inventory.SerialFpo;
import com.dortevia.fbdata.inventory.SerialFpo_;
import com.dortevia.fbdata.inventory.SerialNumFpo;
import com.dortevia.fbdata.inventory.SerialNumFpo_;
import com.dortevia.fbdata.inventory.TagFpo;
import com.dortevia.fbdata.inventory.TagFpo_;
import com.dortevia.fbdata.transformers.inventory.SerialTransformer;
import com.dortevia.fbo.Tag;
import com.dortevia.fbo.tracking.SerialBox;
import com.dortevia.fbo.tracking.SerialNum;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.ListJoin;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.Subquery;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class SerialRepository extends BaseRepository<SerialFpo> {

    @Override
    protected Class<SerialFpo> getDataClass() {
        return SerialFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.TRACKING;
    }

    public List<SerialFpo> findAllByTag(long tagId) {
        return findAllByAttribute(SerialFpo_.tagId, tagId);
    }

    public List<SerialFpo> findAllByPart(int partId) {
        CriteriaQuery<SerialFpo> criteriaQuery = getCriteriaBuilder().createQuery(SerialFpo.class);
        Root<SerialFpo> serial = criteriaQuery.from(SerialFpo.class);
        // The inner join drops serials that have no tag, so only serials whose tag belongs to the
        // part are returned.
        Join<SerialFpo, TagFpo> tag = serial.join(SerialFpo_.tag, JoinType.INNER);
        criteriaQuery.where(getCriteriaBuilder().equal(tag.get(TagFpo_.partId), partId));
        return list(criteriaQuery);
    }

    public SerialFpo findByNumberPartAndType(String serialNumber, int partId, int typeId) {
        CriteriaQuery<SerialFpo> criteriaQuery = getCriteriaBuilder().createQuery(SerialFpo.class);
        Root<SerialFpo> serial = criteriaQuery.from(SerialFpo.class);
        Join<SerialFpo, TagFpo> tag = serial.join(SerialFpo_.tag, JoinType.INNER);
        // Joining the list gives one row per serial-number entry, so one entry must satisfy both
        // the tracking type and the number conditions together.
        ListJoin<SerialFpo, SerialNumFpo> serialNum = serial.join(SerialFpo_.serialNumList, JoinType.INNER);
        criteriaQuery.where(
                getCriteriaBuilder().equal(tag.get(TagFpo_.partId), partId),
                getCriteriaBuilder().equal(serialNum.get(SerialNumFpo_.partTrackingId), typeId),
                criteriaUtil.equalIgnoreCase(serialNum.get(SerialNumFpo_.serialNum), serialNumber)
        );
        return getSingleResult(criteriaQuery);
    }

    /**
     * For each serial of another tag of the same part, returns one row per serial-number entry.
     */
    public List<SerialTransformer> findSerialNumbersNotInTag(Tag tag) {
        CriteriaQuery<SerialTransformer> criteriaQuery = getCriteriaBuilder().createQuery(SerialTransformer.class);
        Root<SerialFpo> serial = criteriaQuery.from(SerialFpo.class);
        Join<SerialFpo, TagFpo> tagTable = serial.join(SerialFpo_.tag, JoinType.INNER);
        ListJoin<SerialFpo, SerialNumFpo> serialNum = serial.join(SerialFpo_.serialNumList, JoinType.INNER);
        // The selected values are passed in this order to a SerialTransformer constructor, so the
        // order must match its parameters.
        criteriaQuery.multiselect(tagTable.get(TagFpo_.num), serialNum.get(SerialNumFpo_.partTrackingId), serialNum.get(SerialNumFpo_.serialNum));
        criteriaQuery.where(
                getCriteriaBuilder().equal(tagTable.get(TagFpo_.partId), tag.getPartID()),
                getCriteriaBuilder().notEqual(tagTable.get(TagFpo_.id), tag.getTagID())
        );
        return list(criteriaQuery);
    }

    /**
     * Only the boxes from startIdx inclusive to endIdx exclusive build the filter, so a large list
     * can be queried in slices.
     */
    public List<Long> findTagsBySerialNumHelper(int partId, List<SerialBox> serialBoxList, int startIdx, int endIdx) {
        CriteriaQuery<Long> criteriaQuery = getCriteriaBuilder().createQuery(Long.class);
        Root<SerialFpo> serial = criteriaQuery.from(SerialFpo.class);
        Join<SerialFpo, TagFpo> tag = serial.join(SerialFpo_.tag, JoinType.INNER);

        Subquery<Long> subquery = criteriaQuery.subquery(Long.class);
        Root<SerialNumFpo> serialNum = subquery.from(SerialNumFpo.class);

        subquery.select(serialNum.get(SerialNumFpo_.serialId));

        List<Predicate> predicateList = new ArrayList<>();
        // subList throws IndexOutOfBoundsException when the indexes fall outside the list.
        for (SerialBox serialBox : serialBoxList.subList(startIdx, endIdx)) {
            for (SerialNum serialNumber : serialBox.getSerialList()) {
                predicateList.add(getCriteriaBuilder().and(
                        getCriteriaBuilder().equal(serialNum.get(SerialNumFpo_.partTrackingId), serialNumber.getPartTrackingID()),
                        getCriteriaBuilder().equal(serialNum.get(SerialNumFpo_.serialNum), serialNumber.getSerialNum())
                ));
            }
        }

        // The alternatives are OR-ed, so one serial-number row matches when it equals any one pair
        // of tracking id and number.
        subquery.where(getCriteriaBuilder().or(predicateList.toArray(new Predicate[0])));

        subquery.groupBy(serialNum.get(SerialNumFpo_.serialId));
        // Compares each serial's match count with the first box's size in the whole list, not in
        // the slice. With two serials per box, a serial matching both counts 2 and is kept, while
        // one matching a single pair counts 1 and is dropped. The test is exact only when every
        // box has the first box's size. getFirst throws on an empty list.
        subquery.having(
                getCriteriaBuilder().equal(
                        getCriteriaBuilder().count(serialNum),
                        serialBoxList.getFirst().getSerialListSize()
                )
        );

        criteriaQuery.select(serial.get(SerialFpo_.tagId));
        criteriaQuery.where(
                getCriteriaBuilder().equal(tag.get(TagFpo_.partId), partId),
                serial.get(SerialFpo_.id).in(subquery)
        );
        // Grouping by tag id returns each tag once even when several of its serials match.
        criteriaQuery.groupBy(serial.get(SerialFpo_.tagId));

        return list(criteriaQuery);
    }

    /**
     * Returns the ids of this part's serials whose serial numbers match the boxes. With no boxes,
     * it returns every serial id of the part.
     */
    public List<Long> findIdListBySerialNumbersAndPartId(List<SerialBox> serialBoxList, int partId) {
        CriteriaQuery<Long> criteriaQuery = getCriteriaBuilder().createQuery(Long.class);
        Root<SerialFpo> serial = criteriaQuery.from(SerialFpo.class);
        Join<SerialFpo, TagFpo> tag = serial.join(SerialFpo_.tag, JoinType.INNER);

        criteriaQuery.select(serial.get(SerialFpo_.id));
        if (Util.isEmpty(serialBoxList)) {
            criteriaQuery.where(getCriteriaBuilder().equal(tag.get(TagFpo_.partId), partId));
            criteriaQuery.groupBy(serial.get(SerialFpo_.id));
            return list(criteriaQuery);
        }

        Subquery<Long> subquery = criteriaQuery.subquery(Long.class);
        Root<SerialNumFpo> serialNum = subquery.from(SerialNumFpo.class);

        subquery.select(serialNum.get(SerialNumFpo_.serialId));

        List<Predicate> predicateList = new ArrayList<>();
        for (SerialBox serialBox : serialBoxList) {
            for (SerialNum serialNumber : serialBox.getSerialList()) {
                predicateList.add(getCriteriaBuilder().and(
                        getCriteriaBuilder().equal(serialNum.get(SerialNumFpo_.partTrackingId), serialNumber.getPartTrackingID()),
                        getCriteriaBuilder().like(serialNum.get(SerialNumFpo_.serialNum), serialNumber.getSerialNum()) // like - allow wildcards (_)
                ));
            }
        }

        if (!Util.isEmpty(predicateList)) { // only filter the subquery when there are serial numbers to match
            subquery.where(getCriteriaBuilder().or(predicateList.toArray(new Predicate[0])));
            subquery.groupBy(serialNum.get(SerialNumFpo_.serialId));
            subquery.having(
                    getCriteriaBuilder().equal(
                            getCriteriaBuilder().count(serialNum),
                            (long) serialBoxList.getFirst().getSerialListSize()
                    )
            );
        }

        // When no box holds a serial, the subquery has no filter, so every serial with
        // serial-number rows passes this condition.
        criteriaQuery.where(getCriteriaBuilder().equal(tag.get(TagFpo_.partId), partId),
                serial.get(SerialFpo_.id).in(subquery));
        // Grouping by id keeps each serial id once.
        criteriaQuery.groupBy(serial.get(SerialFpo_.id));
        return list(criteriaQuery);
    }
}
