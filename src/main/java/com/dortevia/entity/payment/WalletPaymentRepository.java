/*
 * Spring repository for wallet payment entities that extends the shared base repository. It adds
 * JPA Criteria queries that select payments by their wallet's gateway name, optionally narrowed to
 * one customer, a lookup by wallet id, and a bulk delete. Each query builds its criteria object
 * here and hands it to an inherited helper to run.
 */
package com.dortevia.entity.payment;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.payment.WalletFpo;
import com.dortevia.fbdata.payment.WalletFpo_;
import com.dortevia.fbdata.payment.WalletPaymentFpo;
import com.dortevia.fbdata.payment.WalletPaymentFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import java.util.List;

import jakarta.persistence.criteria.CriteriaDelete;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Root;

import org.springframework.stereotype.Repository;

@Repository
public class WalletPaymentRepository extends BaseRepository<WalletPaymentFpo> {
    @Override
    protected Class<WalletPaymentFpo> getDataClass() {
        return WalletPaymentFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.WALLET_PAYMENT;
    }

    public List<WalletPaymentFpo> findAllByGatewayAndCustomer(String gatewayName, int customerId) {
        CriteriaQuery<WalletPaymentFpo> criteriaQuery = getCriteriaBuilder().createQuery(WalletPaymentFpo.class);
        Root<WalletPaymentFpo> walletPayment = criteriaQuery.from(WalletPaymentFpo.class);
        // An inner join leaves out any payment with no matching wallet row.
        Join<WalletPaymentFpo, WalletFpo> wallet = walletPayment.join(WalletPaymentFpo_.wallet, JoinType.INNER);
        // Several predicates passed to where are joined with AND, so a payment matches only when
        // both gateway name and customer id are equal.
        criteriaQuery.where(getCriteriaBuilder().equal(wallet.get(WalletFpo_.gatewayName), gatewayName),
                getCriteriaBuilder().equal(wallet.get(WalletFpo_.customerId), customerId));
        return list(criteriaQuery);
    }

    public List<WalletPaymentFpo> findAllByGateway(String gatewayName) {
        CriteriaQuery<WalletPaymentFpo> criteriaQuery = getCriteriaBuilder().createQuery(WalletPaymentFpo.class);
        Root<WalletPaymentFpo> walletPayment = criteriaQuery.from(WalletPaymentFpo.class);
        Join<WalletPaymentFpo, WalletFpo> wallet = walletPayment.join(WalletPaymentFpo_.wallet, JoinType.INNER);
        criteriaQuery.where(getCriteriaBuilder().equal(wallet.get(WalletFpo_.gatewayName), gatewayName));
        return list(criteriaQuery);
    }

    public List<WalletPaymentFpo> findByWallet(int walletId) {
        // Compares the payment's own walletId attribute, so unlike the gateway queries no join is
        // needed.
        return findAllByAttribute(WalletPaymentFpo_.walletId, walletId);
    }

    public void deleteAll() {
        CriteriaDelete<WalletPaymentFpo> criteriaDelete = getCriteriaBuilder().createCriteriaDelete(WalletPaymentFpo.class);
        // No where clause is set, so the delete targets every wallet payment row.
        criteriaDelete.from(WalletPaymentFpo.class);
        delete(criteriaDelete);
    }
}
