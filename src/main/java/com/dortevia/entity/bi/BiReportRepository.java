/*
 * Looks up, checks and searches BI reports. Name lookups and the uniqueness check compare names
 * through criteriaUtil.equalIgnoreCase. getReportSearch builds the same filtered query twice
 * through createReportSearchCriteria, once for a page of rows and once for a distinct count. The
 * search limits reports to those the user reaches through group access unless the user id is 1 or
 * less, and always to reports whose script is active.
 */
package com.dortevia.entity.bi;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.bi.BiReportAccessFpo;
import com.dortevia.fbdata.bi.BiReportAccessFpo_;
import com.dortevia.fbdata.bi.BiReportFpo;
import com.dortevia.fbdata.bi.BiReportFpo_;
import com.dortevia.fbdata.bi.BiScriptFpo;
import com.dortevia.fbdata.bi.BiScriptFpo_;
import com.dortevia.fbdata.setup.UserGroupFpo;
import com.dortevia.fbdata.setup.UserGroupFpo_;
import com.dortevia.fbdata.setup.UserGroupRelationFpo;
import com.dortevia.fbdata.setup.UserGroupRelationFpo_;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.util.MatchModeType;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class BiReportRepository extends BaseRepository<BiReportFpo> {
    @Override
    protected Class<BiReportFpo> getDataClass() {
        return BiReportFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.BI_REPORT;
    }

    public BiReportFpo findByName(String name) {
        CriteriaQuery<BiReportFpo> criteriaQuery = getCriteriaBuilder()
            .createQuery(BiReportFpo.class);

        Root<BiReportFpo> biReport = criteriaQuery.from(BiReportFpo.class);

        criteriaQuery.select(biReport);

        criteriaQuery.where(
            criteriaUtil.equalIgnoreCase(biReport.get(BiReportFpo_.name), name, 64));

        return getSingleResult(criteriaQuery);
    }

    /**
     * Selects only the ids of reports with a matching name and hands them, together with the given
     * id, to isUnique, which makes the decision.
     */
    public boolean isNameUnique(int id, String name) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder()
            .createQuery(Integer.class);

        Root<BiReportFpo> biReport = criteriaQuery.from(BiReportFpo.class);

        criteriaQuery.select(biReport.get(BiReportFpo_.id));

        criteriaQuery.where(
            criteriaUtil.equalIgnoreCase(biReport.get(BiReportFpo_.name), name, 64));

        return isUnique(criteriaQuery, id);
    }

    public List<BiReportFpo> findByBiScript(int biScriptId) {
        return findAllByAttribute(BiReportFpo_.biScriptId, biScriptId);
    }

    public void deleteByBiScript(int biScriptId) {
        deleteByAttribute(BiReportFpo_.biScriptId, biScriptId);
    }

    public SearchResultsTransformer<BiReportFpo> getReportSearch(
        String name,
        String description,
        Boolean gadgetFlag,
        int start,
        int count,
        int userId
    ) {
        CriteriaQuery<BiReportFpo> criteria = createReportSearchCriteria(name,
            description, gadgetFlag, userId, BiReportFpo.class);

        List<BiReportFpo> fpoList = list(criteria, start, count);

        int resultCount = fpoList.size();
        // The count query runs only when the page may not hold every match. Example: with start 0
        // and count 50, getting 12 rows back means 12 is the total; getting 50 rows back, or any
        // start above 0, needs the count query.
        if (resultCount == count || start > 0) {
            CriteriaQuery<Long> countQuery =
                createReportSearchCriteria(name, description, gadgetFlag, userId, Long.class);

            resultCount = (int) getSingleResult(countQuery).longValue();
        }
        return new SearchResultsTransformer<>(resultCount, fpoList);
    }

    /**
     * Builds one query for either the row type or Long, so the page and the count share the same
     * joins and filters. Any other class gets neither a selection nor an ordering.
     */
    private <T> CriteriaQuery<T> createReportSearchCriteria(
        String name,
        String description,
        Boolean gadgetFlag,
        int userId,
        Class<T> clazz
    ) {
        // You can either create CriteriaQuery or CriteriaDelete object with CriteriaBuilder
        CriteriaQuery<T> criteriaQuery = getCriteriaBuilder().createQuery(clazz);

        // ROOT (ONE TABLE)
        Root<BiReportFpo> biReport = criteriaQuery.from(BiReportFpo.class);

        // JOIN
        if (userId > 1) {
            // User ids above 1 are limited to reports that reach the user through access rows,
            // groups and group relations. Ids of 1 or less skip these joins and see every report
            // that passes the other filters.
            Join<BiReportFpo, BiReportAccessFpo> biReportAccess =
                biReport.join(BiReportFpo_.biReportAccessSet, JoinType.INNER);
            Join<BiReportAccessFpo, UserGroupFpo> userGroup =
                biReportAccess.join(BiReportAccessFpo_.userGroup, JoinType.INNER);
            Join<UserGroupFpo, UserGroupRelationFpo> userGroupRelationList =
                userGroup.join(UserGroupFpo_.userGroupRelationList, JoinType.INNER);

            // Both conditions sit in the join's on clause, so with the inner join a report is kept
            // only if some relation of a granting group belongs to this user.
            userGroupRelationList.on(
                getCriteriaBuilder().equal(userGroupRelationList.get(
                    UserGroupRelationFpo_.groupId), userGroup.get(UserGroupFpo_.id)),
                getCriteriaBuilder().equal(userGroupRelationList.get(
                    UserGroupRelationFpo_.userId), userId)
            );
        }
        if (BiReportFpo.class == clazz) {
            @SuppressWarnings("unchecked")
            CriteriaQuery<BiReportFpo> temp = (CriteriaQuery<BiReportFpo>) criteriaQuery;
            temp.multiselect(
                biReport.get(BiReportFpo_.id),
                biReport.get(BiReportFpo_.name),
                biReport.get(BiReportFpo_.description)
            );
            // Distinct is needed because the access joins repeat a report once per matching grant.
            // Multiselect of id, name and description needs a BiReportFpo constructor that takes
            // those three values.
            temp.distinct(true);

        } else if (Long.class == clazz) {
            @SuppressWarnings("unchecked")
            CriteriaQuery<Long> temp = (CriteriaQuery<Long>) criteriaQuery;
            // Counts distinct ids for the same reason, so the total agrees with the distinct row
            // list.
            temp.select(getCriteriaBuilder()
                .countDistinct(biReport.get(BiReportFpo_.id)));
        }

        // Ordering is added only to the row query, because the count query returns a single
        // aggregate.
        if (BiReportFpo.class == clazz) {
            criteriaQuery.orderBy(getCriteriaBuilder()
                .asc(biReport.get(BiReportFpo_.name)));
        }

        // WHERE
        List<Predicate> searchList = new ArrayList<>();

        if (!Util.isEmpty(name)) {
            searchList.add(criteriaUtil.likeIgnoreCase(
                biReport.get(BiReportFpo_.name), name, MatchModeType.ANYWHERE));
        }
        if (!Util.isEmpty(description)) {
            searchList.add(criteriaUtil.likeIgnoreCase(
                biReport.get(BiReportFpo_.description), description,
                MatchModeType.ANYWHERE));
        }
        if (gadgetFlag != null) {
            searchList.add(getCriteriaBuilder().equal(
                biReport.get(BiReportFpo_.widget), gadgetFlag));
        }
        // This inner join and its active flag are added on every call. As a result, reports whose
        // script is missing or inactive never appear, and the where clause is always set.
        Join<BiReportFpo, BiScriptFpo> biScript =
            biReport.join(BiReportFpo_.biScript, JoinType.INNER);
        searchList.add(getCriteriaBuilder().equal(
            biScript.get(BiScriptFpo_.active), true));

        if (!Util.isEmpty(searchList)) {
            criteriaQuery.where(searchList.toArray(new Predicate[0]));
        }
        return criteriaQuery;
    }

    public long countByBiScriptId(int biScriptId) {
        return countByAttribute(BiReportFpo_.biScriptId, biScriptId);
    }
}
