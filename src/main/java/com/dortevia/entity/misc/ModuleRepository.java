/*
 * Reads module rows and the reports attached to modules through JPA Criteria queries, built with
 * the inherited criteria builder and run by the inherited list helper. Each method builds a fresh
 * query, adds its filters and sort order, and returns the whole result list.
 */
package com.dortevia.entity.misc;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.misc.ModuleFpo;
import com.dortevia.fbdata.misc.ModuleFpo_;
import com.dortevia.fbdata.reports.ReportFpo;
import com.dortevia.fbdata.reports.ReportFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class ModuleRepository extends BaseRepository<ModuleFpo> {

    @Override
    protected Class<ModuleFpo> getDataClass() {
        return ModuleFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.MODULE;
    }

    /**
     * With onlyModules false no where clause is set, so every row comes back; either way the list
     * is sorted by name ascending.
     */
    public List<ModuleFpo> findModules(boolean onlyModules) {
        CriteriaQuery<ModuleFpo> criteriaQuery = getCriteriaBuilder().createQuery(ModuleFpo.class);
        Root<ModuleFpo> module = criteriaQuery.from(ModuleFpo.class);
        if (onlyModules) {
            criteriaQuery.where(getCriteriaBuilder().equal(module.get(ModuleFpo_.isModule), true));
        }
        criteriaQuery.orderBy(getCriteriaBuilder().asc(module.get(ModuleFpo_.name)));
        return list(criteriaQuery);
    }

    public List<ReportFpo> findModuleReports(int userId, String moduleName) {
        CriteriaQuery<ReportFpo> criteriaQuery = getCriteriaBuilder().createQuery(ReportFpo.class);
        Root<ReportFpo> report = criteriaQuery.from(ReportFpo.class);
        // The inner join drops reports that have no module. A report linked to several matching
        // modules appears once per match, since the query is not distinct.
        Join<ReportFpo, ModuleFpo> module = report.join(ReportFpo_.modules, JoinType.INNER);

        // moduleName is used as a LIKE pattern, so any % or _ in it acts as a wildcard. The or
        // keeps reports with no userId as well as those whose userId equals the argument.
        criteriaQuery.where(
                getCriteriaBuilder().like(module.get(ModuleFpo_.name), moduleName),
                getCriteriaBuilder().or(
                        getCriteriaBuilder().isNull(report.get(ReportFpo_.userId)),
                        getCriteriaBuilder().equal(report.get(ReportFpo_.userId), userId)
                )
        );
        // Where null userIds fall under the descending sort is left to the database.
        criteriaQuery.orderBy(
                getCriteriaBuilder().desc(report.get(ReportFpo_.userId)),
                getCriteriaBuilder().asc(report.get(ReportFpo_.name))
        );

        return list(criteriaQuery);
    }

}
