/*
 * Reads BOM records through JPA Criteria queries: lookups by number, id, MO item or active flag, a
 * list limited to repair and finished-good items, and a paged, filtered search. Each method builds
 * its own query from getCriteriaBuilder() and hands it to an inherited runner such as list,
 * getSingleResult, getFirstResult or isUnique. The search path goes through getBomSearchList. It
 * asks createBomSearchCriteria twice with the same filters: once for a sorted, grouped page of
 * BomSearchTransformer rows and, when needed, once for a distinct count. Filters left empty add no
 * condition, and all given ones are combined with AND.
 */
package com.dortevia.entity.manufacturing;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.entity.custom.CustomFieldRepository;
import com.dortevia.fbdata.manufacturing.BomAutoCreateTypeFpo;
import com.dortevia.fbdata.manufacturing.BomAutoCreateTypeFpo_;
import com.dortevia.fbdata.manufacturing.BomFpo;
import com.dortevia.fbdata.manufacturing.BomFpo_;
import com.dortevia.fbdata.manufacturing.BomItemFpo;
import com.dortevia.fbdata.manufacturing.BomItemFpo_;
import com.dortevia.fbdata.manufacturing.ManufactureOrderItemFpo;
import com.dortevia.fbdata.manufacturing.ManufactureOrderItemFpo_;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.part.PartFpo_;
import com.dortevia.fbdata.setup.SysUserFpo;
import com.dortevia.fbdata.setup.SysUserFpo_;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.manufacturing.BomListTransformer;
import com.dortevia.fbdata.transformers.manufacturing.BomSearchTransformer;
import com.dortevia.fbo.CustomField;
import com.dortevia.sdk.constants.wo.BOMItemTypeConst;
import com.dortevia.util.MatchModeType;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.ListJoin;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class BomRepository extends BaseRepository<BomFpo> {

    @Override
    protected Class<BomFpo> getDataClass() {
        return BomFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.BOM;
    }

    /**
     * Determine if number is unique
     *
     * @param bomId bom id
     * @param bomNum bom number
     * @return true if unique, otherwise false
     */
    public boolean isNumUnique(int bomId, String bomNum) {
        // Only ids are selected, because isUnique receives this id query along with bomId to
        // decide whether another BOM already holds the number.
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<BomFpo> bom = criteriaQuery.from(BomFpo.class);
        criteriaQuery.select(bom.get(BomFpo_.id));

        // The number is matched through the case-ignoring helper, so "b-1" and "B-1" count as the
        // same number here.
        criteriaQuery.where(criteriaUtil.equalIgnoreCase(bom.get(BomFpo_.num), bomNum, 70));

        return isUnique(criteriaQuery, bomId);
    }

    /**
     * Find the BOM with the given number
     *
     * @param num number to search for
     * @return BOM
     */
    public BomFpo findByNum(String num) {
        CriteriaQuery<BomFpo> criteriaQuery = getCriteriaBuilder().createQuery(BomFpo.class);
        Root<BomFpo> bom = criteriaQuery.from(BomFpo.class);

        // This uses plain equal rather than the case-ignoring helper in isNumUnique, so a lookup
        // can behave differently from the uniqueness check for numbers that differ only in case.
        criteriaQuery.where(getCriteriaBuilder().equal(bom.get(BomFpo_.num), num));

        return getSingleResult(criteriaQuery);
    }

    /**
     * Find all by active flag
     *
     * @param activeFlag active flag to search by
     * @return BOM list
     */
    public List<BomFpo> findAllByActiveFlag(boolean activeFlag) {
        return findAllByAttribute(BomFpo_.activeFlag, activeFlag);
    }

    /**
     * Get the BOM associated with the given {@link ManufactureOrderItemFpo}'s id
     *
     * @param moItemId id of the {@link ManufactureOrderItemFpo} to search by
     * @return {@link BomFpo}; null if not found
     */
    public BomFpo findByMOItemId(int moItemId) {
        CriteriaQuery<BomFpo> criteriaQuery = getCriteriaBuilder().createQuery(BomFpo.class);
        Root<BomFpo> bom = criteriaQuery.from(BomFpo.class);

        // The inner join limits results to BOMs linked to an MO item, and the where clause then
        // keeps only the one whose MO item has the given id.
        ListJoin<BomFpo, ManufactureOrderItemFpo> moItem = bom.join(BomFpo_.moItemList, JoinType.INNER);

        criteriaQuery.where(getCriteriaBuilder().equal(moItem.get(ManufactureOrderItemFpo_.id), moItemId));

        return getFirstResult(criteriaQuery);
    }

    public List<BomFpo> findAllByIds(List<Integer> bomIdList) {
        CriteriaQuery<BomFpo> criteriaQuery = getCriteriaBuilder().createQuery(BomFpo.class);
        Root<BomFpo> bom = criteriaQuery.from(BomFpo.class);

        // An IN predicate returns each matching BOM once, so repeated ids in the list do not
        // repeat rows, and ids with no BOM simply add nothing.
        criteriaQuery.where(bom.get(BomFpo_.id).in(bomIdList));

        return list(criteriaQuery);
    }

    public int getCountOfDuplicatedBomsByBomNumber(String bomNumber) {
        CriteriaQuery<Long> criteriaQuery = getCriteriaBuilder().createQuery(Long.class);
        Root<BomFpo> bom = criteriaQuery.from(BomFpo.class);

        // Counting num only counts rows whose number is not null.
        criteriaQuery.select(getCriteriaBuilder().count(bom.get(BomFpo_.num)));
        // The pattern is "Copy " followed by anything and then the number, matched ignoring case.
        // For example, "B100" gives "Copy %B100", which matches both "Copy B100" and "copy 2 of
        // B100".
        criteriaQuery.where(criteriaUtil.likeIgnoreCase(bom.get(BomFpo_.num), "Copy %" + bomNumber));

        // The Long count from the database is narrowed to int for callers.
        return getSingleResult(criteriaQuery).intValue();
    }

    /**
     * Gets the BOM List whose items are "RepairParts" and "Finished Goods"
     *
     * @return A list of BOMs
     */
    public List<BomListTransformer> getListOfBoms() {
        CriteriaQuery<BomListTransformer> criteriaQuery = getCriteriaBuilder()
                .createQuery(BomListTransformer.class);
        Root<BomFpo> bom = criteriaQuery.from(BomFpo.class);

        // An inner join drops any BOM that has no auto-create type row.
        Join<BomFpo, BomAutoCreateTypeFpo> bomAutoCreateType = bom
                .join(BomFpo_.bomAutoCreateType, JoinType.INNER);
        // Joining items produces one result row per qualifying item, not per BOM. A BOM with both
        // a repair item and a finished-good item appears twice, each time with that item's partId,
        // and a BOM with neither type does not appear at all.
        ListJoin<BomFpo, BomItemFpo> bomItem = bom.join(BomFpo_.bomItemList, JoinType.INNER);

        criteriaQuery.multiselect(
                bom.get(BomFpo_.id),
                bom.get(BomFpo_.num),
                bom.get(BomFpo_.autoCreateTypeId),
                bomAutoCreateType.get(BomAutoCreateTypeFpo_.name),
                bom.get(BomFpo_.description),
                bom.get(BomFpo_.activeFlag),
                bom.get(BomFpo_.configurable),
                bomItem.get(BomItemFpo_.partId)
        );

        criteriaQuery.where(bomItem.get(BomItemFpo_.typeId)
                .in(BOMItemTypeConst.REPAIR.getId(), BOMItemTypeConst.FINISHED_GOOD.getId()));

        return list(criteriaQuery);
    }

    public SearchResultsTransformer<BomSearchTransformer> getBomSearchList(
            int start,
            int count,
            String search,
            String description,
            String user,
            String active,
            String containingItemDesc,
            String containingPartNum,
            String containingPartDescr,
            String containingPartBOMItemType,
            List<CustomField> customFields
    ) {
        CriteriaQuery<BomSearchTransformer> criteriaQuery = createBomSearchCriteria(
                search,
                description,
                user,
                active,
                containingItemDesc,
                containingPartNum,
                containingPartDescr,
                containingPartBOMItemType,
                customFields,
                BomSearchTransformer.class
        );

        // Fetches only the requested page, which is start and count passed to the inherited list
        // helper.
        List<BomSearchTransformer> bomSearchTransformerList = list(criteriaQuery, start, count);

        int resultCount = bomSearchTransformerList.size();

        // A full page or a later page may not hold every match, so count them separately
        if (resultCount == count || start > 0) {
            // Example: with count 50 and start 0, a page of 12 rows is the full set, so
            // resultCount stays 12. A page of exactly 50, or any page after the first, needs this
            // second query built from identical filters.
            CriteriaQuery<Long> countCriteriaQuery = createBomSearchCriteria(
                    search,
                    description,
                    user,
                    active,
                    containingItemDesc,
                    containingPartNum,
                    containingPartDescr,
                    containingPartBOMItemType,
                    customFields,
                    Long.class
            );

            resultCount = getSingleResult(countCriteriaQuery).intValue();
        }

        return new SearchResultsTransformer<>(resultCount, bomSearchTransformerList);
    }

    /**
     * Builds either the row query or the count query from one set of filters, so the page and its
     * total always agree. The Long class is the switch between the two.
     */
    private <T> CriteriaQuery<T> createBomSearchCriteria(
            String search,
            String description,
            String user,
            String active,
            String containingItemDesc,
            String containingPartNum,
            String containingPartDescr,
            String containingPartBOMItemType,
            List<CustomField> customFields,
            Class<T> clazz
    ){
        CriteriaQuery<T> criteriaQuery = getCriteriaBuilder().createQuery(clazz);
        Root<BomFpo> bom = criteriaQuery.from(BomFpo.class);

        Join<BomFpo, BomAutoCreateTypeFpo> bomAutoCreateType = bom
                .join(BomFpo_.bomAutoCreateType, JoinType.INNER);

        // Row mode selects and groups the BOM columns. Count mode instead counts distinct BOMs.
        // Both modes exist because the item and part joins below can multiply rows per BOM, and
        // grouping or distinct counting collapses those duplicates back to one per BOM.
        if(clazz != Long.class) {
            criteriaQuery.multiselect(
                    bom.get(BomFpo_.id),
                    bom.get(BomFpo_.num),
                    bom.get(BomFpo_.description),
                    bom.get(BomFpo_.activeFlag),
                    bom.get(BomFpo_.configurable),
                    bom.get(BomFpo_.autoCreateTypeId),
                    bomAutoCreateType.get(BomAutoCreateTypeFpo_.name)
            );

            criteriaQuery.groupBy(
                    bom.get(BomFpo_.id),
                    bom.get(BomFpo_.num),
                    bom.get(BomFpo_.description),
                    bom.get(BomFpo_.activeFlag),
                    bom.get(BomFpo_.configurable),
                    bom.get(BomFpo_.autoCreateTypeId),
                    bomAutoCreateType.get(BomAutoCreateTypeFpo_.name)
            );

            // Sorting by number gives each page a consistent order between calls.
            criteriaQuery.orderBy(getCriteriaBuilder().asc(bom.get(BomFpo_.num)));
        } else {
            ((CriteriaQuery<Long>) criteriaQuery).select(getCriteriaBuilder().countDistinct(bom));
        }

        List<Predicate> predicateList = new ArrayList<>();
        // Each filter is added only when its argument is not empty according to Util.isEmpty. With
        // no filters at all, the list stays empty and the query returns every BOM that has an
        // auto-create type.
        if (!Util.isEmpty(search)) {
            predicateList.add(criteriaUtil.likeIgnoreCase(
                    bom.get(BomFpo_.num),
                    search,
                    MatchModeType.ANYWHERE
            ));
        }

        if (!Util.isEmpty(description)) {
            predicateList.add(criteriaUtil.likeIgnoreCase(
                    bom.get(BomFpo_.description),
                    description,
                    MatchModeType.ANYWHERE
            ));
        }

        if (!Util.isEmpty(user)) {
            // A numeric string such as "42" or "042" filters on userId 42 exactly. Any other text,
            // such as "adm", falls into the catch and is matched anywhere within the joined user's
            // name, ignoring case.
            try {
                //int means user id
                int userId = Integer.parseInt(user);
                predicateList.add(getCriteriaBuilder().equal(bom.get(BomFpo_.userId), userId));
            } catch (NumberFormatException e) {
                //String means user name
                Join<BomFpo, SysUserFpo> sysUser = bom.join(BomFpo_.sysUser, JoinType.INNER);

                predicateList.add(criteriaUtil.likeIgnoreCase(
                        sysUser.get(SysUserFpo_.userName),
                        user,
                        MatchModeType.ANYWHERE
                ));
            }
        }

        if (!Util.isEmpty(active)) {
            // Boolean.parseBoolean yields true only for "true" in any letter case, so values like
            // "yes" or "1" filter for inactive BOMs.
            boolean isActive = Boolean.parseBoolean(active);
            predicateList.add(getCriteriaBuilder().equal(bom.get(BomFpo_.activeFlag), isActive));
        }

        // A single item join is shared by every item-level filter, so the description, part and
        // type conditions must all hold on the same item row rather than on different items of the
        // BOM.
        ListJoin<BomFpo, BomItemFpo> bomItem = null;
        if (!Util.isEmpty(containingItemDesc)) {
            bomItem = bom.join(BomFpo_.bomItemList, JoinType.INNER);
            predicateList.add(criteriaUtil.likeIgnoreCase(
                    bomItem.get(BomItemFpo_.description),
                    containingItemDesc,
                    MatchModeType.ANYWHERE
            ));
        }

        // The part join is created only when a part number or description is given, and it reuses
        // the item join if one already exists.
        if (!Util.isEmpty(containingPartNum) || !Util.isEmpty(containingPartDescr)) {
            if(bomItem == null) {
                bomItem = bom.join(BomFpo_.bomItemList, JoinType.INNER);
            }
            Join<BomItemFpo, PartFpo> part = bomItem.join(BomItemFpo_.part, JoinType.INNER);

            if(!Util.isEmpty(containingPartNum)) {
                predicateList.add(criteriaUtil.likeIgnoreCase(
                        part.get(PartFpo_.num),
                        containingPartNum,
                        MatchModeType.ANYWHERE
                ));
            }

            if (!Util.isEmpty(containingPartDescr)) {
                predicateList.add(criteriaUtil.likeIgnoreCase(
                        part.get(PartFpo_.description),
                        containingPartDescr,
                        MatchModeType.ANYWHERE
                ));
            }
        }

        // The item type filter applies only when an item join already exists from another item or
        // part filter; given alone, it is ignored. A non-numeric value makes parseInt throw
        // NumberFormatException out of this method.
        if (bomItem != null && !Util.isEmpty(containingPartBOMItemType)) {
            int bomItemTypeId = Integer.parseInt(containingPartBOMItemType);

            // A type id of zero or below adds no type condition.
            if (bomItemTypeId > 0) {
                predicateList.add(getCriteriaBuilder().equal(bomItem.get(BomItemFpo_.typeId), bomItemTypeId));
            }
        }

        // Custom field conditions are appended to the same predicate list, so they are combined
        // with the filters above.
        CustomFieldRepository.addCustomFieldFilters(
                criteriaUtil,
                bom.get(BomFpo_.customFields),
                predicateList,
                customFields
        );

        // The where call combines every collected predicate with AND.
        criteriaQuery.where(predicateList.toArray(new Predicate[0]));

        return criteriaQuery;
    }
}
