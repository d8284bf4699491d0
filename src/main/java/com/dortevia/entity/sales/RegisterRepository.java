/*
 * Lists registers sorted by name and tests whether a register name is free. The test selects only
 * the ids of registers whose name equals the given one ignoring case. It then hands those ids and
 * the id being saved to the inherited isUnique.
 */
package com.dortevia.entity.sales;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.sales.RegisterFpo;
import com.dortevia.fbdata.sales.RegisterFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class RegisterRepository extends BaseRepository<RegisterFpo> {

    @Override
    protected Class<RegisterFpo> getDataClass() {
        return RegisterFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.REGISTER;
    }

    public List<RegisterFpo> getRegisterList() {
        CriteriaQuery<RegisterFpo> criteriaQuery = getCriteriaBuilder().createQuery(RegisterFpo.class);

        Root<RegisterFpo> register = criteriaQuery.from(RegisterFpo.class);

        // Ascending name order is applied in the query itself, so callers get the list already
        // sorted.
        criteriaQuery.orderBy(getCriteriaBuilder().asc(register.get(RegisterFpo_.name)));

        return list(criteriaQuery);
    }

    public boolean isRegisterNameUnique(int id, String name) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);

        Root<RegisterFpo> register = criteriaQuery.from(RegisterFpo.class);
        // Only ids are selected, since isUnique is given ids rather than whole register entities.
        criteriaQuery.select(register.get(RegisterFpo_.id));

        criteriaQuery.where(criteriaUtil.equalIgnoreCase(register.get(RegisterFpo_.name),name, 15));

        return isUnique(criteriaQuery, id);
    }
}
