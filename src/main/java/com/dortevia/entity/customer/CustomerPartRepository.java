package com.dortevia.entity.customer;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.customer.CustomerPartFpo;
import com.dortevia.fbdata.customer.CustomerPartFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Customer part repository class
 */
@Repository
public class CustomerPartRepository extends BaseRepository<CustomerPartFpo> {

    @Override
    protected Class<CustomerPartFpo> getDataClass() {
        return CustomerPartFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.CUSTOMER_PART;
    }

    /**
     * Get customer parts by product id
     * @param productId Integer
     * @return List of CustomerPartFpo
     */
    public List<CustomerPartFpo> getCustomerPartsByProductId(int productId) {
        // Returns every customer part row for the product, one per customer that has a part entry.
        return findAllByAttribute(CustomerPartFpo_.productId, productId);
    }

    /**
     * Get customer parts by customer id
     * @param customerId Integer
     * @return List of CustomerPartFpo
     */
    public List<CustomerPartFpo> getCustomerPartsByCustomerId(int customerId) {
        return findAllByAttribute(CustomerPartFpo_.customerId, customerId);
    }

    /**
     * Get customer part by customer id and product id
     * @param customerId Integer
     * @param productId Integer
     * @return CustomerPartFpo
     */
    public CustomerPartFpo getCustomerPartByCustomerAndProduct(int customerId, int productId) {
        // Both conditions must hold, so this yields the single row pairing one customer with one
        // product.
        return findByAttribute(CustomerPartFpo_.productId, productId, CustomerPartFpo_.customerId, customerId);
    }

    /**
     * Delete customer parts by product id
     * @param productId Integer
     */
    public void deleteByProductId(int productId) {
        // Removes the rows for every customer linked to the product in a single bulk delete.
        deleteByAttribute(CustomerPartFpo_.productId, productId);
    }

    /**
     * Delete customer parts by customer id
     * @param customerId Integer
     */
    public void deleteByCustomerId(int customerId) {
        // Bulk delete of all product links for the customer; product rows themselves are
        // untouched.
        deleteByAttribute(CustomerPartFpo_.customerId, customerId);
    }

}
