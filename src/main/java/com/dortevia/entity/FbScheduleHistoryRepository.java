/*
 * Deletes and lists history rows that belong to one schedule, matched on the scheduleId column.
 * The list comes back sorted by run time, so callers can read the latest run from its head.
 */
package com.dortevia.entity;

import com.dortevia.fbdata.setup.FbScheduleHistoryFpo;
import com.dortevia.fbdata.setup.FbScheduleHistoryFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class FbScheduleHistoryRepository extends BaseRepository<FbScheduleHistoryFpo> {

	@Override
	protected Class<FbScheduleHistoryFpo> getDataClass() {
		return FbScheduleHistoryFpo.class;
	}

	@Override
	public CodeObjectConst getCodeObjectConst() {
		return CodeObjectConst.FBSCHEDULED_HISTORY;
	}

	/**
	 * Delegates to the base class's attribute delete, keyed on the same scheduleId column that
	 * findAllByScheduleId filters on.
	 */
	public void deleteAllByScheduleId(int scheduleId) {
		deleteByAttribute(FbScheduleHistoryFpo_.scheduleId, scheduleId);
	}

	public List<FbScheduleHistoryFpo> findAllByScheduleId(int scheduleId) {
		CriteriaQuery<FbScheduleHistoryFpo> criteriaQuery = getCriteriaBuilder()
				.createQuery(FbScheduleHistoryFpo.class);
		Root<FbScheduleHistoryFpo> fbScheduleHistory = criteriaQuery.from(FbScheduleHistoryFpo.class);

		criteriaQuery.where(getCriteriaBuilder().equal(fbScheduleHistory.get(FbScheduleHistoryFpo_.scheduleId), scheduleId));

		// Rows are sorted by lastRunTime descending, so the first element is the most recent run.
		criteriaQuery.orderBy(
				getCriteriaBuilder().desc(fbScheduleHistory.get(FbScheduleHistoryFpo_.lastRunTime)));

		return list(criteriaQuery);
	}
}
