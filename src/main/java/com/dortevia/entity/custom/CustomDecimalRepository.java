/*
 * Reads and removes CustomDecimalFpo values, each addressed by a custom field id plus a record id.
 * Lookups use BaseRepository helpers, and removal uses a JPA criteria delete built here.
 */
package com.dortevia.entity.custom;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.custom.CustomDecimalFpo;
import com.dortevia.fbdata.custom.CustomDecimalFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaDelete;
import jakarta.persistence.criteria.Root;

import org.springframework.stereotype.Repository;

@Repository
public class CustomDecimalRepository extends BaseRepository<CustomDecimalFpo> {

	@Override
	protected Class<CustomDecimalFpo> getDataClass() {
		return CustomDecimalFpo.class;
	}

	/**
	 * Returns the same CUSTOM_FIELD constant as the other custom-value repositories, whatever the
	 * value type.
	 */
	@Override
	public CodeObjectConst getCodeObjectConst() {
		return CodeObjectConst.CUSTOM_FIELD;
	}

	public CustomDecimalFpo findByCustomFieldIdAndRecordId(int customFieldId, int recordId) {
		return findByAttribute(CustomDecimalFpo_.customFieldId, customFieldId, CustomDecimalFpo_.recordId, recordId);
	}

	/**
	 * Fetches every row for the field only to test for emptiness, so one stored value on any
	 * record is enough.
	 */
	public boolean isCustomFieldInUse(int customFieldId) {
		return !findAllByAttribute(CustomDecimalFpo_.customFieldId, customFieldId).isEmpty();
	}

	public void deleteByCustomFieldIdAndRecordId(int customFieldId, int recordId) {
		CriteriaDelete<CustomDecimalFpo> criteriaDelete = getCriteriaBuilder().createCriteriaDelete(CustomDecimalFpo.class);
		Root<CustomDecimalFpo> customDecimal = criteriaDelete.from(CustomDecimalFpo.class);
		// Both predicates passed to where are joined with AND, so only rows matching this field
		// and this record are targeted.
		criteriaDelete.where(getCriteriaBuilder().equal(customDecimal.get(CustomDecimalFpo_.customFieldId), customFieldId),
				getCriteriaBuilder().equal(customDecimal.get(CustomDecimalFpo_.recordId), recordId));
		delete(criteriaDelete);
	}

}
