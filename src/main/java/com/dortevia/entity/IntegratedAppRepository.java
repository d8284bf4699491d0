/*
 * Queries, deletes and updates integrated application rows by name. The bulk delete and the status
 * update share one pattern: each name in the list becomes a LIKE predicate and the predicates are
 * ORed. A row is therefore hit when it matches any given name.
 */
package com.dortevia.entity;

import com.dortevia.fbdata.general.IntegratedAppFpo;
import com.dortevia.fbdata.general.IntegratedAppFpo_;
import com.dortevia.sdk.constants.IntegratedApplicationStatusConst;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaDelete;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.CriteriaUpdate;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class IntegratedAppRepository extends BaseRepository<IntegratedAppFpo> {

	@Override
	protected Class<IntegratedAppFpo> getDataClass() {
		return IntegratedAppFpo.class;
	}

	@Override
	public CodeObjectConst getCodeObjectConst() {
		return CodeObjectConst.INTEGRATED_APP;
	}

	public IntegratedAppFpo findByName(String name) {
		CriteriaQuery<IntegratedAppFpo> criteriaQuery = getCriteriaBuilder().createQuery(IntegratedAppFpo.class);
		Root<IntegratedAppFpo> integratedApp = criteriaQuery.from(IntegratedAppFpo.class);

		// LIKE is used, so % or _ in the name act as wildcards; the single result comes from
		// getSingleResult.
		criteriaQuery.where(getCriteriaBuilder().like(integratedApp.get(IntegratedAppFpo_.name), name));

		return getSingleResult(criteriaQuery);
	}
	
	public List<IntegratedAppFpo> getIntegratedAppsWithStatusName(){
		CriteriaQuery<IntegratedAppFpo> criteriaQuery = getCriteriaBuilder().createQuery(IntegratedAppFpo.class);
		Root<IntegratedAppFpo> integratedApp = criteriaQuery.from(IntegratedAppFpo.class);
		
		// No filter is applied: every app is returned, ordered by lastActivity ascending, least
		// recent first.
		criteriaQuery.orderBy(getCriteriaBuilder().asc(integratedApp.get(IntegratedAppFpo_.lastActivity)));
		
		return list(criteriaQuery);
	}

	public void deleteByNames(List<String> nameList) {
		CriteriaDelete<IntegratedAppFpo> criteriaDelete = getCriteriaBuilder()
				.createCriteriaDelete(IntegratedAppFpo.class);
		Root<IntegratedAppFpo> integratedApp = criteriaDelete.from(IntegratedAppFpo.class);

		// An empty list gives a disjunction of zero predicates, which JPA treats as false, so
		// nothing is deleted. A null list fails on stream().
		criteriaDelete.where(getCriteriaBuilder().or(nameList.stream()
				.map(name -> getCriteriaBuilder().like(integratedApp.get(IntegratedAppFpo_.name), name))
				.toArray(size -> new Predicate[size])));

		delete(criteriaDelete);
	}

	public void updateStatus(List<String> nameList, IntegratedApplicationStatusConst status) {
		CriteriaUpdate<IntegratedAppFpo> criteriaUpdate = getCriteriaBuilder()
				.createCriteriaUpdate(IntegratedAppFpo.class);
		Root<IntegratedAppFpo> integratedApp = criteriaUpdate.from(IntegratedAppFpo.class);

		// Only statusId is written, set to the id carried by the status constant, on every row the
		// name predicates select.
		criteriaUpdate.set(integratedApp.get(IntegratedAppFpo_.statusId), status.getId());

		criteriaUpdate.where(getCriteriaBuilder().or(nameList.stream()
				.map(name -> getCriteriaBuilder().like(integratedApp.get(IntegratedAppFpo_.name), name))
				.toArray(size -> new Predicate[size])));

		update(criteriaUpdate);
	}
}
