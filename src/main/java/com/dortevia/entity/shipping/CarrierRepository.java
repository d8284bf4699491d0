package com.dortevia.entity.shipping;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.accounting.PostFpo;
import com.dortevia.fbdata.accounting.PostFpo_;
import com.dortevia.fbdata.shipping.CarrierFpo;
import com.dortevia.fbdata.shipping.CarrierFpo_;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.sdk.constants.PostStatusConst;
import com.dortevia.util.MatchModeType;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Repository object to fetch Carrier related data
 */
@Repository
public class CarrierRepository extends BaseRepository<CarrierFpo> {

    @Override
    protected Class<CarrierFpo> getDataClass() {
        return CarrierFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.CARRIER;
    }

    /**
     * Find Carrier by Carrier Name
     *
     * @param name
     *            name of the carrier
     * @return CarrierFpo object if found or null
     */
    public CarrierFpo findByName(String name) {
        if (name == null)
            return null;
        CriteriaQuery<CarrierFpo> criteriaQuery = getCriteriaBuilder().createQuery(CarrierFpo.class);
        Root<CarrierFpo> carrier = criteriaQuery.from(CarrierFpo.class);

        // The name is matched with likeIgnoreCase and no match mode, unlike the ANYWHERE search in
        // the list query. getSingleResult expects at most one carrier to match.
        criteriaQuery.where(criteriaUtil.likeIgnoreCase(carrier.get(CarrierFpo_.name), name));
        return getSingleResult(criteriaQuery);
    }

    /**
     * Return list of carriers by status i.e., active/inactive
     *
     * @param isActive
     *            carrier status
     * @return list of CarrierFpo objects if found or empty list
     */
    public List<CarrierFpo> findByStatus(Boolean isActive) {
        // A null status is treated as false, so the method returns inactive carriers rather than
        // all of them.
        if (isActive == null) {
            isActive = false;
        }
        return findAllByAttribute(CarrierFpo_.activeFlag, isActive);
    }

    /**
     * Fetch all carriers
     *
     * @return list of all CarrierFpo objects
     */
    @Override
    public List<CarrierFpo> findAll() {
        CriteriaQuery<CarrierFpo> criteriaQuery = getCriteriaBuilder().createQuery(CarrierFpo.class);
        Root<CarrierFpo> carrier = criteriaQuery.from(CarrierFpo.class);

        criteriaQuery.orderBy(getCriteriaBuilder().asc(carrier.get(CarrierFpo_.name)));
        return list(criteriaQuery);
    }

    /**
     * Return true if the custom carrier name passed is unique or false if it
     * already is in use.
     *
     * @param name
     *            name of the carrier
     * @return boolean either true or false
     */
    public Boolean isNameUnique(String name) {
        // A null name makes findByName return null, so a null name is reported as unique.
        return findByName(name) == null;
    }

    /**
     * activeFlagFilter is 1 for active carriers only and 2 for inactive only. Any other value
     * applies no status filter.
     */
    public SearchResultsTransformer<CarrierFpo> findCarrierList(String name, int activeFlagFilter, int start, int count) {
        CriteriaQuery<CarrierFpo> criteriaQuery = createCarrierListCriteria(name, activeFlagFilter, CarrierFpo.class);
        List<CarrierFpo> carrierList = list(criteriaQuery, start, count);

        int resultCount = carrierList.size();
        // The count query runs only when the page may be partial. If fewer than count rows came
        // back from offset 0, the list size is already the total. For example, start 0, count 50,
        // 12 rows means the total is 12. A full page or any later page needs the real total.
        if (resultCount == count || start > 0) {
            CriteriaQuery<Long> countCriteriaQuery = createCarrierListCriteria(name, activeFlagFilter, Long.class);
            resultCount = getSingleResult(countCriteriaQuery).intValue();
        }
        return new SearchResultsTransformer<>(resultCount, carrierList);
    }

    /**
     * One builder serves both the page query and its count, so the two always share the same
     * filters. Passing Long.class turns it into a distinct count with no ordering. Any other class
     * gets the rows sorted by name.
     */
    private <T> CriteriaQuery<T> createCarrierListCriteria(String name, int activeFlagFilter, Class<T> clazz) {
        CriteriaQuery<T> criteriaQuery = getCriteriaBuilder().createQuery(clazz);
        Root<CarrierFpo> carrier = criteriaQuery.from(CarrierFpo.class);

        if (clazz != Long.class) {
            criteriaQuery.orderBy(getCriteriaBuilder().asc(carrier.get(CarrierFpo_.name)));
        } else {
            // The count query skips orderBy because ordering adds nothing to the count.
            ((CriteriaQuery<Long>) criteriaQuery).select(getCriteriaBuilder().countDistinct(carrier));
        }

        List<Predicate> predicateList = new ArrayList<Predicate>();
        // A null or empty name adds no name filter. Otherwise the name may match anywhere in the
        // carrier name, ignoring case.
        if (!Util.isEmpty(name)) {
            predicateList.add(criteriaUtil.likeIgnoreCase(carrier.get(CarrierFpo_.name), name, MatchModeType.ANYWHERE));
        }
        switch (activeFlagFilter) {
        case 1:
            predicateList.add(getCriteriaBuilder().isTrue(carrier.get(CarrierFpo_.activeFlag)));
            break;
        case 2:
            predicateList.add(getCriteriaBuilder().isFalse(carrier.get(CarrierFpo_.activeFlag)));
            break;
        }
        // With an empty predicate list, the where clause has no conditions, so every carrier
        // matches.
        criteriaQuery.where(predicateList.toArray(new Predicate[0]));
        return criteriaQuery;
    }

    /**
     * Return distinct reference item ids of posts of type 20 that are still in
     * entered status
     * 
     * @return List of carrier ids
     */
    public List<Integer> getExportCarrierList() {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<PostFpo> post = criteriaQuery.from(PostFpo.class);

        // distinct(true) returns each refItemId once, even when several entered posts point at it.
        criteriaQuery.select(post.get(PostFpo_.refItemId)).distinct(true);
        criteriaQuery.where(
                getCriteriaBuilder().equal(post.get(PostFpo_.typeId), 20),
                getCriteriaBuilder().equal(post.get(PostFpo_.statusId), PostStatusConst.ENTERED.getId()));
        return list(criteriaQuery);
    }
}
