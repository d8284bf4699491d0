/*
 * Reads kit item rows, each linking a kitProductId to a productId under a kit type. Results come
 * back as whole entities, as product ids or as item ids, ordered by sortOrder. A separate count
 * joins each item to its product and counts items whose own unit of measure and product unit form
 * a given pair.
 */
package com.dortevia.entity.product;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.product.KitItemFpo;
import com.dortevia.fbdata.product.KitItemFpo_;
import com.dortevia.fbdata.product.ProductFpo;
import com.dortevia.fbdata.product.ProductFpo_;
import com.dortevia.sdk.constants.KitTypeConst;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class KitItemRepository extends BaseRepository<KitItemFpo> {

	@Override
	protected Class<KitItemFpo> getDataClass() {
		return KitItemFpo.class;
	}

	@Override
	public CodeObjectConst getCodeObjectConst() {
		return CodeObjectConst.KIT_ITEM;
	}

    /**
     * The filter uses kitType.getId(), so a null kitType throws NullPointerException before any
     * query runs; results are in ascending sortOrder.
     */
    public List<KitItemFpo> findAllByKitProduct(int kitProductId, KitTypeConst kitType) {
        CriteriaQuery<KitItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(KitItemFpo.class);
        Root<KitItemFpo> kitItem = criteriaQuery.from(KitItemFpo.class);
        criteriaQuery.where(
                getCriteriaBuilder().equal(kitItem.get(KitItemFpo_.kitProductId), kitProductId),
                getCriteriaBuilder().equal(kitItem.get(KitItemFpo_.kitTypeId), kitType.getId())
        );
        criteriaQuery.orderBy(getCriteriaBuilder().asc(kitItem.get(KitItemFpo_.sortOrder)));
        return list(criteriaQuery);
    }

    /**
     * The same filter seen from the other side: the given id is matched against productId instead
     * of kitProductId.
     */
    public List<KitItemFpo> findAllByProductId(int productId, KitTypeConst kitType) {
        CriteriaQuery<KitItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(KitItemFpo.class);
        Root<KitItemFpo> kitItem = criteriaQuery.from(KitItemFpo.class);
        criteriaQuery.where(
                getCriteriaBuilder().equal(kitItem.get(KitItemFpo_.productId), productId),
                getCriteriaBuilder().equal(kitItem.get(KitItemFpo_.kitTypeId), kitType.getId())
        );
        criteriaQuery.orderBy(getCriteriaBuilder().asc(kitItem.get(KitItemFpo_.sortOrder)));
        return list(criteriaQuery);
    }

    /**
     * Unlike the other finders, this has no kit type filter and no distinct. Product ids from
     * every kit type come back, and an id used by two items appears twice.
     */
    public List<Integer> findAllProductIdByKitProduct(int kitProductId) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<KitItemFpo> kitItem = criteriaQuery.from(KitItemFpo.class);
        criteriaQuery.select(kitItem.get(KitItemFpo_.productId));
        criteriaQuery.where(getCriteriaBuilder().equal(kitItem.get(KitItemFpo_.kitProductId), kitProductId));
        criteriaQuery.orderBy(getCriteriaBuilder().asc(kitItem.get(KitItemFpo_.sortOrder)));
        return list(criteriaQuery);
    }

	/**
	 * Returns only the item ids for one kit and type, in sortOrder, without loading entities.
	 */
	public List<Integer> findAllIdsByKitProduct(int kitProductId, KitTypeConst kitType) {
		CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
		Root<KitItemFpo> kitItem = criteriaQuery.from(KitItemFpo.class);
		criteriaQuery.select(kitItem.get(KitItemFpo_.id));
		criteriaQuery.where(
                getCriteriaBuilder().equal(kitItem.get(KitItemFpo_.kitProductId), kitProductId),
                getCriteriaBuilder().equal(kitItem.get(KitItemFpo_.kitTypeId), kitType.getId())
        );
		criteriaQuery.orderBy(getCriteriaBuilder().asc(kitItem.get(KitItemFpo_.sortOrder)));
		return list(criteriaQuery);
	}

    /**
	 * Find number of kit that has UOM conversion to child product.
	 * 
	 * @return find number of kit that has UOM conversion
	 */
    public int findNumberKitItemWithUomConversion(int fromUomId, int toUomId) {
        CriteriaQuery<Long> criteriaQuery = getCriteriaBuilder().createQuery(Long.class);
        Root<KitItemFpo> kitItem = criteriaQuery.from(KitItemFpo.class);

        // The join is inner, so items with no joined product are left out of the count.
        Join<KitItemFpo, ProductFpo> product = kitItem.join(KitItemFpo_.product, JoinType.INNER);
        // count(kitItem) counts item rows. For example, fromUomId 3 and toUomId 7 count the items
        // stored in unit 3 whose product uses unit 7.
        criteriaQuery.select(getCriteriaBuilder().count(kitItem));
        criteriaQuery.where(
                getCriteriaBuilder().equal(kitItem.get(KitItemFpo_.uomId), fromUomId),
                getCriteriaBuilder().equal(product.get(ProductFpo_.uomId), toUomId)
        );
        // The Long count is narrowed with intValue, which wraps for values above
        // Integer.MAX_VALUE.
        return getSingleResult(criteriaQuery).intValue();
    }

}
