/*
 * Looks up country rows for address handling through criteria queries built on the base
 * repository's CriteriaBuilder and criteriaUtil helpers. findByCodeOrName chooses between the code
 * and name lookups by input length. Both lookups return null for empty input instead of querying.
 */
package com.dortevia.entity.accounts;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.accounts.CountryFpo;
import com.dortevia.fbdata.accounts.CountryFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import org.springframework.stereotype.Repository;

@Repository
public class CountryRepository extends BaseRepository<CountryFpo> {
    @Override
    protected Class<CountryFpo> getDataClass() {
        return CountryFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.ADDRESS_COUNTRY;
    }

    /**
     * Matches the name column with criteriaUtil.likeIgnoreCase and returns the result of
     * getSingleResult.
     */
    public CountryFpo findByName(String name) {
        if (Util.isEmpty(name)) {
            return null;
        }
        CriteriaQuery<CountryFpo> criteriaQuery = getCriteriaBuilder()
                .createQuery(CountryFpo.class);
        Root<CountryFpo> country = criteriaQuery.from(CountryFpo.class);

        criteriaQuery.where(
                criteriaUtil.likeIgnoreCase(country.get(CountryFpo_.name), name));

        return getSingleResult(criteriaQuery);
    }

    public CountryFpo findByCode(String code) {
        if (Util.isEmpty(code)) {
            return null;
        }
        CriteriaQuery<CountryFpo> criteriaQuery = getCriteriaBuilder()
                .createQuery(CountryFpo.class);
        Root<CountryFpo> country = criteriaQuery.from(CountryFpo.class);

        criteriaQuery.where(
                criteriaUtil.likeIgnoreCase(country.get(CountryFpo_.code), code));

        return getSingleResult(criteriaQuery);
    }

    /**
     * Input longer than 10 characters is searched by name only; shorter input tries the code first
     * and falls back to the name. For example, "Netherlands" (11 characters) skips the code query,
     * while "NL" runs findByCode and then findByName if that returned null. Null input and input
     * of exactly 10 characters take the second path.
     */
    public CountryFpo findByCodeOrName(String codeName) {
        CountryFpo countryFound;
        if (codeName != null && codeName.length() > 10) {
            countryFound = findByName(codeName);
        } else {
            countryFound = findByCode(codeName);
            if (countryFound == null) {
                countryFound = findByName(codeName);
            }
        }
        return countryFound;
    }
}
