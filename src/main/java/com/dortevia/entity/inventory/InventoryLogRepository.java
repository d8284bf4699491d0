/*
 * Reads inventory log rows through JPA criteria queries built on the BaseRepository helpers, and
 * also sums rows of the quantity inventory view. Existence checks select a literal or a count
 * instead of whole entities. The two "since" finders return later events of a part: one starts
 * after the newest log id of a source record, the other after a date. Each method builds its own
 * query from getCriteriaBuilder(), so calls share no query state.
 */
package com.dortevia.entity.inventory;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.inventory.InventoryLogFpo;
import com.dortevia.fbdata.inventory.InventoryLogFpo_;
import com.dortevia.fbdata.views.QtyInventoryViewFpo;
import com.dortevia.fbdata.views.QtyInventoryViewFpo_;
import com.dortevia.sdk.constants.RecordTypeConst;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class InventoryLogRepository extends BaseRepository<InventoryLogFpo> {

    @Override
    protected Class<InventoryLogFpo> getDataClass() {
        return InventoryLogFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.INVENTORY_LOG;
    }


    /**
     * True when at least one log row references the part, using the inherited single-attribute
     * existence check.
     */
    public boolean existsForPartId(int partId) {
        return existsByAttribute(InventoryLogFpo_.partId, partId);
    }

    /**
     * True when the location appears as either the beginning or the ending location of any log
     * row.
     */
    public boolean existsByLocationId(int locationId) {

        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<InventoryLogFpo> invLog = criteriaQuery.from(InventoryLogFpo.class);

        // Selecting the constant 1 avoids loading entities; the only thing that matters is whether
        // getFirstResult finds a row.
        criteriaQuery.select(getCriteriaBuilder().literal(1));

        // The IN is reversed: the literal location id is tested against the two column values, so
        // this reads as begLocationId = locationId OR endLocationId = locationId.
        criteriaQuery.where(
                getCriteriaBuilder().literal(locationId).in(
                        invLog.get(InventoryLogFpo_.begLocationId),
                        invLog.get(InventoryLogFpo_.endLocationId)
                )
        );

        return getFirstResult(criteriaQuery) != null;

    }


    /**
     * Returns the part's events of the given types logged after the newest log row for the table
     * and record pair, oldest first. For example, if that record's rows have ids 40 and 55, only
     * rows with an id above 55 are returned.
     */
    public List<InventoryLogFpo> findAllSinceRecord(int partId, int tableId, int recordId, Integer[] eventTypes) {

        // Get the most recent event for the given record
        CriteriaQuery<Long> criteriaQuery = getCriteriaBuilder().createQuery(Long.class);
        Root<InventoryLogFpo> invLog = criteriaQuery.from(InventoryLogFpo.class);
        criteriaQuery.select(getCriteriaBuilder().max(invLog.get(InventoryLogFpo_.id)));

        criteriaQuery.where(
                getCriteriaBuilder().equal(invLog.get(InventoryLogFpo_.tableId), tableId),
                getCriteriaBuilder().equal(invLog.get(InventoryLogFpo_.recordId), recordId)
        );

        // An aggregate MAX over no matching rows yields a single NULL value instead of no row,
        // which is why the result is checked for null.
        Long lastEventId = getSingleResult(criteriaQuery);

        if (lastEventId == null) {
            // No events for the given record, return empty list
            return new ArrayList<>();
        }

        // Get all inventory events for the given part created after the lastEvent

        CriteriaQuery<InventoryLogFpo> criteriaQueryAfterEvent = getCriteriaBuilder().createQuery(InventoryLogFpo.class);
        Root<InventoryLogFpo> inventoryLog = criteriaQueryAfterEvent.from(InventoryLogFpo.class);
        criteriaQueryAfterEvent.select(inventoryLog);

        // The starting row is found by table and record only, but later events are filtered by
        // part, so events logged for other records of the same part are included.
        criteriaQueryAfterEvent.where(
                getCriteriaBuilder().greaterThan(inventoryLog.get(InventoryLogFpo_.id), lastEventId),
                getCriteriaBuilder().equal(inventoryLog.get(InventoryLogFpo_.partId), partId),
                inventoryLog.get(InventoryLogFpo_.typeId).in(eventTypes)
        );

        // Ascending id order, so the row just after the starting row comes first.
        criteriaQueryAfterEvent.orderBy(getCriteriaBuilder().asc(inventoryLog.get(InventoryLogFpo_.id)));

        return list(criteriaQueryAfterEvent);
    }

    /**
     * Uses the same filtering as findAllSinceRecord but starts after eventDate. The comparison is
     * strict, so an event stamped exactly at date is excluded, and no ordering is applied.
     */
    public List<InventoryLogFpo> findAllSinceDate(int partId, Date date, Integer[] eventTypes) {

        // Get all inventory events for the given part created after the given date

        CriteriaQuery<InventoryLogFpo> criteriaQuery = getCriteriaBuilder().createQuery(InventoryLogFpo.class);
        Root<InventoryLogFpo> inventoryLog = criteriaQuery.from(InventoryLogFpo.class);
        criteriaQuery.select(inventoryLog);

        criteriaQuery.where(
                getCriteriaBuilder().equal(inventoryLog.get(InventoryLogFpo_.partId), partId),
                getCriteriaBuilder().greaterThan(inventoryLog.get(InventoryLogFpo_.eventDate), date),
                inventoryLog.get(InventoryLogFpo_.typeId).in(eventTypes)
        );

        return list(criteriaQuery);
    }


    /**
     * Totals the view's quantity columns per part for the given parts and location groups,
     * returning one row per part ordered by part id. For example, part 7 with qtyOnHand 3 in one
     * group and 4 in another comes back as one row with qtyOnHand 7.
     */
    public List<QtyInventoryViewFpo> getQuantitiesForAllViewsByPartAndLocationGroup(List<Integer> partIdList, List<Integer> locationGroupIdList) {

        CriteriaQuery<QtyInventoryViewFpo> criteriaQuery = getCriteriaBuilder().createQuery(QtyInventoryViewFpo.class);
        Root<QtyInventoryViewFpo> qtyInventoryView = criteriaQuery.from(QtyInventoryViewFpo.class);
        // multiselect builds each QtyInventoryViewFpo through a constructor, so partId and the
        // eleven sums must stay in this order and match its parameter list. The summed columns are
        // named by strings, so a renamed attribute fails only at run time.
        criteriaQuery.multiselect(
                qtyInventoryView.get(QtyInventoryViewFpo_.partId),
                getCriteriaBuilder().sum(qtyInventoryView.get("qtyOnHand")),
                getCriteriaBuilder().sum(qtyInventoryView.get("qtyNotAvailable")),
                getCriteriaBuilder().sum(qtyInventoryView.get("qtyDropShip")),
                getCriteriaBuilder().sum(qtyInventoryView.get("qtyAllocatedPo")),
                getCriteriaBuilder().sum(qtyInventoryView.get("qtyAllocatedSo")),
                getCriteriaBuilder().sum(qtyInventoryView.get("qtyAllocatedTo")),
                getCriteriaBuilder().sum(qtyInventoryView.get("qtyAllocatedMo")),
                getCriteriaBuilder().sum(qtyInventoryView.get("qtyOnOrderPo")),
                getCriteriaBuilder().sum(qtyInventoryView.get("qtyOnOrderSo")),
                getCriteriaBuilder().sum(qtyInventoryView.get("qtyOnOrderTo")),
                getCriteriaBuilder().sum(qtyInventoryView.get("qtyOnOrderMo"))
        );

        // Grouping on partId alone merges all matching location groups of a part into one row.
        criteriaQuery.groupBy(qtyInventoryView.get(QtyInventoryViewFpo_.partId));

        criteriaQuery.where(
                qtyInventoryView.get(QtyInventoryViewFpo_.partId).in(partIdList),
                qtyInventoryView.get(QtyInventoryViewFpo_.locationGroupId).in(locationGroupIdList)
        );

        criteriaQuery.orderBy(getCriteriaBuilder().asc(qtyInventoryView.get(QtyInventoryViewFpo_.partId)));

        return list(criteriaQuery);
    }


    /**
     * True when the part has at least one log row from a SHIP_ITEM record with type id 20 whose
     * event date falls between dateReceived and the current time.
     */
    public boolean hasShipLogs(Date dateReceived, int partId) {

        CriteriaQuery<Long> criteriaQuery = getCriteriaBuilder().createQuery(Long.class);
        Root<InventoryLogFpo> inventoryLog = criteriaQuery.from(InventoryLogFpo.class);
        criteriaQuery.select(getCriteriaBuilder().count(inventoryLog.get(InventoryLogFpo_.id)));

        // The upper bound is read from the clock on each call, so rows dated in the future are
        // left out.
        criteriaQuery.where(
                getCriteriaBuilder().equal(inventoryLog.get(InventoryLogFpo_.tableId), RecordTypeConst.SHIP_ITEM.getId()),
                getCriteriaBuilder().equal(inventoryLog.get(InventoryLogFpo_.typeId), 20),
                getCriteriaBuilder().equal(inventoryLog.get(InventoryLogFpo_.partId), partId),
                criteriaUtil.betweenInclusive(inventoryLog.get(InventoryLogFpo_.eventDate), dateReceived, Calendar.getInstance().getTime())
        );

        return getSingleResult(criteriaQuery) > 0;
    }


    /**
     * Mirrors hasShipLogs for WO_ITEM records with type id 50, using the same window that ends at
     * the current time.
     */
    public boolean hasConsumeLogs(Date dateReceived, int partId) {

        CriteriaQuery<Long> criteriaQuery = getCriteriaBuilder().createQuery(Long.class);
        Root<InventoryLogFpo> inventoryLog = criteriaQuery.from(InventoryLogFpo.class);
        criteriaQuery.select(getCriteriaBuilder().count(inventoryLog.get(InventoryLogFpo_.id)));

        criteriaQuery.where(
                getCriteriaBuilder().equal(inventoryLog.get(InventoryLogFpo_.tableId), RecordTypeConst.WO_ITEM.getId()),
                getCriteriaBuilder().equal(inventoryLog.get(InventoryLogFpo_.typeId), 50),
                getCriteriaBuilder().equal(inventoryLog.get(InventoryLogFpo_.partId), partId),
                criteriaUtil.betweenInclusive(inventoryLog.get(InventoryLogFpo_.eventDate), dateReceived, Calendar.getInstance().getTime())
        );

        return getSingleResult(criteriaQuery) > 0;
    }

    /**
     * Returns the earliest event date among the part's log rows, taken as the first row of an
     * ascending sort.
     */
    public Date getEarliestLogDate(int partId) {

        CriteriaQuery<Date> criteriaQuery = getCriteriaBuilder().createQuery(Date.class);
        Root<InventoryLogFpo> inventoryLog = criteriaQuery.from(InventoryLogFpo.class);
        criteriaQuery.select(inventoryLog.get(InventoryLogFpo_.eventDate));

        // A partId of zero or below skips the filter, so the earliest date across all parts is
        // returned.
        if (partId > 0) {
            criteriaQuery.where(getCriteriaBuilder().equal(inventoryLog.get(InventoryLogFpo_.partId), partId));
        }

        criteriaQuery.orderBy(getCriteriaBuilder().asc(inventoryLog.get(InventoryLogFpo_.eventDate)));

        return getFirstResult(criteriaQuery);
    }

    /**
     * Looks up the log row for one combination of table, record and type.
     */
    public InventoryLogFpo findByTableIdRecordIdAndTypeId(int tableId, long recordId, int typeId) {

        CriteriaQuery<InventoryLogFpo> criteriaQuery = getCriteriaBuilder().createQuery(InventoryLogFpo.class);
        Root<InventoryLogFpo> inventoryLog = criteriaQuery.from(InventoryLogFpo.class);
        criteriaQuery.select(inventoryLog);

        criteriaQuery.where(
                getCriteriaBuilder().equal(inventoryLog.get(InventoryLogFpo_.tableId), tableId),
                getCriteriaBuilder().equal(inventoryLog.get(InventoryLogFpo_.recordId), recordId),
                getCriteriaBuilder().equal(inventoryLog.get(InventoryLogFpo_.typeId), typeId)
        );

        // If several rows match, sorting by dateCreated descending makes the most recently created
        // one win.
        criteriaQuery.orderBy(getCriteriaBuilder().desc(inventoryLog.get(InventoryLogFpo_.dateCreated)));

        return getFirstResult(criteriaQuery);
    }


}
