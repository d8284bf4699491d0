/*
 * Looks up and deletes CustomTimeStampFpo rows, each keyed by a custom field id together with a
 * record id. Reads delegate to BaseRepository's metamodel-based helpers, and deletion assembles a
 * JPA criteria delete and hands it to the inherited delete.
 */
package com.dortevia.entity.custom;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.custom.CustomTimeStampFpo;
import com.dortevia.fbdata.custom.CustomTimeStampFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaDelete;
import jakarta.persistence.criteria.Root;

import org.springframework.stereotype.Repository;

@Repository
public class CustomTimeStampRepository extends BaseRepository<CustomTimeStampFpo> {

	/**
	 * Gives the generic base class the entity type it queries.
	 */
	@Override
	protected Class<CustomTimeStampFpo> getDataClass() {
		return CustomTimeStampFpo.class;
	}

	@Override
	public CodeObjectConst getCodeObjectConst() {
		return CodeObjectConst.CUSTOM_FIELD;
	}

	public void deleteByCustomFieldIdAndRecordId(int customFieldId, int recordId) {
		CriteriaDelete<CustomTimeStampFpo> criteriaDelete = getCriteriaBuilder().createCriteriaDelete(CustomTimeStampFpo.class);
		Root<CustomTimeStampFpo> customTimeStamp = criteriaDelete.from(CustomTimeStampFpo.class);
		// The conjoined predicates restrict the delete to one field-and-record pair, and a pair
		// with no row removes nothing.
		criteriaDelete.where(getCriteriaBuilder().equal(customTimeStamp.get(CustomTimeStampFpo_.customFieldId), customFieldId),
				getCriteriaBuilder().equal(customTimeStamp.get(CustomTimeStampFpo_.recordId), recordId));
		delete(criteriaDelete);
	}

	public CustomTimeStampFpo findByCustomFieldIdAndRecordId(int customFieldId, int recordId) {
		return findByAttribute(CustomTimeStampFpo_.customFieldId, customFieldId, CustomTimeStampFpo_.recordId, recordId);
	}

	/**
	 * A non-empty result for the field id means the field is in use, counting values on every
	 * record.
	 */
	public boolean isCustomFieldInUse(int customFieldId) {
		return !findAllByAttribute(CustomTimeStampFpo_.customFieldId, customFieldId).isEmpty();
	}

}
