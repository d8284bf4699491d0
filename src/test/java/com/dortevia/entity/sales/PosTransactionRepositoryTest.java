package com.dortevia.entity.sales;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static com.dortevia.entity.sales.SalesRows.persist;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.fbdata.accounting.PaymentMethodFpo;
import com.dortevia.fbdata.sales.PosTransactionFpo;
import com.dortevia.fbdata.sales.RegisterFpo;
import com.dortevia.fbdata.transformers.sales.PaymentTransformer;
import com.evnt.util.Money;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

class PosTransactionRepositoryTest {

    private final PosTransactionRepository transactions = bean(PosTransactionRepository.class);
    private final RegisterRepository registers = bean(RegisterRepository.class);

    private PosTransactionFpo payment(int soId, int paymentMethodId, String amount) {
        PosTransactionFpo payment = new PosTransactionFpo();
        payment.setSoId(soId);
        payment.setPaymentMethodId(paymentMethodId);
        payment.setAmount(new Money(new BigDecimal(amount)));
        payment.setTransactionId(unique("tx"));
        payment.setDepositToAccountId(5);
        return inTransaction(() -> transactions.save(payment));
    }

    @Test
    void findsPaymentsOfAnOrderWithTheirPaymentMethod() {
        PaymentMethodFpo method = new PaymentMethodFpo();
        method.setName(unique("Cash"));
        int methodId = persist(method).getId();
        int soId = (int) (System.nanoTime() % 1_000_000_000L) + 1_000;
        PosTransactionFpo first = payment(soId, methodId, "60");
        PosTransactionFpo second = payment(soId, methodId, "40");
        PosTransactionFpo noMethod = payment(soId, methodId + 100_000, "1");

        assertEquals(List.of(first.getId(), second.getId(), noMethod.getId()), SalesRows.ids(inTransaction(() -> transactions.findAllBySOId(soId))));
        assertEquals(List.of(second.getId()), SalesRows.ids(inTransaction(() -> transactions.findAllByIds(List.of(second.getId())))));

        List<PaymentTransformer> payments = inTransaction(() -> transactions.findPosTransactionsBySoId(soId));
        assertEquals(List.of(first.getId(), second.getId()), payments.stream().map(PaymentTransformer::getId).sorted().toList());
        PaymentTransformer row = payments.stream().filter(p -> p.getId() == first.getId()).findFirst().orElseThrow();
        assertEquals(method.getName(), row.getPaymentMethodName());
        assertEquals(0, new BigDecimal("60").compareTo(row.getAmount()));
        assertEquals(first.getTransactionId(), row.getTransactionId());

        assertTrue(inTransaction(() -> transactions.isPaymentInUse(methodId)));
        assertFalse(inTransaction(() -> transactions.isPaymentInUse(methodId + 200_000)));
        assertTrue(inTransaction(() -> transactions.existsByTransactionId(first.getTransactionId())));
        assertFalse(inTransaction(() -> transactions.existsByTransactionId(unique("tx"))));

        inTransaction(() -> transactions.clearAccounts());
        assertNull(inTransaction(() -> transactions.findById(first.getId())).getDepositToAccountId());
    }

    @Test
    void listsRegistersByNameAndChecksNamesIgnoringCase() {
        RegisterFpo register = new RegisterFpo();
        register.setName(unique("Reg"));
        int id = inTransaction(() -> registers.save(register)).getId();

        List<String> names = inTransaction(() -> registers.getRegisterList()).stream().map(RegisterFpo::getName).toList();
        assertTrue(names.contains(register.getName()));
        assertEquals(names.stream().sorted(String.CASE_INSENSITIVE_ORDER).toList(), names);
        assertFalse(inTransaction(() -> registers.isRegisterNameUnique(0, register.getName().toUpperCase())));
        assertTrue(inTransaction(() -> registers.isRegisterNameUnique(id, register.getName())));
    }
}
