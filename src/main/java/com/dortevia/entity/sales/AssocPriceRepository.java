/*
 * Queries associated prices, each tying a product to a price type with a price, on top of the
 * shared base repository. Lookups return either entities or AssociatedPriceTransformer rows built
 * from a price joined to its type. The uniqueness check reuses the product-and-type lookup, so a
 * product is kept to at most one price per type.
 */
package com.dortevia.entity.sales;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.sales.AssocPriceFpo;
import com.dortevia.fbdata.sales.AssocPriceFpo_;
import com.dortevia.fbdata.sales.AssocPriceTypeFpo;
import com.dortevia.fbdata.sales.AssocPriceTypeFpo_;
import com.dortevia.fbdata.transformers.sales.AssociatedPriceTransformer;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class AssocPriceRepository extends BaseRepository<AssocPriceFpo> {

    @Override
    protected Class<AssocPriceFpo> getDataClass() {
        return AssocPriceFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.ASSOCIATED_PRICE;
    }

    public List<AssocPriceFpo> findAllByProductId(int productId) {
        return findAllByAttribute(AssocPriceFpo_.productId, productId);
    }

    /**
     * Matches on product and type id together; isProductIdUniqueToPriceTypeId treats a null result
     * from this method as no matching row.
     */
    public AssocPriceFpo findByProductIdTypeId(int productId, int assocPriceTypeId) {
        CriteriaQuery<AssocPriceFpo> c = getCriteriaBuilder().createQuery(AssocPriceFpo.class);
        Root<AssocPriceFpo> root = c.from(AssocPriceFpo.class);

        c.where(
                getCriteriaBuilder().equal(root.get(AssocPriceFpo_.productId), productId),
                getCriteriaBuilder().equal(root.get(AssocPriceFpo_.assocPriceTypeId), assocPriceTypeId)
        );

        return getSingleResult(c);
    }

    public List<AssocPriceFpo> findAllByTypeId(int typeId) {
        return findAllByAttribute(AssocPriceFpo_.assocPriceTypeId, typeId);
    }

    /**
     * The inner join drops any price whose type row is missing, so such an id yields no result
     * rather than a row with empty type fields.
     */
    public AssociatedPriceTransformer findAssociatedPrice(int assocPriceId) {
        CriteriaQuery<AssociatedPriceTransformer> c = getCriteriaBuilder().createQuery(AssociatedPriceTransformer.class);
        final Root<AssocPriceFpo> assocPrice = c.from(AssocPriceFpo.class);

        final Join<AssocPriceFpo, AssocPriceTypeFpo> assocPriceType = assocPrice.join(AssocPriceFpo_.assocPriceType,
                JoinType.INNER);

        // Selections are handed to the transformer's constructor by position, so this order must
        // match its parameter list; findAssociatedPriceByProduct repeats the same list and must be
        // kept in step.
        c.multiselect(
                assocPrice.get(AssocPriceFpo_.id),
                assocPrice.get(AssocPriceFpo_.assocPriceTypeId),
                assocPrice.get(AssocPriceFpo_.price),
                assocPrice.get(AssocPriceFpo_.productId),
                assocPriceType.get(AssocPriceTypeFpo_.name),
                assocPriceType.get(AssocPriceTypeFpo_.description),
                assocPriceType.get(AssocPriceTypeFpo_.accountId),
                assocPriceType.get(AssocPriceTypeFpo_.taxableFlag)
        );

        c.where(getCriteriaBuilder().equal(assocPrice.get(AssocPriceFpo_.id), assocPriceId));

        return getFirstResult(c);
    }

    public List<AssociatedPriceTransformer> findAssociatedPriceByProduct(int productId){
        CriteriaQuery<AssociatedPriceTransformer> c = getCriteriaBuilder().createQuery(AssociatedPriceTransformer.class);
        final Root<AssocPriceFpo> assocPrice = c.from(AssocPriceFpo.class);

        final Join<AssocPriceFpo, AssocPriceTypeFpo> assocPriceType = assocPrice.join(AssocPriceFpo_.assocPriceType, JoinType.INNER);

        c.multiselect(
                assocPrice.get(AssocPriceFpo_.id),
                assocPrice.get(AssocPriceFpo_.assocPriceTypeId),
                assocPrice.get(AssocPriceFpo_.price),
                assocPrice.get(AssocPriceFpo_.productId),
                assocPriceType.get(AssocPriceTypeFpo_.name),
                assocPriceType.get(AssocPriceTypeFpo_.description),
                assocPriceType.get(AssocPriceTypeFpo_.accountId),
                assocPriceType.get(AssocPriceTypeFpo_.taxableFlag)
        );

        // Same projection as findAssociatedPrice but filtered by product, so a product with no
        // priced types gives an empty list.
        c.where(getCriteriaBuilder().equal(assocPrice.get(AssocPriceFpo_.productId), productId));

        return list(c);
    }

    /**
     * Returns true when no price exists for this product and type, or when the existing one is the
     * record being saved. Example: product 7 with type 3 already stored as row 12 gives true for
     * id 12 and false for id 0 or any other id.
     */
    public boolean isProductIdUniqueToPriceTypeId(int assocPriceTypeId, int id, int productId) {
        AssocPriceFpo assocPrice = findByProductIdTypeId(productId, assocPriceTypeId);
        if (assocPrice != null) {
            return assocPrice.getId() == id;
        } else {
            return true;
        }
    }

}
