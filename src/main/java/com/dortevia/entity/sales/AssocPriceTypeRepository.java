/*
 * Reads associated price types: lookup by name, a listing as AssociatedPriceTypeTransformer rows,
 * and a case-insensitive name uniqueness check used before saving.
 */
package com.dortevia.entity.sales;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.sales.AssocPriceTypeFpo;
import com.dortevia.fbdata.sales.AssocPriceTypeFpo_;
import com.dortevia.fbdata.transformers.sales.AssociatedPriceTypeTransformer;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class AssocPriceTypeRepository extends BaseRepository<AssocPriceTypeFpo> {

    @Override
    protected Class<AssocPriceTypeFpo> getDataClass() {
        return AssocPriceTypeFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.ASSOCIATED_PRICE_TYPE;
    }

    public AssocPriceTypeFpo findByName(String name) {
        CriteriaQuery<AssocPriceTypeFpo> c = getCriteriaBuilder().createQuery(AssocPriceTypeFpo.class);
        Root<AssocPriceTypeFpo> root = c.from(AssocPriceTypeFpo.class);

        // Uses LIKE rather than equality, so % or _ inside name act as wildcards and the match is
        // by pattern.
        c.where(getCriteriaBuilder().like(root.get(AssocPriceTypeFpo_.name), name));

        return getSingleResult(c);
    }

    public List<AssociatedPriceTypeTransformer> getAssociatedPriceByTypeId(int assocPriceTypeId) {
        CriteriaQuery<AssociatedPriceTypeTransformer> c = getCriteriaBuilder().createQuery(AssociatedPriceTypeTransformer.class);
        final Root<AssocPriceTypeFpo> assocPriceType = c.from(AssocPriceTypeFpo.class);

        // Columns feed the transformer's constructor by position, so their order must match its
        // parameters.
        c.multiselect(
                assocPriceType.get(AssocPriceTypeFpo_.id),
                assocPriceType.get(AssocPriceTypeFpo_.name),
                assocPriceType.get(AssocPriceTypeFpo_.description),
                assocPriceType.get(AssocPriceTypeFpo_.accountId),
                assocPriceType.get(AssocPriceTypeFpo_.taxableFlag)
        );

        // A type id of zero or less adds no filter and returns every type; for example 0 lists all
        // types, while 5 lists only type 5, or nothing if it does not exist.
        if (assocPriceTypeId > 0) {
            c.where(getCriteriaBuilder().equal(assocPriceType.get(AssocPriceTypeFpo_.id), assocPriceTypeId));
        }
        return list(c);
    }

    public boolean isAssocTypeNameUnique(int id, String name) {
        CriteriaQuery<Integer> c = getCriteriaBuilder().createQuery(Integer.class);
        final Root<AssocPriceTypeFpo> associatedPriceType = c.from(AssocPriceTypeFpo.class);
        c.select(associatedPriceType.get(AssocPriceTypeFpo_.id));
        // The name comparison ignores case, so a name differing only in letter case counts as
        // taken; the record's own id is passed so isUnique can judge the matched ids against it.
        c.where(this.criteriaUtil.equalIgnoreCase(associatedPriceType.get(AssocPriceTypeFpo_.name), name, 41));
        return isUnique(c, id);
    }

}
