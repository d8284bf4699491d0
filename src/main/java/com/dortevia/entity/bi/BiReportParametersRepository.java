/*
 * Reads and deletes each user's parameter rows for reports, keyed by report id and user id, by
 * passing attribute and value pairs to the base repository's generic finders and deleters.
 */
package com.dortevia.entity.bi;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.bi.BiReportParametersFpo;
import com.dortevia.fbdata.bi.BiReportParametersFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class BiReportParametersRepository extends
    BaseRepository<BiReportParametersFpo> {
    @Override
    protected Class<BiReportParametersFpo> getDataClass() {
        return BiReportParametersFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.BI_REPORT_PARAMETERS;
    }

    /**
     * Passes two attribute-value pairs to findByAttribute so that report and user are selected
     * together.
     */
    public BiReportParametersFpo findByReportAndUser(int biReportId, int userId) {
        return findByAttribute(BiReportParametersFpo_.biReportId,biReportId,
            BiReportParametersFpo_.userId, userId);
    }

    public List<BiReportParametersFpo> findAllByReport(int biReportId) {
        return findAllByAttribute(BiReportParametersFpo_.biReportId, biReportId);
    }

    /**
     * The report-based and user-based deletes each go through deleteByAttribute with a single key.
     */
    public void deleteByReport(int biReportId) {
        deleteByAttribute(BiReportParametersFpo_.biReportId, biReportId);
    }

    public void deleteByUserId(int userId) {
        deleteByAttribute(BiReportParametersFpo_.userId, userId);
    }
}
