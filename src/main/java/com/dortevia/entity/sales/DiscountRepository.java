/*
 * Manages discounts: a case-insensitive name lookup and uniqueness check, a listing ordered by
 * name, and a bulk update that detaches every discount from its expense and income accounts.
 */
package com.dortevia.entity.sales;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.sales.DiscountFpo;
import com.dortevia.fbdata.sales.DiscountFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.CriteriaUpdate;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class DiscountRepository extends BaseRepository<DiscountFpo> {

    @Override
    protected Class<DiscountFpo> getDataClass() {
        return DiscountFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.DISCOUNT;
    }


    public DiscountFpo findByName(String name) {
        // A null name returns null before any query is built.
        if (name == null) {
            return null;
        }
        CriteriaQuery<DiscountFpo> c = getCriteriaBuilder().createQuery(DiscountFpo.class);
        Root<DiscountFpo> discount = c.from(DiscountFpo.class);
        c.where(this.criteriaUtil.equalIgnoreCase(discount.get(DiscountFpo_.name), name, 31));
        return getSingleResult(c);
    }

    @Override
    public List<DiscountFpo> findAll() {
        CriteriaQuery<DiscountFpo> c = getCriteriaBuilder().createQuery(DiscountFpo.class);
        Root<DiscountFpo> discount = c.from(DiscountFpo.class);

        // Overrides the inherited listing only to add ascending order by name.
        c.orderBy(getCriteriaBuilder().asc(discount.get(DiscountFpo_.name)));

        return list(c);
    }

    public boolean isNameUnique(int id, String name) {
        CriteriaQuery<Integer> c = getCriteriaBuilder().createQuery(Integer.class);
        Root<DiscountFpo> discount = c.from(DiscountFpo.class);
        c.select(discount.get(DiscountFpo_.id));
        // Uses the same case-insensitive name match as findByName, so the check and the lookup
        // agree on which names collide.
        c.where(this.criteriaUtil.equalIgnoreCase(discount.get(DiscountFpo_.name), name, 31));
        return isUnique(c, id);

    }

    /**
     * Has no where clause, so every discount row has both its expense and income account ids set
     * to null in one statement.
     */
    public void clearAccounts() {
        CriteriaUpdate<DiscountFpo> u = getCriteriaBuilder().createCriteriaUpdate(DiscountFpo.class);
        Root<DiscountFpo> discount = u.from(DiscountFpo.class);
        u.set(discount.get(DiscountFpo_.expenseAsAccountId), getCriteriaBuilder().nullLiteral(Integer.class));
        u.set(discount.get(DiscountFpo_.incomeAsAccountId), getCriteriaBuilder().nullLiteral(Integer.class));
        update(u);
    }

}
