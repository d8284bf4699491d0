/*
 * Reads and bulk-updates calendar events with JPA Criteria queries. Both date searches use one
 * overlap rule: an event matches when its start or end falls in the window, or it starts before
 * and ends after the window. Long events that span the window are therefore included.
 */
package com.dortevia.entity;

import com.evnt.util.DateUtil;
import com.evnt.util.Util;
import com.dortevia.fbdata.misc.CalEventFpo;
import com.dortevia.fbdata.misc.CalEventFpo_;
import com.dortevia.util.MatchModeType;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.CriteriaUpdate;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class CalEventRepository extends BaseRepository<CalEventFpo> {

	@Override
	protected Class<CalEventFpo> getDataClass() {
		return CalEventFpo.class;
	}

	@Override
	public CodeObjectConst getCodeObjectConst() {
		return CodeObjectConst.CAL_EVENT;
	}

	public List<CalEventFpo> getCalEvents(Date startDate, Date endDate) {
		if (startDate != null && endDate != null) {
			CriteriaQuery<CalEventFpo> criteriaQuery = getCriteriaBuilder().createQuery(CalEventFpo.class);
			Root<CalEventFpo> calEvent = criteriaQuery.from(CalEventFpo.class);

			// Between includes both ends. For a window of day 10 to day 20, an event from day 5 to
			// 12 matches by its end, and one from day 15 to 30 matches by its start. One from day
			// 5 to 25 matches by the spanning clause, and one from day 1 to 8 matches none.
			criteriaQuery.where(getCriteriaBuilder().or(
					getCriteriaBuilder().between(calEvent.get(CalEventFpo_.dateStart), startDate, endDate),
					getCriteriaBuilder().between(calEvent.get(CalEventFpo_.dateEnd), startDate, endDate),
					getCriteriaBuilder().and(
							getCriteriaBuilder().lessThan(calEvent.get(CalEventFpo_.dateStart), startDate),
							getCriteriaBuilder().greaterThan(calEvent.get(CalEventFpo_.dateEnd), endDate))));

			return list(criteriaQuery);
		}
		// With either bound missing, no query runs and the caller gets null, not an empty list.
		return null;
	}

	public List<CalEventFpo> searchCalEvents(String name, String location, Date specificDate) {
		CriteriaQuery<CalEventFpo> criteriaQuery = getCriteriaBuilder().createQuery(CalEventFpo.class);
		Root<CalEventFpo> calEvent = criteriaQuery.from(CalEventFpo.class);

		List<Predicate> predicateList = new ArrayList<>();

		if (!Util.isEmpty(name)) {
			predicateList.add(criteriaUtil.likeIgnoreCase(calEvent.get(CalEventFpo_.name), name, MatchModeType.ANYWHERE));
		}
		if (!Util.isEmpty(location)) {
			predicateList.add(criteriaUtil.likeIgnoreCase(calEvent.get(CalEventFpo_.location), location, MatchModeType.ANYWHERE));
		}
		if (specificDate != null) {
			// The window widens to the whole day, but the spanning clause below compares against
			// the given instant itself.
			Date startDate = DateUtil.getStartOfDay(specificDate);
			Date endDate = DateUtil.getEndOfDay(specificDate);

			predicateList.add(getCriteriaBuilder().or(
					getCriteriaBuilder().between(calEvent.get(CalEventFpo_.dateStart), startDate, endDate),
					getCriteriaBuilder().between(calEvent.get(CalEventFpo_.dateEnd), startDate, endDate),
					getCriteriaBuilder().and(
							getCriteriaBuilder().lessThan(calEvent.get(CalEventFpo_.dateStart), specificDate),
							getCriteriaBuilder().greaterThan(calEvent.get(CalEventFpo_.dateEnd), specificDate))));
		}

		// Predicates are ANDed; with no filters given the list is empty and every event is
		// returned.
		criteriaQuery.where(predicateList.toArray(new Predicate[0]));
		return list(criteriaQuery);
	}

	public void moveEventsToParent(int id, int parentId) {
		CriteriaUpdate<CalEventFpo> criteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(CalEventFpo.class);
		Root<CalEventFpo> calEvent = criteriaUpdate.from(CalEventFpo.class);

		// One bulk update moves every event in category id to parentId.
		criteriaUpdate.set(calEvent.get(CalEventFpo_.calCategoryID), parentId);

		criteriaUpdate.where(getCriteriaBuilder().equal(calEvent.get(CalEventFpo_.calCategoryID), id));
		
		update(criteriaUpdate);
	}

}
