/*
 * Spring repository for CustomerStatusFpo records built on BaseRepository. It gives the base class
 * its entity type and object code, and adds a name lookup built by hand with the Criteria API as a
 * LIKE match.
 */
package com.dortevia.entity.customer;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.customer.CustomerStatusFpo;
import com.dortevia.fbdata.customer.CustomerStatusFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import org.springframework.stereotype.Repository;

/**
 * Customer status repository class
 */
@Repository
public class CustomerStatusRepository extends BaseRepository<CustomerStatusFpo> {
    @Override
    protected Class<CustomerStatusFpo> getDataClass() {
        return CustomerStatusFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.CUSTOMER_STATUS;
    }

    /**
     * Find by name (LIKE match)
     * @param name String
     * @return CustomerStatusFpo
     */
    public CustomerStatusFpo findByName(String name) {
        CriteriaQuery<CustomerStatusFpo> criteriaQuery = getCriteriaBuilder().createQuery(CustomerStatusFpo.class);
        Root<CustomerStatusFpo> customerStatus = criteriaQuery.from(CustomerStatusFpo.class);
        // Because this is a LIKE predicate, any % or _ in name acts as a wildcard, while a name
        // without them matches only that exact text.
        criteriaQuery.where(getCriteriaBuilder().like(customerStatus.get(CustomerStatusFpo_.name), name));
        // The base getSingleResult reduces the query to one record; how it handles zero matches,
        // or several (possible with wildcards), is decided there.
        return getSingleResult(criteriaQuery);
    }
}
