/*
 * Reads and deletes the rows that link reports to user groups with an access level. findAllByGroup
 * and findAllByReport return these link rows with their group and report loaded. findAllByUser
 * goes from a user through group membership to every reachable report and reduces several grants
 * on one report to a map from report id to the highest access level.
 */
package com.dortevia.entity.bi;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.bi.BiReportAccessFpo;
import com.dortevia.fbdata.bi.BiReportAccessFpo_;
import com.dortevia.fbdata.setup.UserGroupFpo;
import com.dortevia.fbdata.setup.UserGroupFpo_;
import com.dortevia.fbdata.setup.UserGroupRelationFpo;
import com.dortevia.fbdata.setup.UserGroupRelationFpo_;
import com.dortevia.sdk.constants.bi.AccessLevelConst;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Root;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class BiReportAccessRepository extends
    BaseRepository<BiReportAccessFpo> {
    @Override
    protected Class<BiReportAccessFpo> getDataClass() {
        return BiReportAccessFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.BI_REPORT_ACCESS;
    }

    public List<BiReportAccessFpo> findAllByGroup(int userGroupId) {
        CriteriaQuery<BiReportAccessFpo> criteriaQuery = getCriteriaBuilder()
            .createQuery(BiReportAccessFpo.class);

        Root<BiReportAccessFpo> biReportAccess = criteriaQuery.from(BiReportAccessFpo.class);

        criteriaQuery.select(biReportAccess);

        criteriaQuery.where(getCriteriaBuilder().equal(
            biReportAccess.get(BiReportAccessFpo_.userGroupId), userGroupId));

        // Inner fetches load the group and the report with each row in the same query, and a link
        // row that lacks either one is left out of the result.
        biReportAccess.fetch(BiReportAccessFpo_.userGroup, JoinType.INNER);
        biReportAccess.fetch(BiReportAccessFpo_.biReport, JoinType.INNER);

        return list(criteriaQuery);
    }

    public List<BiReportAccessFpo> findAllByReport(int biReportId) {
        CriteriaQuery<BiReportAccessFpo> criteriaQuery = getCriteriaBuilder()
            .createQuery(BiReportAccessFpo.class);

        Root<BiReportAccessFpo> biReportAccess = criteriaQuery.from(BiReportAccessFpo.class);

        criteriaQuery.select(biReportAccess);
        criteriaQuery.where(getCriteriaBuilder().
            equal(biReportAccess.get(BiReportAccessFpo_.biReportId), biReportId));

        biReportAccess.fetch(BiReportAccessFpo_.userGroup, JoinType.INNER);
        biReportAccess.fetch(BiReportAccessFpo_.biReport, JoinType.INNER);

        return list(criteriaQuery);
    }

    /**
     * Removes link rows by report id through deleteByAttribute; the delete below does the same by
     * group id.
     */
    public void deleteByReport(int biReportId) {
        deleteByAttribute(BiReportAccessFpo_.biReportId, biReportId);
    }

    public void deleteByUserGroup(int userGroupId) {
        deleteByAttribute(BiReportAccessFpo_.userGroupId, userGroupId);
    }

    public Map<Integer, AccessLevelConst> findAllByUser(int userId) {
        CriteriaQuery<BiReportAccessFpo> criteriaQuery = getCriteriaBuilder()
            .createQuery(BiReportAccessFpo.class);

        Root<BiReportAccessFpo> biReportAccess = criteriaQuery.from(BiReportAccessFpo.class);

        // Because these are inner joins, only grants to groups that have at least one member
        // relation take part. The on clauses add explicit id equality to the mapped join
        // conditions.
        Join<BiReportAccessFpo, UserGroupFpo> userGroup = biReportAccess.join(
            BiReportAccessFpo_.userGroup, JoinType.INNER);
        userGroup.on(getCriteriaBuilder().equal(userGroup.get(UserGroupFpo_.id),
            biReportAccess.get(BiReportAccessFpo_.userGroupId)));

        Join<UserGroupFpo, UserGroupRelationFpo> userGroupRelation = userGroup.join(
            UserGroupFpo_.userGroupRelationList, JoinType.INNER);
        userGroupRelation.on(getCriteriaBuilder().equal(userGroupRelation.get(
            UserGroupRelationFpo_.groupId), userGroup.get(UserGroupFpo_.id)));

        criteriaQuery.select(biReportAccess);
        // Filtering on the relation's userId keeps the grants of every group the user belongs to,
        // so one report can appear once for each such group.
        criteriaQuery.where(getCriteriaBuilder().equal(userGroupRelation.get(UserGroupRelationFpo_.userId), userId));

        Map<Integer, AccessLevelConst> accessMap = new HashMap<>();

        // When the user reaches one report through several groups, the highest level is kept.
        for (BiReportAccessFpo accessFpo : list(criteriaQuery)) {
            AccessLevelConst kept = accessMap.get(accessFpo.getBiReportId());
            // Levels are compared by id, so a higher id counts as more access, and on equal ids
            // the grant seen first stays. Example: report 7 granted level id 1 through one group
            // and level id 3 through another ends mapped to the level with id 3, whichever row
            // comes first.
            if (kept == null || accessFpo.getAccessLevelId() > kept.getId()) {
                accessMap.put(accessFpo.getBiReportId(), accessFpo.getAccessLevel());
            }
        }
        return accessMap;
    }
}
