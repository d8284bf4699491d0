/*
 * Spring repository for report parameters: it gives BaseRepository the entity class and error-code
 * constant. It also adds reading and bulk-deleting all the parameters of one report, both keyed on
 * the report association.
 */
package com.dortevia.entity.reports;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.reports.ReportFpo;
import com.dortevia.fbdata.reports.ReportParameterFpo;
import com.dortevia.fbdata.reports.ReportParameterFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class ReportParameterRepository extends BaseRepository<ReportParameterFpo> {

    @Override
    protected Class<ReportParameterFpo> getDataClass() {
        return ReportParameterFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.REPORT_PARAMETER;
    }

    public List<ReportParameterFpo> findByReport(ReportFpo report) {
        return findAllByAttribute(ReportParameterFpo_.report, report);
    }

    /**
     * Deletes every parameter whose report attribute equals the given report, using the inherited
     * attribute-based delete.
     */
    public void deleteByReport(ReportFpo report) {
        deleteByAttribute(ReportParameterFpo_.report, report);
    }

}
