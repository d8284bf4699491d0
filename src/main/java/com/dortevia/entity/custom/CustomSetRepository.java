/*
 * Handles CustomSetFpo rows, each found by custom field id plus record id. Inherited
 * BaseRepository helpers read them, and a JPA criteria delete removes them.
 */
package com.dortevia.entity.custom;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.custom.CustomSetFpo;
import com.dortevia.fbdata.custom.CustomSetFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaDelete;
import jakarta.persistence.criteria.Root;

import org.springframework.stereotype.Repository;

@Repository
public class CustomSetRepository extends BaseRepository<CustomSetFpo> {

	@Override
	protected Class<CustomSetFpo> getDataClass() {
		return CustomSetFpo.class;
	}

	/**
	 * Reports CUSTOM_FIELD, the constant shared by all of these custom-value repositories.
	 */
	@Override
	public CodeObjectConst getCodeObjectConst() {
		return CodeObjectConst.CUSTOM_FIELD;
	}

	public CustomSetFpo findByCustomFieldIdAndRecordId(int customFieldId, int recordId) {
		return findByAttribute(CustomSetFpo_.customFieldId, customFieldId, CustomSetFpo_.recordId, recordId);
	}

	/**
	 * Any row for the field on any record makes this true, and the field's whole row list is
	 * fetched to check.
	 */
	public boolean isCustomFieldInUse(int customFieldId) {
		return !findAllByAttribute(CustomSetFpo_.customFieldId, customFieldId).isEmpty();
	}

	public void deleteByCustomFieldIdAndRecordId(int customFieldId, int recordId) {
		CriteriaDelete<CustomSetFpo> criteriaDelete = getCriteriaBuilder().createCriteriaDelete(CustomSetFpo.class);
		Root<CustomSetFpo> customSet = criteriaDelete.from(CustomSetFpo.class);
		// where ANDs the field-id and record-id predicates, so rows of other records that share
		// the field are left alone.
		criteriaDelete.where(getCriteriaBuilder().equal(customSet.get(CustomSetFpo_.customFieldId), customFieldId),
				getCriteriaBuilder().equal(customSet.get(CustomSetFpo_.recordId), recordId));
		delete(criteriaDelete);
	}

}
