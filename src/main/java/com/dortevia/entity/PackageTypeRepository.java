/*
 * Reads package types through BaseRepository, supplying the entity class and the PACKAGE_TYPE code
 * object. Its one lookup builds a JPA Criteria query on the code attribute and returns the single
 * matching row.
 */
package com.dortevia.entity;

import com.dortevia.fbdata.shipping.PackageTypeFpo;
import com.dortevia.fbdata.shipping.PackageTypeFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import org.springframework.stereotype.Repository;

@Repository
public class PackageTypeRepository extends BaseRepository<PackageTypeFpo> {

  @Override
  protected Class<PackageTypeFpo> getDataClass() {
    return PackageTypeFpo.class;
  }

  @Override
  public CodeObjectConst getCodeObjectConst() {
    return CodeObjectConst.PACKAGE_TYPE;
  }

  public PackageTypeFpo findByCode(String code) {
    // A null code returns null before any query is built.
    if (code == null) {
      return null;
    }
    CriteriaQuery<PackageTypeFpo> criteriaQuery = getCriteriaBuilder().createQuery(PackageTypeFpo.class);
    Root<PackageTypeFpo> packageType = criteriaQuery.from(PackageTypeFpo.class);
    // The code is matched through criteriaUtil.likeIgnoreCase rather than an equality test, and
    // the outcome is taken with getSingleResult.
    criteriaQuery.where(criteriaUtil.likeIgnoreCase(packageType.get(PackageTypeFpo_.code), code));
    return getSingleResult(criteriaQuery);
  }

}
