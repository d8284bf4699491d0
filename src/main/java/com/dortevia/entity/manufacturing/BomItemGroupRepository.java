/*
 * Manages BOM item groups: it looks them up by BOM and by name, deletes them in bulk by BOM,
 * removes groups that no BOM item belongs to, and checks that names are unique within one BOM.
 * Every delete here removes only group rows; the items themselves are left alone.
 * deleteOrphanedGroups works in two steps, collecting the ids to remove with a query and then
 * deleting them by id.
 */
package com.dortevia.entity.manufacturing;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.manufacturing.BomItemFpo;
import com.dortevia.fbdata.manufacturing.BomItemFpo_;
import com.dortevia.fbdata.manufacturing.BomItemGroupFpo;
import com.dortevia.fbdata.manufacturing.BomItemGroupFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaDelete;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.ListJoin;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Spring repository of data access to the BOM_ITEM_GROUP database table.
 */
@Repository
public class BomItemGroupRepository extends BaseRepository<BomItemGroupFpo> {
	@Override
	protected Class<BomItemGroupFpo> getDataClass () {
		return BomItemGroupFpo.class;
	}

	@Override
	public CodeObjectConst getCodeObjectConst () {
		return CodeObjectConst.BOM_ITEM_GROUP;
	}

	public List<BomItemGroupFpo> findAllByBomId (int bomId) {
		return findAllByAttribute(BomItemGroupFpo_.bomId, bomId);
	}

	public BomItemGroupFpo findByBomIdAndName (int bomId, String name) {
		// Matches on both pairs, the BOM id and the exact name, to return a single group.
		return findByAttribute(BomItemGroupFpo_.bomId, bomId, BomItemGroupFpo_.name, name);
	}

	public void deleteAllByBomId (int bomId) {
		CriteriaDelete<BomItemGroupFpo> criteriaDelete = getCriteriaBuilder().createCriteriaDelete(
				BomItemGroupFpo.class);
		Root<BomItemGroupFpo> bomItemGroup = criteriaDelete.from(BomItemGroupFpo.class);
		criteriaDelete.where(getCriteriaBuilder().equal(bomItemGroup.get(BomItemGroupFpo_.bomId), bomId));
		delete(criteriaDelete);
	}

	public void deleteOrphanedGroups () {
		CriteriaQuery<Integer> idQuery = getCriteriaBuilder().createQuery(Integer.class);
		Root<BomItemGroupFpo> bomItemGroup = idQuery.from(BomItemGroupFpo.class);
		// The left join keeps groups that have no items, giving them one row whose item id is
		// null. For example, group 5 with items 10 and 11 yields two rows with non-null item ids,
		// while group 6 with no items yields one null row, so only 6 is selected.
		ListJoin<BomItemGroupFpo, BomItemFpo> bomItem = bomItemGroup.join(BomItemGroupFpo_.bomItemList,
				JoinType.LEFT);
		idQuery.select(bomItemGroup.get(BomItemGroupFpo_.id));
		idQuery.where(getCriteriaBuilder().isNull(bomItem.get(BomItemFpo_.id)));
		// JPA bulk deletes cannot carry a join, so the orphan ids are collected first and deleted
		// by id below.
		List<Integer> idList = list(idQuery);

		// With no orphans the method stops here, so no delete runs with an empty IN list.
		if (Util.isEmpty(idList)) {
			return;
		}

		CriteriaDelete<BomItemGroupFpo> criteriaDelete = getCriteriaBuilder().createCriteriaDelete(
				BomItemGroupFpo.class);
		Root<BomItemGroupFpo> deleteBomItemGroup = criteriaDelete.from(BomItemGroupFpo.class);
		criteriaDelete.where(deleteBomItemGroup.get(BomItemGroupFpo_.id).in(idList));
		delete(criteriaDelete);
	}

	public boolean isNameUniqueToBom (int bomId, int id, String name) {
		CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
		Root<BomItemGroupFpo> bomItemGroup = criteriaQuery.from(BomItemGroupFpo.class);
		// Only groups of the same BOM are compared, so two different BOMs may use the same group
		// name; the matching ids and the group's own id go to isUnique.
		criteriaQuery.select(bomItemGroup.get(BomItemGroupFpo_.id));
		criteriaQuery.where(criteriaUtil.equalIgnoreCase(bomItemGroup.get(BomItemGroupFpo_.name), name, 70),
				getCriteriaBuilder().equal(bomItemGroup.get(BomItemGroupFpo_.bomId), bomId));
		return isUnique(criteriaQuery, id);
	}
}
