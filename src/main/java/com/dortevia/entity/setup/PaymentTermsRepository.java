/*
 * Reads payment-term records with a case-insensitive name lookup, a default-term lookup, a name
 * uniqueness check and a paged, filtered search. The search builds its filter through one generic
 * helper. It calls the helper once for a sorted page of entities and, when needed, once more for a
 * distinct count, so both queries agree on which rows match.
 */
package com.dortevia.entity.setup;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.setup.PaymentTermsFpo;
import com.dortevia.fbdata.setup.PaymentTermsFpo_;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.util.MatchModeType;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class PaymentTermsRepository extends BaseRepository<PaymentTermsFpo> {
  @Override
  protected Class<PaymentTermsFpo> getDataClass() {
    return PaymentTermsFpo.class;
  }

  @Override
  public CodeObjectConst getCodeObjectConst() {
    return CodeObjectConst.PAYMENT_TERM;
  }

  public PaymentTermsFpo findByName(String name) {
    CriteriaQuery<PaymentTermsFpo> criteriaQuery = getCriteriaBuilder().createQuery(PaymentTermsFpo.class);
    Root<PaymentTermsFpo> paymentTerms = criteriaQuery.from(PaymentTermsFpo.class);
    // Matches the name case-insensitively through criteriaUtil, so names that differ only in
    // letter case find the same record.
    criteriaQuery.where(criteriaUtil.equalIgnoreCase(paymentTerms.get(PaymentTermsFpo_.name), name, 31));
    return getSingleResult(criteriaQuery);
  }

  public PaymentTermsFpo findDefault() {
    // Finds the term whose defaultTerm flag is true through the inherited single-attribute lookup.
    return findByAttribute(PaymentTermsFpo_.defaultTerm, true);
  }

  public boolean isNameUnique(int id, String name) {
    CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
    Root<PaymentTermsFpo> paymentTerms = criteriaQuery.from(PaymentTermsFpo.class);
    // Selects only the ids of terms whose name matches case-insensitively, then passes them with
    // id to the inherited isUnique check.
    criteriaQuery.select(paymentTerms.get(PaymentTermsFpo_.id));
    criteriaQuery.where(criteriaUtil.equalIgnoreCase(paymentTerms.get(PaymentTermsFpo_.name), name, 31));
    return isUnique(criteriaQuery, id);
  }

  public SearchResultsTransformer<PaymentTermsFpo> findPaymentTermByNameAndActiveFlag(String name, Integer activeFlagFilter, int start, int count) {
    CriteriaQuery<PaymentTermsFpo> criteriaQuery = getPaymentTermByNameAndActiveFlagCriteria(name, activeFlagFilter, PaymentTermsFpo.class);
    List<PaymentTermsFpo> fpoList = list(criteriaQuery, start, count);

    // Skips the count query when the first page comes back short: with start 0, count 25 and 10
    // rows, the total is 10. A full page or any later page needs the count query, because rows
    // outside the page are unknown.
    int resultCount = fpoList.size();
    if (resultCount == count || start > 0) {
      CriteriaQuery<Long> countCriteriaQuery = getPaymentTermByNameAndActiveFlagCriteria(name, activeFlagFilter, Long.class);
      resultCount = getSingleResult(countCriteriaQuery).intValue();
    }
    return new SearchResultsTransformer<>(resultCount, fpoList);
  }

  /**
   * Builds either a name-sorted entity query or, when clazz is Long, a count of distinct terms, so
   * the Class argument decides the shape of the query.
   */
  private <T> CriteriaQuery<T> getPaymentTermByNameAndActiveFlagCriteria(String name, Integer activeFlagFilter, Class<T> clazz) {
    CriteriaQuery<T> criteriaQuery = getCriteriaBuilder().createQuery(clazz);
    Root<PaymentTermsFpo> paymentTerms = criteriaQuery.from(PaymentTermsFpo.class);

    if (clazz == Long.class) {
      ((CriteriaQuery<Long>) criteriaQuery).select(getCriteriaBuilder().countDistinct(paymentTerms));
    } else {
      criteriaQuery.orderBy(getCriteriaBuilder().asc(paymentTerms.get(PaymentTermsFpo_.name)));
    }
    List<Predicate> predicateList = new ArrayList<>();
    if (!Util.isEmpty(name)) {
      predicateList.add(criteriaUtil.likeIgnoreCaseEscaped(paymentTerms.get(PaymentTermsFpo_.name), name, 31, MatchModeType.ANYWHERE));
    }
    // activeFlagFilter 1 keeps active terms, 2 keeps inactive ones, and any other value adds no
    // flag condition. It must not be null, because the switch unboxes it.
    switch (activeFlagFilter) {
      case 1:
        predicateList.add(getCriteriaBuilder().isTrue(paymentTerms.get(PaymentTermsFpo_.activeFlag)));
        break;
      case 2:
        predicateList.add(getCriteriaBuilder().isFalse(paymentTerms.get(PaymentTermsFpo_.activeFlag)));
        break;
    }
    // With no name and no flag filter the predicate array is empty, so every term matches.
    criteriaQuery.where(predicateList.toArray(new Predicate[0]));
    return criteriaQuery;
  }
}
