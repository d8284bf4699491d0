/*
 * Reads a part's cost row and keeps its stored quantity in line with the total quantity of that
 * part's tags. The sync method issues one bulk Criteria update on the part cost table, run through
 * the inherited update helper. Both its new value and its filter come from subqueries over the tag
 * table.
 */
package com.dortevia.entity.part;

import com.evnt.util.Quantity;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.inventory.TagFpo;
import com.dortevia.fbdata.inventory.TagFpo_;
import com.dortevia.fbdata.part.PartCostFpo;
import com.dortevia.fbdata.part.PartCostFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaUpdate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.Subquery;

import java.math.BigDecimal;

import org.springframework.stereotype.Repository;

@Repository
public class PartCostRepository extends BaseRepository<PartCostFpo> {

    /**
     * Threshold of 0.00001 that the update's where clause compares with the absolute difference
     * between the stored qty and the tag total.
     */
    private static final BigDecimal MIN_QUANTITY = new BigDecimal("0.00001");

    @Override
    protected Class<PartCostFpo> getDataClass() {
        return PartCostFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.PART_COST;
    }

    public PartCostFpo findByPartId(int partId) {
        return findByAttribute(PartCostFpo_.partId, partId);
    }

    /**
     * Sets qty on the part's cost row to the sum of qty over all tags for partId, subject to the
     * where clause below; nothing is returned.
     */
    public void syncPartCostQuantityWithTagsQuantity(int partId) {
        CriteriaUpdate<PartCostFpo> criteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(PartCostFpo.class);
        Root<PartCostFpo> partCost = criteriaUpdate.from(PartCostFpo.class);
        criteriaUpdate.set(
                partCost.get(PartCostFpo_.qty),
                criteriaUtil.subquery(() -> {
                    // The subquery is not correlated with the outer row. It filters tags by the
                    // partId argument, so it yields a single total for that part.
                    Subquery<Quantity> tagsQuantity = criteriaUpdate.subquery(Quantity.class);
                    Root<TagFpo> tag = tagsQuantity.from(TagFpo.class);
                    tagsQuantity.select(criteriaUtil.sum(tag, TagFpo_.qty));
                    tagsQuantity.where(
                            getCriteriaBuilder().equal(tag.get(TagFpo_.partId), partId)
                    );

                    return tagsQuantity;
                })
        );
        criteriaUpdate.where(
                getCriteriaBuilder().equal(partCost.get(PartCostFpo_.partId), partId),
                getCriteriaBuilder().lessThan(
                        getCriteriaBuilder().abs(getCriteriaBuilder().diff(
                                        partCost.get(PartCostFpo_.qty.getName()),
                                        criteriaUtil.subquery(() -> {
                                            // A second, separate subquery computes the same total
                                            // for the where clause. Here it is typed as BigDecimal
                                            // and built with the builder's own sum on the
                                            // attribute name.
                                            Subquery<BigDecimal> tagsQuantity = criteriaUpdate.subquery(BigDecimal.class);
                                            Root<TagFpo> tag = tagsQuantity.from(TagFpo.class);
                                            tagsQuantity.select(getCriteriaBuilder().sum(tag.get(TagFpo_.qty.getName())));
                                            tagsQuantity.where(
                                                    getCriteriaBuilder().equal(tag.get(TagFpo_.partId), partId)
                                            );

                                            return tagsQuantity;
                                        })
                                )
                        ),
                        MIN_QUANTITY
                )
        );

        update(criteriaUpdate);
    }
}
