/*
 * Reads, searches and deletes tracking info rows, each holding one value of a part tracking type
 * for a record identified by tableId and recordId. The two find methods project the rows, or their
 * serial number children, together with the joined part tracking definition into
 * PartTrackingInfoTransformer. findRecordIdByTracking turns each item of a Tracking search into a
 * predicate through getRestrictionsByTrackingType, ORs them together and groups the rows by
 * record. Serial number items are delegated to two subqueries built on the same outer
 * CriteriaQuery.
 */
package com.dortevia.entity.inventory;

import com.evnt.util.Money;
import com.evnt.util.Quantity;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.inventory.PartTrackingFpo;
import com.dortevia.fbdata.inventory.PartTrackingFpo_;
import com.dortevia.fbdata.inventory.TrackingInfoFpo;
import com.dortevia.fbdata.inventory.TrackingInfoFpo_;
import com.dortevia.fbdata.inventory.TrackingInfoSnFpo;
import com.dortevia.fbdata.inventory.TrackingInfoSnFpo_;
import com.dortevia.fbdata.transformers.part.PartTrackingInfoTransformer;
import com.dortevia.fbo.tracking.SerialNum;
import com.dortevia.fbo.tracking.Tracking;
import com.dortevia.fbo.tracking.TrackingItem;
import com.dortevia.sdk.constants.RecordTypeConst;
import com.dortevia.util.DateRange;
import com.dortevia.util.MatchModeType;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaDelete;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Expression;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.ListJoin;
import jakarta.persistence.criteria.Path;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.Subquery;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class TrackingInfoRepository extends BaseRepository<TrackingInfoFpo> {

    @Override
    protected Class<TrackingInfoFpo> getDataClass() {
        return TrackingInfoFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.TRACKING_INFO;
    }

    /**
     * Bulk delete of tracking info rows only. TrackingInfoSnRepository.deleteAllByTableAndRecord
     * finds serial rows through these info ids, so it has to run before this delete.
     */
    public void deleteAllByRecordTypeAndRecordId(RecordTypeConst recordType, int recordId) {
        CriteriaDelete<TrackingInfoFpo> criteriaDelete = getCriteriaBuilder().createCriteriaDelete(TrackingInfoFpo.class);
        Root<TrackingInfoFpo> trackingInfo = criteriaDelete.from(TrackingInfoFpo.class);

        criteriaDelete.where(
                getCriteriaBuilder().equal(trackingInfo.get(TrackingInfoFpo_.tableId), recordType.getId()),
                getCriteriaBuilder().equal(trackingInfo.get(TrackingInfoFpo_.recordId), recordId)
        );

        delete(criteriaDelete);
    }

    /**
     * The argument order puts recordId first, and recordTypeId is compared with tableId. The inner
     * join drops info rows that have no part tracking definition.
     */
    public List<PartTrackingInfoTransformer> findTrackingInfoByTableAndRecord(int recordId, int recordTypeId) {
        CriteriaQuery<PartTrackingInfoTransformer> criteriaQuery = getCriteriaBuilder().createQuery(PartTrackingInfoTransformer.class);
        Root<TrackingInfoFpo> trackingInfo = criteriaQuery.from(TrackingInfoFpo.class);
        Join<TrackingInfoFpo, PartTrackingFpo> partTracking = trackingInfo.join(TrackingInfoFpo_.partTracking, JoinType.INNER);

        // The order and types of these selections must match a PartTrackingInfoTransformer
        // constructor, because JPA builds each result through a constructor when the result class
        // is not Tuple. Adding or reordering a path requires the matching constructor change.
        criteriaQuery.multiselect(
                trackingInfo.get(TrackingInfoFpo_.id),
                trackingInfo.get(TrackingInfoFpo_.info),
                trackingInfo.get(TrackingInfoFpo_.infoDate),
                trackingInfo.get(TrackingInfoFpo_.tableId),
                trackingInfo.get(TrackingInfoFpo_.recordId),
                trackingInfo.get(TrackingInfoFpo_.infoDouble),
                trackingInfo.get(TrackingInfoFpo_.infoInteger),
                trackingInfo.get(TrackingInfoFpo_.partTrackingId),
                trackingInfo.get(TrackingInfoFpo_.qty),

                partTracking.get(PartTrackingFpo_.id), partTracking.get(PartTrackingFpo_.typeId),
                partTracking.get(PartTrackingFpo_.name), partTracking.get(PartTrackingFpo_.abbr),
                partTracking.get(PartTrackingFpo_.description), partTracking.get(PartTrackingFpo_.sortOrder),
                partTracking.get(PartTrackingFpo_.activeFlag)
        );

        criteriaQuery.where(
                getCriteriaBuilder().equal(trackingInfo.get(TrackingInfoFpo_.tableId), recordTypeId),
                getCriteriaBuilder().equal(trackingInfo.get(TrackingInfoFpo_.recordId), recordId)
        );

        return list(criteriaQuery);
    }

    /**
     * Gives one result per serial number row. An info row with three serials yields three results,
     * and info rows without serials yield none because both joins are inner.
     */
    public List<PartTrackingInfoTransformer> findTrackingInfoSnByTableAndRecord(int recordId, int recordTypeId) {
        CriteriaQuery<PartTrackingInfoTransformer> criteriaQuery = getCriteriaBuilder().createQuery(PartTrackingInfoTransformer.class);
        Root<TrackingInfoFpo> trackingInfo = criteriaQuery.from(TrackingInfoFpo.class);
        ListJoin<TrackingInfoFpo, TrackingInfoSnFpo> trackingInfoSn = trackingInfo.join(TrackingInfoFpo_.trackingInfoSnList, JoinType.INNER);
        Join<TrackingInfoSnFpo, PartTrackingFpo> partTracking = trackingInfoSn.join(TrackingInfoSnFpo_.partTracking, JoinType.INNER);

        // This selection has eleven values rather than sixteen, so it relies on a second
        // PartTrackingInfoTransformer constructor taking these values in this order.
        criteriaQuery.multiselect(
                trackingInfoSn.get(TrackingInfoSnFpo_.id),
                trackingInfoSn.get(TrackingInfoSnFpo_.trackingInfoId),
                trackingInfoSn.get(TrackingInfoSnFpo_.partTrackingId),
                trackingInfoSn.get(TrackingInfoSnFpo_.serialNum),

                partTracking.get(PartTrackingFpo_.id), partTracking.get(PartTrackingFpo_.typeId),
                partTracking.get(PartTrackingFpo_.name), partTracking.get(PartTrackingFpo_.abbr),
                partTracking.get(PartTrackingFpo_.description), partTracking.get(PartTrackingFpo_.sortOrder),
                partTracking.get(PartTrackingFpo_.activeFlag)
        );

        criteriaQuery.where(
                getCriteriaBuilder().equal(trackingInfo.get(TrackingInfoFpo_.tableId), recordTypeId),
                getCriteriaBuilder().equal(trackingInfo.get(TrackingInfoFpo_.recordId), recordId)
        );

        // Sorting by the parent info id keeps the serials of one info row together. Their order
        // within that row is left to the database.
        criteriaQuery.orderBy(getCriteriaBuilder().asc(trackingInfo.get(TrackingInfoFpo_.id)));

        return list(criteriaQuery);
    }

    /**
     * Returns one id per matching record of the given type, because the rows are grouped by table
     * and record.
     */
    public List<Integer> findRecordIdByTracking(RecordTypeConst recordType, Tracking tracking) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<TrackingInfoFpo> trackingInfo = criteriaQuery.from(TrackingInfoFpo.class);
        criteriaQuery.select(trackingInfo.get(TrackingInfoFpo_.recordId));
        // A row passes when it satisfies any one item's predicate. The OR lets rows of different
        // tracking types belonging to the same record all reach the grouping.
        criteriaQuery.where(
                getCriteriaBuilder().equal(trackingInfo.get(TrackingInfoFpo_.tableId), recordType.getId()),
                getCriteriaBuilder().or(getRestrictionsByTrackingType(criteriaQuery, trackingInfo, recordType, tracking))
        );
        criteriaQuery.groupBy(trackingInfo.get(TrackingInfoFpo_.tableId), trackingInfo.get(TrackingInfoFpo_.recordId));
        // A record is kept only when its passing rows cover at least as many distinct
        // partTrackingId values as the search has items. For example, with a date item and a text
        // item, a record whose date row and text row both pass counts 2 and is kept. If only its
        // text row passes, it counts 1 and is dropped.
        criteriaQuery.having(getCriteriaBuilder().greaterThanOrEqualTo(getCriteriaBuilder().countDistinct(trackingInfo.get(TrackingInfoFpo_.partTrackingId)), (long) tracking.getTrackingItemList().size()));

        return list(criteriaQuery);
    }

    /**
     * Builds a predicate from each item's type, using the column that type is stored in. Check box
     * and count use infoInteger, dates use infoDate, money and quantity use infoDouble, and text
     * uses info. Serial numbers use a subquery on the row id.
     */
    private Predicate[] getRestrictionsByTrackingType(CriteriaQuery<?> criteriaQuery, Path<TrackingInfoFpo> trackingInfo, RecordTypeConst recordType, Tracking tracking) {
        List<Predicate> predicateList = new ArrayList<>();

        for (TrackingItem trackingItem : tracking.getTrackingItemList()) {
            switch (trackingItem.getPartTrackingType()) {
                case CHECK_BOX -> {
                    // Check box values are stored as integers, so true is searched as 1 and false
                    // as 0.
                    Boolean boolValue = (Boolean) trackingItem.getTracking();
                    predicateList.add(getCriteriaBuilder().equal(
                            trackingInfo.get(TrackingInfoFpo_.infoInteger),
                            getCriteriaBuilder().literal(boolValue ? 1 : 0)
                    ));
                }
                case COUNT -> {
                    Integer intValue = (Integer) trackingItem.getTracking();
                    predicateList.add(getCriteriaBuilder().equal(trackingInfo.get(TrackingInfoFpo_.infoInteger), intValue));
                }
                case DATE, DATE_EXPIRE -> {
                    // A single Date matches one day and a DateRange matches a span. A value of any
                    // other type adds no predicate for this item.
                    if (trackingItem.getTracking() instanceof Date date) {
                        java.sql.Date searchDate = new java.sql.Date(date.getTime());
                        // DATE() strips the time of day from the stored value, so a row saved at
                        // any hour of the searched day compares equal.
                        Expression<java.sql.Date> trackingDate = getCriteriaBuilder().function("DATE", java.sql.Date.class, trackingInfo.get(TrackingInfoFpo_.infoDate));
                        predicateList.add(getCriteriaBuilder().equal(trackingDate, searchDate));
                    } else if (trackingItem.getTracking() instanceof DateRange dateRange) {
                        predicateList.add(getCriteriaBuilder().between(trackingInfo.get(TrackingInfoFpo_.infoDate), dateRange.getFromSqlDate(), dateRange.getToSqlDate()));
                    }
                }
                case MONEY -> {
                    Money money = (Money) trackingItem.getTracking();
                    // Money and quantity values are compared as exact doubles against infoDouble.
                    predicateList.add(getCriteriaBuilder().equal(trackingInfo.get(TrackingInfoFpo_.infoDouble), money.doubleValue()));
                }
                case QUANTITY -> {
                    Quantity qty = (Quantity) trackingItem.getTracking();
                    predicateList.add(getCriteriaBuilder().equal(trackingInfo.get(TrackingInfoFpo_.infoDouble), qty.doubleValue()));
                }
                // The row id must be among the info ids returned by the serial number subquery.
                case SERIAL_NUM -> predicateList.add(trackingInfo.get(TrackingInfoFpo_.id).in(getSerialNumberTrackingRestriction(criteriaQuery, recordType, trackingItem)));
                // Text is matched against the info column through criteriaUtil.likeIgnoreCase in
                // ANYWHERE mode.
                case TEXT -> predicateList.add(criteriaUtil.likeIgnoreCase(trackingInfo.get(TrackingInfoFpo_.info), trackingItem.getTrackingString(), MatchModeType.ANYWHERE));
            }
        }

        return predicateList.toArray(new Predicate[]{});
    }

    /// This is done using subqueries because we have to support multiple serial numbers with multiple restrictions
    /// ie find all where SerialNum1 like x, serialNum2 like y,, serialNumN like z
    private Subquery<Long> getSerialNumberTrackingRestriction(CriteriaQuery<?> criteriaQuery, RecordTypeConst recordType, TrackingItem trackingItem) {
        Subquery<Long> subquery = criteriaQuery.subquery(Long.class);
        Root<TrackingInfoSnFpo> trackingInfoSn = subquery.from(TrackingInfoSnFpo.class);
        Join<TrackingInfoSnFpo, TrackingInfoFpo> trackingInfo = trackingInfoSn.join(TrackingInfoSnFpo_.trackingInfo, JoinType.INNER);

        subquery.select(trackingInfoSn.get(TrackingInfoSnFpo_.trackingInfoId));

        // Only the serial list of the item's first entry is searched. List.getFirst throws
        // NoSuchElementException when the item has no entries.
        List<SerialNum> serialList = trackingItem.getSerialList().getFirst().getSerialList();

        // Keeps serial rows whose info row has the searched table id and which match this item's
        // type and any searched serial. The total from getSerialNumberTrackingHaving must be at
        // least the number of serials searched, so two searched serials need a total of at least
        // 2.
        subquery.where(
                getCriteriaBuilder().equal(trackingInfo.get(TrackingInfoFpo_.tableId), recordType.getId()),
                addRestrictionsToSerialNumberTracking(trackingInfoSn, trackingItem, serialList),
                getCriteriaBuilder().greaterThanOrEqualTo(getSerialNumberTrackingHaving(criteriaQuery, trackingItem, serialList), (long)serialList.size())
        );

        return subquery;
    }

    /**
     * Both subqueries share this filter so that the row selection and the count use the same
     * conditions. A serial row must belong to the item's part tracking type and contain, ignoring
     * case, at least one searched serial.
     */
    private Predicate addRestrictionsToSerialNumberTracking(Path<TrackingInfoSnFpo> trackingInfoSn, TrackingItem trackingItem, List<SerialNum> serialList) {
        List<Predicate> predicateList = new ArrayList<>();

        for (SerialNum serialNum : serialList) {
            predicateList.add(criteriaUtil.likeIgnoreCase(trackingInfoSn.get(TrackingInfoSnFpo_.serialNum), serialNum.getSerialNum(), MatchModeType.ANYWHERE));
        }

        return getCriteriaBuilder().and(
                getCriteriaBuilder().equal(trackingInfoSn.get(TrackingInfoSnFpo_.partTrackingId), trackingItem.getPartTrackingID()),
                getCriteriaBuilder().or(predicateList.toArray(new Predicate[]{}))
        );
    }

    private Subquery<Long> getSerialNumberTrackingHaving(CriteriaQuery<?> criteriaQuery, TrackingItem trackingItem, List<SerialNum> serialList) {
        // This subquery has its own root and is not correlated with the enclosing query, so its
        // count spans every serial row meeting the restrictions.
        Subquery<Long> subquery = criteriaQuery.subquery(Long.class);
        Root<TrackingInfoSnFpo> trackingInfoSn = subquery.from(TrackingInfoSnFpo.class);

        // Counts rows, not values. One row matching two searched serials counts once, while two
        // rows matching the same serial count twice.
        subquery.select(getCriteriaBuilder().count(trackingInfoSn.get(TrackingInfoSnFpo_.trackingInfoId)));
        subquery.where(addRestrictionsToSerialNumberTracking(trackingInfoSn, trackingItem, serialList));

        return subquery;
    }

}
