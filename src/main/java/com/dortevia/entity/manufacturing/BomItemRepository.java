/*
 * Looks up BOM items by BOM, type, group, stage BOM, part and unit of measure, all through
 * criteria queries and the inherited attribute helpers. Its count methods back dependency checks
 * on parts, stage BOMs and units of measure. Only findAllByBomId sets an ordering: item type
 * first, then the configured sort id.
 */
package com.dortevia.entity.manufacturing;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.manufacturing.BomItemFpo;
import com.dortevia.fbdata.manufacturing.BomItemFpo_;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.part.PartFpo_;
import com.dortevia.sdk.constants.wo.BOMItemTypeConst;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Spring repository of data access to the BOM_ITEM database table.
 */
@Repository
public class BomItemRepository extends BaseRepository<BomItemFpo> {
	@Override
	protected Class<BomItemFpo> getDataClass () {
		return BomItemFpo.class;
	}

	@Override
	public CodeObjectConst getCodeObjectConst () {
		return CodeObjectConst.BOM_ITEM;
	}

	public List<BomItemFpo> findAllByBomId (int bomId) {
		CriteriaQuery<BomItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(BomItemFpo.class);
		Root<BomItemFpo> bomItem = criteriaQuery.from(BomItemFpo.class);
		criteriaQuery.where(getCriteriaBuilder().equal(bomItem.get(BomItemFpo_.bomId), bomId));
		// Groups items by type id and then orders them by sortIdConfig within each type.
		criteriaQuery.orderBy(getCriteriaBuilder().asc(bomItem.get(BomItemFpo_.typeId)),
				getCriteriaBuilder().asc(bomItem.get(BomItemFpo_.sortIdConfig)));
		return list(criteriaQuery);
	}

	public List<BomItemFpo> findAllByBomIdAndType (int bomId, BOMItemTypeConst bomItemType) {
		// Matches on the type's numeric id, so bomItemType must not be null; its id is read before
		// any query runs.
		return findAllByAttribute(BomItemFpo_.bomId, bomId, BomItemFpo_.typeId, bomItemType.getId());
	}

	public List<BomItemFpo> findAllByGroupId (int bomItemGroupId) {
		return findAllByAttribute(BomItemFpo_.bomItemGroupId, bomItemGroupId);
	}

	public List<BomItemFpo> findAllStageItems () {
		// Returns every item with the stage flag set, across all BOMs.
		return findAllByAttribute(BomItemFpo_.stage, true);
	}

	public List<BomItemFpo> findAllByStageBomId (int bomId) {
		// Filters on stageBomId alone; unlike findAllByStageBomIds, it does not also require the
		// stage flag.
		return findAllByAttribute(BomItemFpo_.stageBomId, bomId);
	}

	public List<BomItemFpo> findAllByPartId (int partId) {
		return findAllByAttribute(BomItemFpo_.partId, partId);
	}

	public List<BomItemFpo> findAllByStageBomIds (List<Integer> idList) {
		CriteriaQuery<BomItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(BomItemFpo.class);
		Root<BomItemFpo> bomItem = criteriaQuery.from(BomItemFpo.class);
		// Both conditions must hold: the item is flagged as a stage and its stage BOM is one of
		// the given ids.
		criteriaQuery.where(getCriteriaBuilder().isTrue(bomItem.get(BomItemFpo_.stage)),
				bomItem.get(BomItemFpo_.stageBomId).in(idList));
		return list(criteriaQuery);
	}

	public int getCountByUomConversion (int fromUomId, int toUomId) {
		CriteriaQuery<Long> criteriaQuery = getCriteriaBuilder().createQuery(Long.class);
		Root<BomItemFpo> bomItem = criteriaQuery.from(BomItemFpo.class);
		// The inner join drops items without a part. Each remaining item is counted when its own
		// unit is fromUomId and its part's unit is toUomId, so an item in unit 3 on a part in unit
		// 7 counts for (3, 7) but not for (7, 3).
		Join<BomItemFpo, PartFpo> part = bomItem.join(BomItemFpo_.part, JoinType.INNER);
		criteriaQuery.select(getCriteriaBuilder().count(bomItem.get(BomItemFpo_.id)));
		criteriaQuery.where(getCriteriaBuilder().equal(bomItem.get(BomItemFpo_.uomId), fromUomId),
				getCriteriaBuilder().equal(part.get(PartFpo_.uomId), toUomId));
		// The database count comes back as a Long and is narrowed to int.
		return getSingleResult(criteriaQuery).intValue();
	}

	public int getCountByUomId (int uomId) {
		return countByAttribute(BomItemFpo_.uomId, uomId);
	}

	public List<BomItemFpo> findByUomId (int uomId) {
		return findAllByAttribute(BomItemFpo_.uomId, uomId);
	}

	public int checkPartDependencies (int partId) {
		return countByAttribute(BomItemFpo_.partId, partId);
	}

	public int checkBomDependenciesStage (int bomId) {
		// Counts items that use the BOM as a stage BOM, whatever their stage flag.
		return countByAttribute(BomItemFpo_.stageBomId, bomId);
	}
}
