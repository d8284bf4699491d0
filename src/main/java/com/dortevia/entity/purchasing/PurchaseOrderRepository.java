/*
 * Reads purchase orders and their items through JPA criteria queries built on the inherited
 * criteria builder and criteriaUtil helpers. Simple lookups and reference counts hand off to
 * inherited attribute helpers, while the search methods build predicate lists and project rows
 * into transformer types. getPOListSearchResults calls the private getPoSearchCriteria twice with
 * the same filters, once for a page of rows and, when needed, once for a distinct count, so the
 * page and its total share one filter definition. findOpenPurchaseOrders and
 * getCalendarPoSearchList set their own fixed status filters, and onOpenOutsourcedOrder answers an
 * existence question by selecting a constant.
 */
package com.dortevia.entity.purchasing;

import com.evnt.util.DateUtil;
import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.entity.custom.CustomFieldRepository;
import com.dortevia.fbdata.customer.CustomerFpo;
import com.dortevia.fbdata.customer.CustomerFpo_;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.part.PartFpo_;
import com.dortevia.fbdata.purchasing.PurchaseOrderFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderFpo_;
import com.dortevia.fbdata.purchasing.PurchaseOrderItemFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderItemFpo_;
import com.dortevia.fbdata.purchasing.PurchaseOrderStatusFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderStatusFpo_;
import com.dortevia.fbdata.purchasing.PurchaseOrderTypeFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderTypeFpo_;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.purchasing.OpenPoTransformer;
import com.dortevia.fbdata.transformers.purchasing.PoSearchTransformer;
import com.dortevia.fbdata.vendor.VendorFpo;
import com.dortevia.fbdata.vendor.VendorFpo_;
import com.dortevia.fbo.CustomField;
import com.dortevia.sdk.constants.POItemStatusConst;
import com.dortevia.sdk.constants.POItemTypeConst;
import com.dortevia.sdk.constants.POStatusConst;
import com.dortevia.sdk.constants.POTypeConst;
import com.dortevia.util.DateRange;
import com.dortevia.util.MatchModeType;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Expression;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.ListJoin;
import jakarta.persistence.criteria.Order;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.Selection;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class PurchaseOrderRepository extends BaseRepository<PurchaseOrderFpo> {

    @Override
    protected Class<PurchaseOrderFpo> getDataClass() {
        return PurchaseOrderFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.PURCHASE_ORDER;
    }

    /**
     * Matches the order number without regard to case, so "po100" and "PO100" find the same row,
     * and returns whatever the inherited getSingleResult yields for the query.
     */
    public PurchaseOrderFpo findByNum(String num) {
        CriteriaQuery<PurchaseOrderFpo> criteriaQuery = getCriteriaBuilder().createQuery(PurchaseOrderFpo.class);
        Root<PurchaseOrderFpo> purchaseOrder = criteriaQuery.from(PurchaseOrderFpo.class);
        criteriaQuery.where(criteriaUtil.equalIgnoreCase(purchaseOrder.get(PurchaseOrderFpo_.num), num));

        return getSingleResult(criteriaQuery);
    }

    /**
     * Selects the ids of orders whose number equals num without regard to case. The id of the
     * order being checked is passed with that query to the inherited isUnique, which makes the
     * decision.
     */
    public boolean isNumUnique(int id, String num) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<PurchaseOrderFpo> po = criteriaQuery.from(PurchaseOrderFpo.class);
        criteriaQuery.select(po.get(PurchaseOrderFpo_.id));
        criteriaQuery.where(criteriaUtil.equalIgnoreCase(po.get(PurchaseOrderFpo_.num), num, 25));

        return isUnique(criteriaQuery, id);
    }

    public List<PurchaseOrderFpo> findAllByStatusAndLocationGroup(int statusId, int locationGroupId) {
        return findAllByAttribute(PurchaseOrderFpo_.statusId, statusId, PurchaseOrderFpo_.locationGroupId, locationGroupId);
    }

    /**
     * This and the next two methods count the orders that reference the given payment terms,
     * carrier or vendor. A nonzero result shows the referenced record is still in use by purchase
     * orders.
     */
    public int checkPaymentTermsDependencies(int paymentTermsId) {
        return countByAttribute(PurchaseOrderFpo_.paymentTermsId, paymentTermsId);
    }

    public int checkCarrierDependencies(int carrierId) {
        return countByAttribute(PurchaseOrderFpo_.carrierId, carrierId);
    }

    public int checkVendorDependencies(int vendorId) {
        return countByAttribute(PurchaseOrderFpo_.vendorId, vendorId);
    }

    /**
     * Returns one row per qualifying order line, pairing the order number with the line id, so an
     * order with three open purchase lines yields three rows.
     */
    public List<OpenPoTransformer> findOpenPurchaseOrders(Integer[] locationGroupIds) {
        CriteriaQuery<OpenPoTransformer> criteriaQuery = getCriteriaBuilder().createQuery(OpenPoTransformer.class);

        // The query is rooted at the item and inner-joins its order, so items without an order are
        // never returned.
        Root<PurchaseOrderItemFpo> poItem = criteriaQuery.from(PurchaseOrderItemFpo.class);
        Join<PurchaseOrderItemFpo, PurchaseOrderFpo> po = poItem.join(PurchaseOrderItemFpo_.po, JoinType.INNER);

        criteriaQuery.multiselect(po.get(PurchaseOrderFpo_.num), poItem.get(PurchaseOrderItemFpo_.id));

        List<Predicate> predicateList = new ArrayList<>();
        // Only orders in the issued, picking, partial or picked states count as open here.
        predicateList.add(po.get(PurchaseOrderFpo_.statusId).in(POStatusConst.ISSUED.getId(),
                POStatusConst.PICKING.getId(), POStatusConst.PARTIAL.getId(),
                POStatusConst.PICKED.getId()));
        // Keeps lines whose status id is numerically below the fulfilled id, which depends on the
        // item status ids being ordered with fulfilled after the open states.
        predicateList.add(getCriteriaBuilder().lessThan(poItem.get(PurchaseOrderItemFpo_.statusId), POItemStatusConst.FULFILLED.getId()));
        predicateList.add(getCriteriaBuilder().equal(poItem.get(PurchaseOrderItemFpo_.typeId), POItemTypeConst.PURCHASE.getId()));
        // A null or empty array adds no location filter, so every location group is included.
        if (!Util.isEmpty(locationGroupIds)) {
            predicateList.add(po.get(PurchaseOrderFpo_.locationGroupId).in(locationGroupIds));
        }

        criteriaQuery.where(predicateList.toArray(new Predicate[0]));

        return list(criteriaQuery);
    }

    /**
     * Returns one page of matching orders plus a total count. start and count are passed to the
     * inherited list call as the page offset and size.
     */
    public SearchResultsTransformer<PoSearchTransformer> getPOListSearchResults(int start, int count, String vendorSO, Date issuedTo,
                                                                                Date issuedFrom, Date completedTo, Date completedFrom,
                                                                                String vendorName, String partNum, String partDescription,
                                                                                String partDetails, boolean byPartInfo, String status,
                                                                                boolean limitToUser, String customerSO, int locationGroupId,
                                                                                String vendorPartNum, Integer[] locGroups, int userId,
                                                                                List<CustomField> customFields, String poNum, String poType,
                                                                                int buyerId, String remitTo, String shipTo, String customerName) {


        CriteriaQuery<PoSearchTransformer> criteria = getPoSearchCriteria(vendorSO, issuedTo, issuedFrom, completedTo, completedFrom,
                vendorName, partNum, partDescription, partDetails, byPartInfo, status, limitToUser, customerSO, locationGroupId,
                vendorPartNum, locGroups, userId, poNum, poType, customFields, buyerId, remitTo, shipTo, customerName,
                PoSearchTransformer.class);

        List<PoSearchTransformer> fpoList = list(criteria, start, count);
        // Example: start 0, count 50 and 12 rows returned means the page holds every match, so 12
        // is the total and no second query runs. If 50 rows come back, more may exist, so the
        // count query decides.
        int resultCount = fpoList.size();

        // A full page or a later page means the total must be counted separately
        if (resultCount == count || start > 0) {
            // Rebuilds the same filters with Long.class, which makes getPoSearchCriteria select a
            // distinct order count instead of the row columns.
            CriteriaQuery<Long> countCriteriaQuery = getPoSearchCriteria(vendorSO, issuedTo, issuedFrom, completedTo, completedFrom,
                    vendorName, partNum, partDescription, partDetails, byPartInfo, status, limitToUser, customerSO, locationGroupId,
                    vendorPartNum, locGroups, userId, poNum, poType, customFields, buyerId, remitTo, shipTo, customerName,
                    Long.class);

            resultCount = getSingleResult(countCriteriaQuery).intValue();
        }

        return new SearchResultsTransformer<>(resultCount, fpoList);
    }

    /**
     * Builds either the row query or the count query from one set of filters, chosen by clazz. An
     * empty or zero argument adds no predicate. The only filter applied every time is the location
     * group restriction near the end.
     */
    private <T> CriteriaQuery<T> getPoSearchCriteria(String vendorSO, Date issuedTo, Date issuedFrom, Date completedTo,
                                                     Date completedFrom, String vendorName, String partNum, String partDescription,
                                                     String partDetails, boolean byPartInfo, String statusName, boolean limitToUser,
                                                     String customerSO, int locationGroupId, String vendorPartNum, Integer[] locGroupIds,
                                                     int userId, String poNum, String poTypeNameOrId,
                                                     List<CustomField> customFields, int buyerId, String remitTo, String shipTo,
                                                     String customerName, Class<T> clazz) {

        CriteriaQuery<T> criteriaQuery = getCriteriaBuilder().createQuery(clazz);
        Root<PurchaseOrderFpo> po = criteriaQuery.from(PurchaseOrderFpo.class);
        Join<PurchaseOrderFpo, PurchaseOrderStatusFpo> status = po.join(PurchaseOrderFpo_.status, JoinType.INNER);
        Join<PurchaseOrderFpo, VendorFpo> vendor = po.join(PurchaseOrderFpo_.vendor, JoinType.INNER);

        // Any result type other than Long gets the eight-column projection that
        // PoSearchTransformer is built from.
        if (clazz != Long.class) {
            criteriaQuery.multiselect(po.get(PurchaseOrderFpo_.num), po.get(PurchaseOrderFpo_.id), status.get(PurchaseOrderStatusFpo_.name),
                    vendor.get(VendorFpo_.name), vendor.get(VendorFpo_.id), po.get(PurchaseOrderFpo_.dateIssued),
                    po.get(PurchaseOrderFpo_.dateFirstShip), po.get(PurchaseOrderFpo_.locationGroupId));
            // Grouping collapses the duplicate rows that appear when the item join below matches
            // several lines of the same order.
            criteriaQuery.groupBy(po.get(PurchaseOrderFpo_.num), po.get(PurchaseOrderFpo_.id), status.get(PurchaseOrderStatusFpo_.name),
                    vendor.get(VendorFpo_.name), vendor.get(VendorFpo_.id), po.get(PurchaseOrderFpo_.dateIssued),
                    po.get(PurchaseOrderFpo_.dateFirstShip));
            // Sorting by order number gives a stable order, so pages taken with different start
            // values do not overlap.
            criteriaQuery.orderBy(getCriteriaBuilder().asc(po.get(PurchaseOrderFpo_.num)));
        } else {
            // Counts distinct orders rather than joined rows, so an order matching on several
            // lines is counted once, in line with the grouped row query.
            criteriaQuery.select((Selection<? extends T>) getCriteriaBuilder().countDistinct(po));
        }
        List<Predicate> predicateList = new ArrayList<>();

        if (!Util.isEmpty(poNum)) {
            // Strips a leading "po" or "PO", so searching "PO123" matches numbers containing "123"
            // anywhere.
            poNum = removeOrderPrefix(poNum);
            predicateList.add(criteriaUtil.likeIgnoreCase(po.get(PurchaseOrderFpo_.num), poNum, MatchModeType.ANYWHERE));
        }

        if (!Util.isEmpty(vendorSO)) {
            predicateList.add(criteriaUtil.likeIgnoreCase(po.get(PurchaseOrderFpo_.vendorSO), vendorSO, MatchModeType.ANYWHERE));
        }
        if (!Util.isEmpty(customerSO)) {
            predicateList.add(criteriaUtil.likeIgnoreCase(po.get(PurchaseOrderFpo_.customerSO), customerSO, MatchModeType.ANYWHERE));
        }

        if (buyerId > 0) {
            predicateList.add(getCriteriaBuilder().equal(po.get(PurchaseOrderFpo_.buyerId), buyerId));
        }

        // The default range bounds set by DateRange. A range equal to them is read as "no date
        // filter".
        Date fromDate = DateRange.getFirstDate();
        Date toDate = DateRange.getLastDate();

        // Filters on issue date only when both bounds are given and at least one differs from the
        // defaults after formatting through the same formatter. Example: from equal to the default
        // first date and to equal to the default last date adds nothing.
        if (issuedFrom != null && issuedTo != null && (!DateUtil.formatDateEquals(Util.DATE_SQL_QUOTES_FORMATTER, issuedFrom, fromDate) ||
                !DateUtil.formatDateEquals(Util.DATE_SQL_QUOTES_FORMATTER, issuedTo, toDate))) {
            predicateList.add(getCriteriaBuilder().between(po.get(PurchaseOrderFpo_.dateIssued), issuedFrom, issuedTo));
        }

        // Same rule as the issue date range, applied to the completion date.
        if (completedFrom != null && completedTo != null && (!DateUtil.formatDateEquals(Util.DATE_SQL_QUOTES_FORMATTER, completedFrom, fromDate) ||
                !DateUtil.formatDateEquals(Util.DATE_SQL_QUOTES_FORMATTER, completedTo, toDate))) {
            predicateList.add(getCriteriaBuilder().between(po.get(PurchaseOrderFpo_.dateCompleted), completedFrom, completedTo));
        }

        // The type argument may be an id or a name. A number above zero filters by type id, while
        // zero or a negative number adds nothing.
        if (!Util.isEmpty(poTypeNameOrId)) {
            try {
                int typeId = Integer.parseInt(poTypeNameOrId);
                if (typeId > 0) {
                    predicateList.add(getCriteriaBuilder().equal(po.get(PurchaseOrderFpo_.typeId), typeId));
                }
            } catch (NumberFormatException e) {
                // A non-numeric value is compared with the type name using like as given, with no
                // wildcards added. The ALL name adds no filter, and the type join is made only in
                // this case.
                if (!poTypeNameOrId.equals(POTypeConst.ALL.getName())) {
                    Join<PurchaseOrderFpo, PurchaseOrderTypeFpo> poType = po.join(PurchaseOrderFpo_.type, JoinType.INNER);
                    predicateList.add(getCriteriaBuilder().like(poType.get(PurchaseOrderTypeFpo_.name), poTypeNameOrId));
                }
            }
        }


        // Limits results to orders whose buyer is the calling user. If buyerId is also set, both
        // equalities must hold.
        if (limitToUser) {
            predicateList.add(getCriteriaBuilder().equal(po.get(PurchaseOrderFpo_.buyerId), userId));
        }

        // An order matches when the remit-to name, address, city or zip contains the text. The
        // text is cut to each column's width (60, 90, 30, 10), so a 15-character entry is compared
        // with the zip as its first 10 characters.
        if (!Util.isEmpty(remitTo)) {
            predicateList.add(getCriteriaBuilder().or(
                    criteriaUtil.likeIgnoreCase(po.get(PurchaseOrderFpo_.remitToName), truncateToFieldSize(remitTo, 60), MatchModeType.ANYWHERE),
                    criteriaUtil.likeIgnoreCase(po.get(PurchaseOrderFpo_.remitAddress), truncateToFieldSize(remitTo, 90), MatchModeType.ANYWHERE),
                    criteriaUtil.likeIgnoreCase(po.get(PurchaseOrderFpo_.remitCity), truncateToFieldSize(remitTo, 30), MatchModeType.ANYWHERE),
                    criteriaUtil.likeIgnoreCase(po.get(PurchaseOrderFpo_.remitZip), truncateToFieldSize(remitTo, 10), MatchModeType.ANYWHERE)
            ));
        }

        // Same four-column OR match as remit-to, applied to the ship-to fields with the same
        // widths.
        if (!Util.isEmpty(shipTo)) {
            predicateList.add(getCriteriaBuilder().or(
                    criteriaUtil.likeIgnoreCase(po.get(PurchaseOrderFpo_.shipToName), truncateToFieldSize(shipTo, 60), MatchModeType.ANYWHERE),
                    criteriaUtil.likeIgnoreCase(po.get(PurchaseOrderFpo_.shipToAddress), truncateToFieldSize(shipTo, 90), MatchModeType.ANYWHERE),
                    criteriaUtil.likeIgnoreCase(po.get(PurchaseOrderFpo_.shipToCity), truncateToFieldSize(shipTo, 30), MatchModeType.ANYWHERE),
                    criteriaUtil.likeIgnoreCase(po.get(PurchaseOrderFpo_.shipToZip), truncateToFieldSize(shipTo, 10), MatchModeType.ANYWHERE)
            ));
        }

        // The item join exists only when a customer name or part-info search needs it. Joining
        // otherwise would drop orders that have no lines, because the join is inner.
        ListJoin<PurchaseOrderFpo, PurchaseOrderItemFpo> poItem = null;
        if(!Util.isEmpty(customerName) || byPartInfo) {
            poItem = po.join(PurchaseOrderFpo_.poItemList, JoinType.INNER);
        }

        if(!Util.isEmpty(customerName)){
            // Relies on poItem having been joined above, which the same customerName test
            // guarantees.
            Join<PurchaseOrderItemFpo, CustomerFpo> customer = poItem.join(PurchaseOrderItemFpo_.customer, JoinType.INNER);
            predicateList.add(criteriaUtil.likeIgnoreCase(customer.get(CustomerFpo_.name), customerName, MatchModeType.ANYWHERE));
        }

        if (!Util.isEmpty(vendorName)) {
            predicateList.add(criteriaUtil.likeIgnoreCase(vendor.get(VendorFpo_.name), vendorName, MatchModeType.ANYWHERE));
        }


        // The part filters run only when byPartInfo is set, which is also the condition that
        // created poItem. Part text given without byPartInfo is ignored.
        if (byPartInfo) {
            if (!Util.isEmpty(vendorPartNum)) {
                predicateList.add(criteriaUtil.likeIgnoreCase(poItem.get(PurchaseOrderItemFpo_.vendorPartNum), vendorPartNum, MatchModeType.ANYWHERE));
            }

            if (!Util.isEmpty(partNum)) {
                predicateList.add(criteriaUtil.likeIgnoreCase(poItem.get(PurchaseOrderItemFpo_.partNum), partNum, MatchModeType.ANYWHERE));
            }

            if (!Util.isEmpty(partDescription)) {
                predicateList.add(criteriaUtil.likeIgnoreCase(poItem.get(PurchaseOrderItemFpo_.description), partDescription, MatchModeType.ANYWHERE));
            }

            if (!Util.isEmpty(partDetails)) {
                // A left join keeps lines that have no part record, but the details predicate
                // still requires a matching value.
                Join<PurchaseOrderItemFpo, PartFpo> part = poItem.join(PurchaseOrderItemFpo_.part, JoinType.LEFT);
                predicateList.add(criteriaUtil.likeIgnoreCase(part.get(PartFpo_.details), partDetails, MatchModeType.ANYWHERE));
            }
        }

        if (locationGroupId > 0) {
            predicateList.add(getCriteriaBuilder().equal(po.get(PurchaseOrderFpo_.locationGroupId), locationGroupId));
        }

        // The status argument may be a numeric id, a combo constant's id or a status name. The
        // seven open ids cover every state from bid request through shipped.
        if (!Util.isEmpty(statusName)) {
            Integer[] poAllOpenStatusIds = new Integer[]{POStatusConst.BID_REQUEST.getId(), POStatusConst.PENDING_APPROVAL.getId(),
                    POStatusConst.ISSUED.getId(), POStatusConst.PICKING.getId(), POStatusConst.PARTIAL.getId(), POStatusConst.PICKED.getId(),
                    POStatusConst.SHIPPED.getId()};
            try {
                int statusId = Integer.parseInt(statusName);
                // COMBO_ALL adds no filter, COMBO_ALL_OPEN expands to the open id list, and any
                // other id is matched exactly.
                switch (POStatusConst.getConstant(statusId)) {
                    case COMBO_ALL:
                        break;
                    case COMBO_ALL_OPEN:
                        predicateList.add(po.get(PurchaseOrderFpo_.statusId).in((Object[]) poAllOpenStatusIds));
                        break;
                    default:
                        predicateList.add(getCriteriaBuilder().equal(po.get(PurchaseOrderFpo_.statusId), statusId));
                        break;
                }
            } catch (NumberFormatException e) {
                // A non-numeric value is checked against the combo names first. Any other name is
                // matched against the joined status name with like as given.
                if (statusName.equals(POStatusConst.COMBO_ALL_OPEN.getName())) {
                    predicateList.add(po.get(PurchaseOrderFpo_.statusId).in(poAllOpenStatusIds));
                } else if (!statusName.equals(POStatusConst.COMBO_ALL.getName())) {
                    predicateList.add(getCriteriaBuilder().like(status.get(PurchaseOrderStatusFpo_.name), statusName));
                }
            }
        }

        // Always restricts results to the supplied location groups, whatever other filters are
        // set.
        predicateList.add(po.get(PurchaseOrderFpo_.locationGroupId).in((Object[]) locGroupIds));
        // Custom field conditions are appended to the same list, so they combine with AND
        // alongside the others.
        CustomFieldRepository.addCustomFieldFilters(criteriaUtil, po.get(PurchaseOrderFpo_.customFields), predicateList,
                customFields);

        // Every collected predicate is combined with AND.
        criteriaQuery.where(predicateList.toArray(new Predicate[0]));

        return criteriaQuery;
    }

    /**
     * Lists orders for a first-ship date window without paging. The reported total is the number
     * of rows returned.
     */
    public SearchResultsTransformer<PoSearchTransformer> getCalendarPoSearchList(Date dateFirstShipFrom, Date dateFirstShipTo,
                                                                                 Integer[] locGroups) {

        CriteriaQuery<PoSearchTransformer> criteriaQuery = getCriteriaBuilder().createQuery(PoSearchTransformer.class);
        Root<PurchaseOrderFpo> po = criteriaQuery.from(PurchaseOrderFpo.class);
        Join<PurchaseOrderFpo, PurchaseOrderStatusFpo> poStatus = po.join(PurchaseOrderFpo_.status, JoinType.INNER);
        Join<PurchaseOrderFpo, VendorFpo> vendor = po.join(PurchaseOrderFpo_.vendor, JoinType.INNER);

        criteriaQuery.multiselect(po.get(PurchaseOrderFpo_.num), po.get(PurchaseOrderFpo_.id), poStatus.get(PurchaseOrderStatusFpo_.name),
                vendor.get(VendorFpo_.name), vendor.get(VendorFpo_.id), po.get(PurchaseOrderFpo_.dateIssued),
                po.get(PurchaseOrderFpo_.dateFirstShip), po.get(PurchaseOrderFpo_.locationGroupId));

        List<Predicate> predicateList = new ArrayList<>();
        Date fromDate = DateRange.getFirstDate();
        Date toDate = DateRange.getLastDate();

        // The window applies only when both dates are given and differ from the DateRange
        // defaults, the same rule getPoSearchCriteria uses.
        if (dateFirstShipFrom != null && dateFirstShipTo != null && (!DateUtil.formatDateEquals(Util.DATE_SQL_QUOTES_FORMATTER, dateFirstShipFrom, fromDate) ||
                !DateUtil.formatDateEquals(Util.DATE_SQL_QUOTES_FORMATTER, dateFirstShipTo, toDate))) {
            predicateList.add(getCriteriaBuilder().between(po.get(PurchaseOrderFpo_.dateFirstShip), dateFirstShipFrom, dateFirstShipTo));
        }

        // Unlike the search's open-status set, this list also includes fulfilled orders.
        predicateList.add(po.get(PurchaseOrderFpo_.statusId).in(POStatusConst.BID_REQUEST.getId(), POStatusConst.PENDING_APPROVAL.getId(),
                POStatusConst.ISSUED.getId(), POStatusConst.PICKING.getId(), POStatusConst.PARTIAL.getId(), POStatusConst.PICKED.getId(),
                POStatusConst.SHIPPED.getId(), POStatusConst.FULFILLED.getId()));
        predicateList.add(po.get(PurchaseOrderFpo_.locationGroupId).in((Object[]) locGroups));

        criteriaQuery.where(predicateList.toArray(new Predicate[0]));
        // Groups by the same columns as the paged search, leaving out the selected location group
        // id just as that query does.
        criteriaQuery.groupBy(po.get(PurchaseOrderFpo_.num), po.get(PurchaseOrderFpo_.id), poStatus.get(PurchaseOrderStatusFpo_.name),
                vendor.get(VendorFpo_.name), vendor.get(VendorFpo_.id), po.get(PurchaseOrderFpo_.dateIssued),
                po.get(PurchaseOrderFpo_.dateFirstShip));
        criteriaQuery.orderBy(getCriteriaBuilder().asc(po.get(PurchaseOrderFpo_.num)));

        List<PoSearchTransformer> result = list(criteriaQuery);

        return new SearchResultsTransformer<>(result.size(), result);
    }

    /**
     * Removes only a two-letter prefix in all lower or all upper case. "Po12" is returned
     * unchanged, and null or empty input is returned as is.
     */
    private String removeOrderPrefix(String poNum) {
        if (!Util.isEmpty(poNum) && (poNum.startsWith("po") || poNum.startsWith("PO"))) {
            return poNum.substring(2);
        }
        return poNum;
    }

    public int countPoWithCurrency(int currencyId) {
        return countByAttribute(PurchaseOrderFpo_.currencyId, currencyId);
    }

    public List<PurchaseOrderFpo> findAllByTaxRateId(int taxRateId) {
        return findAllByAttribute(PurchaseOrderFpo_.taxRateId, taxRateId);
    }

    /**
     * Text whose length equals or exceeds fieldSize is cut to its first fieldSize characters.
     * Example: a 12-character value with fieldSize 10 keeps 10. text must not be null.
     */
    private String truncateToFieldSize(String text, int fieldSize) {
        if(text.length() >= fieldSize) {
            text = text.substring(0, fieldSize);
        }

        return text;
    }

    public boolean existsByBuyer(int userId) {
        return existsByAttribute(PurchaseOrderFpo_.buyerId, userId);
    }

    /**
     * Reports whether the part appears as the outsourced part on a line of an order whose status
     * id is below the issued id, excluding lines whose own part is that same part.
     */
    public boolean onOpenOutsourcedOrder(int outsourcedPartId) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<PurchaseOrderFpo> po = criteriaQuery.from(PurchaseOrderFpo.class);
        Join<PurchaseOrderFpo, PurchaseOrderItemFpo> poItem = po.join(PurchaseOrderFpo_.poItemList, JoinType.INNER);

        // Attributes are named by string here rather than through the metamodel, so renaming those
        // fields would only fail when the query runs.
        criteriaQuery.where(getCriteriaBuilder().lessThan(po.get("statusId"), POStatusConst.ISSUED.getId()),
                getCriteriaBuilder().equal(poItem.get("outsourcedPartId"), outsourcedPartId),
                getCriteriaBuilder().notEqual(poItem.get("partId"), outsourcedPartId));
        // Selecting a constant avoids loading entities, since only the presence of a row matters.
        criteriaQuery.select(getCriteriaBuilder().literal(1));

        // Any first row means at least one matching order line exists.
        return getFirstResult(criteriaQuery) != null;
    }
}
