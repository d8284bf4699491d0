package com.dortevia.entity.setup;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.fbdata.setup.PaymentTermsFpo;
import com.dortevia.fbdata.setup.ShipTermFpo;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;

import java.util.List;

import org.junit.jupiter.api.Test;

class PaymentTermsRepositoryTest {

    private final PaymentTermsRepository terms = bean(PaymentTermsRepository.class);

    private PaymentTermsFpo term(String name, boolean active) {
        PaymentTermsFpo term = new PaymentTermsFpo();
        term.setName(name);
        term.setActiveFlag(active);
        return inTransaction(() -> terms.save(term));
    }

    private static List<Integer> ids(SearchResultsTransformer<PaymentTermsFpo> page) {
        return page.getResults().stream().map(PaymentTermsFpo::getId).toList();
    }

    @Test
    void findsPaymentAndShipTermsByName() {
        PaymentTermsFpo term = term(unique("Net"), true);
        assertEquals(term.getId(), inTransaction(() -> terms.findByName(term.getName().toUpperCase())).getId());
        assertFalse(inTransaction(() -> terms.isNameUnique(0, term.getName().toLowerCase())));
        assertTrue(inTransaction(() -> terms.isNameUnique(term.getId(), term.getName())));

        ShipTermRepository shipTerms = bean(ShipTermRepository.class);
        ShipTermFpo shipTerm = new ShipTermFpo();
        shipTerm.setName(unique("Prepaid"));
        int id = inTransaction(() -> shipTerms.save(shipTerm)).getId();
        assertEquals(id, inTransaction(() -> shipTerms.findByName(shipTerm.getName())).getId());
    }

    @Test
    void searchesPaymentTermsWithTheNameTakenLiterally() {
        String name = unique("Due");
        PaymentTermsFpo percent = term(name + "5%10", true);
        PaymentTermsFpo plain = term(name + "5x10", false);
        PaymentTermsFpo other = term(name + "60", true);

        assertEquals(List.of(percent.getId()), ids(inTransaction(() -> terms.findPaymentTermByNameAndActiveFlag("5%1", 0, 0, 10))).stream()
                .filter(id -> id == percent.getId() || id == plain.getId()).toList());
        SearchResultsTransformer<PaymentTermsFpo> page = inTransaction(() -> terms.findPaymentTermByNameAndActiveFlag(name.toUpperCase(), 0, 0, 2));
        assertEquals(List.of(percent.getId(), plain.getId()), ids(page));
        assertEquals(3, page.getResultCount());
        assertEquals(List.of(plain.getId()), ids(inTransaction(() -> terms.findPaymentTermByNameAndActiveFlag(name, 2, 0, 10))));
        assertEquals(List.of(percent.getId(), other.getId()), ids(inTransaction(() -> terms.findPaymentTermByNameAndActiveFlag(name, 1, 0, 10))));
    }
}
