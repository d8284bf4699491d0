/*
 * Finds the kit options of one kit item, either as full entities through the base class's
 * attribute lookup or as ids alone through a projection query.
 */
package com.dortevia.entity.product;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.product.KitOptionFpo;
import com.dortevia.fbdata.product.KitOptionFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class KitOptionRepository extends BaseRepository<KitOptionFpo> {

	@Override
	protected Class<KitOptionFpo> getDataClass() {
		return KitOptionFpo.class;
	}

	@Override
	public CodeObjectConst getCodeObjectConst() {
		return CodeObjectConst.KIT_OPTION;
	}

    public List<KitOptionFpo> findAllByKitItem(int kitItemId) {
        return findAllByAttribute(KitOptionFpo_.kitItemId, kitItemId);
    }

    /**
     * Selects only the id column, so no option entities are loaded.
     */
    public List<Integer> findAllIDsByKitItem(int kitItemId) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<KitOptionFpo> kitOption = criteriaQuery.from(KitOptionFpo.class);

        criteriaQuery.select(kitOption.get(KitOptionFpo_.id));
        criteriaQuery.where(getCriteriaBuilder().equal(kitOption.get(KitOptionFpo_.kitItemId), kitItemId));
        // No orderBy is set, so the ids come back in whatever order the database returns.
        return list(criteriaQuery);
    }

}
