/*
 * Finds and deletes CustomVarCharFpo rows keyed by custom field id and record id. Reads go through
 * BaseRepository helpers with metamodel attributes, and deletes go through a criteria delete
 * passed to the inherited delete method.
 */
package com.dortevia.entity.custom;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.custom.CustomVarCharFpo;
import com.dortevia.fbdata.custom.CustomVarCharFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaDelete;
import jakarta.persistence.criteria.Root;

import org.springframework.stereotype.Repository;

@Repository
public class CustomVarCharRepository extends BaseRepository<CustomVarCharFpo> {

	/**
	 * Names the entity class that the inherited generic queries target.
	 */
	@Override
	protected Class<CustomVarCharFpo> getDataClass() {
		return CustomVarCharFpo.class;
	}

	@Override
	public CodeObjectConst getCodeObjectConst() {
		return CodeObjectConst.CUSTOM_FIELD;
	}

	public void deleteByCustomFieldIdAndRecordId(int customFieldId, int recordId) {
		CriteriaDelete<CustomVarCharFpo> criteriaDelete = getCriteriaBuilder().createCriteriaDelete(CustomVarCharFpo.class);
		Root<CustomVarCharFpo> customVarChar = criteriaDelete.from(CustomVarCharFpo.class);
		// where combines the two predicates with AND, so other records using the same field keep
		// their values.
		criteriaDelete.where(getCriteriaBuilder().equal(customVarChar.get(CustomVarCharFpo_.customFieldId), customFieldId),
				getCriteriaBuilder().equal(customVarChar.get(CustomVarCharFpo_.recordId), recordId));
		delete(criteriaDelete);
	}

	public CustomVarCharFpo findByCustomFieldIdAndRecordId(int customFieldId, int recordId) {
		return findByAttribute(CustomVarCharFpo_.customFieldId, customFieldId, CustomVarCharFpo_.recordId, recordId);
	}

	/**
	 * Fetches the full row list for the field, and any single value makes the field count as used.
	 */
	public boolean isCustomFieldInUse(int customFieldId) {
		return !findAllByAttribute(CustomVarCharFpo_.customFieldId, customFieldId).isEmpty();
	}

}
