/*
 * Reads payment methods, either all of them, only the active ones, or one by name. It also clears
 * the deposit account link across the whole table.
 */
package com.dortevia.entity;

import com.dortevia.fbdata.accounting.PaymentMethodFpo;
import com.dortevia.fbdata.accounting.PaymentMethodFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.CriteriaUpdate;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class PaymentMethodRepository extends BaseRepository<PaymentMethodFpo> {

	@Override
	protected Class<PaymentMethodFpo> getDataClass() {
		return PaymentMethodFpo.class;
	}

	@Override
	public CodeObjectConst getCodeObjectConst() {
		return CodeObjectConst.PAYMENT_METHOD;
	}

	public List<PaymentMethodFpo> findAll(boolean showInactive) {
		CriteriaQuery<PaymentMethodFpo> criteriaQuery = getCriteriaBuilder().createQuery(PaymentMethodFpo.class);
		Root<PaymentMethodFpo> paymentMethod = criteriaQuery.from(PaymentMethodFpo.class);

		// Without showInactive, only rows with active = true are returned; with it, no where
		// clause is set and every row comes back.
		if (!showInactive) {
			criteriaQuery.where(getCriteriaBuilder().equal(paymentMethod.get(PaymentMethodFpo_.active), true));
		}

		return list(criteriaQuery);
	}

	public PaymentMethodFpo findByName(String name) {
		CriteriaQuery<PaymentMethodFpo> criteriaQuery = getCriteriaBuilder().createQuery(PaymentMethodFpo.class);
		Root<PaymentMethodFpo> paymentMethod = criteriaQuery.from(PaymentMethodFpo.class);

		// Matching is case-insensitive through criteriaUtil, with the single result taken from
		// getSingleResult.
		criteriaQuery.where(criteriaUtil.equalIgnoreCase(paymentMethod.get(PaymentMethodFpo_.name), name, 31));

		return getSingleResult(criteriaQuery);

	}

	public void clearAccounts() {
		CriteriaUpdate<PaymentMethodFpo> criteriaUpdate = getCriteriaBuilder()
				.createCriteriaUpdate(PaymentMethodFpo.class);
		Root<PaymentMethodFpo> paymentMethod = criteriaUpdate.from(PaymentMethodFpo.class);

		// No where clause follows, so the update sets depositAccountId to NULL on every payment
		// method. The null literal is typed Integer to match the attribute's type.
		criteriaUpdate.set(paymentMethod.get(PaymentMethodFpo_.depositAccountId),
				getCriteriaBuilder().nullLiteral(Integer.class));

		update(criteriaUpdate);
	}

}
