/*
 * Persists integer custom-field values as CustomIntegerFpo rows addressed by custom field id and
 * record id. The base class's generic helpers do lookups through the metamodel attributes, and
 * deletion builds its own JPA criteria statement.
 */
package com.dortevia.entity.custom;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.custom.CustomIntegerFpo;
import com.dortevia.fbdata.custom.CustomIntegerFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaDelete;
import jakarta.persistence.criteria.Root;

import org.springframework.stereotype.Repository;

@Repository
public class CustomIntegerRepository extends BaseRepository<CustomIntegerFpo> {

	/**
	 * Supplies the entity class that the inherited generic queries run against.
	 */
	@Override
	protected Class<CustomIntegerFpo> getDataClass() {
		return CustomIntegerFpo.class;
	}

	@Override
	public CodeObjectConst getCodeObjectConst() {
		return CodeObjectConst.CUSTOM_FIELD;
	}

	public void deleteByCustomFieldIdAndRecordId(int customFieldId, int recordId) {
		CriteriaDelete<CustomIntegerFpo> criteriaDelete = getCriteriaBuilder().createCriteriaDelete(CustomIntegerFpo.class);
		Root<CustomIntegerFpo> customInteger = criteriaDelete.from(CustomIntegerFpo.class);
		// The two equality predicates are ANDed by where, which limits the delete to one
		// field-and-record pair.
		criteriaDelete.where(getCriteriaBuilder().equal(customInteger.get(CustomIntegerFpo_.customFieldId), customFieldId),
				getCriteriaBuilder().equal(customInteger.get(CustomIntegerFpo_.recordId), recordId));
		delete(criteriaDelete);
	}

	public CustomIntegerFpo findByCustomFieldIdAndRecordId(int customFieldId, int recordId) {
		return findByAttribute(CustomIntegerFpo_.customFieldId, customFieldId, CustomIntegerFpo_.recordId, recordId);
	}

	/**
	 * True as soon as the field has a stored value on any record, and the full row list is loaded
	 * to decide.
	 */
	public boolean isCustomFieldInUse(int customFieldId) {
		return !findAllByAttribute(CustomIntegerFpo_.customFieldId, customFieldId).isEmpty();
	}

}
