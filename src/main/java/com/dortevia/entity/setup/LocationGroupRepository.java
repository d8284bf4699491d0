/*
 * Queries location groups for lookups by name, active state, accounting class and user access, and
 * builds paged search lists. Most methods build one JPA criteria query on LocationGroupFpo and
 * pass it to the inherited list, getSingleResult or isUnique helpers. For the paged search,
 * getLocationGroupList calls getLocationGroupListCriteria twice with the same filters: once for a
 * page of transformer rows and, when needed, once for a count. This keeps a page and its total in
 * step. Queries for a specific user join the group's user link list and add that link's default
 * and read-only flags to each result row.
 */
package com.dortevia.entity.setup;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.accounting.QbClassFpo;
import com.dortevia.fbdata.accounting.QbClassFpo_;
import com.dortevia.fbdata.setup.LocationGroupFpo;
import com.dortevia.fbdata.setup.LocationGroupFpo_;
import com.dortevia.fbdata.setup.UserToLgFpo;
import com.dortevia.fbdata.setup.UserToLgFpo_;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.locations.LocationGroupTransformer;
import com.dortevia.util.MatchModeType;
import com.dortevia.util.exception.CodeObjectConst;
import com.dortevia.util.logging.FBLogger;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.ListJoin;
import jakarta.persistence.criteria.Order;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.Selection;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class LocationGroupRepository extends BaseRepository<LocationGroupFpo> {

    @Override
    protected Class<LocationGroupFpo> getDataClass() {
        return LocationGroupFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.LOCATION_GROUP;
    }

    /**
     * Finds the ids of groups whose name equals name ignoring case, then hands them to isUnique
     * together with id.
     */
    public boolean isNameUnique(int id, String name) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<LocationGroupFpo> locationGroup = criteriaQuery.from(LocationGroupFpo.class);
        criteriaQuery.select(locationGroup.get(LocationGroupFpo_.id));
        criteriaQuery.where(criteriaUtil.equalIgnoreCase(locationGroup.get(LocationGroupFpo_.name), name, 30));
        return isUnique(criteriaQuery, id);
    }

    public LocationGroupFpo findByName(final String name) {
        CriteriaQuery<LocationGroupFpo> criteriaQuery = getCriteriaBuilder().createQuery(LocationGroupFpo.class);
        Root<LocationGroupFpo> locationGroup = criteriaQuery.from(LocationGroupFpo.class);
        // A case-insensitive like match passed to getSingleResult; no ordering decides between
        // duplicate matches.
        criteriaQuery.where(criteriaUtil.likeIgnoreCase(locationGroup.get(LocationGroupFpo_.name), name));
        return getSingleResult(criteriaQuery);
    }

    /**
     * The active flag test is always applied. The id restriction is added only when Util.isEmpty
     * reports the array as not empty, so an empty array returns every group with that flag.
     */
    public List<LocationGroupFpo> findAllByActiveFlag(final boolean active, Integer[] locationGroupIds) {
        CriteriaQuery<LocationGroupFpo> criteriaQuery = getCriteriaBuilder().createQuery(LocationGroupFpo.class);
        Root<LocationGroupFpo> locationGroup = criteriaQuery.from(LocationGroupFpo.class);

        List<Predicate> predicateList = new ArrayList<>();
        predicateList.add(getCriteriaBuilder().equal(locationGroup.get(LocationGroupFpo_.activeFlag), active));
        if (!Util.isEmpty(locationGroupIds)) {
            predicateList.add(locationGroup.get(LocationGroupFpo_.id).in(locationGroupIds));
        }
        criteriaQuery.where(predicateList.toArray(new Predicate[0]));

        return list(criteriaQuery);
    }

    public List<LocationGroupFpo> findAllByQBClassId(final int qbClassId) {
        return findAllByAttribute(LocationGroupFpo_.qbClassId, qbClassId);
    }

    /**
     * If there are multiple entries which match, only the first is returned
     */
    public LocationGroupFpo findByStartsWith(final String name) {
        CriteriaQuery<LocationGroupFpo> criteriaQuery = getCriteriaBuilder().createQuery(LocationGroupFpo.class);
        Root<LocationGroupFpo> locationGroup = criteriaQuery.from(LocationGroupFpo.class);
        // The pattern comes from MatchModeType.START and is applied with the builder's plain like,
        // not criteriaUtil's case-insensitive helper. There is no ordering, so with several
        // matches the first row is whichever the database returns.
        criteriaQuery.where(getCriteriaBuilder().like(locationGroup.get(LocationGroupFpo_.name), MatchModeType.START.toMatchString(name)));
        List<LocationGroupFpo> locationGroupFpoList = list(criteriaQuery);
        if (locationGroupFpoList.size() > 1) {
            FBLogger.debug("There is more than one location group whose prefix matches \"" + name + "\"");
        }
        if (locationGroupFpoList.isEmpty()) {
            FBLogger.debug("There are no location groups whose prefix matches \"" + name + "\"");
            return null;
        }
        return locationGroupFpoList.getFirst();
    }

    /**
     * When Util.isEmpty reports the id array as empty, no where clause is set. In that case the
     * method returns all location groups rather than none.
     */
    public List<LocationGroupFpo> getUserLocationGroupsById(Integer[] userLocationGroupIds) {
        CriteriaQuery<LocationGroupFpo> criteriaQuery = getCriteriaBuilder().createQuery(LocationGroupFpo.class);
        Root<LocationGroupFpo> locationGroup = criteriaQuery.from(LocationGroupFpo.class);
        if (!Util.isEmpty(userLocationGroupIds)) {
            criteriaQuery.where(locationGroup.get(LocationGroupFpo_.id).in(userLocationGroupIds));
        }
        return list(criteriaQuery);
    }

    /**
     * With activeOnly false, both active and inactive groups are returned; either way the list is
     * sorted by name ascending.
     */
    public List<LocationGroupFpo> findActiveLocationGroups(boolean activeOnly) {
        CriteriaQuery<LocationGroupFpo> criteriaQuery = getCriteriaBuilder().createQuery(LocationGroupFpo.class);
        Root<LocationGroupFpo> locationGroup = criteriaQuery.from(LocationGroupFpo.class);
        if (activeOnly) {
            criteriaQuery.where(getCriteriaBuilder().isTrue(locationGroup.get(LocationGroupFpo_.activeFlag)));
        }
        criteriaQuery.orderBy(getCriteriaBuilder().asc(locationGroup.get(LocationGroupFpo_.name)));
        return list(criteriaQuery);
    }

    public List<LocationGroupTransformer> findLocationGroups(final int userId, final boolean includeReadOnly) {
        CriteriaQuery<LocationGroupTransformer> criteriaQuery = getCriteriaBuilder().createQuery(LocationGroupTransformer.class);
        Root<LocationGroupFpo> locationGroup = criteriaQuery.from(LocationGroupFpo.class);
        // The left join keeps groups that have no accounting class; such groups carry a null class
        // name. getLocationGroupListCriteria uses an inner join instead.
        Join<LocationGroupFpo, QbClassFpo> qbClass = locationGroup.join("qbClass", JoinType.LEFT);

        List<Selection<?>> selectionList = new ArrayList<>();
        selectionList.add(locationGroup.get(LocationGroupFpo_.name));
        selectionList.add(locationGroup.get(LocationGroupFpo_.id));
        selectionList.add(locationGroup.get(LocationGroupFpo_.activeFlag));
        selectionList.add(locationGroup.get(LocationGroupFpo_.qbClassId));
        selectionList.add(qbClass.get(QbClassFpo_.name));

        List<Order> orderList = new ArrayList<>();
        List<Predicate> predicateList = new ArrayList<>();

        // A non-negative userId limits the result to groups linked to that user and adds two more
        // columns. So LocationGroupTransformer receives seven values here, but only five when
        // userId is negative, for example -1. It needs a constructor for each shape.
        if (userId >= 0) {
            ListJoin<LocationGroupFpo, UserToLgFpo> userToLg = locationGroup.join(LocationGroupFpo_.userGroupList, JoinType.INNER);
            selectionList.add(userToLg.get(UserToLgFpo_.defaultFlag));
            selectionList.add(userToLg.get(UserToLgFpo_.readOnly));
            predicateList.add(getCriteriaBuilder().equal(userToLg.get(UserToLgFpo_.userId), userId));
            if (!includeReadOnly) {
                predicateList.add(getCriteriaBuilder().isFalse(userToLg.get(UserToLgFpo_.readOnly)));
            }
            // The user's default group sorts first (defaultFlag descending). The name ascending
            // key is appended after this block on every call.
            orderList.add(getCriteriaBuilder().desc(userToLg.get(UserToLgFpo_.defaultFlag)));
        }

        orderList.add(getCriteriaBuilder().asc(locationGroup.get(LocationGroupFpo_.name)));
        criteriaQuery.multiselect(selectionList);
        criteriaQuery.orderBy(orderList);
        if (!predicateList.isEmpty()) {
            criteriaQuery.where(predicateList.toArray(new Predicate[0]));
        }

        return list(criteriaQuery);
    }

    public int getCountOfLocationGroups() {
        CriteriaQuery<Long> criteriaQuery = getCriteriaBuilder().createQuery(Long.class);
        Root<LocationGroupFpo> locationGroup = criteriaQuery.from(LocationGroupFpo.class);
        // Counting the root counts every location group with no filter applied; the Long result is
        // narrowed to int.
        criteriaQuery.select(getCriteriaBuilder().count(locationGroup));
        return getSingleResult(criteriaQuery).intValue();
    }

    public SearchResultsTransformer<LocationGroupTransformer> getLocationGroupList(String name, int userId, int activeFlagFilter, int start, int count) {
        CriteriaQuery<LocationGroupTransformer> criteriaQuery = getLocationGroupListCriteria(name, userId, activeFlagFilter, LocationGroupTransformer.class);
        List<LocationGroupTransformer> fpoList = list(criteriaQuery, start, count);
        // For example, with count 50 and start 0, a first page of 12 rows is the whole result, so
        // 12 becomes the total without a second query. A page of exactly 50 rows, or any call with
        // start above 0, runs the count query instead.
        int resultCount = fpoList.size();
        // a full page or a later page means the total has to be counted separately
        if (resultCount == count || start > 0) {
            CriteriaQuery<Long> countCriteriaQuery = getLocationGroupListCriteria(name, userId, activeFlagFilter, Long.class);
            resultCount = getSingleResult(countCriteriaQuery).intValue();
        }
        return new SearchResultsTransformer<>(resultCount, fpoList);
    }

    /**
     * Builds either the row query or the count query from the same filters, chosen by clazz.
     * Long.class yields a single distinct-id count; any other class yields the five transformer
     * columns, plus user link columns when a user is given.
     */
    private <T> CriteriaQuery<T> getLocationGroupListCriteria(String name, int userId, int activeFlagFilter, Class<T> clazz) {
        CriteriaQuery<T> criteriaQuery = getCriteriaBuilder().createQuery(clazz);
        Root<LocationGroupFpo> locationGroup = criteriaQuery.from(LocationGroupFpo.class);
        // This is an inner join, so groups without an accounting class appear neither in the page
        // nor in its count.
        Join<LocationGroupFpo, QbClassFpo> qbClass = locationGroup.join(LocationGroupFpo_.qbClass, JoinType.INNER);

        List<Selection<?>> selectionList = new ArrayList<>();
        // In the count branch, counting distinct ids counts each matching group once even if the
        // joins repeat its row.
        if (clazz != Long.class) {
            selectionList.add(locationGroup.get(LocationGroupFpo_.name));
            selectionList.add(locationGroup.get(LocationGroupFpo_.id));
            selectionList.add(locationGroup.get(LocationGroupFpo_.activeFlag));
            selectionList.add(locationGroup.get(LocationGroupFpo_.qbClassId));
            selectionList.add(qbClass.get(QbClassFpo_.name));
        } else
            selectionList.add(getCriteriaBuilder().countDistinct(locationGroup.get(LocationGroupFpo_.id)));

        List<Predicate> predicateList = new ArrayList<>();
        // The name filter matches anywhere in the name, ignoring case. It is skipped when
        // Util.isEmpty reports name empty.
        if (!Util.isEmpty(name)) {
            predicateList.add(criteriaUtil.likeIgnoreCase(locationGroup.get(LocationGroupFpo_.name), name, MatchModeType.ANYWHERE));
        }
        // 1 = active only, 2 = inactive only, anything else = no filter
        switch (activeFlagFilter) {
            case 1 -> {
                predicateList.add(getCriteriaBuilder().isTrue(locationGroup.get(LocationGroupFpo_.activeFlag)));
            }
            case 2 -> {
                predicateList.add(getCriteriaBuilder().isFalse(locationGroup.get(LocationGroupFpo_.activeFlag)));
            }
            default -> {
            }
        }

        // A non-negative userId inner-joins the user link list and keeps only that user's groups,
        // in both the row query and the count query. Both branches use the same restriction, so
        // the count matches the filtered page.
        if (userId >= 0) {
            ListJoin<LocationGroupFpo, UserToLgFpo> userToLg = locationGroup.join(LocationGroupFpo_.userGroupList, JoinType.INNER);
            predicateList.add(getCriteriaBuilder().equal(userToLg.get(UserToLgFpo_.userId), userId));
            if (clazz != Long.class) {
                selectionList.add(userToLg.get(UserToLgFpo_.defaultFlag));
                selectionList.add(userToLg.get(UserToLgFpo_.readOnly));
                // This ordering is only attached to the row query.
                criteriaQuery.orderBy(getCriteriaBuilder().desc(userToLg.get(UserToLgFpo_.defaultFlag)), getCriteriaBuilder().asc(locationGroup.get(LocationGroupFpo_.name)));
            }
        } else if (clazz != Long.class)
            criteriaQuery.orderBy(getCriteriaBuilder().asc(locationGroup.get(LocationGroupFpo_.name)));

        // For the count query, selectionList holds only the countDistinct expression, so the
        // multiselect yields a single Long.
        criteriaQuery.multiselect(selectionList);
        // where() always runs; with no filters, the empty array leaves the query unrestricted.
        criteriaQuery.where(predicateList.toArray(new Predicate[0]));

        return criteriaQuery;
    }
}
