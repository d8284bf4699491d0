/*
 * Reads and deletes BOM instruction items through JPA Criteria queries built on the helpers
 * inherited from BaseRepository. The list queries return whole rows sorted by sort order.
 * findAllObjectsByBomId instead projects selected columns and one image value per item into
 * BomInstructionItem objects. Both delete paths first call
 * WorkOrderInstructionRepository.unlinkBomInstructions with the same ids or BOM id, and only then
 * remove the rows.
 */
package com.dortevia.entity.manufacturing;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.general.ImageFpo;
import com.dortevia.fbdata.general.ImageFpo_;
import com.dortevia.fbdata.manufacturing.BomInstructionItemFpo;
import com.dortevia.fbdata.manufacturing.BomInstructionItemFpo_;
import com.dortevia.fbo.impl.wo.BomInstructionItem;
import com.dortevia.sdk.constants.TableConst;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaDelete;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.Subquery;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Spring repository of data access to the BOM_INSTRUCTION_ITEM database table.
 */
@Repository
public class BomInstructionItemRepository extends BaseRepository<BomInstructionItemFpo> {
	/**
	 * Used only by the two delete methods, which call it before any row is removed.
	 */
	@Autowired
	private WorkOrderInstructionRepository workOrderInstructionRepository;

	@Override
	protected Class<BomInstructionItemFpo> getDataClass () {
		return BomInstructionItemFpo.class;
	}

	@Override
	public CodeObjectConst getCodeObjectConst () {
		// Shares the BOM_ITEM code with BomItemRepository rather than having a constant of its
		// own.
		return CodeObjectConst.BOM_ITEM;
	}

	@Override
	public List<BomInstructionItemFpo> findAll () {
		CriteriaQuery<BomInstructionItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(BomInstructionItemFpo.class);
		Root<BomInstructionItemFpo> instructionItem = criteriaQuery.from(BomInstructionItemFpo.class);
		// Sorts by BOM first and by sort order within each BOM, so rows (bom 2, sort 1), (bom 1,
		// sort 3), (bom 1, sort 1) come back as (1,1), (1,3), (2,1).
		criteriaQuery.orderBy(getCriteriaBuilder().asc(instructionItem.get(BomInstructionItemFpo_.bomId)),
				getCriteriaBuilder().asc(instructionItem.get(BomInstructionItemFpo_.sortOrder)));
		return list(criteriaQuery);
	}

	// BOM Instructions
	public List<BomInstructionItemFpo> findAllByBomId (int bomId) {
		// A zero or negative id returns a new empty list without querying the database.
		if (bomId <= 0) {
			return new ArrayList<>();
		}
		CriteriaQuery<BomInstructionItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(BomInstructionItemFpo.class);
		Root<BomInstructionItemFpo> instructionItem = criteriaQuery.from(BomInstructionItemFpo.class);
		criteriaQuery.where(getCriteriaBuilder().equal(instructionItem.get(BomInstructionItemFpo_.bomId),
				bomId));
		criteriaQuery.orderBy(getCriteriaBuilder().asc(instructionItem.get(BomInstructionItemFpo_.sortOrder)));
		return list(criteriaQuery);
	}

	public List<BomInstructionItem> findAllObjectsByBomId (int bomId) {
		// The query selects into BomInstructionItem, so the multiselect below is matched to a
		// constructor and the order of its nine values must match that constructor's parameters.
		CriteriaQuery<BomInstructionItem> criteriaQuery = getCriteriaBuilder().createQuery(
				BomInstructionItem.class);
		Root<BomInstructionItemFpo> instructionItem = criteriaQuery.from(BomInstructionItemFpo.class);
		// The subquery sits in the select list, so each item gets the full image whose record id
		// equals the item id and whose table name is BOM_INSTRUCTION, or null when none matches.
		Subquery<String> imageQuery = criteriaQuery.subquery(String.class);
		Root<ImageFpo> image = imageQuery.from(ImageFpo.class);
		imageQuery.select(image.get(ImageFpo_.imageFull));
		imageQuery.where(getCriteriaBuilder().equal(image.get(ImageFpo_.recordId),
				instructionItem.get(BomInstructionItemFpo_.id)),
				getCriteriaBuilder().equal(image.get(ImageFpo_.tableName),
						TableConst.BOM_INSTRUCTION.getName()));

		criteriaQuery.multiselect(instructionItem.get(BomInstructionItemFpo_.id),
				instructionItem.get(BomInstructionItemFpo_.name),
				instructionItem.get(BomInstructionItemFpo_.description),
				instructionItem.get(BomInstructionItemFpo_.details),
				instructionItem.get(BomInstructionItemFpo_.url),
				instructionItem.get(BomInstructionItemFpo_.sortOrder),
				instructionItem.get(BomInstructionItemFpo_.bomId),
				imageQuery.getSelection(),
				instructionItem.get(BomInstructionItemFpo_.customFields));

		// Unlike findAllByBomId, this query has no guard on the id and no ordering.
		criteriaQuery.where(getCriteriaBuilder().equal(instructionItem.get(BomInstructionItemFpo_.bomId),
				bomId));
		return list(criteriaQuery);
	}

	public void delete (List<Integer> idList) {
		// Returning early keeps the IN clause below from being built with no values.
		if (Util.isEmpty(idList)) {
			return;
		}
		// The work-order instructions are unlinked while the item rows still exist, and the delete
		// follows.
		workOrderInstructionRepository.unlinkBomInstructions(idList);

		CriteriaDelete<BomInstructionItemFpo> criteriaDelete = getCriteriaBuilder().createCriteriaDelete(
				BomInstructionItemFpo.class);
		Root<BomInstructionItemFpo> instructionItem = criteriaDelete.from(BomInstructionItemFpo.class);
		criteriaDelete.where(instructionItem.get(BomInstructionItemFpo_.id).in(idList));
		delete(criteriaDelete);
	}

	public void deleteByBomId (int bomId) {
		// Uses the same unlink-then-delete order as delete(List), here keyed by BOM id and with no
		// check on the id.
		workOrderInstructionRepository.unlinkBomInstructions(bomId);
		deleteByAttribute(BomInstructionItemFpo_.bomId, bomId);
	}
}
