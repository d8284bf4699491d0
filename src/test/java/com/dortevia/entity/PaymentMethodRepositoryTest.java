/*
 * Saves an active and an inactive payment method. It checks that findAll(false) leaves out the
 * inactive one while findAll(true) includes it, and that findByName ignores case. It then checks
 * that clearAccounts sets the deposit account of both methods to null.
 */
package com.dortevia.entity;

import static com.dortevia.TestSupport.*;
import static com.dortevia.entity.accounting.AccountingTestData.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.accounting.PaymentMethodFpo;

import java.util.List;

import org.junit.jupiter.api.Test;

class PaymentMethodRepositoryTest {

    private final PaymentMethodRepository methods = bean(PaymentMethodRepository.class);

    private PaymentMethodFpo method(String name, boolean active) {
        PaymentMethodFpo method = new PaymentMethodFpo();
        method.setName(name);
        method.setActive(active);
        // A deposit account is set so that clearAccounts has a value to clear on both rows.
        method.setDepositAccountId(7);
        return inTransaction(() -> methods.save(method));
    }

    @Test
    void listsFindsAndUnlinksPaymentMethods() {
        String name = unique("Card");
        PaymentMethodFpo active = method(name, true);
        PaymentMethodFpo inactive = method(unique("Cheque"), false);

        // With false the inactive method is left out; other tests' rows may be in the list, so
        // only containment is checked.
        List<Integer> shown = ids(methods.findAll(false));
        assertTrue(shown.contains(active.getId()));
        assertFalse(shown.contains(inactive.getId()));
        assertTrue(ids(methods.findAll(true)).contains(inactive.getId()));
        assertEquals(active.getId(), methods.findByName(name.toUpperCase()).getId());

        inTransaction(() -> methods.clearAccounts());
        // Both the active and the inactive row lose their account, so clearAccounts ignores the
        // active flag.
        assertNull(methods.findById(active.getId()).getDepositAccountId());
        assertNull(methods.findById(inactive.getId()).getDepositAccountId());
    }
}
