/*
 * Looks up, builds and searches customer records, which form a tree of customers and their jobs
 * linked through parentId and counted by jobDepth. Every query is built with the JPA Criteria API
 * and run through helpers inherited from BaseRepository. A colon-separated full name is resolved
 * one segment at a time through findByNameAndParentId, starting with a null parent. One private
 * builder makes both the customer search rows and the matching count query. A set of customer ids
 * is also collected from several posting tables for validation.
 */
package com.dortevia.entity.customer;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.entity.custom.CustomFieldRepository;
import com.dortevia.fbdata.accounting.PostFpo;
import com.dortevia.fbdata.accounting.PostFpo_;
import com.dortevia.fbdata.accounting.PostPoFpo;
import com.dortevia.fbdata.accounting.PostPoFpo_;
import com.dortevia.fbdata.accounting.PostPoItemFpo;
import com.dortevia.fbdata.accounting.PostPoItemFpo_;
import com.dortevia.fbdata.accounting.PostSoFpo;
import com.dortevia.fbdata.accounting.PostSoFpo_;
import com.dortevia.fbdata.accounting.PostWoFpo;
import com.dortevia.fbdata.accounting.PostWoFpo_;
import com.dortevia.fbdata.accounts.AccountFpo;
import com.dortevia.fbdata.accounts.AccountFpo_;
import com.dortevia.fbdata.accounts.AccountGroupRelationFpo;
import com.dortevia.fbdata.accounts.AccountGroupRelationFpo_;
import com.dortevia.fbdata.accounts.AddressFpo;
import com.dortevia.fbdata.accounts.AddressFpo_;
import com.dortevia.fbdata.accounts.AddressInformationFpo;
import com.dortevia.fbdata.accounts.AddressInformationFpo_;
import com.dortevia.fbdata.customer.CustomerFpo;
import com.dortevia.fbdata.customer.CustomerFpo_;
import com.dortevia.fbdata.manufacturing.WorkOrderFpo;
import com.dortevia.fbdata.manufacturing.WorkOrderFpo_;
import com.dortevia.fbdata.receiving.ReceiptItemFpo;
import com.dortevia.fbdata.receiving.ReceiptItemFpo_;
import com.dortevia.fbdata.sales.SalesOrderFpo;
import com.dortevia.fbdata.sales.SalesOrderFpo_;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.sales.CustomerSearchTransformer;
import com.dortevia.fbo.CustomField;
import com.dortevia.sdk.constants.OrderTypeConst;
import com.dortevia.sdk.constants.PostOrderStatusConst;
import com.dortevia.sdk.constants.PostStatusConst;
import com.dortevia.sdk.constants.SystemPropertyConst;
import com.dortevia.util.MatchModeType;
import com.dortevia.util.exception.CodeErrorConst;
import com.dortevia.util.exception.CodeObjectConst;
import com.dortevia.util.exception.ExceptionMainFree;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.ListJoin;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for CustomerFpo; the inherited attribute helpers (findByAttribute,
 * countByAttribute, existsByAttribute, findAllByAttribute) work on the entity class returned by
 * getDataClass.
 */
@Repository
public class CustomerRepository extends BaseRepository<CustomerFpo> {
    /**
     * Supplies the entity type that the inherited BaseRepository queries and lookups use.
     */
    @Override
    protected Class<CustomerFpo> getDataClass() {
        return CustomerFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.CUSTOMER;
    }

    /**
     * Builds an unsaved customer or job from a full name; nothing in this method stores it. For
     * "Acme:Install", "Acme" is looked up with a null parent, its id becomes parentId, the name
     * becomes "Install" and jobDepth becomes 2. Every ancestor must already exist, or
     * ExceptionMainFree with NOT_FOUND is thrown naming the missing segment and the parent id
     * searched under. fullName must not be null, because contains is called on it.
     */
    public CustomerFpo createNewFPO(String fullName) {
        CustomerFpo newCustomer = new CustomerFpo();
        // Only a name with a colon is read as a path; a plain name becomes a top-level customer
        // with no parent set.
        if (fullName.contains(":")) {
            final String[] custList = fullName.split(":");
            Integer currentParent = null;
            // The loop stops before the last segment, since that segment is the new record's own
            // name; each found ancestor's id becomes the parent for the next lookup.
            for (int i = 0; i < custList.length - 1; i++) {
                final String customerName = custList[i];
                final CustomerFpo cust = findByNameAndParentId(customerName, currentParent);
                if (cust == null) {
                    throw new ExceptionMainFree(CodeObjectConst.CUSTOMER, CodeErrorConst.NOT_FOUND,
                            new Object[]{"Unable to find Job's Customer: " + customerName + " pid: " + currentParent});
                }
                currentParent = cust.getId();
            }
            // currentParent is still null only when the loop did not run, for example "Acme:",
            // which split turns into the single element "Acme" (trailing empty strings are
            // dropped); parentId is then stored as 0, not null.
            if (currentParent == null) {
                currentParent = 0;
            }
            newCustomer.setParentId(currentParent);
            newCustomer.setName(custList[custList.length - 1]);
            // The depth is the number of path segments, so a job is always one level deeper than
            // the parent it was built under.
            newCustomer.setJobDepth(custList.length);
        } else {
            newCustomer.setName(fullName);
            newCustomer.setJobDepth(1);
        }

        // The printing and emailing defaults are copied from system properties at the moment the
        // record is built, not read later.
        newCustomer.setToBeEmailed(SystemPropertyConst.CUSTOMER_TO_BE_EMAILED.getBoolean());
        newCustomer.setToBePrinted(SystemPropertyConst.CUSTOMER_TO_BE_PRINTED.getBoolean());
        return newCustomer;
    }

    /**
     * Checks that no other customer under the same parent has this name, ignoring case. parentId
     * is unboxed for the comparison, so it must not be null.
     */
    public boolean isNameUnique(int id, String name, Integer parentId) {
        // Parent ids below 1, such as the 0 that createNewFPO stores, are turned into null, so the
        // comparison goes through equalOrIsNull in the same way as a null parent.
        if (parentId < 1) {
            parentId = null;
        }

        final CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        final Root<CustomerFpo> customer = criteriaQuery.from(CustomerFpo.class);
        criteriaQuery.select(customer.get(CustomerFpo_.id));
        criteriaQuery.where(criteriaUtil.equalIgnoreCase(customer.get(CustomerFpo_.name), name,
                41), criteriaUtil.equalOrIsNull(customer.get(CustomerFpo_.parentId), parentId)
        );

        // The query selects the ids of every matching row; isUnique receives them together with
        // the id of the record being checked.
        return isUnique(criteriaQuery, id);
    }

    /**
     * Same approach as isNameUnique, but matches the number against every customer, with no parent
     * scope.
     */
    public boolean isNumberUnique(int id, String number) {
        final CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        final Root<CustomerFpo> customer = criteriaQuery.from(CustomerFpo.class);
        criteriaQuery.select(customer.get(CustomerFpo_.id));
        criteriaQuery.where(criteriaUtil.equalIgnoreCase(customer.get(CustomerFpo_.number), number,
                30));

        return isUnique(criteriaQuery, id);
    }

    /**
     * A customer has jobs when at least one row names its id as parentId; only direct children are
     * counted.
     */
    public boolean hasCustomerJobs(int customerId) {
        final CriteriaQuery<Long> criteriaQuery = getCriteriaBuilder().createQuery(Long.class);
        final Root<CustomerFpo> customer = criteriaQuery.from(CustomerFpo.class);
        criteriaQuery.select(getCriteriaBuilder().countDistinct(customer.get(CustomerFpo_.id)));
        criteriaQuery.where(getCriteriaBuilder().equal(customer.get(CustomerFpo_.parentId), customerId));

        return getSingleResult(criteriaQuery) > 0;
    }

    /**
     * The number goes through Util.trimString(number, 30) before an exact, case-sensitive
     * comparison, the same trimming the search builder applies to its number filter.
     */
    public CustomerFpo findByNumber(String number) {
        final CriteriaQuery<CustomerFpo> criteriaQuery = getCriteriaBuilder().createQuery(CustomerFpo.class);
        final Root<CustomerFpo> customer = criteriaQuery.from(CustomerFpo.class);
        criteriaQuery.where(getCriteriaBuilder().equal(customer.get(CustomerFpo_.number),
                Util.trimString(number, 30)));

        return getSingleResult(criteriaQuery);
    }

    public boolean existsByNumber(String number) {
        return existsByAttribute(CustomerFpo_.number, number);
    }

    /**
     * Resolves a colon-separated path by walking down from the top level; returns null for a null
     * or empty name.
     */
    public CustomerFpo findByName(String fullName) {
        if (fullName != null && !fullName.isEmpty()) {
            if (fullName.contains(":")) {
                final String[] customerList = fullName.split(":");
                Integer currentParent = null;
                CustomerFpo customer = null;
                // Each segment is searched under the id of the last customer found, and the method
                // returns the result of the final lookup, which is null when the last segment has
                // no match.
                for (final String s : customerList) {
                    customer = findByNameAndParentId(s, currentParent);
                    if (customer != null) {
                        currentParent = customer.getId();
                    }
                }

                return customer;
            }

            // A name without a colon is matched only among customers whose parentId is null.
            return findByNameAndParentId(fullName, null);
        }

        return null;
    }

    public CustomerFpo findByAccountId(int accountId) {
        return findByAttribute(CustomerFpo_.accountId, accountId);
    }

    public CustomerFpo findByAccountingId(String accountingId) {
        return findByAttribute(CustomerFpo_.accountingId, accountingId);
    }

    /**
     * Because createNewFPO sets a child's depth one above its parent's, ordering by jobDepth puts
     * those parents ahead of their jobs.
     */
    public List<CustomerFpo> getAllOrderByJobDepth() {
        final CriteriaQuery<CustomerFpo> criteriaQuery = getCriteriaBuilder().createQuery(CustomerFpo.class);
        final Root<CustomerFpo> customer = criteriaQuery.from(CustomerFpo.class);
        criteriaQuery.orderBy(getCriteriaBuilder().asc(customer.get(CustomerFpo_.jobDepth)));

        return list(criteriaQuery);
    }

    /**
     * A null parentId matches only rows whose parent column is null, not rows with any parent; the
     * name comparison ignores case. The result comes from getSingleResult, so the name and parent
     * are expected to identify one row.
     */
    public CustomerFpo findByNameAndParentId(String name, Integer parentId) {
        final CriteriaQuery<CustomerFpo> criteriaQuery = getCriteriaBuilder().createQuery(CustomerFpo.class);
        final Root<CustomerFpo> customer = criteriaQuery.from(CustomerFpo.class);

        final List<Predicate> predicateList = new ArrayList<>();
        predicateList.add(criteriaUtil.equalIgnoreCase(customer.get(CustomerFpo_.name), name, 41));

        if (parentId != null) {
            predicateList.add(getCriteriaBuilder().equal(customer.get(CustomerFpo_.parentId), parentId));
        } else {
            predicateList.add(getCriteriaBuilder().isNull(customer.get(CustomerFpo_.parentId)));
        }

        criteriaQuery.where(predicateList.toArray(new Predicate[]{}));
        return getSingleResult(criteriaQuery);
    }

    /**
     * Returns every descendant of parentId: first the direct children, then the descendants of
     * each child appended in turn. With A having children B and C, and B having D,
     * findAllByParentId(A) gives [B, C, D]. The recursion walks a separate list of clones, because
     * appending to customerList while iterating over it would throw
     * ConcurrentModificationException.
     */
    public List<CustomerFpo> findAllByParentId(int parentId) {
        final List<CustomerFpo> customerList = findAllByAttribute(CustomerFpo_.parentId, parentId);
        final List<CustomerFpo> clonedList = new ArrayList<>();

        for (final CustomerFpo customer : customerList) {
            final CustomerFpo customerClone = customer.clone();
            clonedList.add(customerClone);
        }

        for (final CustomerFpo clonedFPO : clonedList) {
            customerList.addAll(findAllByParentId(clonedFPO.getId()));
        }
        return customerList;
    }

    /**
     * Returns how many customers use the carrier as their default; a nonzero count shows the
     * carrier is still referenced.
     */
    public int checkCarrierDependencies(int carrierId) {
        return countByAttribute(CustomerFpo_.defaultCarrierId, carrierId);
    }

    /**
     * Returns how many customers use these payment terms as their default.
     */
    public int getCountCustomerPaymentTerms(int paymentId) {
        return countByAttribute(CustomerFpo_.defaultPaymentTermsId, paymentId);
    }

    /**
     * Builds the customer search query for either result rows or a count, selected by clazz. Each
     * filter is added only when its argument is set: strings must be non-empty, ids non-null, and
     * salesmanId above 0. The parameter order differs from getCustomerListSearch, with
     * hideMultiCurrencyCustomers here coming before customFields.
     */
    private <T> CriteriaQuery<T> getCustomerListCriteria(String customerName, String street, String number, String city,
                                                         Integer stateId, Integer countryId, String zip, String addressName,
                                                         String addressData, Integer groupId, int salesmanId, boolean showActive,
                                                         boolean showInactive, boolean hideMultiCurrencyCustomers,
                                                         List<CustomField> customFields, int userId,
                                                         boolean salespersonCanOnlySeeAssignedCustomers, Class<T> clazz) {
        final CriteriaQuery<T> criteriaQuery = getCriteriaBuilder().createQuery(clazz);
        final Root<CustomerFpo> customer = criteriaQuery.from(CustomerFpo.class);
        final Join<CustomerFpo, AccountFpo> account = customer.join(CustomerFpo_.account, JoinType.INNER);

        ListJoin<AccountFpo, AddressFpo> address = null;

        // Any class other than Long gets the six customer columns, which CustomerSearchTransformer
        // must accept in this order through multiselect.
        if (clazz != Long.class) {
            criteriaQuery.multiselect(customer.get(CustomerFpo_.id), customer.get(CustomerFpo_.name), customer.get(CustomerFpo_.number),
                    customer.get(CustomerFpo_.jobDepth), customer.get(CustomerFpo_.parentId), customer.get(CustomerFpo_.activeFlag));
            // The joins to the address, contact and group lists can return one row per matching
            // child, so grouping on every selected column gives one row per customer.
            criteriaQuery.groupBy(customer.get(CustomerFpo_.id), customer.get(CustomerFpo_.name), customer.get(CustomerFpo_.number),
                    customer.get(CustomerFpo_.jobDepth), customer.get(CustomerFpo_.parentId), customer.get(CustomerFpo_.activeFlag));
            criteriaQuery.orderBy(getCriteriaBuilder().asc(customer.get(CustomerFpo_.name)));
        } else {
            ((CriteriaQuery<Long>) criteriaQuery).select(getCriteriaBuilder().countDistinct(customer.get(CustomerFpo_.id)));
        }

        final List<Predicate> predicateList = new ArrayList<>();

        if (!Util.isEmpty(customerName)) {
            predicateList.add(criteriaUtil.likeIgnoreCaseEscaped(customer.get(CustomerFpo_.name), customerName, 41,
                    MatchModeType.ANYWHERE));
        }

        if (salesmanId > 0) {
            predicateList.add(getCriteriaBuilder().equal(customer.get(CustomerFpo_.defaultSalesmanId), salesmanId));
        }

        if (!Util.isEmpty(number)) {
            predicateList.add(criteriaUtil.likeIgnoreCase(customer.get(CustomerFpo_.number),
                    Util.trimString(number, 30), MatchModeType.ANYWHERE));
        }

        // The address join is added only when some address filter is given. Each filter then puts
        // a condition on an address column, so only customers that have a matching address are
        // returned, even though the join is LEFT.
        if (!Util.isEmpty(street) || !Util.isEmpty(city) || stateId != null || countryId != null || !Util.isEmpty(zip)
                || !Util.isEmpty(addressName)) {
            address = account.join(AccountFpo_.addressList, JoinType.LEFT);
        }

        if (address != null && !Util.isEmpty(street)) {
            predicateList.add(criteriaUtil.likeIgnoreCase(address.get(AddressFpo_.street),
                    street, MatchModeType.ANYWHERE));
        }

        if (address != null && !Util.isEmpty(city)) {
            predicateList.add(criteriaUtil.likeIgnoreCase(address.get(AddressFpo_.city),
                    city, MatchModeType.ANYWHERE));
        }

        if (address != null && (stateId != null)) {
            predicateList.add(getCriteriaBuilder().equal(address.get(AddressFpo_.stateId), stateId));
        }

        if (address != null && (countryId != null)) {
            predicateList.add(getCriteriaBuilder().equal(address.get(AddressFpo_.countryId), countryId));
        }

        if (address != null && !Util.isEmpty(zip)) {
            predicateList.add(criteriaUtil.likeIgnoreCase(address.get(AddressFpo_.zip),
                    zip, MatchModeType.ANYWHERE));
        }

        if (address != null && !Util.isEmpty(addressName)) {
            predicateList.add(criteriaUtil.likeIgnoreCase(address.get(AddressFpo_.name),
                    addressName, MatchModeType.ANYWHERE));
        }

        // The contact join is INNER and filters on the contact data text, so customers without a
        // matching contact entry are dropped.
        if (!Util.isEmpty(addressData)) {
            final ListJoin<AccountFpo, AddressInformationFpo> addressInformation =
                    account.join(AccountFpo_.contactList, JoinType.INNER);
            predicateList.add(criteriaUtil.likeIgnoreCase(addressInformation.get(AddressInformationFpo_.data),
                    addressData, MatchModeType.ANYWHERE));
        }

        // Keeps only customers whose account is related to the given group.
        if (groupId != null) {
            final ListJoin<AccountFpo, AccountGroupRelationFpo> accountGroupRelation =
                    account.join(AccountFpo_.accountGroupRelationList, JoinType.INNER);
            predicateList.add(getCriteriaBuilder().equal(accountGroupRelation.get(AccountGroupRelationFpo_.groupId), groupId));
        }

        // A currencyId of null, or 0 and below, counts as no separate currency, so only those
        // customers are kept.
        if (hideMultiCurrencyCustomers) {
            predicateList.add(getCriteriaBuilder().or(getCriteriaBuilder().isNull(customer.get(CustomerFpo_.currencyId)),
                    getCriteriaBuilder().lessThanOrEqualTo(customer.get(CustomerFpo_.currencyId), 0)));
        }

        // With only one flag set the filter is active only or inactive only; with both flags false
        // or both true, no filter is applied.
        if (showActive && !showInactive) {
            predicateList.add(getCriteriaBuilder().isTrue(customer.get(CustomerFpo_.activeFlag)));
        } else if (showInactive && !showActive) {
            predicateList.add(getCriteriaBuilder().isFalse(customer.get(CustomerFpo_.activeFlag)));
        }

        // For any user other than id 1, when the restriction is on, the results are limited to
        // customers assigned to that user or with no default salesman.
        if (userId != 1 && salespersonCanOnlySeeAssignedCustomers) {
            predicateList.add(getCriteriaBuilder().or(
                    getCriteriaBuilder().equal(customer.get(CustomerFpo_.defaultSalesmanId), userId),
                    getCriteriaBuilder().isNull(customer.get(CustomerFpo_.defaultSalesmanId))));
        }

        // Custom field conditions are added to the same predicate list, so they are ANDed with
        // every other filter.
        CustomFieldRepository.addCustomFieldFilters(criteriaUtil, customer.get(CustomerFpo_.customFields),
                predicateList, customFields);

        criteriaQuery.where(predicateList.toArray(new Predicate[]{}));

        return criteriaQuery;
    }

    /**
     * Returns one page of matching customers together with the total number of matches. start and
     * count are passed through to the private builder in its own parameter order.
     */
    public SearchResultsTransformer<CustomerSearchTransformer> getCustomerListSearch(String customerName, String street,
                                                                                     String number, String city, Integer stateId,
                                                                                     Integer countryId, String zip, String addressName,
                                                                                     String addressData, Integer groupId, int salesmanId,
                                                                                     boolean showActive, boolean showInactive,
                                                                                     List<CustomField> customFields,
                                                                                     boolean hideMultiCurrencyCustomers,
                                                                                     Integer start, Integer count, int userId,
                                                                                     boolean salespersonCanOnlySeeAssignedCustomers) {

        final CriteriaQuery<CustomerSearchTransformer> criteriaQuery = getCustomerListCriteria(customerName, street,
                number, city, stateId, countryId, zip, addressName, addressData, groupId, salesmanId, showActive, showInactive,
                hideMultiCurrencyCustomers, customFields, userId, salespersonCanOnlySeeAssignedCustomers,
                CustomerSearchTransformer.class);
        // Start and count may be null, which the list call takes as no paging.
        final List<CustomerSearchTransformer> customerSearchList = list(criteriaQuery, start, count);
        int resultCount = customerSearchList.size();

        // A second count query runs only when the page may not show every match: a full page, or
        // any page after the first. For example, with count 50 and start 0, 12 rows mean 12 is the
        // total and no extra query runs, but 50 rows lead to a count.
        if ((count != null && resultCount == count) || (start != null && start > 0)) {
            final CriteriaQuery<Long> countCriteriaQuery = getCustomerListCriteria(customerName, street, number,
                    city, stateId, countryId, zip, addressName, addressData, groupId, salesmanId, showActive, showInactive,
                    hideMultiCurrencyCustomers, customFields, userId, salespersonCanOnlySeeAssignedCustomers,
                    Long.class);
            resultCount = getSingleResult(countCriteriaQuery).intValue();
        }

        return new SearchResultsTransformer<>(resultCount, customerSearchList);
    }

    public boolean existsByDefaultSalesman(int userId) {
        return existsByAttribute(CustomerFpo_.defaultSalesmanId, userId);
    }

    public boolean existsByTaxRate(int taxRateId) {
        return existsByAttribute(CustomerFpo_.taxRateId, taxRateId);
    }

    /**
     * Clearing the entity manager after loading detaches the returned customer and every other
     * entity managed in this persistence context, so later changes to them are not tracked until
     * they are merged.
     */
    @Override
    public CustomerFpo findById(int id) {
        final CustomerFpo customerFpo = super.findById(id);
        getEntityManager().clear();

        return customerFpo;
    }

    /**
     * Returns the ids of the customers whose account belongs to the group.
     */
    public List<Integer> findCustomerIdsByCustomerGroupId(int customerGroupId) {
        final CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        final Root<CustomerFpo> customer = criteriaQuery.from(CustomerFpo.class);
        final Join<CustomerFpo, AccountFpo> account = customer.join(CustomerFpo_.account, JoinType.INNER);
        final ListJoin<AccountFpo, AccountGroupRelationFpo> accountGroupRelation =
                account.join(AccountFpo_.accountGroupRelationList, JoinType.INNER);

        criteriaQuery.select(customer.get(CustomerFpo_.id));
        criteriaQuery.where(getCriteriaBuilder().equal(accountGroupRelation.get(AccountGroupRelationFpo_.groupId),
                customerGroupId));
        // Every row carries the same group id because of the filter, so the result is in effect
        // ordered by customer id.
        criteriaQuery.orderBy(getCriteriaBuilder().asc(accountGroupRelation.get(AccountGroupRelationFpo_.groupId)),
                getCriteriaBuilder().asc(customer.get(CustomerFpo_.id)));

        return list(criteriaQuery);
    }

    public int countCustomersWithCurrency(int currencyId) {
        return countByAttribute(CustomerFpo_.currencyId, currencyId);
    }

    /**
     * Returns the distinct refId of Entered posts with order type NONE and type 70.
     * findCustomersToValidate adds these refIds to its set of customer ids.
     */
    public List<Integer> getCustomerChangedList() {
        final CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        final Root<PostFpo> post = criteriaQuery.from(PostFpo.class);
        criteriaQuery.select(post.get(PostFpo_.refId)).distinct(true);
        criteriaQuery.where(getCriteriaBuilder().equal(post.get(PostFpo_.orderTypeId), OrderTypeConst.NONE.getId()),
                getCriteriaBuilder().equal(post.get(PostFpo_.typeId), 70),
                getCriteriaBuilder().equal(post.get(PostFpo_.statusId), PostStatusConst.ENTERED.getId()));

        return list(criteriaQuery);
    }

    /**
     * Collects customer ids from six queries into one HashSet, so an id found by several queries
     * appears once. The criteriaQuery variable is reassigned for each new query, and each result
     * is added before the next query is built.
     */
    public Set<Integer> findCustomersToValidate() {
        final Set<Integer> customerIdSet = new HashSet<>();
        customerIdSet.addAll(getCustomerChangedList());

        // so lines that have the status of 'For Invoice'
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        final Root<PostSoFpo> postSo = criteriaQuery.from(PostSoFpo.class);
        final Join<PostSoFpo, SalesOrderFpo> so = postSo.join(PostSoFpo_.so, JoinType.INNER);
        criteriaQuery.select(so.get(SalesOrderFpo_.customerId));
        criteriaQuery.distinct(true);
        criteriaQuery.where(getCriteriaBuilder().equal(postSo.get(PostSoFpo_.statusId),
                PostOrderStatusConst.FOR_INVOICE.getId()));
        customerIdSet.addAll(list(criteriaQuery));

        // po lines with a status of 'For Item Receipt' or 'For Billing'
        criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        final Root<PostPoFpo> postPo = criteriaQuery.from(PostPoFpo.class);
        final ListJoin<PostPoFpo, PostPoItemFpo> postPoItem =
                postPo.join(PostPoFpo_.postPoItemFpoList, JoinType.INNER);
        final Join<PostPoItemFpo, ReceiptItemFpo> receiptItem =
                postPoItem.join(PostPoItemFpo_.receiptItem, JoinType.INNER);
        // Customer ids are reached through each posted purchase order line's receipt item; the
        // not-null check keeps receipt items without a customer out of the set.
        criteriaQuery.select(receiptItem.get(ReceiptItemFpo_.customerId));
        criteriaQuery.distinct(true);
        criteriaQuery.where(postPo.get(PostPoFpo_.statusId).in(PostOrderStatusConst.FOR_BILL.getId(),
                PostOrderStatusConst.FOR_ITEM_RECEIPT.getId()),
                getCriteriaBuilder().isNotNull(receiptItem.get(ReceiptItemFpo_.customerId)));
        customerIdSet.addAll(list(criteriaQuery));

        // wo lines with a status of 'For Journal Entry'
        criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        final Root<PostWoFpo> postWo = criteriaQuery.from(PostWoFpo.class);
        final Join<PostWoFpo, WorkOrderFpo> wo = postWo.join(PostWoFpo_.wo, JoinType.INNER);
        criteriaQuery.select(wo.get(WorkOrderFpo_.customerId));
        criteriaQuery.distinct(true);
        criteriaQuery.where(getCriteriaBuilder().equal(postWo.get(PostWoFpo_.statusId),
                PostOrderStatusConst.FOR_JOURNAL_ENTRY.getId()));
        customerIdSet.addAll(list(criteriaQuery));

        // so posts of type 40 that are Entered
        criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        final Root<PostFpo> post = criteriaQuery.from(PostFpo.class);
        // Two roots form a cross join, and the first predicate ties each post's orderId to a sales
        // order id, limited to SO order types.
        final Root<SalesOrderFpo> so1 = criteriaQuery.from(SalesOrderFpo.class);
        criteriaQuery.select(so1.get(SalesOrderFpo_.customerId));
        criteriaQuery.distinct(true);
        criteriaQuery.where(getCriteriaBuilder().equal(post.get(PostFpo_.orderId), so1.get(SalesOrderFpo_.id)),
                getCriteriaBuilder().equal(post.get(PostFpo_.orderTypeId), OrderTypeConst.SO.getId()),
                getCriteriaBuilder().equal(post.get(PostFpo_.typeId), 40),
                getCriteriaBuilder().equal(post.get(PostFpo_.statusId), PostStatusConst.ENTERED.getId()));
        customerIdSet.addAll(list(criteriaQuery));

        // posts of type 50 that are Entered
        criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        final Root<PostFpo> post1 = criteriaQuery.from(PostFpo.class);
        // This query takes the customer id straight from the post instead of going through an
        // order.
        criteriaQuery.select(post1.get(PostFpo_.customerId));
        criteriaQuery.distinct(true);
        criteriaQuery.where(getCriteriaBuilder().equal(post1.get(PostFpo_.typeId), 50),
                getCriteriaBuilder().equal(post1.get(PostFpo_.statusId), PostStatusConst.ENTERED.getId()));
        customerIdSet.addAll(list(criteriaQuery));

        return customerIdSet;
    }

    /**
     * Selects the constant 1 instead of loading an order; any row that getFirstResult returns
     * means the customer has at least one sales order.
     */
    public boolean hasOrders(int customerId) {
        final CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        final Root<SalesOrderFpo> so = criteriaQuery.from(SalesOrderFpo.class);
        criteriaQuery.select(getCriteriaBuilder().literal(1));
        criteriaQuery.where(getCriteriaBuilder().equal(so.get(SalesOrderFpo_.customerId), customerId));

        return getFirstResult(criteriaQuery) != null;
    }
}
