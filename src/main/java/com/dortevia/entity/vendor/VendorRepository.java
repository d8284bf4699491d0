/*
 * Vendor queries built with the JPA Criteria API on BaseRepository helpers, covering name lookup
 * and uniqueness, dependency counts, a paged vendor search, export candidates and an
 * order-existence check. The search starts in getVendorList, which calls createVendorListCriteria
 * with the same filters up to twice: once for transformer rows and, when needed, once for a total
 * count. getExportVendorList merges vendor ids from three sources into one set: purchase order
 * postings, sales order tax rates and getVendorChangedList.
 */
package com.dortevia.entity.vendor;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.entity.custom.CustomFieldRepository;
import com.dortevia.fbdata.accounting.PostFpo;
import com.dortevia.fbdata.accounting.PostFpo_;
import com.dortevia.fbdata.accounting.PostPoFpo;
import com.dortevia.fbdata.accounting.PostPoFpo_;
import com.dortevia.fbdata.accounting.PostSoFpo;
import com.dortevia.fbdata.accounting.PostSoFpo_;
import com.dortevia.fbdata.accounting.PostSoItemFpo;
import com.dortevia.fbdata.accounting.PostSoItemFpo_;
import com.dortevia.fbdata.accounts.AccountFpo;
import com.dortevia.fbdata.accounts.AccountFpo_;
import com.dortevia.fbdata.accounts.AddressFpo;
import com.dortevia.fbdata.accounts.AddressFpo_;
import com.dortevia.fbdata.purchasing.PurchaseOrderFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderFpo_;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo_;
import com.dortevia.fbdata.setup.TaxRateFpo;
import com.dortevia.fbdata.setup.TaxRateFpo_;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.vendor.VendorSearchTransformer;
import com.dortevia.fbdata.vendor.VendorFpo;
import com.dortevia.fbdata.vendor.VendorFpo_;
import com.dortevia.fbo.CustomField;
import com.dortevia.sdk.constants.OrderTypeConst;
import com.dortevia.sdk.constants.PostOrderStatusConst;
import com.dortevia.sdk.constants.PostStatusConst;
import com.dortevia.util.MatchModeType;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.ListJoin;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.Selection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Repository;

@Repository
public class VendorRepository extends BaseRepository<VendorFpo> {

    @Override
    protected Class<VendorFpo> getDataClass() {
        return VendorFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.VENDOR;
    }

    /**
     * A null name returns null without querying. Otherwise the name is compared case-insensitively
     * through criteriaUtil and the single match is returned.
     */
    public VendorFpo findByName(String name) {
        if (name == null) {
            return null;
        }
        CriteriaQuery<VendorFpo> criteriaQuery = getCriteriaBuilder().createQuery(VendorFpo.class);
        Root<VendorFpo> vendor = criteriaQuery.from(VendorFpo.class);
        criteriaQuery.where(criteriaUtil.equalIgnoreCase(vendor.get(VendorFpo_.name), name, 41));
        return getSingleResult(criteriaQuery);
    }

    /**
     * Selects the ids of vendors whose name matches case-insensitively, using the same comparison
     * as findByName, and passes them with the caller's id to isUnique.
     */
    public boolean isNameUnique(int id, String name) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<VendorFpo> vendor = criteriaQuery.from(VendorFpo.class);
        criteriaQuery.select(vendor.get(VendorFpo_.id));
        criteriaQuery.where(criteriaUtil.equalIgnoreCase(vendor.get(VendorFpo_.name), name, 41));
        return isUnique(criteriaQuery, id);
    }

    /**
     * Counts vendors whose default carrier is carrierId; a nonzero result means vendors still
     * refer to that carrier.
     */
    public long checkCarrierDependencies(int carrierId) {
        return countByAttribute(VendorFpo_.defaultCarrierId, carrierId);
    }

    public long checkPaymentTermsDependencies(int paymentTermsId) {
        return countByAttribute(VendorFpo_.defaultPaymentTermsId, paymentTermsId);
    }

    /**
     * Fetches at most count rows starting at start. A second count query runs only when the page
     * is full or is not the first page; otherwise the page size is already the total. For example,
     * count 25 and start 0 returning 10 rows gives a total of 10 with no extra query, while 25
     * rows returned triggers the count query.
     */
    public SearchResultsTransformer<VendorSearchTransformer> getVendorList(String vendorName, String vendorAccountNum, String city, Integer stateId, Integer countryId, Boolean showActive, Boolean showInactive, List<CustomField> customFields, int count, int start) {
        CriteriaQuery<VendorSearchTransformer> criteria = createVendorListCriteria(vendorName, vendorAccountNum, city, stateId, countryId, showActive, showInactive, customFields, VendorSearchTransformer.class);

        List<VendorSearchTransformer> list = list(criteria, start, count);

        int resultCount = list.size();

        if (resultCount == count || start > 0) { // results may be partial, must determine full count
            CriteriaQuery<Long> countCriteriaQuery = createVendorListCriteria(vendorName, vendorAccountNum, city, stateId, countryId, showActive, showInactive, customFields, Long.class);

            resultCount = getSingleResult(countCriteriaQuery).intValue();
        }
        return new SearchResultsTransformer<>(resultCount, list);
    }

    /**
     * clazz decides the query shape. Any class other than Long selects the five vendor columns for
     * the transformer, and Long selects a distinct vendor count. Both shapes share one where
     * clause, so the total agrees with the rows.
     */
    private <T> CriteriaQuery<T> createVendorListCriteria(String vendorName, String vendorAccountNum, String city,
                                                          Integer stateId, Integer countryId, Boolean showActive,
                                                          Boolean showInactive, List<CustomField> customFields,
                                                          Class<T> clazz) {
        CriteriaQuery<T> criteriaQuery = getCriteriaBuilder().createQuery(clazz);
        Root<VendorFpo> vendor = criteriaQuery.from(VendorFpo.class);
        if (clazz != Long.class) {
            criteriaQuery.multiselect(vendor.get(VendorFpo_.id), vendor.get(VendorFpo_.name), vendor.get(VendorFpo_.minOrderAmount), vendor.get(VendorFpo_.accountNum), vendor.get(VendorFpo_.activeFlag));
            // Grouping by every selected column collapses the duplicate rows the address join
            // produces when a vendor has several addresses.
            criteriaQuery.groupBy(vendor.get(VendorFpo_.id), vendor.get(VendorFpo_.name), vendor.get(VendorFpo_.minOrderAmount), vendor.get(VendorFpo_.accountNum), vendor.get(VendorFpo_.activeFlag));
            criteriaQuery.orderBy(getCriteriaBuilder().asc(vendor.get(VendorFpo_.name)));
        } else {
            // countDistinct is needed for the same reason, because the address join can yield one
            // row per address and a plain count would overcount. The cast is unchecked and relies
            // on T being Long in this branch.
            criteriaQuery.select((Selection<? extends T>) getCriteriaBuilder().countDistinct(vendor));
        }

        List<Predicate> predicateList = new ArrayList<>();

        if (!Util.isEmpty(vendorName)) {
            // Name and account number both match anywhere in the value, ignoring case; the name
            // goes through the escaped variant.
            predicateList.add(criteriaUtil.likeIgnoreCaseEscaped(vendor.get(VendorFpo_.name), vendorName, 41, MatchModeType.ANYWHERE));
        }

        if (!Util.isEmpty(vendorAccountNum)) {
            predicateList.add(criteriaUtil.likeIgnoreCase(vendor.get(VendorFpo_.accountNum), vendorAccountNum, MatchModeType.ANYWHERE));
        }

        // The account and address joins are added only when a location filter is given. They are
        // inner joins, so vendors with no account address then drop out of the results.
        if (!Util.isEmpty(city) || stateId != null || countryId != null) {
            Join<VendorFpo, AccountFpo> account = vendor.join(VendorFpo_.accountFPO, JoinType.INNER);

            // All location predicates test the same joined address row, so city, state and country
            // must all match within one address.
            ListJoin<AccountFpo, AddressFpo> address = account.join(AccountFpo_.addressList, JoinType.INNER);

            if (!Util.isEmpty(city)) {
                predicateList.add(criteriaUtil.likeIgnoreCase(address.get(AddressFpo_.city), city, MatchModeType.ANYWHERE));
            }

            if (stateId != null) {
                predicateList.add(getCriteriaBuilder().equal(address.get(AddressFpo_.stateId), stateId));
            }

            if (countryId != null) {
                predicateList.add(getCriteriaBuilder().equal(address.get(AddressFpo_.countryId), countryId));
            }
        }

        // With both flags set, or neither set, no active filter is applied. These are unboxed
        // Booleans, so a null value throws.
        if (showActive && !showInactive) {
            predicateList.add(getCriteriaBuilder().isTrue(vendor.get(VendorFpo_.activeFlag)));
        } else if (showInactive && !showActive) {
            predicateList.add(getCriteriaBuilder().isFalse(vendor.get(VendorFpo_.activeFlag)));
        }

        // CustomFieldRepository appends the custom field filters to the same predicateList.
        CustomFieldRepository.addCustomFieldFilters(criteriaUtil, vendor.get(VendorFpo_.customFields), predicateList, customFields);

        // The predicates are combined with AND; with no filters at all, every vendor is returned.
        criteriaQuery.where(predicateList.toArray(new Predicate[0]));

        return criteriaQuery;
    }

    /**
     * Counts vendors that use the currency, which shows whether it is still referenced.
     */
    public long countVendorWithCurrency(int currencyId) {
        return countByAttribute(VendorFpo_.currencyId, currencyId);
    }

    /**
     * Collects the vendor ids of purchase orders whose posting status is FOR_BILL or
     * FOR_ITEM_RECEIPT.
     */
    public Set<Integer> getExportVendorList() {
        CriteriaQuery<Integer> poCriteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<PostPoFpo> postPo = poCriteriaQuery.from(PostPoFpo.class);
        Join<PostPoFpo, PurchaseOrderFpo> po = postPo.join(PostPoFpo_.po, JoinType.INNER);
        poCriteriaQuery.select(po.get(PurchaseOrderFpo_.vendorId)).distinct(true);
        poCriteriaQuery.where(postPo.get(PostPoFpo_.statusId).in(PostOrderStatusConst.FOR_BILL.getId(), PostOrderStatusConst.FOR_ITEM_RECEIPT.getId()));
        List<Integer> postPoList = list(poCriteriaQuery);

        // Follows sales order postings with status FOR_INVOICE through their items and sales order
        // items to the tax rate, and takes the tax rate's vendor id.
        CriteriaQuery<Integer> soCriteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<PostSoFpo> postSo = soCriteriaQuery.from(PostSoFpo.class);
        ListJoin<PostSoFpo, PostSoItemFpo> postSoItem = postSo.join(PostSoFpo_.postSOItemList, JoinType.INNER);
        Join<PostSoItemFpo, SalesOrderItemFpo> soItem = postSoItem.join(PostSoItemFpo_.soItem, JoinType.INNER);
        Join<SalesOrderItemFpo, TaxRateFpo> taxRate = soItem.join(SalesOrderItemFpo_.tax, JoinType.INNER);
        soCriteriaQuery.select(taxRate.get(TaxRateFpo_.vendorId)).distinct(true);
        soCriteriaQuery.where(getCriteriaBuilder().equal(postSo.get(PostSoFpo_.statusId), PostOrderStatusConst.FOR_INVOICE.getId()));
        List<Integer> taxList = list(soCriteriaQuery);

        // The HashSet drops ids that appear in more than one source, so each vendor occurs once.
        Set<Integer> uniqueVendorList = new HashSet<>(); //distinct postPoList, vendorChangedList, taxList;
        uniqueVendorList.addAll(postPoList);
        uniqueVendorList.addAll(getVendorChangedList());
        uniqueVendorList.addAll(taxList);
        return uniqueVendorList;
    }

    /**
     * Returns distinct refId values of posts with order type NONE, typeId 60 and status ENTERED;
     * getExportVendorList adds them to its set.
     */
    public List<Integer> getVendorChangedList() {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<PostFpo> post = criteriaQuery.from(PostFpo.class);
        criteriaQuery.select(post.get(PostFpo_.refId)).distinct(true);
        criteriaQuery.where(
                getCriteriaBuilder().equal(post.get(PostFpo_.orderTypeId), OrderTypeConst.NONE.getId()),
                getCriteriaBuilder().equal(post.get(PostFpo_.typeId), 60),
                getCriteriaBuilder().equal(post.get(PostFpo_.statusId), PostStatusConst.ENTERED.getId())
        );
        return list(criteriaQuery);
    }

    /**
     * Selects a constant 1 for any purchase order of the vendor and returns true when
     * getFirstResult finds one, so no orders are loaded.
     */
    public boolean hasOrders(Integer vendorId) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<PurchaseOrderFpo> po = criteriaQuery.from(PurchaseOrderFpo.class);
        criteriaQuery.select(getCriteriaBuilder().literal(1));
        criteriaQuery.where(getCriteriaBuilder().equal(po.get(PurchaseOrderFpo_.vendorId), vendorId));
        return getFirstResult(criteriaQuery) != null;
    }
}
