/*
 * Reads quick lists per customer and checks that a list name is not already held by another list
 * of the same customer. The check runs a private name-and-customer query, then compares the id of
 * any hit with the id being saved.
 */
package com.dortevia.entity.sales;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.sales.QuickListFpo;
import com.dortevia.fbdata.sales.QuickListFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class QuickListRepository extends BaseRepository<QuickListFpo> {


    @Override
    protected Class<QuickListFpo> getDataClass() {
        return QuickListFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.QUICK_LIST;
    }

    public List<QuickListFpo> findAllByCustomerId(int customerId) {
        return findAllByAttribute(QuickListFpo_.customerId, customerId);
    }

    /**
     * Returns true when no list matches, or when the match is the list itself. For example, saving
     * list 7 under a name held by list 7 gives true, while a name held by list 9 gives false.
     */
    public boolean isQuickListNameUniqueToCustomer(int customerId, int id, String name) {
        QuickListFpo quickList = findByNameListId(name, customerId);
        if (quickList != null) {
            return quickList.getId() == id;
        }
        return true;
    }

    private QuickListFpo findByNameListId(String name, int customerId) {
        CriteriaQuery<QuickListFpo> criteriaQuery = getCriteriaBuilder().createQuery(QuickListFpo.class);
        Root<QuickListFpo> quickList = criteriaQuery.from(QuickListFpo.class);

        // The name goes through likeIgnoreCase, so names differing only in case still clash; the
        // customer predicate limits the check to that customer's lists.
        criteriaQuery.where(new Predicate[]{
                criteriaUtil.likeIgnoreCase(quickList.get(QuickListFpo_.name), name),
                getCriteriaBuilder().equal(quickList.get(QuickListFpo_.customerId), customerId)});

        return getSingleResult(criteriaQuery);
    }
}
