package com.dortevia.entity.setup;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbdata.misc.UomFpo_;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.uom.UomComboTransformer;
import com.dortevia.util.MatchModeType;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Shares CodeObjectConst.UOM with UomConversionRepository.
 */
@Repository
public class UomRepository
    extends BaseRepository<UomFpo> {

    // ****************************************
    // Setup Type Access Methods
    // ****************************************

    @Override
    protected Class<UomFpo> getDataClass() {
        return UomFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.UOM;
    }

    // ****************************************
    // Business Specific Accessors
    // ****************************************

    /**
     * Return a {@link UomFpo} having the same exact given code (ignoring case), or null
     * if none exists.
     *
     * @param code
     *     The unique code String to match against an existing Uom.
     *
     * @return The existing {@link UomFpo} having the exact matching code, ignoring case. Returns null
     * if no Uom exists having the exact given code.
     */
    public UomFpo findByCode(String code) {
        CriteriaQuery<UomFpo> criteriaQuery = getCriteriaBuilder().createQuery(UomFpo.class);
        Root<UomFpo> uom = criteriaQuery.from(UomFpo.class);

        // This is a like match, not an equals match, so wildcard characters in the code are
        // honoured in the search.
        criteriaQuery.where(criteriaUtil.likeIgnoreCase(uom.get(UomFpo_.code), code));
        return getSingleResult(criteriaQuery);
    }

    /**
     * Return a {@link UomFpo} having the same exact given name (ignoring case), or null
     * if none exists.
     *
     * @param name
     *     The name String to match against an existing Uom.
     *
     * @return The existing {@link UomFpo} having the exact matching name, ignoring case. Returns null
     * if no Uom exists having the exact given name.
     */
    public UomFpo findByName(String name) {
        CriteriaQuery<UomFpo> criteriaQuery = getCriteriaBuilder().createQuery(UomFpo.class);
        Root<UomFpo> uom = criteriaQuery.from(UomFpo.class);

        // Same like match as findByCode; getSingleResult expects at most one row.
        criteriaQuery.where(criteriaUtil.likeIgnoreCase(uom.get(UomFpo_.name), name));
        return getSingleResult(criteriaQuery);
    }

    /**
     * Check to ensure that no other {@link UomFpo} has the same code.
     *
     * @param id
     *     The id of the {@link UomFpo} to ignore because it already has the given code and it is not
     *     necessary to verify that entity.
     * @param code
     *     The code that is being verified for uniqueness against existing entities in the table.
     *
     * @return True if no {@link UomFpo} has the same code, ignoring the one with the given id, if any.
     * False if at least one {@link UomFpo} exists who already has the given code. Note that code is
     * trimmed to 10 characters in this method.
     */
    public boolean isCodeUnique(int id, String code) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<UomFpo> uom = criteriaQuery.from(UomFpo.class);

        criteriaQuery.select(uom.get(UomFpo_.id));
        // Codes are compared using a limit of 10 and names using a limit of 30; these must match
        // the limits used wherever units are saved.
        criteriaQuery.where(criteriaUtil.equalIgnoreCase(uom.get(UomFpo_.code), code, 10));
        return isUnique(criteriaQuery, id);
    }

    /**
     * Check to ensure that no other {@link UomFpo} has the same name.
     *
     * @param id
     *     The id of the {@link UomFpo} to ignore because it already has the given name and it is not
     *     necessary to verify that entity.
     * @param name
     *     The name that is being verified for uniqueness against existing entities in the table.
     *
     * @return True if no {@link UomFpo} has the same name, ignoring the one with the given id, if any.
     * False if at least one {@link UomFpo} exists who already has the given name. Note that name is
     * trimmed to 30 characters in this method.
     */
    public boolean isNameUnique(int id, String name) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<UomFpo> uom = criteriaQuery.from(UomFpo.class);

        criteriaQuery.select(uom.get(UomFpo_.id));
        criteriaQuery.where(criteriaUtil.equalIgnoreCase(uom.get(UomFpo_.name), name, 30));
        return isUnique(criteriaQuery, id);
    }

    public List<UomComboTransformer> getComboData() {
        // each entry is the id, "name (code)" and the uom type
        CriteriaQuery<UomComboTransformer> criteriaQuery = getCriteriaBuilder().createQuery(UomComboTransformer.class);
        Root<UomFpo> uom = criteriaQuery.from(UomFpo.class);

        criteriaQuery.multiselect(
                uom.get(UomFpo_.id),
                getCriteriaBuilder().concat(uom.get(UomFpo_.name),
                        getCriteriaBuilder().concat(" (",
                                getCriteriaBuilder().concat(uom.get(UomFpo_.code), ")"))),
                uom.get(UomFpo_.uomType));

        // Entries are sorted by code, not by the name shown first in the label.
        criteriaQuery.orderBy(getCriteriaBuilder().asc(uom.get(UomFpo_.code)));
        return list(criteriaQuery);
    }

    /**
     * Search for any {@link UomFpo}s that match the gives filters.
     *
     * @param start
     *      The index on which the results should start.
     * @param count
     *      The number of results returned on each call of this method.
     * @param uomName
     *      The full or partial, case-insensitive name of the unit of measure.
     * @param uomAbbrev
     *      The full or partial, case-insensitive abbreviation of the unit of measure.
     * @param uomDesc
     *      The full or partial, case-insensitive description of the unit of measure.
     * @param uomType
     *      The id of the unit of measure type to match; ignored when not positive.
     * @param active
     *      A string parsed as a boolean verifying whether the unit of measure is active ("true") or inactive;
     *      ignored when empty.
     *
     * @return A {@link SearchResultsTransformer} which contain the list of units
     * of measure as the list of records and the total number of units on the search results as the total count.
     */
    public SearchResultsTransformer<UomFpo> getUOMSearchList(int start, int count, String uomName, String uomAbbrev, String uomDesc, int uomType, String active) {

        CriteriaQuery<UomFpo> criteriaQuery = getUOMSearchCriteria(uomName, uomAbbrev, uomDesc, uomType, active, UomFpo.class);

        final List<UomFpo> fpoList = list(criteriaQuery, start, count);
        int resultCount = fpoList.size();
        // Same rule as the tax rate list: a short first page already holds the full total,
        // otherwise a separate count query runs with the same filters.
        if (resultCount == count || start > 0) {
            // fetch total count of result
            CriteriaQuery<Long> countCriteriaQuery = getUOMSearchCriteria(uomName, uomAbbrev, uomDesc, uomType, active, Long.class);
            resultCount = getSingleResult(countCriteriaQuery).intValue();
        }

        return new SearchResultsTransformer<>(resultCount, fpoList);
    }

    private <T> CriteriaQuery<T> getUOMSearchCriteria(
            String name,
            String abbreviation,
            String description,
            int uomTypeId,
            String active,
            Class<T> clazz) {

        CriteriaQuery<T> criteriaQuery = getCriteriaBuilder().createQuery(clazz);
        Root<UomFpo> uom = criteriaQuery.from(UomFpo.class);

        if (clazz != Long.class) {
            criteriaQuery.orderBy(getCriteriaBuilder().asc(uom.get(UomFpo_.name)));
        } else {
            // The count variant selects a distinct count and is left unordered; the row variant is
            // sorted by name.
            ((CriteriaQuery<Long>) criteriaQuery).select(getCriteriaBuilder().countDistinct(uom));
        }

        final List<Predicate> predicateList = new ArrayList<>();

        if (!Util.isEmpty(name)) {
            predicateList.add(criteriaUtil.likeIgnoreCase(uom.get(UomFpo_.name), name, MatchModeType.ANYWHERE));
        }
        if (!Util.isEmpty(abbreviation)) {
            predicateList.add(criteriaUtil.likeIgnoreCase(uom.get(UomFpo_.code), abbreviation, MatchModeType.ANYWHERE));
        }

        if (!Util.isEmpty(description)) {
            predicateList.add(criteriaUtil.likeIgnoreCase(uom.get(UomFpo_.description), description, MatchModeType.ANYWHERE));
        }
        if (uomTypeId > 0) {
            predicateList.add(getCriteriaBuilder().equal(uom.get(UomFpo_.uomType), uomTypeId));
        }
        if (!Util.isEmpty(active)) {
            // Any non-empty value other than "true" (ignoring case) parses to false, so for
            // example "yes" selects inactive units.
            predicateList.add(getCriteriaBuilder().equal(uom.get(UomFpo_.activeFlag), Boolean.parseBoolean(active)));
        }

        criteriaQuery.where(predicateList.toArray(new Predicate[0]));

        return criteriaQuery;
    }
}
