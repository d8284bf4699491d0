/*
 * Checks wallet, card and payment lookups by gateway name and customer, then the delete of wallets
 * that have no children. Four wallets vary customer and gateway. Cards and payments hang off three
 * of them, and the fourth stays empty.
 */
package com.dortevia.entity.payment;

import static com.dortevia.TestSupport.*;
import static com.dortevia.entity.accounting.AccountingTestData.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.payment.CardOnFileFpo;
import com.dortevia.fbdata.payment.WalletFpo;
import com.dortevia.fbdata.payment.WalletPaymentFpo;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class WalletRepositoryTest {

    private final WalletRepository wallets = bean(WalletRepository.class);
    private final CardOnFileRepository cards = bean(CardOnFileRepository.class);
    private final WalletPaymentRepository payments = bean(WalletPaymentRepository.class);

    /**
     * Each helper sets the owning ids on a new entity and returns the id from saved.
     */
    private int wallet(int customerId, String gatewayName) {
        WalletFpo wallet = new WalletFpo();
        wallet.setCustomerId(customerId);
        wallet.setGatewayName(gatewayName);
        return saved(wallet);
    }

    private int card(int walletId) {
        CardOnFileFpo card = new CardOnFileFpo();
        card.setWalletId(walletId);
        return saved(card);
    }

    private int payment(int walletId) {
        WalletPaymentFpo payment = new WalletPaymentFpo();
        payment.setWalletId(walletId);
        return saved(payment);
    }

    @Test
    void findsWalletsCardsAndPaymentsByGatewayAndCustomerAndDeletesEmptyWallets() {
        String gateway = unique("gw");
        int customerId = uniqueId();
        // mine is this customer on the gateway; others is another customer on it; otherGateway is
        // this customer on a second gateway; empty is another customer on the gateway with nothing
        // attached.
        int mine = wallet(customerId, gateway);
        int others = wallet(uniqueId(), gateway);
        int otherGateway = wallet(customerId, unique("gw"));
        int empty = wallet(uniqueId(), gateway);
        int myCard = card(mine);
        int othersCard = card(others);
        card(otherGateway);
        int myPayment = payment(mine);
        int othersPayment = payment(others);
        payment(otherGateway);

        assertEquals(mine, wallets.findByCustomerAndGateway(customerId, gateway).getId());
        // Only mine's card matches both the gateway and the customer; otherGateway's card fails
        // the gateway.
        assertEquals(List.of(myCard), ids(cards.findAllByGatewayAndCustomer(gateway, customerId)));
        // Cards of two wallets come back, so the ids are compared as sets with no order assumed.
        assertEquals(Set.of(myCard, othersCard), Set.copyOf(ids(cards.findAllByGateway(gateway))));
        assertEquals(List.of(myPayment), ids(payments.findAllByGatewayAndCustomer(gateway, customerId)));
        assertEquals(Set.of(myPayment, othersPayment), Set.copyOf(ids(payments.findAllByGateway(gateway))));

        // empty has neither card nor payment and is deleted; mine has both and stays.
        inTransaction(() -> wallets.deleteAllWithoutChildren());
        assertNull(wallets.findById(empty));
        assertEquals(mine, wallets.findById(mine).getId());
    }
}
