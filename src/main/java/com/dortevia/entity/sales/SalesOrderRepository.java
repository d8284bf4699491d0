/*
 * Sales-order persistence: finds, counts, checks and bulk-updates sales orders through JPA
 * Criteria queries on SalesOrderFpo. The central path is salesOrderSearch, which builds the same
 * filter set twice through createSoSearchCriteria: once as a paged row query that selects SOSearch
 * rows, and once as a distinct-id count. The inventory-list methods join order items, units and
 * customers, and the inventory variant also joins shipments, to produce SoItemListTransformer rows
 * for one product. The bulk updates expire stale estimates, rename a salesman, and blank customer
 * contact data on old completed orders and their audit rows.
 */
package com.dortevia.entity.sales;

import com.evnt.common.util.UtilCurrency;
import com.evnt.util.DateUtil;
import com.evnt.util.Lazy;
import com.evnt.util.Quantity;
import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.entity.custom.CustomFieldRepository;
import com.dortevia.fbdata.customer.CustomerFpo;
import com.dortevia.fbdata.customer.CustomerFpo_;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbdata.misc.UomFpo_;
import com.dortevia.fbdata.product.ProductFpo;
import com.dortevia.fbdata.product.ProductFpo_;
import com.dortevia.fbdata.sales.PosTransactionFpo;
import com.dortevia.fbdata.sales.PosTransactionFpo_;
import com.dortevia.fbdata.sales.SOSearch;
import com.dortevia.fbdata.sales.SOSearchParams;
import com.dortevia.fbdata.sales.SalesOrderFpo;
import com.dortevia.fbdata.sales.SalesOrderFpo_;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo_;
import com.dortevia.fbdata.sales.SalesOrderStatusFpo;
import com.dortevia.fbdata.sales.SalesOrderStatusFpo_;
import com.dortevia.fbdata.setup.CurrencyFpo;
import com.dortevia.fbdata.setup.CurrencyFpo_;
import com.dortevia.fbdata.shipping.ShipFpo;
import com.dortevia.fbdata.shipping.ShipFpo_;
import com.dortevia.fbdata.shipping.ShipItemFpo;
import com.dortevia.fbdata.shipping.ShipItemFpo_;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.sales.SoItemListTransformer;
import com.dortevia.fbdata.views.TotalPaidViewFpo;
import com.dortevia.fbdata.views.TotalPaidViewFpo_;
import com.dortevia.fbo.CustomField;
import com.dortevia.sdk.constants.SOItemTypeConst;
import com.dortevia.sdk.constants.SOStatusConst;
import com.dortevia.sdk.constants.SOTypeConst;
import com.dortevia.sdk.constants.ShipStatusConst;
import com.dortevia.sdk.constants.so.PaidStatusConst;
import com.dortevia.util.DateRange;
import com.dortevia.util.MatchModeType;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.CriteriaUpdate;
import jakarta.persistence.criteria.Expression;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.ListJoin;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.Selection;
import jakarta.persistence.criteria.Subquery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;

import org.springframework.stereotype.Repository;

/**
 * Spring repository bean for SalesOrderFpo. Queries are built with the JPA Criteria API rooted at
 * SalesOrderFpo, except the audit-table update in purgeData, which is native SQL.
 */
@Repository
public class SalesOrderRepository extends BaseRepository<SalesOrderFpo> {

    /**
     * Supplies the entity class used by the generic helpers inherited from BaseRepository, such as
     * countByAttribute and findAllByAttribute.
     */
    @Override
    protected Class<SalesOrderFpo> getDataClass() {
        return SalesOrderFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.SALES_ORDER;
    }

    /**
     * Matches the order number ignoring case and expects at most one match, since the result goes
     * through getSingleResult.
     */
    public SalesOrderFpo findByNum(String num) {
        CriteriaQuery<SalesOrderFpo> criteriaQuery = getCriteriaBuilder().createQuery(SalesOrderFpo.class);
        Root<SalesOrderFpo> so = criteriaQuery.from(SalesOrderFpo.class);
        criteriaQuery.where(criteriaUtil.equalIgnoreCase(so.get(SalesOrderFpo_.num), num));

        return getSingleResult(criteriaQuery);
    }

    /**
     * ALL returns every order with no where clause, ALL_OPEN matches any of three statuses, and
     * any other constant matches its own status id exactly.
     */
    public List<SalesOrderFpo> findAllByStatus(SOStatusConst orderStatus) {
        CriteriaQuery<SalesOrderFpo> criteriaQuery = getCriteriaBuilder().createQuery(SalesOrderFpo.class);
        Root<SalesOrderFpo> so = criteriaQuery.from(SalesOrderFpo.class);
        // A null orderStatus throws NullPointerException here, because switching on a null enum
        // does so in Java.
        switch (orderStatus) {
            case ALL:
                break;
            case ALL_OPEN:
                // Open means estimate, issued or in progress. The same three ids are repeated in
                // the search's ALL_OPEN case, so the two lists must be kept in step.
                criteriaQuery.where(so.get(SalesOrderFpo_.statusId).in(
                        SOStatusConst.ESTIMATE.getId(),
                        SOStatusConst.ISSUED.getId(),
                        SOStatusConst.IN_PROGRESS.getId()));
                break;
            default:
                criteriaQuery.where(getCriteriaBuilder().equal(so.get(SalesOrderFpo_.statusId), orderStatus.getId()));
        }

        return list(criteriaQuery);
    }

    /**
     * Selects only the ids of orders whose number equals soNum ignoring case. isUnique then judges
     * these ids against the caller's own id, so the order being edited can keep its number.
     */
    public boolean isSONumUnique( int id, String soNum ) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<SalesOrderFpo> so = criteriaQuery.from(SalesOrderFpo.class);

        criteriaQuery.select(so.get(SalesOrderFpo_.id));
        // The 25 is passed to equalIgnoreCase as is.
        criteriaQuery.where(criteriaUtil.equalIgnoreCase(so.get(SalesOrderFpo_.num), soNum, 25));

        return isUnique(criteriaQuery, id);
    }

    /**
     * Same pattern as isSONumUnique, applied to the customer PO column.
     */
    public boolean isCustomerPONumUnique( int id, String poNum ) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<SalesOrderFpo> so = criteriaQuery.from(SalesOrderFpo.class);

        criteriaQuery.select(so.get(SalesOrderFpo_.id));
        criteriaQuery.where(criteriaUtil.equalIgnoreCase(so.get( SalesOrderFpo_.customerPO ), poNum, 25));

        return isUnique(criteriaQuery, id);
    }

    /**
     * Runs one page of the search and works out the total. The count query runs only when the page
     * came back full or the page does not start at zero. Example: start 0, count 50, 12 rows
     * returned, so the total is 12 without a second query. With 50 rows returned, or with start
     * 100, the count query supplies the total.
     */
    public SearchResultsTransformer<SOSearch> salesOrderSearch(SOSearchParams soSearchParams, int userId,
                                                               Integer[] locationGroupIdList) {

        List<CustomField> customFields = soSearchParams.getCustomFields();
        CriteriaQuery<SOSearch> criteria = createSoSearchCriteria(soSearchParams, userId, locationGroupIdList, customFields, SOSearch.class);
        List<SOSearch> fpoList = list(criteria, soSearchParams.getStart(), soSearchParams.getCount());

        int resultCount = fpoList.size();
        if (resultCount == soSearchParams.getCount() || soSearchParams.getStart() > 0) {
            CriteriaQuery<Long> countCriteria = createSoSearchCriteria(soSearchParams, userId, locationGroupIdList, customFields, Long.class);
            resultCount = getSingleResult(countCriteria).intValue();
        }

        return new SearchResultsTransformer<>(resultCount, fpoList);
    }

    /**
     * Builds either the SOSearch row query or the Long count query from one filter set, so both
     * always apply identical predicates. clazz chooses which select, group and order clauses are
     * added. Only SOSearch.class and Long.class get a select clause. All collected predicates are
     * ANDed in a single where at the end.
     */
    private <T> CriteriaQuery<T> createSoSearchCriteria(SOSearchParams soSearchParams, int userId,
                                                        Integer[] locationGroupIdList, List<CustomField> customFields,
                                                        Class<T> clazz) {
        CriteriaQuery<T> criteriaQuery = getCriteriaBuilder().createQuery(clazz);
        Root<SalesOrderFpo> so = criteriaQuery.from(SalesOrderFpo.class);
        // The joins are wrapped in Lazy, and the query touches a join only where a column or
        // filter calls get(). The count query reaches these joins only through the filters below.
        Lazy<Join<SalesOrderFpo, SalesOrderStatusFpo>> soStatus = new Lazy<>(() ->
                so.join(SalesOrderFpo_.status, JoinType.INNER));

        Lazy<Join<SalesOrderFpo, CustomerFpo>> customer = new Lazy<>(() ->
                so.join(SalesOrderFpo_.customer, JoinType.INNER));

        // A LEFT join, so orders without any POS transaction still appear, with null transaction
        // columns. The paid-status logic relies on those nulls.
        Lazy<ListJoin<SalesOrderFpo, PosTransactionFpo>> posTransaction = new Lazy<>(() ->
                so.join(SalesOrderFpo_.posTransactionList, JoinType.LEFT));

        if (SOSearch.class == clazz) {
            // For a non-Tuple result class, JPA multiselect calls the SOSearch constructor whose
            // parameters match these selections. Order and types here must therefore match that
            // constructor.
            List<Expression<?>> columns = Arrays.asList(
                    so.get(SalesOrderFpo_.num),
                    so.get(SalesOrderFpo_.id),
                    so.get(SalesOrderFpo_.dateIssued),
                    so.get(SalesOrderFpo_.dateFirstShip),
                    customer.get().get(CustomerFpo_.name),
                    customer.get().get(CustomerFpo_.id),
                    soStatus.get().get(SalesOrderStatusFpo_.name),
                    so.get(SalesOrderFpo_.customerPO),
                    so.get(SalesOrderFpo_.calCategoryId),
                    so.get(SalesOrderFpo_.dateCalStart),
                    so.get(SalesOrderFpo_.dateCalEnd),
                    so.get(SalesOrderFpo_.locationGroupId),
                    so.get(SalesOrderFpo_.note),
                    so.get(SalesOrderFpo_.totalPrice));

            // With multiple currencies the list is rebuilt with two extra trailing columns, so
            // SOSearch needs a matching longer constructor. The currency join is LEFT, so orders
            // without a currency are kept.
            if (UtilCurrency.isMultiCurrency()) {
                Join<SalesOrderFpo, CurrencyFpo> currency = so.join(SalesOrderFpo_.currency, JoinType.LEFT);
                // The last column divides totalPrice by currencyRate. For example, a total of 200
                // at a rate of 0.8 yields 250.
                columns = Arrays.asList(
                        so.get(SalesOrderFpo_.num),
                        so.get(SalesOrderFpo_.id),
                        so.get(SalesOrderFpo_.dateIssued),
                        so.get(SalesOrderFpo_.dateFirstShip),
                        customer.get().get(CustomerFpo_.name),
                        customer.get().get(CustomerFpo_.id),
                        soStatus.get().get(SalesOrderStatusFpo_.name),
                        so.get(SalesOrderFpo_.customerPO),
                        so.get(SalesOrderFpo_.calCategoryId),
                        so.get(SalesOrderFpo_.dateCalStart),
                        so.get(SalesOrderFpo_.dateCalEnd),
                        so.get(SalesOrderFpo_.locationGroupId),
                        so.get(SalesOrderFpo_.note),
                        so.get(SalesOrderFpo_.totalPrice),
                        currency.get(CurrencyFpo_.code),
                        getCriteriaBuilder().quot(
                                criteriaUtil.get(so, SalesOrderFpo_.totalPrice),
                                criteriaUtil.get(so, SalesOrderFpo_.currencyRate)));
            }

            // A copy of the column list, so the paid-status case below is selected but left out of
            // the group-by.
            List<Selection<?>> selectionList = new ArrayList<>(columns);
            // Derives a paid status per order. If a transaction exists and the summed transaction
            // amounts reach totalPrice, the status is FULLY_PAID; if a transaction exists,
            // HAS_PAYMENT; otherwise NO_PAYMENT. Example: total 100 with payments of 40 and 70
            // sums to 110, which gives FULLY_PAID. Payments of 40 alone give HAS_PAYMENT.
            selectionList.add(getCriteriaBuilder().selectCase()
                    .when(
                            getCriteriaBuilder().and(
                                    getCriteriaBuilder().isNotNull(posTransaction.get().get(PosTransactionFpo_.id)),
                                    getCriteriaBuilder().greaterThanOrEqualTo(
                                            getCriteriaBuilder().sum(criteriaUtil.getAsBigDecimal(
                                                    posTransaction.get(), PosTransactionFpo_.amount)),
                                            criteriaUtil.getAsBigDecimal(so, SalesOrderFpo_.totalPrice))),
                            getCriteriaBuilder().literal(PaidStatusConst.FULLY_PAID.getId()))
                    .when(
                            getCriteriaBuilder().isNotNull(posTransaction.get().get(PosTransactionFpo_.id)),
                            getCriteriaBuilder().literal(PaidStatusConst.HAS_PAYMENT.getId()))
                    .otherwise(getCriteriaBuilder().literal(PaidStatusConst.NO_PAYMENT.getId())));

            criteriaQuery.multiselect(selectionList);
            // Grouping by every selected plain column collapses the one-row-per-transaction LEFT
            // join back to one row per order, which lets the sum aggregate its payments.
            criteriaQuery.groupBy(new ArrayList<>(columns));

            criteriaQuery.orderBy(getCriteriaBuilder().asc(so.get(SalesOrderFpo_.num)));

        } else if (Long.class == clazz) {
            // The unchecked cast runs only when clazz is Long.class. countDistinct on the order id
            // keeps the count right even when a paid-status filter pulls in the transaction join
            // and multiplies rows.
            CriteriaQuery<Long> temp = (CriteriaQuery<Long>) criteriaQuery;
            temp.select(getCriteriaBuilder().countDistinct(so.get(SalesOrderFpo_.id)));
        }

        List<Predicate> predicateList = new ArrayList<>();

        // ANYWHERE makes this a case-insensitive substring match on the order number.
        if (!Util.isEmpty(soSearchParams.getSoNum())) {
            predicateList.add(criteriaUtil.likeIgnoreCase(so.get(SalesOrderFpo_.num),
                    soSearchParams.getSoNum(), MatchModeType.ANYWHERE));
        }
        if (!Util.isEmpty(soSearchParams.getCustomerPONum())) {
            predicateList.add(criteriaUtil.likeIgnoreCase(so.get(SalesOrderFpo_.customerPO),
                    soSearchParams.getCustomerPONum(), MatchModeType.ANYWHERE));
        }
        // Restricts results to orders whose salesmanId is the calling user.
        if (soSearchParams.getLimitToUser()) {
            predicateList.add(getCriteriaBuilder().equal(so.get(SalesOrderFpo_.salesmanId), userId));
        }
        // A three-way switch: yes keeps printable orders, no keeps non-printable ones, and if
        // neither flag is set no filter is added. Yes takes precedence when both flags are set.
        // The email flags below follow the same rule.
        if (soSearchParams.isPrintYes()) {
            predicateList.add(getCriteriaBuilder().isTrue(so.get(SalesOrderFpo_.toBePrinted)));
        } else if (soSearchParams.isPrintNo()) {
            predicateList.add(getCriteriaBuilder().isFalse(so.get(SalesOrderFpo_.toBePrinted)));
        }
        if (soSearchParams.isEmailYes()) {
            predicateList.add(getCriteriaBuilder().isTrue(so.get(SalesOrderFpo_.toBeEmailed)));
        } else if (soSearchParams.isEmailNo()) {
            predicateList.add(getCriteriaBuilder().isFalse(so.get(SalesOrderFpo_.toBeEmailed)));
        }

        String customerName = soSearchParams.getCustomerName();
        // Filters on the customer join, so the count query adds that inner join only when a name
        // or account number is given.
        if (!Util.isEmpty(customerName)) {
            predicateList.add(criteriaUtil.likeIgnoreCase(
                    customer.get().get(CustomerFpo_.name), customerName, MatchModeType.ANYWHERE));
        }

        String accountNumber = soSearchParams.getAccountNumber();
        if (!Util.isEmpty(accountNumber)) {
            predicateList.add(criteriaUtil.likeIgnoreCase(
                    customer.get().get(CustomerFpo_.number), accountNumber, MatchModeType.ANYWHERE));
        }

        // A carrier id of zero or below means no carrier filter.
        if (soSearchParams.getCarrierId() > 0) {
            predicateList.add(getCriteriaBuilder().equal(
                    so.get(SalesOrderFpo_.carrierId), soSearchParams.getCarrierId()));
        }

        // One search text is matched as a substring against name, address, city and zip, and a hit
        // in any of them is enough.
        if (!Util.isEmpty(soSearchParams.getBillTo())) {
            predicateList.add(getCriteriaBuilder().or(
                    criteriaUtil.likeIgnoreCase(
                            so.get(SalesOrderFpo_.billToName), soSearchParams.getBillTo(), MatchModeType.ANYWHERE),
                    criteriaUtil.likeIgnoreCase(
                            so.get(SalesOrderFpo_.billToAddress), soSearchParams.getBillTo(), MatchModeType.ANYWHERE),
                    criteriaUtil.likeIgnoreCase(
                            so.get(SalesOrderFpo_.billToCity), soSearchParams.getBillTo(), MatchModeType.ANYWHERE),
                    criteriaUtil.likeIgnoreCase(
                            so.get(SalesOrderFpo_.billToZip), soSearchParams.getBillTo(), MatchModeType.ANYWHERE)));
        }

        if (!Util.isEmpty(soSearchParams.getShipTo())) {
            predicateList.add(getCriteriaBuilder().or(
                    criteriaUtil.likeIgnoreCase(
                            so.get(SalesOrderFpo_.shipToName), soSearchParams.getShipTo(), MatchModeType.ANYWHERE),
                    criteriaUtil.likeIgnoreCase(
                            so.get(SalesOrderFpo_.shipToAddress), soSearchParams.getShipTo(), MatchModeType.ANYWHERE),
                    criteriaUtil.likeIgnoreCase(
                            so.get(SalesOrderFpo_.shipToCity), soSearchParams.getShipTo(), MatchModeType.ANYWHERE),
                    criteriaUtil.likeIgnoreCase(
                            so.get(SalesOrderFpo_.shipToZip), soSearchParams.getShipTo(), MatchModeType.ANYWHERE)));
        }

        // A numeric value filters by salesman id, where zero or a negative number adds nothing.
        // Any other text is passed unchanged to a case-sensitive like on the salesman name, so
        // pattern characters in it act as wildcards.
        if (!Util.isEmpty(soSearchParams.getSalesman())) {
            try {
                int salesmanId = Integer.parseInt(soSearchParams.getSalesman());
                if (salesmanId > 0) {
                    predicateList.add(getCriteriaBuilder().equal(
                            so.get(SalesOrderFpo_.salesmanId), salesmanId));
                }
            } catch (NumberFormatException ignore) {
                predicateList.add(getCriteriaBuilder().like(
                        so.get(SalesOrderFpo_.salesman), soSearchParams.getSalesman()));
            }
        }

        // A non-empty location-group string replaces the locationGroupIdList argument. It must be
        // comma-separated integers, because parseInt does not trim: "3,7" works but "3, 7" throws
        // NumberFormatException out of the search.
        if (!Util.isEmpty(soSearchParams.getLocGrp())) {
            String[] stringLocationGroupIdList = soSearchParams.getLocGrp().split(",");

            locationGroupIdList = new Integer[stringLocationGroupIdList.length];
            for (int i = 0; i < stringLocationGroupIdList.length; i++) {
                locationGroupIdList[i] = Integer.parseInt(stringLocationGroupIdList[i]);
            }
        }

        // Always added, so results are confined to the given location groups whether they came
        // from the argument or from the parameter string.
        predicateList.add(so.get(SalesOrderFpo_.locationGroupId).in(locationGroupIdList));

        // The bounds of DateRange, formatted once. A range whose formatted ends equal both of them
        // is treated as unrestricted and adds no filter.
        String fromDate = DateUtil.formatDate(Util.DATE_SQL_QUOTES_FORMATTER, DateRange.getFirstDate());
        String toDate = DateUtil.formatDate(Util.DATE_SQL_QUOTES_FORMATTER, DateRange.getLastDate());
        BiPredicate<Date, Date> fromAndToEquals = (from, to) ->
                DateUtil.formatDate(Util.DATE_SQL_QUOTES_FORMATTER, from).equals(fromDate) &&
                        DateUtil.formatDate(Util.DATE_SQL_QUOTES_FORMATTER, to).equals(toDate);

        Date issuedFrom = soSearchParams.getDateIssuedFrom();
        Date issuedTo = soSearchParams.getDateIssuedTo();
        // Both ends must be present. A range with only a from or only a to date is ignored. The
        // four date ranges below follow the same rule.
        if (issuedFrom != null && issuedTo != null &&
                !fromAndToEquals.test(issuedFrom, issuedTo)) {
            predicateList.add(criteriaUtil.betweenInclusive(so.get(SalesOrderFpo_.dateIssued), issuedFrom, issuedTo));
        }

        Date createdFrom = soSearchParams.getDateCreatedFrom();
        Date createdTo = soSearchParams.getDateCreatedTo();
        if (createdFrom != null && createdTo != null &&
                !fromAndToEquals.test(createdFrom, createdTo)) {
            predicateList.add(criteriaUtil.betweenInclusive(so.get(SalesOrderFpo_.dateCreated), createdFrom, createdTo));
        }

        Date lastModifiedFrom = soSearchParams.getDateLastModifiedFrom();
        Date lastModifiedTo = soSearchParams.getDateLastModifiedTo();
        if (lastModifiedFrom != null && lastModifiedTo != null &&
                !fromAndToEquals.test(lastModifiedFrom, lastModifiedTo)) {
            predicateList.add(criteriaUtil.betweenInclusive(
                    so.get(SalesOrderFpo_.dateLastModified), lastModifiedFrom, lastModifiedTo));
        }

        Date dateFirstShipFrom = soSearchParams.getDateFirstShipFrom();
        Date dateFirstShipTo = soSearchParams.getDateFirstShipTo();
        if (dateFirstShipFrom != null && dateFirstShipTo != null &&
                !fromAndToEquals.test(dateFirstShipFrom, dateFirstShipTo)) {
            predicateList.add(criteriaUtil.betweenInclusive(
                    so.get(SalesOrderFpo_.dateFirstShip), dateFirstShipFrom, dateFirstShipTo));
        }

        Date dateCompletedFrom = soSearchParams.getDateCompletedFrom();
        Date dateCompletedTo = soSearchParams.getDateCompletedTo();
        if (dateCompletedFrom != null && dateCompletedTo != null &&
                !fromAndToEquals.test(dateCompletedFrom, dateCompletedTo)) {
            predicateList.add(criteriaUtil.betweenInclusive(
                    so.get(SalesOrderFpo_.dateCompleted), dateCompletedFrom, dateCompletedTo));
        }

        // Item custom fields count only if at least one has non-empty info, so a list of blank
        // fields does not force the item subquery.
        List<CustomField> itemCustomFields = soSearchParams.getItemCustomFields();
        boolean hasItemCustomFields = !Util.isEmpty(itemCustomFields) &&
                itemCustomFields.stream().anyMatch(customField -> !Util.isEmpty(customField.getInfo()) );

        // All item-level criteria go into one EXISTS subquery, so an order matches only when a
        // single item row satisfies every given item criterion at once.
        if (!Util.isEmpty(soSearchParams.getProductNum())  ||
                !Util.isEmpty(soSearchParams.getProductDesc()) ||
                !Util.isEmpty(soSearchParams.getProductDetails()) ||
                !Util.isEmpty(soSearchParams.getCustomerPartNum()) ||
                hasItemCustomFields) {

            predicateList.add(getCriteriaBuilder().exists(criteriaUtil.subquery(() -> {
                Subquery<Integer> subquery = criteriaQuery.subquery(Integer.class);
                Root<SalesOrderItemFpo> soItem = subquery.from(SalesOrderItemFpo.class);
                subquery.select(getCriteriaBuilder().literal(1));

                List<Predicate> subPredicateList = new ArrayList<>();
                // Correlates the subquery with the outer order row, which makes the EXISTS a
                // per-order test.
                subPredicateList.add(getCriteriaBuilder().equal(
                        so.get(SalesOrderFpo_.id), soItem.get(SalesOrderItemFpo_.soId)));

                if (!Util.isEmpty(soSearchParams.getProductNum())) {
                    subPredicateList.add(criteriaUtil.likeIgnoreCase(soItem.get(SalesOrderItemFpo_.productNum),
                            soSearchParams.getProductNum(), MatchModeType.ANYWHERE));
                }
                if (!Util.isEmpty(soSearchParams.getProductDesc())) {
                    subPredicateList.add(criteriaUtil.likeIgnoreCase(soItem.get(SalesOrderItemFpo_.description),
                            soSearchParams.getProductDesc(), MatchModeType.ANYWHERE));
                }
                if (!Util.isEmpty(soSearchParams.getCustomerPartNum())) {
                    subPredicateList.add(criteriaUtil.likeIgnoreCase(soItem.get(SalesOrderItemFpo_.customerPartNum),
                            soSearchParams.getCustomerPartNum(), MatchModeType.ANYWHERE));
                }
                if (!Util.isEmpty(soSearchParams.getProductDetails())) {
                    // An inner join, so items without a product never match when product details
                    // are searched.
                    Join<SalesOrderItemFpo, ProductFpo> product = soItem.join(SalesOrderItemFpo_.product, JoinType.INNER);
                    subPredicateList.add(criteriaUtil.likeIgnoreCase(product.get(ProductFpo_.details),
                            soSearchParams.getProductDetails(), MatchModeType.ANYWHERE));
                }
                if (hasItemCustomFields) {
                    CustomFieldRepository.addCustomFieldFilters(criteriaUtil, soItem.get(SalesOrderItemFpo_.customFields),
                            subPredicateList, itemCustomFields);
                }

                subquery.where(subPredicateList.toArray(new Predicate[0]));

                return subquery;
            })));
        }

        if (!Util.isEmpty(soSearchParams.getVendorPONum())) {
            predicateList.add(criteriaUtil.likeIgnoreCase(so.get(SalesOrderFpo_.vendorPO),
                    soSearchParams.getVendorPONum(), MatchModeType.ANYWHERE));
        }

        // Status may arrive as a numeric id or as a name. The id is tried first, and the name
        // lookup is used when the text is not a number.
        if (!Util.isEmpty(soSearchParams.getStatus())) {
            SOStatusConst statusConst;
            try {
                int statusId =  Integer.parseInt(soSearchParams.getStatus());
                statusConst = SOStatusConst.getConstant(statusId);
            } catch (NumberFormatException ignore) {
                statusConst = SOStatusConst.getConstant(soSearchParams.getStatus());
            }

            if (statusConst == null) { // an unknown status applies no status filter
                statusConst = SOStatusConst.ALL;
            }

            switch (statusConst) {
                case ALL:
                    break;
                case ALL_OPEN:
                    predicateList.add(so.get(SalesOrderFpo_.statusId).in(
                            SOStatusConst.ESTIMATE.getId(),
                            SOStatusConst.ISSUED.getId(),
                            SOStatusConst.IN_PROGRESS.getId()));
                    break;
                // The calendar set is issued, in progress and fulfilled. Estimates are excluded,
                // unlike ALL_OPEN.
                case FOR_CALENDAR:
                    predicateList.add(so.get(SalesOrderFpo_.statusId).in(
                            SOStatusConst.ISSUED.getId(),
                            SOStatusConst.IN_PROGRESS.getId(),
                            SOStatusConst.FULFILLED.getId()));
                    break;
                default:
                    predicateList.add(getCriteriaBuilder().equal(so.get(SalesOrderFpo_.statusId), statusConst.getId()));
            }
        }

        // Parsed the same way as status. An unknown type or ALL adds no filter.
        if (!soSearchParams.getType().isEmpty()) {
            SOTypeConst typeConst;

            try {
                int typeId = Integer.parseInt(soSearchParams.getType());
                typeConst = SOTypeConst.getConstant(typeId);
            } catch (NumberFormatException e) {
                typeConst = SOTypeConst.getConstant(soSearchParams.getType());
            }

            if (typeConst != null && typeConst != SOTypeConst.ALL) {
                predicateList.add(getCriteriaBuilder().equal(so.get(SalesOrderFpo_.typeId), typeConst.getId()));
            }
        }

        // When both bounds are zero there is no price filter. When only one is non-zero, the range
        // runs from zero to that bound.
        if (!soSearchParams.getStartMoney().isZero() || !soSearchParams.getEndMoney().isZero()) {
            // Reversed bounds are swapped, so start 500 and end 100 filter totalPrice between 100
            // and 500 inclusive.
            if (soSearchParams.getStartMoney().greaterThan(soSearchParams.getEndMoney())) {
                predicateList.add(criteriaUtil.betweenInclusive(so.get(SalesOrderFpo_.totalPrice),
                        soSearchParams.getEndMoney(), soSearchParams.getStartMoney()));

            } else {
                predicateList.add(criteriaUtil.betweenInclusive(so.get(SalesOrderFpo_.totalPrice),
                        soSearchParams.getStartMoney(), soSearchParams.getEndMoney()));
            }
        }

        // The transaction join is LEFT, so a null transaction id means the order has no POS
        // transactions at all.
        if (soSearchParams.getPaidStatus() != null) {
            Predicate hasPosTransactions = getCriteriaBuilder().isNotNull(
                    posTransaction.get().get(PosTransactionFpo_.id));
            // Fully paid requires both a transaction and a row in TotalPaidViewFpo for this order
            // whose amount is at least totalPrice. The check uses that view rather than the
            // grouped sum used for the selected column.
            if (soSearchParams.getPaidStatus() == PaidStatusConst.FULLY_PAID) {
                predicateList.add(hasPosTransactions);
                predicateList.add(getCriteriaBuilder().exists(
                        criteriaUtil.subquery(() -> {
                            Subquery<Integer> subquery = criteriaQuery.subquery(Integer.class);
                            Root<TotalPaidViewFpo> totalPaid = subquery.from(TotalPaidViewFpo.class);
                            subquery.select(totalPaid.get(TotalPaidViewFpo_.soId));
                            subquery.where(
                                    getCriteriaBuilder().equal(totalPaid.get(TotalPaidViewFpo_.soId), so.get(SalesOrderFpo_.id)),
                                    getCriteriaBuilder().greaterThanOrEqualTo(totalPaid.get(TotalPaidViewFpo_.amount), so.get(SalesOrderFpo_.totalPrice)));
                            return subquery;
                        })
                ));
            } else if (soSearchParams.getPaidStatus() == PaidStatusConst.HAS_PAYMENT) {
                predicateList.add(hasPosTransactions);
            } else if (soSearchParams.getPaidStatus() == PaidStatusConst.NO_PAYMENT) {
                // Negating the not-null test keeps only orders whose LEFT join found no
                // transaction.
                predicateList.add(hasPosTransactions.not());
            }
        }

        // Order-level custom field filters are always handed over, even when the list has no
        // entries.
        CustomFieldRepository.addCustomFieldFilters(criteriaUtil, so.get(SalesOrderFpo_.customFields),
                predicateList, customFields);

        criteriaQuery.where(predicateList.toArray(new Predicate[0]));

        return criteriaQuery;
    }

    /**
     * These counts tell callers how many orders still reference a carrier, service, customer,
     * payment terms or currency before deleting it.
     */
    public int checkCarrierDeleteDependenciesOnSo(int carrierId) {
        return countByAttribute(SalesOrderFpo_.carrierId, carrierId);
    }

    public int checkCarrierServiceDeleteDependenciesOnSo( int carrierServiceId ) {
        return countByAttribute(SalesOrderFpo_.carrierServiceId, carrierServiceId);
    }

    public int checkSoDeleteDependenciesOnCustomer(int customerId) {
        return countByAttribute(SalesOrderFpo_.customerId, customerId);
    }

    /**
     * True when any order's username column equals the given value.
     */
    public boolean existsByUsername(String username) {
        return existsByAttribute(SalesOrderFpo_.username, username);
    }

    public int checkSoDeleteDependenciesOnPaymentTerms(int paymentId) {
        return countByAttribute(SalesOrderFpo_.paymentTermsId, paymentId);
    }

    /**
     * Lists fulfilled order items for one product, one row per shipment item. Items with no
     * matching shipment still appear, with null shipment columns. Optional customer, order-item
     * and shipment-item filters narrow the list.
     */
    public List<SoItemListTransformer> createSoItemInventoryList(int customerId, int productId,
                                                                 List<Integer> soItemIdList, List<Integer> shipItemIdList) {

        CriteriaQuery<SoItemListTransformer> criteriaQuery = getCriteriaBuilder()
                .createQuery(SoItemListTransformer.class);
        Root<SalesOrderFpo> so = criteriaQuery.from(SalesOrderFpo.class);

        ListJoin<SalesOrderFpo, SalesOrderItemFpo> soItem = so.join(SalesOrderFpo_.soItemList, JoinType.INNER);
        Join<SalesOrderItemFpo, UomFpo> uom = soItem.join(SalesOrderItemFpo_.uom, JoinType.INNER);
        Join<SalesOrderFpo, CustomerFpo> customer = so.join(SalesOrderFpo_.customer, JoinType.INNER);
        ListJoin<SalesOrderItemFpo, ShipItemFpo> shipItem = soItem.join(SalesOrderItemFpo_.shipItemList, JoinType.LEFT);
        Join<ShipItemFpo, ShipFpo> ship = shipItem.join(ShipItemFpo_.ship, JoinType.LEFT);
        // The SHIPPED condition sits in the join's ON clause rather than in the where clause.
        // Shipments with another status therefore give null ship columns instead of removing the
        // item row.
        ship.on(getCriteriaBuilder().equal(ship.get(ShipFpo_.statusId), ShipStatusConst.SHIPPED.getId()));


        // Eleven selections mapped positionally onto a SoItemListTransformer constructor.
        // Reordering them breaks that mapping.
        criteriaQuery.multiselect(
                so.get(SalesOrderFpo_.id),
                customer.get(CustomerFpo_.name),
                shipItem.get( ShipItemFpo_.id ),
                soItem.get(SalesOrderItemFpo_.id),
                so.get(SalesOrderFpo_.num),
                shipItem.get(ShipItemFpo_.qtyShipped),
                soItem.get(SalesOrderItemFpo_.qtyFulfilled),
                uom.get(UomFpo_.code),
                uom.get(UomFpo_.id),
                ship.get(ShipFpo_.dateShipped),
                soItem.get(SalesOrderItemFpo_.dateLastFulfillment));

        List<Predicate> predicateList = new ArrayList<>();

        predicateList.add(getCriteriaBuilder().equal(soItem.get(SalesOrderItemFpo_.productId), productId));

        // Credit-return and miscellaneous-credit items are excluded, so only ordinary sale lines
        // are listed.
        predicateList.add(soItem.get(SalesOrderItemFpo_.typeId).in(
                SOItemTypeConst.CREDIT_RETURN.getId(),
                SOItemTypeConst.MISC_CREDIT.getId()).not());

        // A customer id of zero or below lists the product across all customers.
        if( customerId > 0  )  {
            predicateList.add(getCriteriaBuilder().equal(so.get(SalesOrderFpo_.customerId), customerId));
        }

        if (!Util.isEmpty(soItemIdList)) {
            predicateList.add(soItem.get(SalesOrderItemFpo_.id).in(soItemIdList));
        }

        // This filters on the left-joined shipment item, so when ids are given, items without a
        // matching shipment item drop out.
        if (!Util.isEmpty(shipItemIdList)) {
            predicateList.add(shipItem.get(ShipItemFpo_.id).in(shipItemIdList));
        }

        // Only items with some fulfilled quantity are listed.
        predicateList.add(getCriteriaBuilder().greaterThan(soItem.get(SalesOrderItemFpo_.qtyFulfilled), Quantity.ZERO));

        criteriaQuery.where(predicateList.toArray(new Predicate[0]));

        // Earliest shipment first. Ties, and rows with null ship dates, are ordered by most recent
        // fulfillment.
        criteriaQuery.orderBy(
                getCriteriaBuilder().asc(ship.get(ShipFpo_.dateShipped)),
                getCriteriaBuilder().desc(soItem.get(SalesOrderItemFpo_.dateLastFulfillment)));

        return list(criteriaQuery);
    }

    /**
     * Same product, type, customer and fulfilled-quantity filters as the inventory list, but with
     * no shipment joins, so there is one row per order item.
     */
    public List<SoItemListTransformer> createSoItemNotInventoryList(int customerId, int productId ) {

        CriteriaQuery<SoItemListTransformer> criteriaQuery = getCriteriaBuilder()
                .createQuery(SoItemListTransformer.class);
        Root<SalesOrderFpo> so = criteriaQuery.from(SalesOrderFpo.class);

        ListJoin<SalesOrderFpo, SalesOrderItemFpo> soItem = so.join(SalesOrderFpo_.soItemList, JoinType.INNER);
        Join<SalesOrderItemFpo, UomFpo> uom = soItem.join(SalesOrderItemFpo_.uom, JoinType.INNER);
        Join<SalesOrderFpo, CustomerFpo> customer = so.join(SalesOrderFpo_.customer, JoinType.INNER);

        // Nine selections for a different SoItemListTransformer constructor. qtyFulfilled fills
        // two consecutive arguments, and the last argument is the scheduled fulfillment date.
        criteriaQuery.multiselect(
                so.get(SalesOrderFpo_.id),
                customer.get(CustomerFpo_.name),
                soItem.get(SalesOrderItemFpo_.id),
                so.get(SalesOrderFpo_.num),
                soItem.get(SalesOrderItemFpo_.qtyFulfilled),
                soItem.get(SalesOrderItemFpo_.qtyFulfilled),
                uom.get(UomFpo_.code),
                uom.get(UomFpo_.id),
                soItem.get(SalesOrderItemFpo_.dateScheduledFulfillment));

        List<Predicate> predicateList = new ArrayList<>();

        predicateList.add(getCriteriaBuilder().equal(soItem.get(SalesOrderItemFpo_.productId), productId));

        predicateList.add(soItem.get(SalesOrderItemFpo_.typeId).in(
                SOItemTypeConst.CREDIT_RETURN.getId(),
                SOItemTypeConst.MISC_CREDIT.getId()).not());

        if( customerId > 0  )  {
            predicateList.add(getCriteriaBuilder().equal(so.get(SalesOrderFpo_.customerId), customerId));
        }

        predicateList.add(getCriteriaBuilder().greaterThan(soItem.get(SalesOrderItemFpo_.qtyFulfilled), Quantity.ZERO));

        criteriaQuery.where(predicateList.toArray(new Predicate[0]));

        // Sorted by last fulfillment date, newest first, which is not one of the selected columns.
        criteriaQuery.orderBy(getCriteriaBuilder().desc(soItem.get(SalesOrderItemFpo_.dateLastFulfillment)));

        return list(criteriaQuery);
    }

    public int countOrdersWithCurrency(int currencyId) {
        return countByAttribute(SalesOrderFpo_.currencyId, currencyId);
    }

    /**
     * A single bulk update that renames the salesman text on every order with exactly the old
     * value. Loaded entities are not touched, because this is a JPA bulk update.
     */
    public void updateSalesmanName(String oldSalesman, String newSalesman) {
        CriteriaUpdate<SalesOrderFpo> criteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(SalesOrderFpo.class);
        Root<SalesOrderFpo> so = criteriaUpdate.from(SalesOrderFpo.class);

        criteriaUpdate.set(so.get(SalesOrderFpo_.salesman), newSalesman);
        criteriaUpdate.where(getCriteriaBuilder().equal(
                so.get(SalesOrderFpo_.salesman), oldSalesman));

        update(criteriaUpdate);
    }

    public List<SalesOrderFpo> findAllByTaxRateId(int taxRateId) {
        return findAllByAttribute(SalesOrderFpo_.taxRateId, taxRateId);
    }

    /**
     * Moves estimates whose expiry date has passed to EXPIRED in one bulk update. Orders in other
     * statuses are never changed.
     */
    public void expireSalesOrders() {
        CriteriaUpdate<SalesOrderFpo> criteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(SalesOrderFpo.class);
        Root<SalesOrderFpo> so = criteriaUpdate.from(SalesOrderFpo.class);

        criteriaUpdate.set(so.get(SalesOrderFpo_.statusId), SOStatusConst.EXPIRED.getId());
        // The comparison uses the database's current timestamp. A null dateExpired never satisfies
        // lessThan, so such estimates stay as they are.
        criteriaUpdate.where(
                getCriteriaBuilder().lessThan(so.get(SalesOrderFpo_.dateExpired), getCriteriaBuilder().currentTimestamp()),
                getCriteriaBuilder().equal(so.get(SalesOrderFpo_.statusId), SOStatusConst.ESTIMATE.getId()));

        update(criteriaUpdate);
    }

    public boolean existsBySalesman(int userId) {
        return existsByAttribute(SalesOrderFpo_.salesmanId, userId);
    }

    public boolean existsByCreatedBy(int userId) {
        return existsByAttribute(SalesOrderFpo_.createdByUserId, userId);
    }

    /**
     * Blanks contact details on the given customers' orders completed before purgeDate, in the
     * order table and in the So_Aud table. The same id list drives both updates, so they always
     * cover the same orders.
     */
    public void purgeData(List<Integer> customerIdList, Date purgeDate, String replacementValue) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<SalesOrderFpo> salesOrder = criteriaQuery.from(SalesOrderFpo.class);

        criteriaQuery.select(salesOrder.get(SalesOrderFpo_.id));
        // The notEqual on shipToAddress skips orders already purged with this replacement value,
        // so repeated runs select nothing new. Orders with a null dateCompleted are never
        // selected.
        criteriaQuery.where(
                salesOrder.get(SalesOrderFpo_.customerId).in(customerIdList),
                getCriteriaBuilder().lessThan(salesOrder.get(SalesOrderFpo_.dateCompleted), purgeDate),
                getCriteriaBuilder().notEqual(salesOrder.get(SalesOrderFpo_.shipToAddress), replacementValue));

        List<Integer> soIdList = list(criteriaQuery);
        // An empty id list ends the method here, which also avoids building an empty IN list for
        // the native query below.
        if (Util.isEmpty(soIdList)) {
            return;
        }

        // Names, contact, phone and email become empty strings, while both addresses take
        // replacementValue. That is the value the selection above uses to recognise already-purged
        // rows.
        CriteriaUpdate<SalesOrderFpo> criteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(SalesOrderFpo.class);
        Root<SalesOrderFpo> so = criteriaUpdate.from(SalesOrderFpo.class);

        criteriaUpdate.set(so.get(SalesOrderFpo_.billToName), "");
        criteriaUpdate.set(so.get(SalesOrderFpo_.billToAddress), replacementValue);
        criteriaUpdate.set(so.get(SalesOrderFpo_.shipToName), "");
        criteriaUpdate.set(so.get(SalesOrderFpo_.shipToAddress), replacementValue);
        criteriaUpdate.set(so.get(SalesOrderFpo_.customerContact), "");
        criteriaUpdate.set(so.get(SalesOrderFpo_.phone), "");
        criteriaUpdate.set(so.get(SalesOrderFpo_.email), "");
        criteriaUpdate.where(so.get(SalesOrderFpo_.id).in(soIdList));

        update(criteriaUpdate);

        // Builds the IN list from integer ids, so ids 4, 9 and 12 become "(4,9,12)".
        String soIds = soIdList.stream()
                .map(Object::toString)
                .collect(Collectors.joining(",", "(", ")"));

        // Native SQL on the So_Aud table, with column names written as in that table. Here both
        // addresses are set to empty strings, not to replacementValue.
        getEntityManager().createNativeQuery("UPDATE So_Aud" +
                " SET billToName='', billToAddress='', shipToName='', shipToAddress=''," +
                " customerContact='', phone='', email=''" +
                "WHERE id IN " + soIds).executeUpdate();
    }
}
