/*
 * Looks up, searches and bulk-updates user records through JPA criteria queries built on the
 * shared criteria builder and criteriaUtil helpers from the base repository. Single-user lookups
 * match case-insensitively on user name, email or initials, and return the first hit or a list.
 * The paged search builds one filter set twice, once to fetch rows and once to count them, so the
 * two always agree. Other methods collect module names a user may reach through group membership,
 * gather user ids referenced by posting orders and customers, and change the MFA bypass counter or
 * password expiry with direct update statements.
 */
package com.dortevia.entity.setup;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.entity.custom.CustomFieldRepository;
import com.dortevia.fbdata.accounting.PostPoFpo;
import com.dortevia.fbdata.accounting.PostPoFpo_;
import com.dortevia.fbdata.accounting.PostSoFpo;
import com.dortevia.fbdata.accounting.PostSoFpo_;
import com.dortevia.fbdata.customer.CustomerFpo;
import com.dortevia.fbdata.customer.CustomerFpo_;
import com.dortevia.fbdata.misc.ModuleFpo;
import com.dortevia.fbdata.misc.ModuleFpo_;
import com.dortevia.fbdata.purchasing.PurchaseOrderFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderFpo_;
import com.dortevia.fbdata.sales.SalesOrderFpo;
import com.dortevia.fbdata.sales.SalesOrderFpo_;
import com.dortevia.fbdata.setup.SysUserFpo;
import com.dortevia.fbdata.setup.SysUserFpo_;
import com.dortevia.fbdata.setup.UserAccessFpo;
import com.dortevia.fbdata.setup.UserAccessFpo_;
import com.dortevia.fbdata.setup.UserGroupFpo;
import com.dortevia.fbdata.setup.UserGroupFpo_;
import com.dortevia.fbdata.setup.UserGroupRelationFpo;
import com.dortevia.fbdata.setup.UserGroupRelationFpo_;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbo.CustomField;
import com.dortevia.sdk.constants.PostOrderStatusConst;
import com.dortevia.util.MatchModeType;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.CriteriaUpdate;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Repository;

/**
 * Binds the generic base repository to SysUserFpo and reports USER as its code object, so
 * inherited helpers such as list, getFirstResult, getSingleResult and update run against the user
 * table.
 */
@Repository
public class SysUserRepository extends BaseRepository<SysUserFpo> {

    @Override
    protected Class<SysUserFpo> getDataClass() {
        return SysUserFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.USER;
    }

    /**
     * An empty or null name returns null without querying. Otherwise the match ignores case, and
     * getFirstResult yields a single row even if several names differ only by case.
     */
    public SysUserFpo findByUsername(String userName) {
        if (Util.isEmpty(userName)) {
            return null;
        }

        CriteriaQuery<SysUserFpo> criteriaQuery = getCriteriaBuilder().createQuery(SysUserFpo.class);
        Root<SysUserFpo> sysUser = criteriaQuery.from(SysUserFpo.class);
        criteriaQuery.where(criteriaUtil.equalIgnoreCase(sysUser.get(SysUserFpo_.userName), userName, 100));

        return getFirstResult(criteriaQuery);
    }

    /**
     * Only users with SSO enabled are returned. Several accounts can share an email, so all
     * matches come back as a list. An empty email gives an immutable empty list rather than null.
     */
    public List<SysUserFpo> findBySsoEmail(String email) {
        if (Util.isEmpty(email)) {
            return List.of();
        }

        CriteriaQuery<SysUserFpo> criteriaQuery = getCriteriaBuilder().createQuery(SysUserFpo.class);
        Root<SysUserFpo> sysUser = criteriaQuery.from(SysUserFpo.class);
        criteriaQuery.where(criteriaUtil.equalIgnoreCase(sysUser.get(SysUserFpo_.email), email, 255),
                getCriteriaBuilder().isTrue(sysUser.get(SysUserFpo_.ssoEnabled))
        );

        return list(criteriaQuery);
    }

    /**
     * There is no empty check here, unlike the other lookups, so the initials value goes straight
     * into the case-insensitive like predicate, and the first matching row is returned.
     */
    public SysUserFpo findByInitials(String initials) {
        CriteriaQuery<SysUserFpo> criteriaQuery = getCriteriaBuilder().createQuery(SysUserFpo.class);
        Root<SysUserFpo> sysUser = criteriaQuery.from(SysUserFpo.class);
        criteriaQuery.where(criteriaUtil.likeIgnoreCase(sysUser.get(SysUserFpo_.initials), initials));

        return getFirstResult(criteriaQuery);
    }

    /**
     * Adds an active-flag condition to the SSO email filter and returns at most one user, or null
     * for empty input or no match.
     */
    public SysUserFpo findActiveSsoUserByEmail(String email) {
        if (Util.isEmpty(email)) {
            return null;
        }

        CriteriaQuery<SysUserFpo> criteriaQuery = getCriteriaBuilder().createQuery(SysUserFpo.class);
        Root<SysUserFpo> sysUser = criteriaQuery.from(SysUserFpo.class);
        criteriaQuery.where(criteriaUtil.equalIgnoreCase(sysUser.get(SysUserFpo_.email), email, 255),
                getCriteriaBuilder().isTrue(sysUser.get(SysUserFpo_.ssoEnabled)),
                getCriteriaBuilder().isTrue(sysUser.get(SysUserFpo_.activeFlag))
        );

        return getFirstResult(criteriaQuery);
    }

    /**
     * Runs the page query first and skips the count query when the page already shows the total.
     * With start 0 and count 50, a result of 12 rows means 12 is the total. A full page of 50, or
     * any start above 0, can hide further rows, so the separate count query supplies the real
     * total.
     */
    public SearchResultsTransformer<SysUserFpo> findUserList(Integer userId,
                                                             String userName,
                                                             String firstName,
                                                             String lastName,
                                                             String initials,
                                                             Boolean activeFlag,
                                                             List<CustomField> customFieldList,
                                                             int start,
                                                             int count) {
        CriteriaQuery<SysUserFpo> criteriaQuery = getUserListCriteria(userId, userName,
                                                                      firstName, lastName, initials, activeFlag,
                                                                      customFieldList,
                                                                      SysUserFpo.class);
        List<SysUserFpo> fpoList = list(criteriaQuery, start, count);
        int resultCount = fpoList.size();

        if (resultCount == count || start > 0) {
            CriteriaQuery<Long> countCriteria = getUserListCriteria(userId, userName, firstName, lastName, initials,
                                                                    activeFlag, customFieldList, Long.class);
            resultCount = getSingleResult(countCriteria).intValue();
        }

        return new SearchResultsTransformer<>(resultCount, fpoList);
    }

    /**
     * Builds the identical filter set for either an entity query or a count query, chosen by
     * clazz, so paging and totals stay consistent. The unchecked casts are valid only because each
     * branch has just compared clazz with the matching type.
     */
    private <T> CriteriaQuery<T> getUserListCriteria(Integer userId,
                                                     String userName,
                                                     String firstName,
                                                     String lastName,
                                                     String initials,
                                                     Boolean activeFlag,
                                                     List<CustomField> customFieldList,
                                                     Class<T> clazz) {
        CriteriaQuery<T> criteriaQuery = getCriteriaBuilder().createQuery(clazz);
        Root<SysUserFpo> sysUser = criteriaQuery.from(SysUserFpo.class);

        if (SysUserFpo.class == clazz) {
            CriteriaQuery<SysUserFpo> temp = (CriteriaQuery<SysUserFpo>) criteriaQuery;
            temp.select(sysUser);
            // Orders by id only for the row query, which keeps page boundaries stable when start
            // and count walk through the results. A count query takes no ordering.
            criteriaQuery.orderBy(getCriteriaBuilder().asc(sysUser.get(SysUserFpo_.id)));
        } else if (Long.class == clazz) {
            CriteriaQuery<Long> temp = (CriteriaQuery<Long>) criteriaQuery;
            // Counts distinct ids, so the total equals the number of distinct users matched.
            temp.select(getCriteriaBuilder().countDistinct(sysUser.get(SysUserFpo_.id)));
        }

        List<Predicate> predicateList = new ArrayList<>();

        // Each filter is added only when supplied. Text filters match anywhere in the field,
        // ignoring case; for example userName "adm" matches "Admin" and "sysadmin".
        if (userId != null) {
            predicateList.add(getCriteriaBuilder().equal(sysUser.get(SysUserFpo_.id), userId));
        }
        if (!Util.isEmpty(userName)) {
            predicateList.add(criteriaUtil.likeIgnoreCase(sysUser.get(SysUserFpo_.userName), userName,
                                                          MatchModeType.ANYWHERE));
        }
        if (!Util.isEmpty(firstName)) {
            predicateList.add(criteriaUtil.likeIgnoreCase(sysUser.get(SysUserFpo_.firstName), firstName,
                                                          MatchModeType.ANYWHERE));
        }
        if (!Util.isEmpty(lastName)) {
            predicateList.add(criteriaUtil.likeIgnoreCase(sysUser.get(SysUserFpo_.lastName), lastName,
                                                          MatchModeType.ANYWHERE));
        }
        if (!Util.isEmpty(initials)) {
            predicateList.add(criteriaUtil.likeIgnoreCase(sysUser.get(SysUserFpo_.initials), initials,
                                                          MatchModeType.ANYWHERE));
        }
        if (activeFlag != null) {
            predicateList.add(getCriteriaBuilder().equal(
                    sysUser.get(SysUserFpo_.activeFlag), activeFlag));
        }

        // The shared helper appends any custom-field conditions to the same predicate list, so
        // they combine with the fixed filters by AND.
        CustomFieldRepository.addCustomFieldFilters(criteriaUtil, sysUser.get(SysUserFpo_.customFields), predicateList,
                                                    customFieldList);

        // With no filters at all, no where clause is set and every user matches.
        if (!Util.isEmpty(predicateList)) {
            criteriaQuery.where(predicateList.toArray(new Predicate[0]));
        }

        return criteriaQuery;
    }

    /**
     * Returns the module names the user can open. User id 1 is special-cased and receives every
     * module name.
     */
    public Set<String> findModuleAccess(int userId) {
        CriteriaQuery<String> criteriaQuery = getCriteriaBuilder().createQuery(String.class);

        //system administrator user (id 1) can access to all the modules listed in the ModuleFpo table
        if (userId == 1) {
            Root<ModuleFpo> module = criteriaQuery.from(ModuleFpo.class);
            criteriaQuery.select(module.get(ModuleFpo_.name));
            criteriaQuery.orderBy(getCriteriaBuilder().asc(module.get(ModuleFpo_.name)));
            return new HashSet<>(list(criteriaQuery));
        }

        // Follows user → group relation → group → access entries with inner joins, so a user in no
        // group, or in groups without access rows, gets an empty set. Distinct removes modules
        // granted by more than one group.
        Root<UserGroupRelationFpo> userGroupRelation = criteriaQuery.from(UserGroupRelationFpo.class);
        Join<UserGroupRelationFpo, UserGroupFpo> userGroup =
                userGroupRelation.join(UserGroupRelationFpo_.userGroup, JoinType.INNER);
        Join<UserGroupFpo, UserAccessFpo> userAccess =
                userGroup.join(UserGroupFpo_.userAccessList, JoinType.INNER);
        criteriaQuery.select(userAccess.get(UserAccessFpo_.moduleName)).distinct(true);
        criteriaQuery.where(
                getCriteriaBuilder().equal(userGroupRelation.get(UserGroupRelationFpo_.userId), userId));
        criteriaQuery.orderBy(getCriteriaBuilder().asc(userAccess.get(UserAccessFpo_.moduleName)));

        return new HashSet<>(list(criteriaQuery));
    }

    /**
     * Merges three id queries into one set, so a user found both as a salesman and as a buyer
     * appears once.
     */
    public Set<Integer> findUsersToExport() {
        //salesmen on SO's that are for invoice
        CriteriaQuery<Integer> soCriteriaQuery = getCriteriaBuilder().createQuery(Integer.class);

        Root<PostSoFpo> postSo = soCriteriaQuery.from(PostSoFpo.class);
        Join<PostSoFpo, SalesOrderFpo> so = postSo.join(PostSoFpo_.so, JoinType.INNER);

        soCriteriaQuery.select(so.get(SalesOrderFpo_.salesmanId)).distinct(true);
        soCriteriaQuery.where(
                getCriteriaBuilder().equal(postSo.get(PostSoFpo_.statusId),
                                           PostOrderStatusConst.FOR_INVOICE.getId()));

        Set<Integer> userIdList = new HashSet<>(list(soCriteriaQuery));

        //buyers on PO's that are for bill or for item receipt
        CriteriaQuery<Integer> poCriteriaQuery = getCriteriaBuilder().createQuery(Integer.class);

        Root<PostPoFpo> postPo = poCriteriaQuery.from(PostPoFpo.class);
        Join<PostPoFpo, PurchaseOrderFpo> po = postPo.join(PostPoFpo_.po, JoinType.INNER);

        poCriteriaQuery.select(po.get(PurchaseOrderFpo_.buyerId)).distinct(true);
        // Either status qualifies a purchase order; the status is read from the purchase order
        // itself rather than from the posting row.
        poCriteriaQuery.where(getCriteriaBuilder().or(
                getCriteriaBuilder().equal(po.get(PurchaseOrderFpo_.statusId),
                                           PostOrderStatusConst.FOR_BILL.getId()),
                getCriteriaBuilder().equal(po.get(PurchaseOrderFpo_.statusId),
                                           PostOrderStatusConst.FOR_ITEM_RECEIPT.getId())));

        userIdList.addAll(list(poCriteriaQuery));

        //salesmen assigned to customers
        CriteriaQuery<Integer> customerCriteriaQuery = getCriteriaBuilder().createQuery(Integer.class);

        Root<CustomerFpo> customer = customerCriteriaQuery.from(CustomerFpo.class);

        // Null default salesmen are filtered out so that the set holds only real user ids from
        // this query.
        customerCriteriaQuery.select(customer.get(CustomerFpo_.defaultSalesmanId)).distinct(true);
        customerCriteriaQuery.where(
                getCriteriaBuilder().isNotNull(customer.get(CustomerFpo_.defaultSalesmanId)));

        userIdList.addAll(list(customerCriteriaQuery));

        return userIdList;
    }

    /**
     * Increments in a single update statement whose condition checks the value before the
     * increment. With maxValue 3, a counter of 3 becomes 4 and returns true, while a counter of 4
     * is left alone and returns false. An unknown userId also returns false.
     */
    public boolean incrementMfaBypassCounter(int userId, int maxValue) {
        CriteriaUpdate<SysUserFpo> criteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(SysUserFpo.class);
        Root<SysUserFpo> sysUser = criteriaUpdate.from(SysUserFpo.class);

        criteriaUpdate.set(sysUser.get(SysUserFpo_.mfaBypassCounter),
                           getCriteriaBuilder().sum(sysUser.get(SysUserFpo_.mfaBypassCounter), 1));

        criteriaUpdate.where(getCriteriaBuilder().equal(sysUser.get(SysUserFpo_.id), userId),
                             getCriteriaBuilder()
                                     .lessThanOrEqualTo(sysUser.get(SysUserFpo_.mfaBypassCounter), maxValue));

        return update(criteriaUpdate) >= 1;
    }

    /**
     * Sets the counter back to 0 and returns false only when no user has this id.
     */
    public boolean resetMfaBypassCounter(int userId) {
        CriteriaUpdate<SysUserFpo> criteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(SysUserFpo.class);
        Root<SysUserFpo> sysUser = criteriaUpdate.from(SysUserFpo.class);

        criteriaUpdate.set(sysUser.get(SysUserFpo_.mfaBypassCounter), 0);

        criteriaUpdate.where(getCriteriaBuilder().equal(sysUser.get(SysUserFpo_.id), userId));

        return update(criteriaUpdate) >= 1;
    }

    /**
     * Has no where clause, so every user row receives the same expiration date in one statement.
     */
    public void updateAllPasswordExpirations(Date expirationDate) {
        CriteriaUpdate<SysUserFpo> criteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(SysUserFpo.class);
        Root<SysUserFpo> sysUser = criteriaUpdate.from(SysUserFpo.class);

        criteriaUpdate.set(sysUser.get(SysUserFpo_.passwordExpiration), expirationDate);
        update(criteriaUpdate);
    }

}
