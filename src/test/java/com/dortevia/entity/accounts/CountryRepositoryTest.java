package com.dortevia.entity.accounts;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dortevia.fbdata.accounts.CountryFpo;
import com.dortevia.fbdata.accounts.StateFpo;

import java.util.List;

import org.junit.jupiter.api.Test;

class CountryRepositoryTest {

    private final CountryRepository countries = bean(CountryRepository.class);
    private final StateRepository states = bean(StateRepository.class);

    private CountryFpo country(String name, String code) {
        CountryFpo country = new CountryFpo();
        country.setName(name);
        country.setCode(code);
        return inTransaction(() -> countries.save(country));
    }

    private StateFpo state(String name, String code, int countryId) {
        StateFpo state = new StateFpo();
        state.setName(name);
        state.setCode(code);
        state.setCountryID(countryId);
        return inTransaction(() -> states.save(state));
    }

    @Test
    void findsCountriesByCodeOrName() {
        String code = unique("c");
        CountryFpo country = country(unique("Land"), code.substring(code.length() - 8));
        // A code-sized text that is another country's name is found by name.
        CountryFpo shortName = country(country.getCode().toUpperCase() + "x", unique("code"));

        assertEquals(country.getId(), inTransaction(() -> countries.findByCode(country.getCode().toUpperCase())).getId());
        assertEquals(country.getId(), inTransaction(() -> countries.findByName(country.getName().toLowerCase())).getId());
        assertEquals(country.getId(), inTransaction(() -> countries.findByCodeOrName(country.getCode())).getId());
        assertEquals(shortName.getId(), inTransaction(() -> countries.findByCodeOrName(shortName.getName())).getId());
        // Longer texts are only names, even when they are a code.
        assertNull(inTransaction(() -> countries.findByCodeOrName(shortName.getCode())));
        assertNull(countries.findByName(""));
        assertNull(countries.findByCode(null));
    }

    @Test
    void findsStatesByCodeOrNameWithinACountry() {
        int countryId = country(unique("Land"), unique("c")).getId();
        int otherCountryId = country(unique("Land"), unique("c")).getId();
        String code = unique("S");
        StateFpo state = state(unique("North"), code, countryId);
        StateFpo twin = state(state.getName() + "x", code + "x", otherCountryId);

        assertEquals(state.getId(), inTransaction(() -> states.findByCode(code.toLowerCase())).getId());
        assertEquals(state.getId(), inTransaction(() -> states.findByName(state.getName().toUpperCase())).getId());
        assertEquals(state.getId(), inTransaction(() -> states.findByCodeOrName(state.getName())).getId());
        assertEquals(twin.getId(), inTransaction(() -> states.findByCodeOrName(twin.getCode(), otherCountryId)).getId());
        assertEquals(twin.getId(), inTransaction(() -> states.findByCodeOrName(twin.getName(), otherCountryId)).getId());
        assertNull(inTransaction(() -> states.findByCodeOrName(twin.getName(), countryId)));
        assertEquals(state.getId(), inTransaction(() -> states.findByCodeAndCountryId(code, countryId)).getId());
        assertEquals(state.getId(), inTransaction(() -> states.findByNameAndCountryId(state.getName(), countryId)).getId());
        assertEquals(List.of(state.getId()), inTransaction(() -> states.findAllByCountryId(countryId)).stream().map(StateFpo::getId).toList());
        assertNull(states.findByCode(""));
    }
}
