/*
 * Runs JPA Criteria queries and bulk updates against product records for a Spring repository built
 * on BaseRepository. Lookups by number, UPC, SKU, part, part type and kit membership each build a
 * query on a ProductFpo root and pass it to inherited helpers such as getSingleResult,
 * getFirstResult, list, isUnique, countByAttribute and update. The paged product search builds its
 * filters through one generic builder, called twice with the same arguments: once to select
 * projected rows ordered by number, and once to count distinct products, so the total agrees with
 * the rows. Two update methods set the income account id to null, one for every product and one
 * only for products whose income account is inactive.
 */
package com.dortevia.entity.product;

import com.evnt.util.Lazy;
import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.entity.custom.CustomFieldRepository;
import com.dortevia.fbdata.accounting.AsAccountFpo;
import com.dortevia.fbdata.accounting.AsAccountFpo_;
import com.dortevia.fbdata.customer.CustomerPartFpo;
import com.dortevia.fbdata.customer.CustomerPartFpo_;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbdata.misc.UomFpo_;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.part.PartFpo_;
import com.dortevia.fbdata.product.KitItemFpo;
import com.dortevia.fbdata.product.KitItemFpo_;
import com.dortevia.fbdata.product.KitOptionFpo;
import com.dortevia.fbdata.product.KitOptionFpo_;
import com.dortevia.fbdata.product.ProductFpo;
import com.dortevia.fbdata.product.ProductFpo_;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.product.ProductUsedOnKitTransformer;
import com.dortevia.fbdata.transformers.sales.ProductSearchTransformer;
import com.dortevia.fbdata.vendor.VendorFpo;
import com.dortevia.fbdata.vendor.VendorFpo_;
import com.dortevia.fbdata.vendor.VendorPartFpo;
import com.dortevia.fbdata.vendor.VendorPartFpo_;
import com.dortevia.fbo.CustomField;
import com.dortevia.sdk.constants.KitTypeConst;
import com.dortevia.util.MatchModeType;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.CriteriaUpdate;
import jakarta.persistence.criteria.Expression;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.ListJoin;
import jakarta.persistence.criteria.Order;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.Selection;
import jakarta.persistence.criteria.SetJoin;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Repository for product entities; the two overrides below supply the entity class and code object
 * constant to the base class.
 */
@Repository
public class ProductRepository extends BaseRepository<ProductFpo> {
    /**
     * Gives the entity type that most queries here use as their root and, for entity lookups, as
     * their result class.
     */
    @Override
    protected Class<ProductFpo> getDataClass() {
        return ProductFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.PRODUCT;
    }

    /**
     * Matches the product number case-insensitively with equalIgnoreCase, passing the same 70 that
     * isNumberUnique passes, so lookup and uniqueness check compare numbers the same way;
     * getSingleResult is used because a number is expected to identify one product.
     */
    public ProductFpo findByNumber(String num) {
        CriteriaQuery<ProductFpo> criteriaQuery = getCriteriaBuilder().createQuery(getDataClass());
        Root<ProductFpo> product = criteriaQuery.from(getDataClass());
        criteriaQuery.where(this.criteriaUtil.equalIgnoreCase(product.get(ProductFpo_.num), num, 70));
        return getSingleResult(criteriaQuery);
    }

    /**
     * UPC is matched with likeIgnoreCase and several products may match, so only the first result
     * from getFirstResult is returned.
     */
    public ProductFpo findByUPC(String upc) {
        CriteriaQuery<ProductFpo> criteriaQuery = getCriteriaBuilder().createQuery(getDataClass());
        Root<ProductFpo> product = criteriaQuery.from(getDataClass());
        criteriaQuery.where(this.criteriaUtil.likeIgnoreCase(product.get(ProductFpo_.upc), upc));
        return getFirstResult(criteriaQuery);
    }

    /**
     * Same approach as findByUPC, applied to the SKU column.
     */
    public ProductFpo findBySKU(String sku) {
        CriteriaQuery<ProductFpo> criteriaQuery = getCriteriaBuilder().createQuery(getDataClass());
        Root<ProductFpo> product = criteriaQuery.from(getDataClass());
        criteriaQuery.where(this.criteriaUtil.likeIgnoreCase(product.get(ProductFpo_.sku), sku));
        return getFirstResult(criteriaQuery);
    }

    public List<ProductFpo> findAllByKitFlag() {
        return findAllByAttribute(ProductFpo_.kitFlag, true);
    }

    /**
     * Walks a kit product's kitItemList and returns the product id of each KIT_ITEM entry whose
     * kitProductId is the given kit, keeping rows only when the root product is itself flagged as
     * a kit.
     */
    public List<Integer> findSubKitProductId(int kitProductId) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<ProductFpo> product = criteriaQuery.from(ProductFpo.class);
        SetJoin<ProductFpo, KitItemFpo> kitItem = product.join(ProductFpo_.kitItemList, JoinType.INNER);
        criteriaQuery.select(kitItem.get(KitItemFpo_.productId));
        criteriaQuery.where(
                getCriteriaBuilder().equal(kitItem.get(KitItemFpo_.kitProductId), kitProductId),
                getCriteriaBuilder().equal(kitItem.get(KitItemFpo_.kitItemTypeId), KitTypeConst.KIT_ITEM.getId()),
                getCriteriaBuilder().isTrue(product.get(ProductFpo_.kitFlag))
        );
        return list(criteriaQuery);
    }

    /**
     * With getAll true every product on the part is returned; with false the active flag must also
     * be true, for example part 12 with one active and one inactive product yields two rows or
     * one.
     */
    public List<ProductFpo> findAllByPartId(int partId, boolean getAll) {
        CriteriaQuery<ProductFpo> criteriaQuery = getCriteriaBuilder().createQuery(getDataClass());
        Root<ProductFpo> product = criteriaQuery.from(getDataClass());

        if (getAll) {
            criteriaQuery.where(
                    getCriteriaBuilder().equal(product.get(ProductFpo_.partId), partId)
            );
        } else {
            criteriaQuery.where(
                    getCriteriaBuilder().equal(product.get(ProductFpo_.partId), partId),
                    getCriteriaBuilder().isTrue(product.get(ProductFpo_.activeFlag))
            );
        }

        return list(criteriaQuery);
    }

    /**
     * Equivalent to the getAll true branch of the overload above, using the inherited attribute
     * lookup.
     */
    public List<ProductFpo> findAllByPartId(int partId) {
        return findAllByAttribute(ProductFpo_.partId, partId);
    }

    /**
     * The inner join drops products without a part, and distinct keeps each product once in the
     * result list.
     */
    public List<ProductFpo> findAllByPartType(int partTypeId) {
        CriteriaQuery<ProductFpo> criteriaQuery = getCriteriaBuilder().createQuery(getDataClass());
        Root<ProductFpo> product = criteriaQuery.from(getDataClass());

        Join<ProductFpo, PartFpo> part = product.join(ProductFpo_.part, JoinType.INNER);
        criteriaQuery.distinct(true);
        criteriaQuery.where(
                getCriteriaBuilder().equal(part.get(PartFpo_.typeId), partTypeId)
        );
        return list(criteriaQuery);
    }

    /**
     * Returns only active products whose number matches through the two-argument likeIgnoreCase,
     * which passes no explicit match mode.
     */
    public List<ProductFpo> findAllCoreProducts(String productNumber) {
        CriteriaQuery<ProductFpo> criteriaQuery = getCriteriaBuilder().createQuery(getDataClass());
        Root<ProductFpo> product = criteriaQuery.from(getDataClass());

        criteriaQuery.where(
                getCriteriaBuilder().isTrue(product.get(ProductFpo_.activeFlag)),
                this.criteriaUtil.likeIgnoreCase(product.get(ProductFpo_.num), productNumber)
        );

        return list(criteriaQuery);
    }

    public List<ProductFpo> findAllByActiveStatus(boolean active) {
        return findAllByAttribute(ProductFpo_.activeFlag, active);
    }

    /**
     * Selects the ids of every product whose number equals the given one ignoring case, then hands
     * those ids and the caller's id to the inherited isUnique to decide the answer.
     */
    public boolean isNumberUnique(int id, String number) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<ProductFpo> product = criteriaQuery.from(ProductFpo.class);

        criteriaQuery.select(product.get(ProductFpo_.id));
        criteriaQuery.where(
                this.criteriaUtil.equalIgnoreCase(product.get(ProductFpo_.num), number, 70)
        );

        return isUnique(criteriaQuery, id);
    }

    /**
     * Finds the kits that use a product: the root is the kit, kitProductList gives its kit items,
     * and the product counts if it is either the item itself or one of the item's options.
     */
    public List<ProductUsedOnKitTransformer> checkProductUsedOnKit(int productId) {
        CriteriaQuery<ProductUsedOnKitTransformer> criteriaQuery
                = getCriteriaBuilder().createQuery(ProductUsedOnKitTransformer.class);

        Root<ProductFpo> product = criteriaQuery.from(getDataClass());
        SetJoin<ProductFpo, KitItemFpo> kitItem = product.join(ProductFpo_.kitProductList, JoinType.INNER);
        // LEFT join so kit items with no options still take part in the item-product test of the
        // OR below.
        ListJoin<KitItemFpo, KitOptionFpo> kitOption = kitItem.join(KitItemFpo_.kitOptionList, JoinType.LEFT);

        // With multiselect into a non-entity class, JPA calls the ProductUsedOnKitTransformer
        // constructor with these values in this order, so the order must match that constructor.
        criteriaQuery.multiselect(product.get(ProductFpo_.num),
                product.get(ProductFpo_.description),
                product.get(ProductFpo_.id)
        );

        // One kit can reach the product through several items or options, so distinct keeps one
        // row per kit.
        criteriaQuery.distinct(true);

        criteriaQuery.where(
                getCriteriaBuilder().equal(kitItem.get(KitItemFpo_.kitTypeId), KitTypeConst.KIT_ITEM.getId()),
                getCriteriaBuilder().or(
                        getCriteriaBuilder().equal(kitItem.get(KitItemFpo_.productId), productId),
                        getCriteriaBuilder().equal(kitOption.get(KitOptionFpo_.productId), productId)
                )
        );

        return list(criteriaQuery);
    }

    /**
     * Counts products whose own UOM is fromUomId while their part's UOM is toUomId; the inner join
     * leaves out products with no part, and the Long count is narrowed to int.
     */
    public int findNumberProductWithUomConversion(int fromUomId, int toUomId) {
        CriteriaQuery<Long> criteriaQuery = getCriteriaBuilder().createQuery(Long.class);
        Root<ProductFpo> product = criteriaQuery.from(getDataClass());
        Join<ProductFpo, PartFpo> part = product.join(ProductFpo_.part, JoinType.INNER);

        criteriaQuery.select(getCriteriaBuilder().count(product.get(ProductFpo_.id)));

        criteriaQuery.where(
                getCriteriaBuilder().equal(product.get(ProductFpo_.uomId), fromUomId),
                getCriteriaBuilder().equal(part.get(PartFpo_.uomId), toUomId)
        );
        return getSingleResult(criteriaQuery).intValue();
    }

    /**
     * Loads every product as a ProductSearchTransformer row; part and part UOM are LEFT joins so
     * products without a part still appear with null part columns, while the product UOM join is
     * inner and requires a UOM.
     */
    public List<ProductSearchTransformer> getProductList() {
        CriteriaQuery<ProductSearchTransformer> criteriaQuery =
                getCriteriaBuilder().createQuery(ProductSearchTransformer.class);

        Root<ProductFpo> product = criteriaQuery.from(ProductFpo.class);
        Join<ProductFpo, PartFpo> part = product.join(ProductFpo_.part, JoinType.LEFT);
        Join<ProductFpo, UomFpo> productUom = product.join(ProductFpo_.uom, JoinType.INNER);
        Join<PartFpo, UomFpo> partUom = part.join(PartFpo_.uom, JoinType.LEFT);

        // Value order must follow the ProductSearchTransformer constructor that takes these 22
        // arguments; adding or moving a column means changing that constructor too.
        criteriaQuery.multiselect(
                part.get(PartFpo_.id),
                product.get(ProductFpo_.id), product.get(ProductFpo_.qbClassId),
                product.get(ProductFpo_.taxId), product.get(ProductFpo_.num),
                product.get(ProductFpo_.description), product.get(ProductFpo_.upc),
                product.get(ProductFpo_.sku), productUom.get(UomFpo_.id),
                productUom.get(UomFpo_.code), productUom.get(UomFpo_.integral),
                part.get(PartFpo_.typeId), part.get(PartFpo_.activeFlag),
                product.get(ProductFpo_.activeFlag), product.get(ProductFpo_.showSoComboFlag),
                part.get(PartFpo_.configurable), part.get(PartFpo_.num),
                part.get(PartFpo_.description), part.get(PartFpo_.defaultBomId),
                product.get(ProductFpo_.kitFlag), partUom.get(UomFpo_.code),
                product.get(ProductFpo_.price)
        );

        // Only rows with a positive id are returned, the same condition the search builder always
        // adds.
        criteriaQuery.where(
                getCriteriaBuilder().greaterThan(product.get(ProductFpo_.id), 0)
        );

        return list(criteriaQuery);
    }

    /**
     * Returns how many products reference the part; callers can treat any non-zero count as the
     * part being in use.
     */
    public int getPartDependencyCheck(int partId) {
        return countByAttribute(ProductFpo_.partId, partId);
    }

    /**
     * Returns one page of search rows plus the total number of matches, running a second count
     * query only when the page size cannot be the total.
     */
    public SearchResultsTransformer<ProductSearchTransformer> getProductSearchList(String productNumber, String productUPC,
                                                                               String productDescription, String productDetails,
                                                                               String productSku, String partNumber,
                                                                               String partUPC, String partDescription,
                                                                               String partVendorNum, boolean containsVendorName,
                                                                               String partVendorName, Boolean isActive,
                                                                               Boolean isKit, List<CustomField> customFields,
                                                                               String customerPartNumber, Integer customerId,
                                                                               Integer start, Integer count) {
        // The row and count builds take identical filter arguments; if one call changes, the other
        // must change too or the total will not match the rows.
        CriteriaQuery<ProductSearchTransformer> criteriaQuery = createProductSearchCriteria(productNumber, productUPC, productDescription, productDetails, productSku, partNumber, partUPC, partDescription, partVendorNum, containsVendorName, partVendorName, isActive, isKit, customerPartNumber, customerId, customFields, ProductSearchTransformer.class);
        List<ProductSearchTransformer> productSearchList = list(criteriaQuery, start, count);
        int resultCount = productSearchList.size();

        // The page is the whole result only when it is the first page and came back short. For
        // example, with count 50 and start 0, 12 rows means 12 in total; 50 rows, or any page with
        // start 100, needs the count query.
        if ((count != null && resultCount == count) || (start != null && start > 0)) {
            CriteriaQuery<Long> countCriteriaQuery = createProductSearchCriteria(productNumber, productUPC, productDescription, productDetails, productSku, partNumber, partUPC, partDescription, partVendorNum, containsVendorName, partVendorName, isActive, isKit, customerPartNumber, customerId, customFields, Long.class);
            resultCount = getSingleResult(countCriteriaQuery).intValue();
        }

        return new SearchResultsTransformer<>(resultCount, productSearchList);
    }

    /**
     * Builds either the row query or, when clazz is Long, a distinct count, from one shared set of
     * predicates and joins, so the two cannot drift apart.
     */
    private <T> CriteriaQuery<T> createProductSearchCriteria(String productNumber, String productUpc, String productDescription, String productDetails, String productSku,
                                                             String partNumber, String partUpc, String partDescription, String pVendorNum, boolean containsVendorName,
                                                             String pVendorName, Boolean isActive, Boolean isKit, String customerPartNumber, Integer customerId,
                                                             List<CustomField> customFields, Class<T> clazz) {

        CriteriaQuery<T> criteriaQuery = getCriteriaBuilder().createQuery(clazz);
        Root<ProductFpo> product = criteriaQuery.from(getDataClass());
        // Each join is created on first get() only, so the count query adds part and UOM joins
        // only when a filter touches them; partUom calls part.get(), which creates the part join
        // as well.
        Lazy<Join<ProductFpo, PartFpo>> part = new Lazy<>(() -> product.join(ProductFpo_.part, JoinType.LEFT));
        Lazy<Join<ProductFpo, UomFpo>> productUom = new Lazy<>(() -> product.join(ProductFpo_.uom, JoinType.LEFT));
        Lazy<Join<PartFpo, UomFpo>> partUom = new Lazy<>(() -> part.get().join(PartFpo_.uom, JoinType.LEFT));

        // Set when a to-many join (customer parts or vendor parts) is added, since each product
        // can then appear once per matching child row.
        boolean groupByRequired = false;

        // Long is the only marker for count mode; any other class gets the projected row select.
        if (clazz != Long.class) {
            // Column order must match the ProductSearchTransformer constructor and must be
            // repeated exactly in the groupBy below.
            criteriaQuery.multiselect(product.get(ProductFpo_.id),
                    product.get(ProductFpo_.num),
                    product.get(ProductFpo_.description),
                    product.get(ProductFpo_.sku),
                    product.get(ProductFpo_.upc),
                    product.get(ProductFpo_.activeFlag),
                    product.get(ProductFpo_.showSoComboFlag),
                    product.get(ProductFpo_.kitFlag),
                    part.get().get(PartFpo_.num),
                    part.get().get(PartFpo_.description),
                    part.get().get(PartFpo_.id),
                    part.get().get(PartFpo_.typeId),
                    productUom.get().get(UomFpo_.id),
                    productUom.get().get(UomFpo_.code),
                    partUom.get().get(UomFpo_.code),
                    product.get(ProductFpo_.price)
            );
            criteriaQuery.orderBy(getCriteriaBuilder().asc(product.get(ProductFpo_.num)));
        } else {
            // countDistinct on the root counts each product once even when to-many joins repeat
            // it; the cast is unchecked but holds because T is Long here.
            criteriaQuery.select((Selection<T>) getCriteriaBuilder().countDistinct(product));
        }

        List<Predicate> predicateList = new ArrayList<>();
        // Always present, so the where clause is never empty and non-positive ids never match.
        predicateList.add(getCriteriaBuilder().greaterThan(product.get(ProductFpo_.id), 0));
        // Blank text filters are skipped; each given value matches anywhere in its column,
        // ignoring case.
        if (!Util.isEmpty(productNumber)) {
            predicateList.add(this.criteriaUtil.likeIgnoreCase(product.get(ProductFpo_.num), productNumber, MatchModeType.ANYWHERE));
        }

        if (!Util.isEmpty(productUpc)) {
            predicateList.add(this.criteriaUtil.likeIgnoreCase(product.get(ProductFpo_.upc), productUpc, MatchModeType.ANYWHERE));
        }

        if (!Util.isEmpty(productSku)) {
            predicateList.add(this.criteriaUtil.likeIgnoreCase(product.get(ProductFpo_.sku), productSku, MatchModeType.ANYWHERE));
        }

        if (!Util.isEmpty(productDescription)) {
            predicateList.add(this.criteriaUtil.likeIgnoreCase(product.get(ProductFpo_.description), productDescription, MatchModeType.ANYWHERE));
        }

        if (!Util.isEmpty(productDetails)) {
            predicateList.add(this.criteriaUtil.likeIgnoreCase(product.get(ProductFpo_.details), productDetails, MatchModeType.ANYWHERE));
        }

        // Part filters reuse the lazy part LEFT join, creating it here in count mode if the select
        // did not.
        if (!Util.isEmpty(partNumber)) {
            predicateList.add(this.criteriaUtil.likeIgnoreCase(part.get().get(PartFpo_.num), partNumber, MatchModeType.ANYWHERE));
        }

        if (!Util.isEmpty(partUpc)) {
            predicateList.add(this.criteriaUtil.likeIgnoreCase(part.get().get(PartFpo_.upc), partUpc, MatchModeType.ANYWHERE));
        }

        if (!Util.isEmpty(partDescription)) {
            predicateList.add(this.criteriaUtil.likeIgnoreCase(part.get().get(PartFpo_.description), partDescription, MatchModeType.ANYWHERE));
        }

        // Inner join to customer parts, so only products with a matching customer part number
        // remain; customerId narrows this only when positive and is ignored when no customer part
        // number is given.
        if (!Util.isEmpty(customerPartNumber)) {
            groupByRequired = true;
            SetJoin<ProductFpo, CustomerPartFpo> customerPart = product.join(ProductFpo_.customerPartList, JoinType.INNER);
            predicateList.add(this.criteriaUtil.likeIgnoreCase(customerPart.get(CustomerPartFpo_.customerPartNumber), customerPartNumber, MatchModeType.ANYWHERE));

            if (customerId != null && customerId > 0) {
                predicateList.add(getCriteriaBuilder().equal(customerPart.get(CustomerPartFpo_.customerId), customerId));
            }
        }

        // Kept in a variable so the vendor number and vendor name filters test the same vendor
        // part row instead of two independent joins.
        ListJoin<PartFpo, VendorPartFpo> vendorPart = null;

        if (!Util.isEmpty(pVendorNum)) {
            groupByRequired = true;
            vendorPart = part.get().join(PartFpo_.vendorParts, JoinType.INNER);
            predicateList.add(this.criteriaUtil.likeIgnoreCase(vendorPart.get(VendorPartFpo_.vendorPartNumber), pVendorNum, MatchModeType.ANYWHERE));
        }

        // Whether the vendor name filter is added depends on this flag, not on whether pVendorName
        // is empty.
        if (containsVendorName) {
            groupByRequired = true;
            if (vendorPart == null) {
                vendorPart = part.get().join(PartFpo_.vendorParts, JoinType.INNER);
            }
            Join<VendorPartFpo, VendorFpo> vendor = vendorPart.join(VendorPartFpo_.vendor, JoinType.INNER);
            predicateList.add(this.criteriaUtil.likeIgnoreCase(vendor.get(VendorFpo_.name), pVendorName, MatchModeType.ANYWHERE));
        }

        // A null isActive leaves the active flag unfiltered; TRUE and FALSE pick active or
        // inactive products only.
        if (Boolean.TRUE.equals(isActive)) {
            predicateList.add(getCriteriaBuilder().isTrue(product.get(ProductFpo_.activeFlag)));
        } else if (Boolean.FALSE.equals(isActive)) {
            predicateList.add(getCriteriaBuilder().isFalse(product.get(ProductFpo_.activeFlag)));
        }

        // Same three-way handling as isActive, applied to the kit flag.
        if (Boolean.TRUE.equals(isKit)) {
            predicateList.add(getCriteriaBuilder().isTrue(product.get(ProductFpo_.kitFlag)));
        } else if (Boolean.FALSE.equals(isKit)) {
            predicateList.add(getCriteriaBuilder().isFalse(product.get(ProductFpo_.kitFlag)));
        }

        // The custom field filters are appended to predicateList, so this call has to come before
        // where(), which takes a copy of the list as an array.
        CustomFieldRepository.addCustomFieldFilters(this.criteriaUtil, product.get(ProductFpo_.customFields), predicateList, customFields);
        criteriaQuery.where(predicateList.toArray(new Predicate[0]));

        // Grouping on every selected column collapses the repeated rows caused by to-many joins;
        // the count query needs none because countDistinct already removes them.
        if (clazz != Long.class && groupByRequired) {
            criteriaQuery.groupBy(product.get(ProductFpo_.id),
                    product.get(ProductFpo_.num),
                    product.get(ProductFpo_.description),
                    product.get(ProductFpo_.sku),
                    product.get(ProductFpo_.upc),
                    product.get(ProductFpo_.activeFlag),
                    product.get(ProductFpo_.showSoComboFlag),
                    product.get(ProductFpo_.kitFlag),
                    part.get().get(PartFpo_.num),
                    part.get().get(PartFpo_.description),
                    part.get().get(PartFpo_.id),
                    part.get().get(PartFpo_.typeId),
                    productUom.get().get(UomFpo_.id),
                    productUom.get().get(UomFpo_.code),
                    partUom.get().get(UomFpo_.code),
                    product.get(ProductFpo_.price)
            );
        }
        return criteriaQuery;

    }

    /**
     * A bulk CriteriaUpdate cannot join, so the ids of products whose income account is inactive
     * are read first and then updated by id.
     */
    public void updateProductWithInactiveAccounts() {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<ProductFpo> product = criteriaQuery.from(getDataClass());
        // Inner join: products with no income account are never selected.
        Join<ProductFpo, AsAccountFpo> incomeAccount = product.join(ProductFpo_.incomeAccount, JoinType.INNER);

        criteriaQuery.select(product.get(ProductFpo_.id));
        criteriaQuery.where(
                getCriteriaBuilder().isFalse(incomeAccount.get(AsAccountFpo_.activeFlag))
        );

        List<Integer> productIdList = list(criteriaQuery);
        // Returns before building the update, so no statement runs with an empty IN list when no
        // product qualifies.
        if (Util.isEmpty(productIdList)) {
            return;
        }

        CriteriaUpdate<ProductFpo> criteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(getDataClass());
        Root<ProductFpo> productUpdate = criteriaUpdate.from(getDataClass());
        // Sets the income account id to SQL NULL through a typed null literal.
        criteriaUpdate.set(productUpdate.get(ProductFpo_.incomeAccountId),
                getCriteriaBuilder().nullLiteral(Integer.class));

        criteriaUpdate.where(productUpdate.get(ProductFpo_.id).in(productIdList));

        update(criteriaUpdate);
    }

    /**
     * Clears the income account id on every product, since the update has no where clause.
     */
    public void clearAccounts() {
        CriteriaUpdate<ProductFpo> criteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(getDataClass());
        Root<ProductFpo> product = criteriaUpdate.from(getDataClass());
        criteriaUpdate.set(product.get(ProductFpo_.incomeAccountId),
                getCriteriaBuilder().nullLiteral(Integer.class));
        update(criteriaUpdate);
    }
}
