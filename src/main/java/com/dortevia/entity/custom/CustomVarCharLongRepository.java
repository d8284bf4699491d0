/*
 * Covers CustomVarCharLongFpo rows, custom-field values addressed by field id and record id.
 * Lookups use the typed metamodel attributes through BaseRepository, and removal uses a JPA
 * criteria delete built here.
 */
package com.dortevia.entity.custom;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.custom.CustomVarCharLongFpo;
import com.dortevia.fbdata.custom.CustomVarCharLongFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaDelete;
import jakarta.persistence.criteria.Root;

import org.springframework.stereotype.Repository;

@Repository
public class CustomVarCharLongRepository extends BaseRepository<CustomVarCharLongFpo> {

	@Override
	protected Class<CustomVarCharLongFpo> getDataClass() {
		return CustomVarCharLongFpo.class;
	}

	/**
	 * Returns the CUSTOM_FIELD constant that each of these custom-value repositories shares.
	 */
	@Override
	public CodeObjectConst getCodeObjectConst() {
		return CodeObjectConst.CUSTOM_FIELD;
	}

	public void deleteByCustomFieldIdAndRecordId(int customFieldId, int recordId) {
		CriteriaDelete<CustomVarCharLongFpo> criteriaDelete = getCriteriaBuilder().createCriteriaDelete(CustomVarCharLongFpo.class);
		Root<CustomVarCharLongFpo> customVarCharLong = criteriaDelete.from(CustomVarCharLongFpo.class);
		// Both equality tests go to one where call and are ANDed, so only rows of this field on
		// this record are hit.
		criteriaDelete.where(getCriteriaBuilder().equal(customVarCharLong.get(CustomVarCharLongFpo_.customFieldId), customFieldId),
				getCriteriaBuilder().equal(customVarCharLong.get(CustomVarCharLongFpo_.recordId), recordId));
		delete(criteriaDelete);
	}

	public CustomVarCharLongFpo findByCustomFieldIdAndRecordId(int customFieldId, int recordId) {
		return findByAttribute(CustomVarCharLongFpo_.customFieldId, customFieldId, CustomVarCharLongFpo_.recordId, recordId);
	}

	/**
	 * Loads all rows for the field and reports whether any exist, on whichever record.
	 */
	public boolean isCustomFieldInUse(int customFieldId) {
		return !findAllByAttribute(CustomVarCharLongFpo_.customFieldId, customFieldId).isEmpty();
	}

}
