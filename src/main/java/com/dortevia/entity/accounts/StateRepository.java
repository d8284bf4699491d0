/*
 * Resolves state rows by code or name, either across all countries or within one country id, and
 * lists the states of a country. The code-or-name methods run the code query first and run the
 * name query only when the code query returns null. The country-scoped lookups add an equality on
 * countryID next to the same case-insensitive match.
 */
package com.dortevia.entity.accounts;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.accounts.StateFpo;
import com.dortevia.fbdata.accounts.StateFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class StateRepository extends BaseRepository<StateFpo> {
    @Override
    protected Class<StateFpo> getDataClass() {
        return StateFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.ADDRESS_STATE;
    }

    /**
     * This method and findByCode take their row from getFirstResult, because without a country
     * filter one name or code can match states in several countries.
     */
    public StateFpo findByName(String name) {
        if (Util.isEmpty(name)) {
            return null;
        }
        CriteriaQuery<StateFpo> criteriaQuery = getCriteriaBuilder()
                .createQuery(StateFpo.class);
        Root<StateFpo> state = criteriaQuery.from(StateFpo.class);

        criteriaQuery.where(
                criteriaUtil.likeIgnoreCase(state.get(StateFpo_.name), name));

        return getFirstResult(criteriaQuery);
    }

    public StateFpo findByCode(String code) {
        if (Util.isEmpty(code)) {
            return null;
        }

        CriteriaQuery<StateFpo> criteriaQuery = getCriteriaBuilder()
                .createQuery(StateFpo.class);
        Root<StateFpo> state = criteriaQuery.from(StateFpo.class);

        criteriaQuery.where(
                criteriaUtil.likeIgnoreCase(state.get(StateFpo_.code), code));

        return getFirstResult(criteriaQuery);
    }

    /**
     * Empty input makes both lookups return null, so this method returns null without querying.
     */
    public StateFpo findByCodeOrName(String codeName) {
        StateFpo stateFound;
        stateFound = findByCode(codeName);

        if (stateFound == null) {
            stateFound = findByName(codeName);
        }
        return stateFound;
    }

    /**
     * Uses the same code-then-name fallback, limited to countryId, which is boxed to Integer for
     * the scoped lookups. Unlike findByCode and findByName, those scoped lookups have no
     * empty-input check.
     */
    public StateFpo findByCodeOrName(String codeName, int countryId) {
        StateFpo stateFound;

        stateFound = findByCodeAndCountryId(codeName, countryId);

        if (stateFound == null) {
            stateFound = findByNameAndCountryId(codeName, countryId);
        }

        return stateFound;
    }

    public List<StateFpo> findAllByCountryId(Integer countryId) {
        return findAllByAttribute(StateFpo_.countryID, countryId);
    }

    public StateFpo findByCodeAndCountryId(String code, Integer countryId) {
        CriteriaQuery<StateFpo> criteriaQuery = getCriteriaBuilder()
                .createQuery(StateFpo.class);
        Root<StateFpo> state = criteriaQuery.from(StateFpo.class);

        // Both predicates go to where together, so they are combined with AND.
        criteriaQuery.where(
                criteriaUtil.likeIgnoreCase(state.get(StateFpo_.code), code),
                getCriteriaBuilder().equal(state.get(StateFpo_.countryID), countryId)
                );

        return getSingleResult(criteriaQuery);
    }

    public StateFpo findByNameAndCountryId(String name, Integer countryId) {
        CriteriaQuery<StateFpo> criteriaQuery = getCriteriaBuilder()
                .createQuery(StateFpo.class);
        Root<StateFpo> state = criteriaQuery.from(StateFpo.class);

        criteriaQuery.where(
                criteriaUtil.likeIgnoreCase(state.get(StateFpo_.name), name),
                getCriteriaBuilder().equal(state.get(StateFpo_.countryID), countryId)
        );

        return getSingleResult(criteriaQuery);
    }
}
