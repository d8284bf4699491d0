/*
 * Manages the report parameters stored per schedule: a bulk delete, a list by schedule id, and a
 * lookup of one parameter by schedule and name. Each query keys on the scheduleId column, so all
 * three methods see the same rows for a given schedule.
 */
package com.dortevia.entity;

import com.dortevia.fbdata.setup.FbScheduleReportParameterFpo;
import com.dortevia.fbdata.setup.FbScheduleReportParameterFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaDelete;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class FbScheduleReportParameterRepository extends BaseRepository<FbScheduleReportParameterFpo> {

	@Override
	protected Class<FbScheduleReportParameterFpo> getDataClass() {
		return FbScheduleReportParameterFpo.class;
	}

	@Override
	public CodeObjectConst getCodeObjectConst() {
		return CodeObjectConst.FBSCHEDULED_REPORT_PARAMETER;
	}

	/**
	 * Issues one bulk delete for all parameters of the schedule rather than removing them row by
	 * row.
	 */
	public void deleteAllByScheduleId(int scheduleId) {
		CriteriaDelete<FbScheduleReportParameterFpo> criteriaDelete = getCriteriaBuilder()
				.createCriteriaDelete(FbScheduleReportParameterFpo.class);
		Root<FbScheduleReportParameterFpo> fbScheduleReportParameter = criteriaDelete
				.from(FbScheduleReportParameterFpo.class);

		criteriaDelete.where(getCriteriaBuilder()
				.equal(fbScheduleReportParameter.get(FbScheduleReportParameterFpo_.scheduleId), scheduleId));

		delete(criteriaDelete);
	}

	/**
	 * The argument order is schedule id first, then name.
	 */
	public FbScheduleReportParameterFpo findByNameAndScheduleId(int scheduleId, String name) {
		CriteriaQuery<FbScheduleReportParameterFpo> criteriaQuery = getCriteriaBuilder()
				.createQuery(FbScheduleReportParameterFpo.class);
		Root<FbScheduleReportParameterFpo> fbScheduleReportParameter = criteriaQuery
				.from(FbScheduleReportParameterFpo.class);

		// Both conditions must hold. The name is compared with SQL LIKE, so a % or _ in it acts as
		// a wildcard and can match more than one parameter row.
		criteriaQuery.where(
				getCriteriaBuilder().equal(fbScheduleReportParameter.get(FbScheduleReportParameterFpo_.scheduleId),
						scheduleId),
				getCriteriaBuilder().like(fbScheduleReportParameter.get(FbScheduleReportParameterFpo_.name), name));

		return getSingleResult(criteriaQuery);
	}

	public List<FbScheduleReportParameterFpo> findAllByScheduleId(int scheduleId) {
		return findAllByAttribute(FbScheduleReportParameterFpo_.scheduleId, scheduleId);
	}
}
