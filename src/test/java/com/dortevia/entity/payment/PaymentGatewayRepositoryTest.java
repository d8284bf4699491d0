/*
 * Saves a payment gateway with a secret and checks that the column holds an encrypted form, which
 * the Encryptor singleton turns back into the plain value. The entity read through findPrimary
 * carries the plain value.
 */
package com.dortevia.entity.payment;

import static com.dortevia.TestSupport.*;
import static com.dortevia.entity.accounting.AccountingTestData.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.payment.PaymentGatewayFpo;
import com.evnt.security.Encryptor;

import org.junit.jupiter.api.Test;

class PaymentGatewayRepositoryTest {

    private final PaymentGatewayRepository gateways = bean(PaymentGatewayRepository.class);

    @Test
    void storesTheSecretEncryptedAndReadsItBackDecrypted() {
        // Clears every gateway first, so the one saved here is the only row findPrimary can
        // return.
        inTransaction(() -> gateways.deleteAll());
        PaymentGatewayFpo gateway = new PaymentGatewayFpo();
        gateway.setSecret("sk_live_42");
        int id = inTransaction(() -> gateways.save(gateway)).getId();

        // Reads the raw column with SQL, bypassing the entity mapping, so the stored form can be
        // compared.
        String stored = (String) sql("SELECT secret FROM PaymentGateway WHERE id = ?", id);
        assertNotEquals("sk_live_42", stored);
        assertEquals("sk_live_42", Encryptor.getInstance().decrypt(stored));
        PaymentGatewayFpo primary = gateways.findPrimary();
        assertEquals(id, primary.getId());
        assertEquals("sk_live_42", primary.getSecret());

        inTransaction(() -> gateways.deleteAll());
        // With no rows left, findPrimary returns null.
        assertNull(gateways.findPrimary());
    }
}
