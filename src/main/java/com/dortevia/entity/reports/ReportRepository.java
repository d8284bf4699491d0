/*
 * Spring repository for reports, built on BaseRepository and JPA criteria queries. It replaces the
 * inherited id lookup and full listing with versions that request a report's modules and sort by
 * path. It adds searches by name, description, active state, owning user, module name and report
 * tree node. Each query is built from the shared criteria builder and run through the inherited
 * list, getSingleResult or attribute helpers, so result handling follows those helpers.
 */
package com.dortevia.entity.reports;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.misc.ModuleFpo;
import com.dortevia.fbdata.misc.ModuleFpo_;
import com.dortevia.fbdata.reports.ReportFpo;
import com.dortevia.fbdata.reports.ReportFpo_;
import com.dortevia.sdk.constants.ActiveConst;
import com.dortevia.util.MatchModeType;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.EntityGraph;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class ReportRepository extends BaseRepository<ReportFpo> {

    @Override
    protected Class<ReportFpo> getDataClass() {
        return ReportFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.REPORT;
    }

    @Override
    public ReportFpo findById(int id) {
        // Ids of zero or below return null before any query is built.
        if(id <= 0)
            return null;

        CriteriaQuery<ReportFpo> criteriaQuery = getCriteriaBuilder().createQuery(ReportFpo.class);
        Root<ReportFpo> report = criteriaQuery.from(ReportFpo.class);
        criteriaQuery.where(getCriteriaBuilder().equal(report.get(ReportFpo_.id), id));

        // The entity graph names the modules attribute, so the report's modules are requested
        // along with the report when getSingleResult runs the query.
        EntityGraph<ReportFpo> entityGraph = getEntityManager().createEntityGraph(ReportFpo.class);
        entityGraph.addSubgraph(ReportFpo_.modules);

        return getSingleResult(criteriaQuery, entityGraph);
    }

    @Override
    public List<ReportFpo> findAll() {
        CriteriaQuery<ReportFpo> criteriaQuery = getCriteriaBuilder().createQuery(ReportFpo.class);
        Root<ReportFpo> report = criteriaQuery.from(ReportFpo.class);

        // Unlike the inherited listing, results come back in ascending path order.
        criteriaQuery.orderBy(getCriteriaBuilder().asc(report.get(ReportFpo_.path)));

        return list(criteriaQuery);
    }

    public List<ReportFpo> searchReports(String name, String description, ActiveConst active, int userId) {
        // A null filter falls back to ALL. ALL matches no case in the switch below, so it adds no
        // active-flag condition.
        if(active == null)
            active = ActiveConst.ALL;

        CriteriaQuery<ReportFpo> cq = getCriteriaBuilder().createQuery(ReportFpo.class);
        Root<ReportFpo> report = cq.from(ReportFpo.class);

        // Distinct keeps each report only once in the result.
        cq.distinct(true);

        List<Predicate> predicateList = new ArrayList<Predicate>();

        switch (active) {
            case ACTIVE:
                predicateList.add(getCriteriaBuilder().isTrue(report.get(ReportFpo_.activeFlag)));
                break;
            case INACTIVE:
                predicateList.add(getCriteriaBuilder().isFalse(report.get(ReportFpo_.activeFlag)));
                break;
        }

        // Empty name or description filters are skipped; non-empty ones are matched ignoring case
        // with the ANYWHERE match mode.
        if(!Util.isEmpty(name)) {
            predicateList.add(criteriaUtil.likeIgnoreCase(report.get(ReportFpo_.name), name, MatchModeType.ANYWHERE));
        }

        if(!Util.isEmpty(description)) {
            predicateList.add(criteriaUtil.likeIgnoreCase(report.get(ReportFpo_.description), description, MatchModeType.ANYWHERE));
        }

        // A positive userId returns unowned reports plus that user's own; zero or negative returns
        // only unowned ones. Example: searchReports("sales", null, ACTIVE, 7) yields active
        // reports whose name matches "sales" and whose userId is null or 7.
        if(userId > 0) {
            predicateList.add(getCriteriaBuilder().or(getCriteriaBuilder().isNull(report.get(ReportFpo_.userId)),
                    getCriteriaBuilder().equal(report.get(ReportFpo_.userId), userId)));
        } else {
            predicateList.add(getCriteriaBuilder().isNull(report.get(ReportFpo_.userId)));
        }

        // Passing the predicates as an array to where joins them with AND.
        cq.where(predicateList.toArray(new Predicate[0]));

        return list(cq);
    }

    public ReportFpo findByModule(String moduleName) {
        if(moduleName == null)
            return null;

        CriteriaQuery<ReportFpo> criteriaQuery = getCriteriaBuilder().createQuery(ReportFpo.class);
        // The query starts at modules and inner-joins to their report, so a report is found only
        // through a module that references it.
        Root<ModuleFpo> module = criteriaQuery.from(ModuleFpo.class);

        Join<ModuleFpo, ReportFpo> report = module.join(ModuleFpo_.report, JoinType.INNER);
        criteriaQuery.select(report);

        // This uses a plain like, so any % or _ in moduleName acts as a wildcard, and case
        // sensitivity depends on the database.
        criteriaQuery.where(getCriteriaBuilder().like(module.get(ModuleFpo_.name), moduleName));

        return getSingleResult(criteriaQuery);
    }

    public List<ReportFpo> findListByParentId(Integer reportParent) {
        // The parent here is a report tree node id, matched against reportTreeId.
        return findAllByAttribute(ReportFpo_.reportTreeId, reportParent);
    }

    public ReportFpo findReportByNameAndTreeId(String name, Integer treeId) {
        // A null tree id or empty name returns null without a query. Otherwise only active reports
        // in that tree node match, with the name compared ignoring case.
        if(treeId == null || Util.isEmpty(name))
            return null;

        CriteriaQuery<ReportFpo> criteriaQuery = getCriteriaBuilder().createQuery(ReportFpo.class);
        Root<ReportFpo> report = criteriaQuery.from(ReportFpo.class);
        criteriaQuery.where(
                getCriteriaBuilder().equal(report.get(ReportFpo_.reportTreeId), treeId),
                criteriaUtil.likeIgnoreCase(report.get(ReportFpo_.name), name),
                getCriteriaBuilder().isTrue(report.get(ReportFpo_.activeFlag)));
        return getSingleResult(criteriaQuery);
    }

    public ReportFpo findNoRightsReport() {
        CriteriaQuery<ReportFpo> criteriaQuery = getCriteriaBuilder().createQuery(ReportFpo.class);
        Root<ReportFpo> report = criteriaQuery.from(ReportFpo.class);
        // Finds the report whose name matches "No Rights", ignoring case.
        criteriaQuery.where(criteriaUtil.likeIgnoreCase(report.get(ReportFpo_.name), "No Rights"));
        return getSingleResult(criteriaQuery);
    }
}
