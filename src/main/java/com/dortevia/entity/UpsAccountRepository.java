/*
 * Manages stored UPS accounts through BaseRepository: a bulk delete of every account, a lookup of
 * the account whose defaultFlag is TRUE, and a lookup by account number. Each query is built with
 * the JPA Criteria API from the inherited builder and handed to the inherited helpers.
 */
package com.dortevia.entity;

import com.dortevia.fbdata.shipping.UpsAccountFpo;
import com.dortevia.fbdata.shipping.UpsAccountFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaDelete;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import org.springframework.stereotype.Repository;

@Repository
public class UpsAccountRepository extends BaseRepository<UpsAccountFpo> {

  @Override
  protected Class<UpsAccountFpo> getDataClass() {
    return UpsAccountFpo.class;
  }

  @Override
  public CodeObjectConst getCodeObjectConst() {
    return CodeObjectConst.UPS_ACCOUNT;
  }

  /**
   * Removes every account in one criteria delete with no where clause, instead of deleting
   * entities one by one.
   */
  public void deleteAll() {
    CriteriaDelete<UpsAccountFpo> criteriaDelete = getCriteriaBuilder().createCriteriaDelete(UpsAccountFpo.class);
    // Registering the root is what points the delete at UpsAccountFpo.
    criteriaDelete.from(UpsAccountFpo.class);
    delete(criteriaDelete);
  }

  public UpsAccountFpo findDefault() {
    // Relies on findByAttribute to pick the row whose defaultFlag equals TRUE.
    return findByAttribute(UpsAccountFpo_.defaultFlag, Boolean.TRUE);
  }

  public UpsAccountFpo findByNumber(String number) {
    CriteriaQuery<UpsAccountFpo> criteriaQuery = getCriteriaBuilder().createQuery(UpsAccountFpo.class);
    Root<UpsAccountFpo> upsAccount = criteriaQuery.from(UpsAccountFpo.class);
    // The number is matched through likeIgnoreCase, and getSingleResult takes the result.
    criteriaQuery.where(criteriaUtil.likeIgnoreCase(upsAccount.get(UpsAccountFpo_.number), number));
    return getSingleResult(criteriaQuery);
  }

}
