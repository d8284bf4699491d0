/*
 * Stores which locations belong to a BOM item for each location group. Besides listing and bulk
 * deleting these links by BOM item, it resolves a default location tag by walking from tags to
 * their locations and from there to the links. All joins in that query are inner, so a tag counts
 * only when it has a location that is linked to the given BOM item and group.
 */
package com.dortevia.entity.manufacturing;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.inventory.TagFpo;
import com.dortevia.fbdata.inventory.TagFpo_;
import com.dortevia.fbdata.manufacturing.BomItemToLocationFpo;
import com.dortevia.fbdata.manufacturing.BomItemToLocationFpo_;
import com.dortevia.fbdata.setup.LocationFpo;
import com.dortevia.fbdata.setup.LocationFpo_;
import com.dortevia.sdk.constants.TagTypeConst;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaDelete;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Spring repository of data access to the BOM item to location links.
 */
@Repository
public class BomItemToLocationRepository extends BaseRepository<BomItemToLocationFpo> {
	@Override
	protected Class<BomItemToLocationFpo> getDataClass () {
		return BomItemToLocationFpo.class;
	}

	@Override
	public CodeObjectConst getCodeObjectConst () {
		// Uses the BOM_ITEM code, as BomItemRepository does.
		return CodeObjectConst.BOM_ITEM;
	}

	public List<BomItemToLocationFpo> findAllByBomItemId (int bomItemId) {
		// Returns the links for one BOM item across all of its location groups.
		return findAllByAttribute(BomItemToLocationFpo_.bomItemId, bomItemId);
	}

	public void deleteAllByBomItemId (int bomItemId) {
		CriteriaDelete<BomItemToLocationFpo> criteriaDelete = getCriteriaBuilder().createCriteriaDelete(
				BomItemToLocationFpo.class);
		Root<BomItemToLocationFpo> bomItemToLocation = criteriaDelete.from(BomItemToLocationFpo.class);
		// Removes every link of the BOM item in one bulk statement, for all location groups.
		criteriaDelete.where(
				getCriteriaBuilder().equal(bomItemToLocation.get(BomItemToLocationFpo_.bomItemId),
						bomItemId));

		delete(criteriaDelete);
	}

	public Long findDefaultLocationTagId (int bomItemId, int locationGroupId) {
		CriteriaQuery<Long> criteriaQuery = getCriteriaBuilder().createQuery(Long.class);
		Root<TagFpo> tag = criteriaQuery.from(TagFpo.class);
		Join<TagFpo, LocationFpo> location = tag.join(TagFpo_.location, JoinType.INNER);
		// Restricting the join to tags of the LOCATION type keeps other tags that point at the
		// same location out of the result.
		location.on(getCriteriaBuilder().equal(tag.get(TagFpo_.typeId), TagTypeConst.LOCATION.getId()));
		// This joins through the location's list of BOM item links, so only locations linked to
		// some BOM item remain.
		Join<LocationFpo, BomItemToLocationFpo> bomItemLocation = location.join(LocationFpo_.bomItemLocationList,
				JoinType.INNER);
		criteriaQuery.select(tag.get(TagFpo_.id));
		// Both the BOM item and the location group must match, which narrows the result to the tag
		// of the location linked for that group.
		criteriaQuery.where(
				getCriteriaBuilder().equal(bomItemLocation.get(BomItemToLocationFpo_.bomItemId),
						bomItemId),
				getCriteriaBuilder().equal(bomItemLocation.get(BomItemToLocationFpo_.locationGroupId),
						locationGroupId));
		// Returns the single tag id through the inherited getSingleResult helper.
		return getSingleResult(criteriaQuery);
	}
}
