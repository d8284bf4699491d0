/*
 * Reads, deletes and relinks work-order instruction rows using JPA Criteria queries, updates and
 * deletes, which are run through helpers inherited from BaseRepository. Lookups filter by work
 * order id and sort order. The bill-of-materials overload of unlinkBomInstructions first selects
 * the instruction-item ids belonging to that bill, then passes them to the list overload. The list
 * overload issues one bulk update that nulls the link column on matching rows.
 */
package com.dortevia.entity.manufacturing;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.manufacturing.BomInstructionItemFpo;
import com.dortevia.fbdata.manufacturing.BomInstructionItemFpo_;
import com.dortevia.fbdata.manufacturing.WoInstructionFpo;
import com.dortevia.fbdata.manufacturing.WoInstructionFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaDelete;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.CriteriaUpdate;
import jakarta.persistence.criteria.Root;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Repository;

@Repository
public class WorkOrderInstructionRepository extends BaseRepository<WoInstructionFpo> {

	@Override
	protected Class<WoInstructionFpo> getDataClass() {
		return WoInstructionFpo.class;
	}

	@Override
	public CodeObjectConst getCodeObjectConst() {
		return CodeObjectConst.WORK_ORDER_INSTRUCTION;
	}

	/**
	 * Returns whatever getFirstResult yields for rows matching both values; the query sets no
	 * ordering, so if several rows share them, which one comes back is not fixed here.
	 */
	public WoInstructionFpo findByWoIdAndSortOrder(int woId, int sortOrder) {
		final CriteriaQuery<WoInstructionFpo> criteriaQuery = getCriteriaBuilder().createQuery(WoInstructionFpo.class);
		Root<WoInstructionFpo> instruction = criteriaQuery.from(WoInstructionFpo.class);
		criteriaQuery.where(
				getCriteriaBuilder().equal(instruction.get(WoInstructionFpo_.woId), woId),
				getCriteriaBuilder().equal(instruction.get(WoInstructionFpo_.sortOrder), sortOrder)
		);
		return getFirstResult(criteriaQuery);
	}

	public List<WoInstructionFpo> findAllByWoId(int woId) {
		final CriteriaQuery<WoInstructionFpo> criteriaQuery = getCriteriaBuilder().createQuery(WoInstructionFpo.class);
		Root<WoInstructionFpo> instruction = criteriaQuery.from(WoInstructionFpo.class);
		criteriaQuery.where(getCriteriaBuilder().equal(instruction.get(WoInstructionFpo_.woId), woId));
		// Ascending sort order lets callers walk the instructions in their sequence.
		criteriaQuery.orderBy(getCriteriaBuilder().asc(instruction.get(WoInstructionFpo_.sortOrder)));
		return list(criteriaQuery);
	}

	public void deleteAllByWoId(int woId) {
		deleteByAttribute(WoInstructionFpo_.woId, woId);
	}
	
	public void unlinkBomInstructions(List<Integer> bomInstructionIdList) {
		// Returning early when Util.isEmpty reports the list empty avoids running an update with
		// an empty IN list.
		if(Util.isEmpty(bomInstructionIdList))
			return;
		final CriteriaUpdate<WoInstructionFpo> criteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(WoInstructionFpo.class);
		Root<WoInstructionFpo> woInstruction = criteriaUpdate.from(WoInstructionFpo.class);
		criteriaUpdate.where(woInstruction.get(WoInstructionFpo_.bomInstructionItemId).in(bomInstructionIdList));
		// The cast makes the call use the value-taking set overload, since a bare null would match
		// both that and the Expression overload.
		criteriaUpdate.set(woInstruction.get(WoInstructionFpo_.bomInstructionItemId), (Long)null);
		update(criteriaUpdate);
	}
	
	public void unlinkBomInstructions(int bomId) {
		// Non-positive bill ids skip the lookup, so no query or update is run.
		if(bomId<=0)
			return;
		final CriteriaQuery<Long> criteriaQuery = getCriteriaBuilder().createQuery(Long.class);
		Root<BomInstructionItemFpo> bomInstructionItem = criteriaQuery.from(BomInstructionItemFpo.class);
		criteriaQuery.where(getCriteriaBuilder().equal(bomInstructionItem.get(BomInstructionItemFpo_.bomId), bomId));
		criteriaQuery.select(bomInstructionItem.get(BomInstructionItemFpo_.id));
		// Ids come back as Long and are narrowed with intValue to fit the Integer list overload.
		final List<Integer> bomInstructionIdList = list(criteriaQuery).stream().map(Long::intValue).collect(Collectors.toList());
		unlinkBomInstructions(bomInstructionIdList);
	}

	/**
	 * The comparison is strict, so with sortOrder 3 the rows numbered 4 and up are removed for
	 * that work order while rows up to and including 3 stay.
	 */
	public void deleteGreaterThanSortOrder(int woId, int sortOrder) {
		final CriteriaDelete<WoInstructionFpo> criteriaDelete = getCriteriaBuilder().createCriteriaDelete(WoInstructionFpo.class);
		Root<WoInstructionFpo> woInstruction = criteriaDelete.from(WoInstructionFpo.class);
		criteriaDelete.where(
				getCriteriaBuilder().equal(woInstruction.get(WoInstructionFpo_.woId), woId),
				getCriteriaBuilder().greaterThan(woInstruction.get(WoInstructionFpo_.sortOrder), sortOrder)
		);
		delete(criteriaDelete);
	}

}
