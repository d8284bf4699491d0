/*
 * Repository for custom field type definitions; beyond the BaseRepository basics it looks up one
 * type by name.
 */
package com.dortevia.entity.custom;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.custom.CustomFieldTypeFpo;
import com.dortevia.fbdata.custom.CustomFieldTypeFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import org.springframework.stereotype.Repository;

@Repository
public class CustomFieldTypeRepository extends BaseRepository<CustomFieldTypeFpo> {

  @Override
  protected Class<CustomFieldTypeFpo> getDataClass() {
    return CustomFieldTypeFpo.class;
  }

  @Override
  public CodeObjectConst getCodeObjectConst() {
    return CodeObjectConst.CUSTOM_FIELD_TYPE;
  }

  /**
   * The name goes into like unescaped, so % or _ in it act as wildcards; without them it is an
   * exact match.
   */
  public CustomFieldTypeFpo findByName(String name) {
    CriteriaQuery<CustomFieldTypeFpo> criteriaQuery = getCriteriaBuilder().createQuery(CustomFieldTypeFpo.class);
    Root<CustomFieldTypeFpo> customFieldType = criteriaQuery.from(CustomFieldTypeFpo.class);
    criteriaQuery.where(getCriteriaBuilder().like(customFieldType.get(CustomFieldTypeFpo_.name), name));
    return getSingleResult(criteriaQuery);
  }
}
