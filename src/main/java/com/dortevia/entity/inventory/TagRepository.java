/*
 * Answers lookups, counts and quantity sums over tag rows by building a JPA criteria query per
 * call on the inherited BaseRepository helpers (getCriteriaBuilder, list, getSingleResult,
 * findByAttribute, isUnique, criteriaUtil). Each method roots a new query at TagFpo and
 * inner-joins to the location, location group, work order item or work order only when a filter or
 * sort needs those columns. Predicates are gathered in a list and applied together, and optional
 * array filters join in only when the array is non-empty. Tags of the LOCATION type are either the
 * target or excluded. The quantity methods sum qty, qtyCommitted or their difference, mostly over
 * CHILD and VIRTUAL tags.
 */
package com.dortevia.entity.inventory;

import com.evnt.util.Quantity;
import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.inventory.TagFpo;
import com.dortevia.fbdata.inventory.TagFpo_;
import com.dortevia.fbdata.manufacturing.WorkOrderFpo;
import com.dortevia.fbdata.manufacturing.WorkOrderFpo_;
import com.dortevia.fbdata.manufacturing.WorkOrderItemFpo;
import com.dortevia.fbdata.manufacturing.WorkOrderItemFpo_;
import com.dortevia.fbdata.setup.LocationFpo;
import com.dortevia.fbdata.setup.LocationFpo_;
import com.dortevia.fbdata.setup.LocationGroupFpo;
import com.dortevia.fbdata.setup.LocationGroupFpo_;
import com.dortevia.sdk.constants.LocationTypeConst;
import com.dortevia.sdk.constants.TagTypeConst;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.Tuple;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class TagRepository extends BaseRepository<TagFpo> {

    @Override
    protected Class<TagFpo> getDataClass() {
        return TagFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.TAG;
    }

    /**
     * Matches the tag number through the inherited single-attribute lookup.
     */
    public TagFpo findByNum(long num) {
        return findByAttribute(TagFpo_.num, num);
    }

    public List<TagFpo> findAllByIds(Collection<Long> idList) {
        // Returns a new empty list without querying when Util.isEmpty reports no ids, so the IN
        // clause below never gets an empty list.
        if (Util.isEmpty(idList)) {
            return new ArrayList<>();
        }
        CriteriaQuery<TagFpo> criteriaQuery = getCriteriaBuilder().createQuery(TagFpo.class);
        Root<TagFpo> tag = criteriaQuery.from(TagFpo.class);
        criteriaQuery.where(tag.get(TagFpo_.id).in(idList));
        return list(criteriaQuery);
    }

    public TagFpo findLocationTag(int locationId) {
        // Matches both the location id and the LOCATION tag type, so stock tags sitting in the
        // same location are not picked up.
        return findByAttribute(TagFpo_.locationId, locationId, TagFpo_.typeId, TagTypeConst.LOCATION.getId());
    }

    public boolean isTagNumUnique(long id, long tagNum) {
        // Selects only the ids of tags that carry the number, not whole entities.
        CriteriaQuery<Long> criteriaQuery = getCriteriaBuilder().createQuery(Long.class);
        Root<TagFpo> tag = criteriaQuery.from(TagFpo.class);
        criteriaQuery.select(tag.get(TagFpo_.id));
        criteriaQuery.where(getCriteriaBuilder().equal(tag.get(TagFpo_.num), tagNum));

        // The inherited isUnique weighs those ids against the id of the tag being checked, which
        // is passed in as id.
        return isUnique(criteriaQuery, id);
    }

    public List<TagFpo> findAllByPartId(int partId) {
        // Passing null for the groups skips the location join and the group filter in the overload
        // below.
        return findAllByPartId(partId, null);
    }

    public List<TagFpo> findAllByPartId(int partId, Integer[] locGroupIds) {
        CriteriaQuery<TagFpo> criteriaQuery = getCriteriaBuilder().createQuery(TagFpo.class);
        Root<TagFpo> tag = criteriaQuery.from(TagFpo.class);
        criteriaQuery.select(tag);
        List<Predicate> predicateList = new ArrayList<>();
        predicateList.add(getCriteriaBuilder().equal(tag.get(TagFpo_.partId), partId));
        // The join is added only for a non-empty group filter, because an inner join would
        // otherwise also drop tags whose location row is missing.
        if (locGroupIds != null && locGroupIds.length > 0) {
            Join<TagFpo, LocationFpo> location = tag.join(TagFpo_.location, JoinType.INNER);
            predicateList.add(location.get(LocationFpo_.locationGroupId).in(locGroupIds));
        }
        criteriaQuery.where(predicateList.toArray(new Predicate[0]));
        return list(criteriaQuery);
    }

    public List<TagFpo> findAllByPartAndLoc(int partId, int locationId) {
        CriteriaQuery<TagFpo> criteriaQuery = getCriteriaBuilder().createQuery(TagFpo.class);
        Root<TagFpo> tag = criteriaQuery.from(TagFpo.class);
        criteriaQuery.select(tag);
        List<Predicate> predicateList = new ArrayList<>();
        predicateList.add(getCriteriaBuilder().equal(tag.get(TagFpo_.locationId), locationId));
        // A partId of zero or less selects tags with no part at all. For example, partId 0 yields
        // "locationId = ? AND partId IS NULL" instead of matching part 0.
        if (partId > 0) {
            predicateList.add(getCriteriaBuilder().equal(tag.get(TagFpo_.partId), partId));
        } else {
            predicateList.add(getCriteriaBuilder().isNull(tag.get(TagFpo_.partId)));
        }
        criteriaQuery.where(predicateList.toArray(new Predicate[0]));
        // Ascending id gives callers a repeatable order, for example oldest-created first if ids
        // ascend.
        criteriaQuery.orderBy(getCriteriaBuilder().asc(tag.get(TagFpo_.id)));
        return list(criteriaQuery);
    }

    public List<TagFpo> findAllByPartAndLocAndWoId(int partId, int locationId, int woId) {
        CriteriaQuery<TagFpo> criteriaQuery = getCriteriaBuilder().createQuery(TagFpo.class);
        Root<TagFpo> tag = criteriaQuery.from(TagFpo.class);
        // Both inner joins drop tags that have no work order item, so only tags produced through a
        // work order can match.
        Join<TagFpo, WorkOrderItemFpo> woItem = tag.join(TagFpo_.woItem, JoinType.INNER);
        Join<WorkOrderItemFpo, WorkOrderFpo> wo = woItem.join(WorkOrderItemFpo_.wo, JoinType.INNER);
        criteriaQuery.where(
                getCriteriaBuilder().equal(tag.get(TagFpo_.partId), partId),
                getCriteriaBuilder().equal(tag.get(TagFpo_.locationId), locationId),
                getCriteriaBuilder().equal(wo.get(WorkOrderFpo_.id), woId)
        );
        criteriaQuery.orderBy(getCriteriaBuilder().asc(tag.get(TagFpo_.id)));
        return list(criteriaQuery);
    }

    public int countTagsInLocation(int locationId) {
        CriteriaQuery<Long> criteriaQuery = getCriteriaBuilder().createQuery(Long.class);
        Root<TagFpo> tag = criteriaQuery.from(TagFpo.class);
        criteriaQuery.select(getCriteriaBuilder().count(tag));
        // In SQL a NULL partId also fails the not-equal test, so the count covers only tags whose
        // part id is set and non-zero.
        criteriaQuery.where(
                getCriteriaBuilder().equal(tag.get(TagFpo_.locationId), locationId),
                getCriteriaBuilder().notEqual(tag.get(TagFpo_.partId), getCriteriaBuilder().literal(0))
        );
        // COUNT returns a Long, narrowed here to int.
        return getSingleResult(criteriaQuery).intValue();
    }

    public List<TagFpo> findAllByLocationId(int locationId) {
        CriteriaQuery<TagFpo> criteriaQuery = getCriteriaBuilder().createQuery(TagFpo.class);
        Root<TagFpo> tag = criteriaQuery.from(TagFpo.class);
        // Returns every tag in the location except the location's own LOCATION-type tag.
        criteriaQuery.where(
                getCriteriaBuilder().equal(tag.get(TagFpo_.locationId), locationId),
                getCriteriaBuilder().notEqual(tag.get(TagFpo_.typeId), TagTypeConst.LOCATION.getId())
        );
        return list(criteriaQuery);
    }

    public long getNextTagNum() {
        CriteriaQuery<Long> criteriaQuery = getCriteriaBuilder().createQuery(Long.class);
        Root<TagFpo> tag = criteriaQuery.from(TagFpo.class);
        // MAX over the whole table, so the result ignores any gaps left by deleted numbers.
        criteriaQuery.select(getCriteriaBuilder().max(tag.get(TagFpo_.num)));

        Long tagNum = getSingleResult(criteriaQuery);
        // MAX over an empty table is NULL, which maps to 1. Otherwise, for a highest number of 41,
        // the method returns 42.
        return tagNum == null ? 1l : tagNum + 1l;
    }

    public List<TagFpo> findAllByLocationGroups(Integer[] locationGroupIds) {
        CriteriaQuery<TagFpo> criteriaQuery = getCriteriaBuilder().createQuery(TagFpo.class);
        Root<TagFpo> tag = criteriaQuery.from(TagFpo.class);
        // The group array goes into the IN clause without an emptiness check, unlike the methods
        // that make it optional.
        Join<TagFpo, LocationFpo> location = tag.join(TagFpo_.location, JoinType.INNER);
        criteriaQuery.where(
                location.get(LocationFpo_.locationGroupId).in(locationGroupIds),
                getCriteriaBuilder().notEqual(tag.get(TagFpo_.typeId), TagTypeConst.LOCATION.getId())
        );
        return list(criteriaQuery);
    }

    public List<TagFpo> findAllByPartIdOrderedByLocation(int partId, Integer[] locationGroupIds) {
        CriteriaQuery<TagFpo> criteriaQuery = getCriteriaBuilder().createQuery(TagFpo.class);
        Root<TagFpo> tag = criteriaQuery.from(TagFpo.class);
        List<Predicate> predicateList = new ArrayList<>();
        predicateList.add(getCriteriaBuilder().equal(tag.get(TagFpo_.partId), partId));
        // Only tags holding a positive quantity are listed.
        predicateList.add(getCriteriaBuilder().greaterThan(tag.get(TagFpo_.qty), Quantity.ZERO));
        // With a group filter, rows sort by group id and then location name. Without one, there is
        // no join, and rows sort by the raw location id.
        if (!Util.isEmpty(locationGroupIds)) {
            Join<TagFpo, LocationFpo> location = tag.join(TagFpo_.location, JoinType.INNER);
            predicateList.add(location.get(LocationFpo_.locationGroupId).in(locationGroupIds));
            criteriaQuery.orderBy(
                    getCriteriaBuilder().asc(location.get(LocationFpo_.locationGroupId)),
                    getCriteriaBuilder().asc(location.get(LocationFpo_.name))
            );
        } else {
            criteriaQuery.orderBy(getCriteriaBuilder().asc(tag.get(TagFpo_.locationId)));
        }
        criteriaQuery.where(predicateList.toArray(new Predicate[0]));
        return list(criteriaQuery);
    }

    public List<TagFpo> findAll(Integer[] locationGroupIds) {
        CriteriaQuery<TagFpo> criteriaQuery = getCriteriaBuilder().createQuery(TagFpo.class);
        Root<TagFpo> tag = criteriaQuery.from(TagFpo.class);
        List<Predicate> predicateList = new ArrayList<>();
        // LOCATION-type tags are always excluded. The group filter and its join apply only when
        // groups are given.
        predicateList.add(getCriteriaBuilder().notEqual(tag.get(TagFpo_.typeId), TagTypeConst.LOCATION.getId()));
        if (!Util.isEmpty(locationGroupIds)) {
            Join<TagFpo, LocationFpo> location = tag.join(TagFpo_.location, JoinType.INNER);
            predicateList.add(location.get(LocationFpo_.locationGroupId).in(locationGroupIds));
        }
        criteriaQuery.where(predicateList.toArray(new Predicate[0]));
        return list(criteriaQuery);
    }

    public List<TagFpo> findAllByPartAndWoId(int partId, int locationId, int woId, Date dateCreated) {
        CriteriaQuery<TagFpo> criteriaQuery = getCriteriaBuilder().createQuery(TagFpo.class);
        Root<TagFpo> tag = criteriaQuery.from(TagFpo.class);
        // The woId column on the work order item is compared directly, so no second join to the
        // work order is needed, unlike findAllByPartAndLocAndWoId.
        Join<TagFpo, WorkOrderItemFpo> woItem = tag.join(TagFpo_.woItem, JoinType.INNER);
        criteriaQuery.where(
                getCriteriaBuilder().equal(tag.get(TagFpo_.partId), partId),
                getCriteriaBuilder().equal(tag.get(TagFpo_.locationId), locationId),
                getCriteriaBuilder().equal(tag.get(TagFpo_.dateCreated), dateCreated),
                getCriteriaBuilder().equal(woItem.get(WorkOrderItemFpo_.woId), woId)
        );
        return list(criteriaQuery);
    }

    public Quantity getQtyNotAvailable(int partId, Integer[] qbClassIds, Integer[] locationGroupIds) {
        CriteriaQuery<BigDecimal> criteriaQuery = getCriteriaBuilder().createQuery(BigDecimal.class);
        Root<TagFpo> tag = criteriaQuery.from(TagFpo.class);
        Join<TagFpo, LocationFpo> location = tag.join(TagFpo_.location, JoinType.INNER);
        // Sums qty minus qtyCommitted per tag. For example, tags (qty 10, committed 3) and (qty 5,
        // committed 0) give 7 + 5 = 12.
        criteriaQuery.select(criteriaUtil.sum(getCriteriaBuilder().diff(criteriaUtil.get(tag, TagFpo_.qty), criteriaUtil.get(tag, TagFpo_.qtyCommitted))));
        List<Predicate> predicateList = new ArrayList<>();
        predicateList.add(getCriteriaBuilder().equal(tag.get(TagFpo_.partId), partId));
        // Only CHILD and VIRTUAL tags hold stock here, and the location must not count as
        // available and must not be in transit.
        predicateList.add(tag.get(TagFpo_.typeId).in(TagTypeConst.CHILD.getId(), TagTypeConst.VIRTUAL.getId()));
        predicateList.add(getCriteriaBuilder().isFalse(location.get(LocationFpo_.countedAsAvailable)));
        predicateList.add(getCriteriaBuilder().notEqual(location.get(LocationFpo_.typeId), LocationTypeConst.IN_TRANSIT.getId()));
        if (!Util.isEmpty(qbClassIds)) {
            // The location group join is made only when a class filter needs its qbClassId.
            Join<LocationFpo, LocationGroupFpo> locationGroup = location.join(LocationFpo_.locationGroup, JoinType.INNER);
            predicateList.add(locationGroup.get(LocationGroupFpo_.qbClassId).in(qbClassIds));
        }
        if (!Util.isEmpty(locationGroupIds)) {
            predicateList.add(location.get(LocationFpo_.locationGroupId).in(locationGroupIds));
        }
        criteriaQuery.where(predicateList.toArray(new Predicate[0]));
        BigDecimal result =  getSingleResult(criteriaQuery);
        // SUM over no matching rows is NULL in SQL, and that is turned into Quantity.ZERO.
        return result != null ? new Quantity(result) : Quantity.ZERO;
    }

    public Quantity getQtyCommitted(int partId, Integer[] locationGroupIds) {
        CriteriaQuery<Quantity> criteriaQuery = getCriteriaBuilder().createQuery(Quantity.class);
        Root<TagFpo> tag = criteriaQuery.from(TagFpo.class);
        // The raw result of getSingleResult is returned with no mapping of a NULL sum, unlike
        // getQtyNotAvailable.
        criteriaQuery.select(criteriaUtil.sum(tag, TagFpo_.qtyCommitted));
        List<Predicate> predicateList = new ArrayList<>();
        predicateList.add(getCriteriaBuilder().equal(tag.get(TagFpo_.partId), partId));
        if (!Util.isEmpty(locationGroupIds)) {
            Join<TagFpo, LocationFpo> location = tag.join(TagFpo_.location, JoinType.INNER);
            predicateList.add(location.get(LocationFpo_.locationGroupId).in(locationGroupIds));
        }
        criteriaQuery.where(predicateList.toArray(new Predicate[0]));
        return getSingleResult(criteriaQuery);
    }

    public List<TagFpo> findTagDataForPartLocation(int partId, int locationId) {
        CriteriaQuery<TagFpo> criteriaQuery = getCriteriaBuilder().createQuery(TagFpo.class);
        Root<TagFpo> tag = criteriaQuery.from(TagFpo.class);
        Join<TagFpo, LocationFpo> location = tag.join(TagFpo_.location, JoinType.INNER);
        criteriaQuery.where(
                getCriteriaBuilder().equal(tag.get(TagFpo_.partId), partId),
                getCriteriaBuilder().equal(tag.get(TagFpo_.locationId), locationId),
                getCriteriaBuilder().isTrue(location.get(LocationFpo_.pickable))
        );
        return list(criteriaQuery);
    }

    public List<TagFpo> findLocationTagByLocationGroupId(int locationGroupId) {
        CriteriaQuery<TagFpo> criteriaQuery = getCriteriaBuilder().createQuery(TagFpo.class);
        Root<TagFpo> tag = criteriaQuery.from(TagFpo.class);
        Join<TagFpo, LocationFpo> location = tag.join(TagFpo_.location, JoinType.INNER);
        // Keeps only active locations in the group whose type id is strictly greater than the
        // STOCK constant's id, and takes each one's LOCATION tag.
        criteriaQuery.where(
                getCriteriaBuilder().equal(tag.get(TagFpo_.typeId), TagTypeConst.LOCATION.getId()),
                getCriteriaBuilder().equal(location.get(LocationFpo_.locationGroupId), locationGroupId),
                getCriteriaBuilder().greaterThan(location.get(LocationFpo_.typeId), LocationTypeConst.STOCK.getId()),
                getCriteriaBuilder().isTrue(location.get(LocationFpo_.activeFlag))
        );
        // Results are ordered by location type and then by default flag, so callers taking the
        // first row get the lowest qualifying type.
        criteriaQuery.orderBy(
                getCriteriaBuilder().asc(location.get(LocationFpo_.typeId)),
                getCriteriaBuilder().asc(location.get(LocationFpo_.defaultFlag))
        );
        return list(criteriaQuery);
    }

    public List<TagFpo> findAnyLocationTagByLocationGroupId(int locationGroupId) {
        CriteriaQuery<TagFpo> criteriaQuery = getCriteriaBuilder().createQuery(TagFpo.class);
        Root<TagFpo> tag = criteriaQuery.from(TagFpo.class);
        Join<TagFpo, LocationFpo> location = tag.join(TagFpo_.location, JoinType.INNER);
        // Same lookup without the type threshold, so any active location type qualifies. Tag id is
        // the final sort key to make ties repeatable.
        criteriaQuery.where(
                getCriteriaBuilder().equal(location.get(LocationFpo_.locationGroupId), locationGroupId),
                getCriteriaBuilder().isTrue(location.get(LocationFpo_.activeFlag)),
                getCriteriaBuilder().equal(tag.get(TagFpo_.typeId), TagTypeConst.LOCATION.getId())
        );
        criteriaQuery.orderBy(
                getCriteriaBuilder().asc(location.get(LocationFpo_.typeId)),
                getCriteriaBuilder().asc(location.get(LocationFpo_.defaultFlag)),
                getCriteriaBuilder().asc(tag.get(TagFpo_.id))
        );
        return list(criteriaQuery);
    }

    public Quantity getQtyOnHand(int partId, Object[] quickBooksIds, Integer[] locationGroupIds) {
        CriteriaQuery<Quantity> criteriaQuery = getCriteriaBuilder().createQuery(Quantity.class);
        Root<TagFpo> tag = criteriaQuery.from(TagFpo.class);
        // The location join is unconditional, so tags without a location row never add to the sum,
        // even when no filters are passed.
        Join<TagFpo, LocationFpo> location = tag.join(TagFpo_.location, JoinType.INNER);
        // Only qty is summed; committed quantities are not subtracted, and the location's
        // available flag is not checked.
        criteriaQuery.select(criteriaUtil.sum(tag, TagFpo_.qty));
        List<Predicate> predicateList = new ArrayList<>();
        predicateList.add(getCriteriaBuilder().equal(tag.get(TagFpo_.partId), partId));
        predicateList.add(tag.get(TagFpo_.typeId).in(TagTypeConst.CHILD.getId(), TagTypeConst.VIRTUAL.getId()));
        if (!Util.isEmpty(locationGroupIds)) {
            predicateList.add(location.get(LocationFpo_.locationGroupId).in(locationGroupIds));
        }
        // The QuickBooks ids are matched against the group's qbClassId, which needs the extra join
        // to the location group.
        if (!Util.isEmpty(quickBooksIds)) {
            Join<LocationFpo, LocationGroupFpo> locationGroup = location.join(LocationFpo_.locationGroup, JoinType.INNER);
            predicateList.add(locationGroup.get(LocationGroupFpo_.qbClassId).in(quickBooksIds));
        }

        criteriaQuery.where(predicateList.toArray(new Predicate[0]));
        return getSingleResult(criteriaQuery);
    }

    public Map<String, Quantity> getQtyOnHand(Integer[] locationGroupIds) {
        // Tuple columns: part id, location group id and summed qty, read back by position below.
        CriteriaQuery<Tuple> criteriaQuery = getCriteriaBuilder().createQuery(Tuple.class);
        Root<TagFpo> tag = criteriaQuery.from(TagFpo.class);
        Join<TagFpo, LocationFpo> location = tag.join(TagFpo_.location, JoinType.INNER);
        criteriaQuery.multiselect(
                tag.get(TagFpo_.partId),
                location.get(LocationFpo_.locationGroupId),
                criteriaUtil.sum(tag, TagFpo_.qty)
        );
        criteriaQuery.where(
                tag.get(TagFpo_.typeId).in(TagTypeConst.CHILD.getId(), TagTypeConst.VIRTUAL.getId()),
                location.get(LocationFpo_.locationGroupId).in(locationGroupIds),
                getCriteriaBuilder().isTrue(location.get(LocationFpo_.countedAsAvailable))
        );
        // Produces one sum per part and location group pair.
        criteriaQuery.groupBy(
                tag.get(TagFpo_.partId), location.get(LocationFpo_.locationGroupId)
        );
        Map<String, Quantity> quantityMap = new HashMap<>();
        for (Tuple tuple : list(criteriaQuery)) {
            Integer partId = tuple.get(0, Integer.class);
            Integer locationGroupId = tuple.get(1, Integer.class);
            Quantity quantity = tuple.get(2, Quantity.class);
            // The key joins part id and group id with a hyphen. For example, part 12 in group 3
            // maps to "12-3". Since the keys follow the GROUP BY pairs, no key repeats.
            quantityMap.put(partId + "-" + locationGroupId, quantity);
        }
        return quantityMap;
    }

    public Quantity getQtyNotAvailableToPick(int partId, Object[] quickBooksIds, Integer[] locationGroupIds) {
        CriteriaQuery<BigDecimal> criteriaQuery = getCriteriaBuilder().createQuery(BigDecimal.class);
        Root<TagFpo> tag = criteriaQuery.from(TagFpo.class);
        Join<TagFpo, LocationFpo> location = tag.join(TagFpo_.location, JoinType.INNER);
        // Same qty minus committed sum as getQtyNotAvailable, but it selects by the pickable flag
        // instead of countedAsAvailable.
        criteriaQuery.select(criteriaUtil.sum(getCriteriaBuilder().diff(criteriaUtil.get(tag, TagFpo_.qty), criteriaUtil.get(tag, TagFpo_.qtyCommitted))));
        List<Predicate> predicateList = new ArrayList<>();
        predicateList.add(getCriteriaBuilder().equal(tag.get(TagFpo_.partId), partId));
        predicateList.add(tag.get(TagFpo_.typeId).in(TagTypeConst.CHILD.getId(), TagTypeConst.VIRTUAL.getId()));
        // A tag in a non-pickable location counts here even if that location is counted as
        // available.
        predicateList.add(getCriteriaBuilder().isFalse(location.get(LocationFpo_.pickable)));
        predicateList.add(getCriteriaBuilder().notEqual(location.get(LocationFpo_.typeId), LocationTypeConst.IN_TRANSIT.getId()));
        if (!Util.isEmpty(quickBooksIds)) {
            Join<LocationFpo, LocationGroupFpo> locationGroup = location.join(LocationFpo_.locationGroup, JoinType.INNER);
            predicateList.add(locationGroup.get(LocationGroupFpo_.qbClassId).in(quickBooksIds));
        }
        if (!Util.isEmpty(locationGroupIds)) {
            predicateList.add(location.get(LocationFpo_.locationGroupId).in(locationGroupIds));
        }

        criteriaQuery.where(predicateList.toArray(new Predicate[0]));
        BigDecimal result =  getSingleResult(criteriaQuery);
        // A NULL sum from no matching rows becomes Quantity.ZERO.
        return result != null ? new Quantity(result) : Quantity.ZERO;
    }

}
