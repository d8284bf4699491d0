/*
 * Reads point-of-sale payment transactions for sales orders: by order, by a list of ids, by
 * payment method and by transaction id. It can also null out their deposit accounts.
 * findPosTransactionsBySoId joins each transaction to its payment method to build
 * PaymentTransformer rows carrying the method name. The other lookups return entities or simple
 * flags.
 */
package com.dortevia.entity.sales;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.accounting.PaymentMethodFpo;
import com.dortevia.fbdata.accounting.PaymentMethodFpo_;
import com.dortevia.fbdata.sales.PosTransactionFpo;
import com.dortevia.fbdata.sales.PosTransactionFpo_;
import com.dortevia.fbdata.transformers.sales.PaymentTransformer;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.CriteriaUpdate;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class PosTransactionRepository extends BaseRepository<PosTransactionFpo> {

    @Override
    protected Class<PosTransactionFpo> getDataClass() {
        return PosTransactionFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.POS_TRANSACTION;
    }

    public List<PosTransactionFpo> findAllBySOId(int soId) {
        return findAllByAttribute(PosTransactionFpo_.soId, soId);
    }

    public boolean isPaymentInUse(int paymentMethodId){
        CriteriaQuery<Integer> c = getCriteriaBuilder().createQuery(Integer.class);
        final Root<PosTransactionFpo> posTransaction = c.from(PosTransactionFpo.class);
        // Selects the constant 1 for each transaction using the method, so only whether a row
        // comes back matters, not its content; a non-null result means the payment method is in
        // use.
        c.select(getCriteriaBuilder().literal(1));
        c.where(getCriteriaBuilder().equal(posTransaction.get(PosTransactionFpo_.paymentMethodId), paymentMethodId));
        return getSingleResult(c)!=null;
    }

    public List<PosTransactionFpo> findAllByIds(List<Integer> idList) {
        CriteriaQuery<PosTransactionFpo> c = getCriteriaBuilder().createQuery(PosTransactionFpo.class);
        final Root<PosTransactionFpo> posTransaction = c.from(PosTransactionFpo.class);
        // Builds an IN predicate over the given ids; ids with no row are simply absent from the
        // result, and an id listed twice still yields its row once.
        c.where(posTransaction.get(PosTransactionFpo_.id).in(idList));
        return list(c);
    }

    public List<PaymentTransformer> findPosTransactionsBySoId(int soId) {
        CriteriaQuery<PaymentTransformer> c = getCriteriaBuilder().createQuery(PaymentTransformer.class);
        final Root<PosTransactionFpo> posTransaction = c.from(PosTransactionFpo.class);

        // The inner join leaves out transactions whose payment method row is missing, so the count
        // here can be lower than findAllBySOId returns for the same order.
        final Join<PosTransactionFpo, PaymentMethodFpo> paymentMethod = posTransaction.join(PosTransactionFpo_.paymentMethod,
                JoinType.INNER);

        // Handed to the transformer's constructor by position: fifteen transaction columns, then
        // the method name. Reordering or adding columns must follow its parameter list.
        c.multiselect(
                posTransaction.get(PosTransactionFpo_.id),
                posTransaction.get(PosTransactionFpo_.dateTime),
                posTransaction.get(PosTransactionFpo_.soId),
                posTransaction.get(PosTransactionFpo_.paymentMethodId),
                posTransaction.get(PosTransactionFpo_.info),
                posTransaction.get(PosTransactionFpo_.confirmation),
                posTransaction.get(PosTransactionFpo_.expDate),
                posTransaction.get(PosTransactionFpo_.depositToAccountId),
                posTransaction.get(PosTransactionFpo_.transactionId),
                posTransaction.get(PosTransactionFpo_.authCode),
                posTransaction.get(PosTransactionFpo_.merchantActNum),
                posTransaction.get(PosTransactionFpo_.amount),
                posTransaction.get(PosTransactionFpo_.changeGiven),
                posTransaction.get(PosTransactionFpo_.userId),
                posTransaction.get(PosTransactionFpo_.currencyRate),
                paymentMethod.get(PaymentMethodFpo_.name)
        );

        c.where(getCriteriaBuilder().equal(posTransaction.get(PosTransactionFpo_.soId), soId));

        return list(c);
    }

    public boolean existsByTransactionId(String transactionId) {
        // Checks whether any stored transaction already carries this transaction id string.
        return existsByAttribute(PosTransactionFpo_.transactionId, transactionId);
    }

    /**
     * Without a where clause this clears the deposit account id on every transaction row at once,
     * not just on those of one order.
     */
    public void clearAccounts() {
        CriteriaUpdate<PosTransactionFpo> u = getCriteriaBuilder().createCriteriaUpdate(PosTransactionFpo.class);
        Root<PosTransactionFpo> posTransaction = u.from(PosTransactionFpo.class);
        u.set(posTransaction.get(PosTransactionFpo_.depositToAccountId), getCriteriaBuilder().nullLiteral(Integer.class));
        update(u);
    }
}
