/*
 * Finds scheduled tasks by their name or by the report they run.
 */
package com.dortevia.entity;

import com.dortevia.fbdata.setup.FbScheduleFpo;
import com.dortevia.fbdata.setup.FbScheduleFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class FbScheduleRepository extends BaseRepository<FbScheduleFpo> {

	@Override
	protected Class<FbScheduleFpo> getDataClass() {
		return FbScheduleFpo.class;
	}

	@Override
	public CodeObjectConst getCodeObjectConst() {
		return CodeObjectConst.FBSCHEDULED_TASK;
	}

	public FbScheduleFpo findByName(String name) {
		// A null name returns null at once, without building a query.
		if (name == null) return null;
		CriteriaQuery<FbScheduleFpo> criteriaQuery = getCriteriaBuilder().createQuery(FbScheduleFpo.class);
		Root<FbScheduleFpo> fbSchedule = criteriaQuery.from(FbScheduleFpo.class);

		// The name match is case-insensitive through criteriaUtil, and the result is taken from
		// getSingleResult as one schedule.
		criteriaQuery.where(criteriaUtil.likeIgnoreCase(fbSchedule.get(FbScheduleFpo_.name), name));

		return getSingleResult(criteriaQuery);
	}
	
	public List<FbScheduleFpo> findByReportId(int reportId) {
		// Several schedules can point at one report, so this returns a list.
		return findAllByAttribute(FbScheduleFpo_.reportId, reportId);
	}
}
