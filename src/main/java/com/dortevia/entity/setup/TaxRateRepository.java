/*
 * Queries tax rate records through JPA Criteria, built on the generic helpers inherited from
 * BaseRepository. Single-record lookups match name or code case-insensitively. findTaxRateTypeList
 * projects active rates straight into TaxRateTransformer rows. findTaxRateList pages results, and
 * createTaxRateListCriteria builds both its row query and its matching count query from one set of
 * filters. findUnpostedTaxes reaches beyond tax rates, collecting tax ids from the items of sales
 * and purchase postings that are still in a pending status.
 */
package com.dortevia.entity.setup;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.accounting.PostPoFpo;
import com.dortevia.fbdata.accounting.PostPoFpo_;
import com.dortevia.fbdata.accounting.PostPoItemFpo;
import com.dortevia.fbdata.accounting.PostPoItemFpo_;
import com.dortevia.fbdata.accounting.PostSoFpo;
import com.dortevia.fbdata.accounting.PostSoFpo_;
import com.dortevia.fbdata.accounting.PostSoItemFpo;
import com.dortevia.fbdata.accounting.PostSoItemFpo_;
import com.dortevia.fbdata.purchasing.PurchaseOrderItemFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderItemFpo_;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo_;
import com.dortevia.fbdata.setup.TaxRateFpo;
import com.dortevia.fbdata.setup.TaxRateFpo_;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.accounting.TaxRateTransformer;
import com.dortevia.fbdata.vendor.VendorFpo;
import com.dortevia.fbdata.vendor.VendorFpo_;
import com.dortevia.sdk.constants.OrderTypeConst;
import com.dortevia.sdk.constants.PostOrderStatusConst;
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
public class TaxRateRepository
    extends BaseRepository<TaxRateFpo> {

    // ****************************************
    // Setup Type Access Methods
    // ****************************************

    @Override
    protected Class<TaxRateFpo> getDataClass() {
        return TaxRateFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.TAX_RATE;
    }

    // ****************************************
    // Business Specific Accessors
    // ****************************************

    public TaxRateFpo findByName(String name) {
        if (name == null) {
            return null;
        }
        CriteriaQuery<TaxRateFpo> criteriaQuery = getCriteriaBuilder().createQuery(TaxRateFpo.class);
        Root<TaxRateFpo> tax = criteriaQuery.from(TaxRateFpo.class);

        // Passes the same limit 31 as isNameUnique, so lookups and uniqueness checks compare names
        // alike.
        criteriaQuery.where(criteriaUtil.equalIgnoreCase(tax.get(TaxRateFpo_.name), name, 31));
        return getSingleResult(criteriaQuery);
    }

    public TaxRateFpo findByCode(String code) {
        if (code == null) {
            return null;
        }
        CriteriaQuery<TaxRateFpo> criteriaQuery = getCriteriaBuilder().createQuery(TaxRateFpo.class);
        Root<TaxRateFpo> tax = criteriaQuery.from(TaxRateFpo.class);

        // Codes are compared with a limit of 5, against 31 for names; findByCodeAndType uses the
        // same 5.
        criteriaQuery.where(criteriaUtil.equalIgnoreCase(tax.get(TaxRateFpo_.code), code, 5));
        return getSingleResult(criteriaQuery);
    }

    public TaxRateFpo findByCodeAndType(String code, OrderTypeConst type) {
        if (code == null) {
            return null;
        }
        CriteriaQuery<TaxRateFpo> criteriaQuery = getCriteriaBuilder().createQuery(TaxRateFpo.class);
        Root<TaxRateFpo> tax = criteriaQuery.from(TaxRateFpo.class);

        // type must be non-null, since type.getId() is called on it. A rate whose orderTypeId is
        // null matches every type, so one code can match both a typed and an untyped rate;
        // getFirstResult takes one of them rather than expecting a single row.
        criteriaQuery.where(
                criteriaUtil.equalIgnoreCase(tax.get(TaxRateFpo_.code), code, 5),
                getCriteriaBuilder().or( // the tax either matches the specified type or it is null (which is also valid for any)
                        getCriteriaBuilder().equal(tax.get(TaxRateFpo_.orderTypeId), type.getId()),
                        getCriteriaBuilder().isNull(tax.get(TaxRateFpo_.orderTypeId))));
        return getFirstResult(criteriaQuery);
    }

    public List<TaxRateFpo> findDefaultTaxRates() {
        // Every rate whose defaultFlag is true, whether active or not.
        return findAllByAttribute(TaxRateFpo_.defaultFlag, true);
    }

    public boolean isNameUnique(int id, String name) {
        // Selects only ids, and the rate's own id is passed to isUnique alongside them.
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<TaxRateFpo> tax = criteriaQuery.from(TaxRateFpo.class);

        criteriaQuery.select(tax.get(TaxRateFpo_.id));
        criteriaQuery.where(criteriaUtil.equalIgnoreCase(tax.get(TaxRateFpo_.name), name, 31));
        return isUnique(criteriaQuery, id);
    }

    // NOTE: taxRateType = 0 means ALL
    public List<TaxRateTransformer> findTaxRateTypeList(boolean addVendorList, int taxRateType) {
        // Rows come back already built as TaxRateTransformer, so the selection order must match
        // one of its constructors: seven values, or nine when the vendor name and id are added.
        CriteriaQuery<TaxRateTransformer> criteriaQuery = getCriteriaBuilder().createQuery(TaxRateTransformer.class);
        Root<TaxRateFpo> taxRate = criteriaQuery.from(TaxRateFpo.class);

        final List<Selection<?>> selectionList = new ArrayList<>();
        selectionList.add(taxRate.get(TaxRateFpo_.id));
        selectionList.add(taxRate.get(TaxRateFpo_.name));
        selectionList.add(taxRate.get(TaxRateFpo_.description));
        selectionList.add(taxRate.get(TaxRateFpo_.rate));
        selectionList.add(taxRate.get(TaxRateFpo_.unitCost));
        selectionList.add(taxRate.get(TaxRateFpo_.defaultFlag));
        selectionList.add(taxRate.get(TaxRateFpo_.activeFlag));
        if (addVendorList) {
            // The inner join drops any rate without a vendor whenever addVendorList is true.
            Join<TaxRateFpo, VendorFpo> vendor = taxRate.join(TaxRateFpo_.vendor, JoinType.INNER);
            selectionList.add(vendor.get(VendorFpo_.name));
            selectionList.add(vendor.get(VendorFpo_.id));
        }
        criteriaQuery.multiselect(selectionList);

        final List<Predicate> predicateList = new ArrayList<>();
        // Inactive rates are always excluded. A taxRateType of 0 or below adds no type filter,
        // e.g. 0 lists every active rate while 2 lists only those with typeId 2.
        predicateList.add(getCriteriaBuilder().isTrue(taxRate.get(TaxRateFpo_.activeFlag)));
        if (taxRateType > 0) {
            predicateList.add(getCriteriaBuilder().equal(taxRate.get(TaxRateFpo_.typeId), taxRateType));
        }
        criteriaQuery.where(predicateList.toArray(new Predicate[0]));

        // Descending on defaultFlag lists default rates ahead of the rest, each group sorted by
        // name.
        criteriaQuery.orderBy(getCriteriaBuilder().desc(taxRate.get(TaxRateFpo_.defaultFlag)), getCriteriaBuilder().asc(taxRate.get(TaxRateFpo_.name)));
        return list(criteriaQuery);
    }


    public SearchResultsTransformer<TaxRateFpo> findTaxRateList(String name, int activeFlagFilter, int typeId, int start, int count) {
        CriteriaQuery<TaxRateFpo> criteriaQuery = createTaxRateListCriteria(name, activeFlagFilter, typeId, TaxRateFpo.class);

        final List<TaxRateFpo> fpoList = list(criteriaQuery, start, count);
        int resultCount = fpoList.size();
        // When the first page is not full, its size is the total. For example, start 0, count 25
        // and 12 rows found gives 12 with no second query. A full page, or any later page, needs
        // the count query to get the true total.
        if (resultCount == count || start > 0) {
            CriteriaQuery<Long> countCriteriaQuery = createTaxRateListCriteria(name, activeFlagFilter, typeId, Long.class);
            resultCount = getSingleResult(countCriteriaQuery).intValue();
        }

        return new SearchResultsTransformer<>(resultCount, fpoList);
    }

    private <T> CriteriaQuery<T> createTaxRateListCriteria(
            String name, int activeFlagFilter, int typeId, Class<T> clazz) {

        CriteriaQuery<T> criteriaQuery = getCriteriaBuilder().createQuery(clazz);
        Root<TaxRateFpo> taxRate = criteriaQuery.from(TaxRateFpo.class);

        // The row query is sorted by name. The count query instead selects countDistinct of the
        // root and gets no ordering. Both then share the same predicates, so the total agrees with
        // the pages.
        if (clazz != Long.class) {
            criteriaQuery.orderBy(getCriteriaBuilder().asc(taxRate.get(TaxRateFpo_.name)));
        } else {
            ((CriteriaQuery<Long>) criteriaQuery).select(getCriteriaBuilder().countDistinct(taxRate));
        }

        final List<Predicate> predicateList = new ArrayList<>();

        if (!Util.isEmpty(name)) {
            // The name is cut with Util.trimString to 31 before the match-anywhere test, the same
            // limit the exact-name lookups use.
            predicateList.add(criteriaUtil.likeIgnoreCase(taxRate.get(TaxRateFpo_.name), Util.trimString(name, 31), MatchModeType.ANYWHERE));
        }

        // 1 keeps only active rates and 2 only inactive ones; any other value applies no active
        // filter.
        switch (activeFlagFilter) {
            case 1:
                predicateList.add(getCriteriaBuilder().isTrue(taxRate.get(TaxRateFpo_.activeFlag)));
                break;
            case 2:
                predicateList.add(getCriteriaBuilder().isFalse(taxRate.get(TaxRateFpo_.activeFlag)));
                break;
        }

        if (typeId > 0) {
            predicateList.add(getCriteriaBuilder().equal(taxRate.get(TaxRateFpo_.typeId), typeId));
        }

        criteriaQuery.where(predicateList.toArray(new Predicate[0]));

        return criteriaQuery;
    }

    public int findAllByVendorId(int vendorId) {
        // Returns the count of rates tied to the vendor, not the rates themselves.
        return countByAttribute(TaxRateFpo_.vendorId, vendorId);
    }

    public Set<Integer> findUnpostedTaxes() {
        // The set merges ids found by both queries, so a tax used on both a sales and a purchase
        // posting appears once.
        Set<Integer> taxIdSet = new HashSet<>();

        // Find unpaid Taxes from unposted Sales Orders
        final CriteriaQuery<Integer> soCriteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<PostSoFpo> postSo = soCriteriaQuery.from(PostSoFpo.class);
        ListJoin<PostSoFpo, PostSoItemFpo> postSoItem = postSo.join(PostSoFpo_.postSOItemList, JoinType.INNER);
        Join<PostSoItemFpo, SalesOrderItemFpo> soItem = postSoItem.join(PostSoItemFpo_.soItem, JoinType.INNER);
        // Only sales postings in FOR_INVOICE status are read; the inner joins skip postings that
        // have no items.
        soCriteriaQuery.select(soItem.get(SalesOrderItemFpo_.taxId)).distinct(true);
        soCriteriaQuery.where(
                getCriteriaBuilder().equal(postSo.get(PostSoFpo_.statusId), PostOrderStatusConst.FOR_INVOICE.getId())
        );
        final List<Integer> soItemTaxList = list(soCriteriaQuery);

        // Find unpaid Taxes from unposted Purchase Orders
        final CriteriaQuery<Integer> poCriteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<PostPoFpo> postPo = poCriteriaQuery.from(PostPoFpo.class);
        ListJoin<PostPoFpo, PostPoItemFpo> postPoItem = postPo.join(PostPoFpo_.postPoItemFpoList, JoinType.INNER);
        Join<PostPoItemFpo, PurchaseOrderItemFpo> poItem = postPoItem.join(PostPoItemFpo_.poItem, JoinType.INNER);
        poCriteriaQuery.select(poItem.get(PurchaseOrderItemFpo_.taxId)).distinct(true);
        // Purchase postings count when in either FOR_BILL or FOR_ITEM_RECEIPT status.
        poCriteriaQuery.where(
                postPo.get(PostPoFpo_.statusId).in(PostOrderStatusConst.FOR_BILL.getId(), PostOrderStatusConst.FOR_ITEM_RECEIPT.getId())
        );
        final List<Integer> poItemTaxList = list(poCriteriaQuery);

        // An item with a null taxId would add null to the set, since HashSet accepts it.
        taxIdSet.addAll(soItemTaxList);
        taxIdSet.addAll(poItemTaxList);

        return taxIdSet;
    }
}
