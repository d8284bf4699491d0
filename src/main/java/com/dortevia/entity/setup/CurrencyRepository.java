/*
 * Looks up currencies by name, code, home flag or a combination of filters, checks that a name is
 * unique, and gathers the currency ids used by posted orders in certain statuses. Each method
 * builds a JPA criteria query and passes it to an inherited BaseRepository helper to run. Most
 * queries target CurrencyFpo; the export set instead reads the posted purchase and sales order
 * tables and follows their joins out to vendor and customer currencies. The repository keeps no
 * state of its own beyond what the base class supplies.
 */
package com.dortevia.entity.setup;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.accounting.PostPoFpo;
import com.dortevia.fbdata.accounting.PostPoFpo_;
import com.dortevia.fbdata.accounting.PostSoFpo;
import com.dortevia.fbdata.accounting.PostSoFpo_;
import com.dortevia.fbdata.customer.CustomerFpo;
import com.dortevia.fbdata.customer.CustomerFpo_;
import com.dortevia.fbdata.purchasing.PurchaseOrderFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderFpo_;
import com.dortevia.fbdata.sales.SalesOrderFpo;
import com.dortevia.fbdata.sales.SalesOrderFpo_;
import com.dortevia.fbdata.setup.CurrencyFpo;
import com.dortevia.fbdata.setup.CurrencyFpo_;
import com.dortevia.fbdata.vendor.VendorFpo;
import com.dortevia.fbdata.vendor.VendorFpo_;
import com.dortevia.sdk.constants.PostOrderStatusConst;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Repository;

@Repository
public class CurrencyRepository extends BaseRepository<CurrencyFpo> {

    /**
     * Tells the base class which entity type its generic attribute queries target.
     */
    @Override
    protected Class<CurrencyFpo> getDataClass() {
        return CurrencyFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.CURRENCY;
    }

    /**
     * Matches the name column against the argument through criteriaUtil.likeIgnoreCase and hands
     * the query to getSingleResult. Unlike findByCode, no ordering decides between duplicate
     * matches.
     */
    public CurrencyFpo findByName(final String name) {
        CriteriaQuery<CurrencyFpo> criteriaQuery = getCriteriaBuilder().createQuery(CurrencyFpo.class);
        Root<CurrencyFpo> currency = criteriaQuery.from(CurrencyFpo.class);
        criteriaQuery.where(criteriaUtil.likeIgnoreCase(currency.get(CurrencyFpo_.name), name));
        return getSingleResult(criteriaQuery);
    }

    public CurrencyFpo findByCode(final String code) {
        CriteriaQuery<CurrencyFpo> criteriaQuery = getCriteriaBuilder().createQuery(CurrencyFpo.class);
        Root<CurrencyFpo> currency = criteriaQuery.from(CurrencyFpo.class);
        criteriaQuery.where(criteriaUtil.likeIgnoreCase(currency.get(CurrencyFpo_.code), code));
        // Sorting activeFlag descending puts rows whose flag is true ahead of false ones. So when
        // an active and an inactive currency share a code, getFirstResult returns the active one.
        criteriaQuery.orderBy(getCriteriaBuilder().desc(currency.get(CurrencyFpo_.activeFlag)));
        return getFirstResult(criteriaQuery);
    }

    /**
     * Returns the currency whose homeCurrency flag is true, through the base findByAttribute
     * lookup.
     */
    public CurrencyFpo getDefaultHomeCurrency() {
        return findByAttribute(CurrencyFpo_.homeCurrency, true);
    }

    /**
     * Each supplied filter adds one predicate, and all of them must hold together. A null name or
     * code filter is skipped, so findSearchList(null, null, 0) returns every currency.
     */
    public List<CurrencyFpo> findSearchList(String nameFilter, String codeFilter, int activeFilter) {
        CriteriaQuery<CurrencyFpo> criteriaQuery = getCriteriaBuilder().createQuery(CurrencyFpo.class);
        Root<CurrencyFpo> currency = criteriaQuery.from(CurrencyFpo.class);

        List<Predicate> predicateList = new ArrayList<>();
        if (nameFilter != null) {
            predicateList.add(criteriaUtil.likeIgnoreCase(currency.get(CurrencyFpo_.name), nameFilter));
        }
        if (codeFilter != null) {
            predicateList.add(criteriaUtil.likeIgnoreCase(currency.get(CurrencyFpo_.code), codeFilter));
        }
        // 1 = active only, 2 = inactive only, anything else = no filter
        switch (activeFilter) {
            case 1 -> {
                predicateList.add(getCriteriaBuilder().isTrue(currency.get(CurrencyFpo_.activeFlag)));
            }
            case 2 -> {
                predicateList.add(getCriteriaBuilder().isFalse(currency.get(CurrencyFpo_.activeFlag)));
            }
            default -> {
            }
        }

        // An empty predicate array leaves the query unrestricted, because JPA's where() removes
        // restrictions when given none.
        criteriaQuery.where(predicateList.toArray(new Predicate[0]));

        return list(criteriaQuery);
    }

    /**
     * Selects the ids of currencies whose name equals currencyName ignoring case, then lets
     * isUnique judge that id list against currencyId.
     */
    public boolean isNameUnique(int currencyId, String currencyName) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<CurrencyFpo> currency = criteriaQuery.from(CurrencyFpo.class);
        criteriaQuery.select(currency.get(CurrencyFpo_.id));
        criteriaQuery.where(criteriaUtil.equalIgnoreCase(currency.get(CurrencyFpo_.name), currencyName, 255));
        return isUnique(criteriaQuery, currencyId);
    }

    /**
     * Collects the distinct vendor currency ids from posted purchase orders in FOR_BILL or
     * FOR_ITEM_RECEIPT status. It adds the distinct customer currency ids from posted sales orders
     * in FOR_INVOICE status.
     */
    public Set<Integer> getExportCurrencyList() {

        CriteriaQuery<Integer> postPoCriteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<PostPoFpo> postPo = postPoCriteriaQuery.from(PostPoFpo.class);
        // These inner joins drop any posted purchase order row whose purchase order or vendor is
        // missing, so such rows contribute no currency id.
        Join<PostPoFpo, PurchaseOrderFpo> po = postPo.join(PostPoFpo_.po, JoinType.INNER);
        Join<PurchaseOrderFpo, VendorFpo> vendor = po.join(PurchaseOrderFpo_.vendor, JoinType.INNER);

        // distinct(true) removes repeats within this query only; repeats across the two queries
        // are removed by the set below.
        postPoCriteriaQuery.select(vendor.get(VendorFpo_.currencyId)).distinct(true);
        postPoCriteriaQuery.where(postPo.get(PostPoFpo_.statusId).in(PostOrderStatusConst.FOR_BILL.getId(), PostOrderStatusConst.FOR_ITEM_RECEIPT.getId()));
        List<Integer> postPoList = list(postPoCriteriaQuery);

        CriteriaQuery<Integer> postSoCriteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<PostSoFpo> postSo = postSoCriteriaQuery.from(PostSoFpo.class);
        // As on the purchase side, inner joins leave out posted sales order rows lacking a sales
        // order or customer.
        Join<PostSoFpo, SalesOrderFpo> so = postSo.join(PostSoFpo_.so, JoinType.INNER);
        Join<SalesOrderFpo, CustomerFpo> customer = so.join(SalesOrderFpo_.customer, JoinType.INNER);

        postSoCriteriaQuery.select(customer.get(CustomerFpo_.currencyId)).distinct(true);
        postSoCriteriaQuery.where(getCriteriaBuilder().equal(postSo.get(PostSoFpo_.statusId), PostOrderStatusConst.FOR_INVOICE.getId()));
        List<Integer> postSoList = list(postSoCriteriaQuery);

        // The set merges the two query results, so a currency used on both the purchase and sales
        // side appears only once.
        Set<Integer> currencyIdSet = new HashSet<>();
        currencyIdSet.addAll(postPoList);
        currencyIdSet.addAll(postSoList);

        return currencyIdSet;
    }
}
