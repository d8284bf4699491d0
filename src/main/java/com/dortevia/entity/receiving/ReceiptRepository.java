/*
 * Looks up receipts and runs the paged receiving search, all through JPA criteria queries on
 * ReceiptFpo and its linked order, item, status and link entities. An order type id chooses which
 * order link (purchase, transfer or sales) and which item column a lookup matches. The search
 * builds one generic filtered query twice: once to fetch a page of rows and once to count
 * receipts. Helper subqueries cover receive and reconcile dates and RMA links. RMA links are
 * turned into order ids, with the sales order item repository used to find the parent order of a
 * linked sales order item.
 */
package com.dortevia.entity.receiving;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.entity.sales.SalesOrderItemRepository;
import com.dortevia.fbdata.customer.CustomerFpo;
import com.dortevia.fbdata.customer.CustomerFpo_;
import com.dortevia.fbdata.inventory.XoFpo;
import com.dortevia.fbdata.inventory.XoFpo_;
import com.dortevia.fbdata.inventory.XoItemFpo;
import com.dortevia.fbdata.inventory.XoItemFpo_;
import com.dortevia.fbdata.lists.OrderTypeFpo;
import com.dortevia.fbdata.lists.OrderTypeFpo_;
import com.dortevia.fbdata.misc.ObjectToObjectFpo;
import com.dortevia.fbdata.misc.ObjectToObjectFpo_;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.part.PartFpo_;
import com.dortevia.fbdata.purchasing.PurchaseOrderFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderFpo_;
import com.dortevia.fbdata.purchasing.PurchaseOrderItemFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderItemFpo_;
import com.dortevia.fbdata.receiving.ReceiptFpo;
import com.dortevia.fbdata.receiving.ReceiptFpo_;
import com.dortevia.fbdata.receiving.ReceiptItemFpo;
import com.dortevia.fbdata.receiving.ReceiptItemFpo_;
import com.dortevia.fbdata.receiving.ReceiptStatusFpo;
import com.dortevia.fbdata.receiving.ReceiptStatusFpo_;
import com.dortevia.fbdata.sales.RmaFpo;
import com.dortevia.fbdata.sales.RmaFpo_;
import com.dortevia.fbdata.sales.RmaItemFpo;
import com.dortevia.fbdata.sales.RmaItemFpo_;
import com.dortevia.fbdata.sales.SalesOrderFpo;
import com.dortevia.fbdata.sales.SalesOrderFpo_;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo_;
import com.dortevia.fbdata.transformers.OrderIdTransformer;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.receiving.ReceiptSearchTransformer;
import com.dortevia.fbdata.vendor.VendorFpo;
import com.dortevia.fbdata.vendor.VendorFpo_;
import com.dortevia.sdk.constants.OrderTypeConst;
import com.dortevia.sdk.constants.ReceiptItemStatusConst;
import com.dortevia.sdk.constants.RecordTypeConst;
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
import jakarta.persistence.criteria.Subquery;
import jakarta.persistence.metamodel.SingularAttribute;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Repository for ReceiptFpo. Each query is built from the base class's criteria builder and runs
 * through its result helpers, so the lookups here only describe filters and projections.
 */
@Repository
public class ReceiptRepository extends BaseRepository<ReceiptFpo> {

  /**
   * Used only while resolving RMA links, to turn a linked sales order item id into the id of the
   * sales order that owns it.
   */
  @Autowired
  private SalesOrderItemRepository salesOrderItemRepository;

  @Override
  protected Class<ReceiptFpo> getDataClass() {
    return ReceiptFpo.class;
  }

  @Override
  public CodeObjectConst getCodeObjectConst() {
    return CodeObjectConst.RECEIPT;
  }

  /**
   * Finds a receipt by the visible number of its order rather than by an id, joining through the
   * order relation that matches the type. The inner join drops receipts that have no order of that
   * kind.
   */
  public ReceiptFpo findByOrderNum(final String orderNum, final int orderTypeId, final int locGroupId) {
    CriteriaQuery<ReceiptFpo> criteriaQuery = getCriteriaBuilder().createQuery(ReceiptFpo.class);
    Root<ReceiptFpo> receipt = criteriaQuery.from(ReceiptFpo.class);

    // PO and SO lookups filter only on number and type, so locGroupId is ignored for them. TO adds
    // the location group, since the same transfer order number can have a receipt at more than one
    // location group. Any other type returns null without running a query.
    switch (OrderTypeConst.getConstant(orderTypeId)) {
      case PO:
        Join<ReceiptFpo, PurchaseOrderFpo> purchaseOrder = receipt.join(ReceiptFpo_.purchaseOrder, JoinType.INNER);
        criteriaQuery.where(getCriteriaBuilder().equal(purchaseOrder.get(PurchaseOrderFpo_.num), orderNum),
                getCriteriaBuilder().equal(receipt.get(ReceiptFpo_.orderTypeId), orderTypeId));
        break;
      case TO:
        Join<ReceiptFpo, XoFpo> transferOrder = receipt.join(ReceiptFpo_.transferOrder, JoinType.INNER);
        criteriaQuery.where(getCriteriaBuilder().equal(transferOrder.get(XoFpo_.num), orderNum),
                getCriteriaBuilder().equal(receipt.get(ReceiptFpo_.locationGroupId), locGroupId),
                getCriteriaBuilder().equal(receipt.get(ReceiptFpo_.orderTypeId), orderTypeId));
        break;
      case SO:
        Join<ReceiptFpo, SalesOrderFpo> salesOrder = receipt.join(ReceiptFpo_.salesOrder, JoinType.INNER);
        criteriaQuery.where(getCriteriaBuilder().equal(salesOrder.get(SalesOrderFpo_.num), orderNum),
                getCriteriaBuilder().equal(receipt.get(ReceiptFpo_.orderTypeId), orderTypeId));
        break;
      default:
        return null;
    }
    return getSingleResult(criteriaQuery);
  }

  /**
   * The order column comes from getOrderAttribute and is paired with an orderTypeId match. For
   * example, a PO type id checks poId = orderId and orderTypeId = typeId.
   */
  public ReceiptFpo findByOrderId(int orderId, int typeId) {
    return findByAttribute(getOrderAttribute(typeId), orderId, ReceiptFpo_.orderTypeId, typeId);
  }

  /**
   * Uses the same two conditions as findByOrderId, but returns every matching receipt instead of
   * one.
   */
  public List<ReceiptFpo> findAllByOrderId(int orderId, int orderTypeId) {
    return findAllByAttribute(getOrderAttribute(orderTypeId), orderId, ReceiptFpo_.orderTypeId, orderTypeId);
  }

  /**
   * Finds the receipt that holds a given order line. The inner join on the item list means
   * receipts with no items never match. There is one row per matching item, so a receipt can
   * repeat, and the first row is taken.
   */
  public ReceiptFpo findByOrderItemAndType(int orderItemId, int typeId) {
    CriteriaQuery<ReceiptFpo> criteriaQuery = getCriteriaBuilder().createQuery(ReceiptFpo.class);
    Root<ReceiptFpo> receipt = criteriaQuery.from(ReceiptFpo.class);
    ListJoin<ReceiptFpo, ReceiptItemFpo> receiptItem = receipt.join(ReceiptFpo_.receiptItemList, JoinType.INNER);
    SingularAttribute<ReceiptItemFpo, Integer> orderItemAttribute;

    // PO and TO map to their own item columns. Every other type, including unknown ids, falls
    // through to soItemId.
    switch (OrderTypeConst.getConstant(typeId)) {
      case PO:
        orderItemAttribute = ReceiptItemFpo_.poItemId;
        break;
      case TO:
        orderItemAttribute = ReceiptItemFpo_.xoItemId;
        break;
      default:
        orderItemAttribute = ReceiptItemFpo_.soItemId;
    }
    criteriaQuery.where(getCriteriaBuilder().equal(receiptItem.get(orderItemAttribute), orderItemId));
    return getFirstResult(criteriaQuery);
  }

  /**
   * Counts the receipt's items whose status id is numerically greater than ENTERED's id. The
   * result depends on status ids being ordered so that later states have larger ids. The Long
   * count is narrowed with intValue.
   */
  public int getVoidableItemCount(int receiptId) {
    CriteriaQuery<Long> criteriaQuery = getCriteriaBuilder().createQuery(Long.class);
    Root<ReceiptItemFpo> receiptItem = criteriaQuery.from(ReceiptItemFpo.class);
    criteriaQuery.select(getCriteriaBuilder().count(receiptItem));
    criteriaQuery.where(getCriteriaBuilder().equal(receiptItem.get(ReceiptItemFpo_.receiptId), receiptId),
            getCriteriaBuilder().greaterThan(receiptItem.get(ReceiptItemFpo_.statusId), ReceiptItemStatusConst.ENTERED.getId()));
    return getSingleResult(criteriaQuery).intValue();
  }

  /**
   * Counts the items whose billed and landed total costs differ. Under SQL NULL rules, an item
   * with either cost null fails notEqual and is not counted.
   */
  public int getLandedItemCount(int receiptId) {
    CriteriaQuery<Long> criteriaQuery = getCriteriaBuilder().createQuery(Long.class);
    Root<ReceiptItemFpo> receiptItem = criteriaQuery.from(ReceiptItemFpo.class);
    criteriaQuery.select(getCriteriaBuilder().count(receiptItem));
    criteriaQuery.where(getCriteriaBuilder().equal(receiptItem.get(ReceiptItemFpo_.receiptId), receiptId),
            getCriteriaBuilder().notEqual(receiptItem.get(ReceiptItemFpo_.billedTotalCost),
                    receiptItem.get(ReceiptItemFpo_.landedTotalCost)));
    return getSingleResult(criteriaQuery).intValue();
  }

  /**
   * Same filter as findByOrderId plus an exact location group match. It uses the single-result
   * helper, so it expects at most one receipt per order, type and group.
   */
  public ReceiptFpo findByOrderIdLocGroup(int orderId, int typeId, int locGroupId) {
    CriteriaQuery<ReceiptFpo> criteriaQuery = getCriteriaBuilder().createQuery(ReceiptFpo.class);
    Root<ReceiptFpo> receipt = criteriaQuery.from(ReceiptFpo.class);
    criteriaQuery.where(getCriteriaBuilder().equal(receipt.get(getOrderAttribute(typeId)), orderId),
            getCriteriaBuilder().equal(receipt.get(ReceiptFpo_.locationGroupId), locGroupId),
            getCriteriaBuilder().equal(receipt.get(ReceiptFpo_.orderTypeId), typeId));
    return getSingleResult(criteriaQuery);
  }

  /**
   * Maps an order type to the receipt's order foreign key. PO gives poId, TO gives xoId, and any
   * other type, unknown ids included, gives soId.
   */
  private SingularAttribute<ReceiptFpo, Integer> getOrderAttribute(final int orderTypeId) {
    switch (OrderTypeConst.getConstant(orderTypeId)) {
      case PO:
        return ReceiptFpo_.poId;
      case TO:
        return ReceiptFpo_.xoId;
      default:
        return ReceiptFpo_.soId;
    }
  }

  /**
   * Returns one page of search rows together with a total count. The filter arguments are passed
   * unchanged to getReceivingSearchCriteria, which treats empty strings, null dates and
   * non-positive ids as "no filter".
   */
  public SearchResultsTransformer<ReceiptSearchTransformer> receivingSearch(int start, int count,
      String orderNum, int orderType, int receiptStatus,
      Date dateIssuedBegin, Date dateIssuedEnd,
      Date dateFulfilledBegin, Date dateFulfilledEnd,
      Date dateReceivedBegin, Date dateReceivedEnd,
      Date dateReconciledBegin, Date dateReconciledEnd,
      String partNum, String partDesc,
      int locationGroupId, String rmaNum, String vendorName, Integer[] locationGroupIdList) {

    // The row query is built with ReceiptSearchTransformer as its result type, which makes the
    // builder project constructor columns instead of a count.
    CriteriaQuery<ReceiptSearchTransformer> criteria =
            getReceivingSearchCriteria(orderNum, orderType, receiptStatus, dateIssuedBegin, dateIssuedEnd,
                    dateFulfilledBegin, dateFulfilledEnd, dateReceivedBegin, dateReceivedEnd, dateReconciledBegin,
                    dateReconciledEnd, partNum, partDesc, locationGroupId,
                    rmaNum, vendorName, locationGroupIdList, ReceiptSearchTransformer.class);

    // The base list helper applies start and count as the paging window.
    List<ReceiptSearchTransformer> dataList = list(criteria, start, count);
    int resultCount = dataList.size();
    // A separate count query runs only when the total cannot be known from the page. With start 0
    // and count 50, a 12-row page means the total is 12 and no count query runs. A 50-row page, or
    // any page with start above 0, triggers the count query.
    if (resultCount == count || start > 0) {
      // Rebuilt from scratch with Long as the type, because a criteria query's selection cannot be
      // switched after it is built.
      CriteriaQuery<Long> countCriteriaQuery =
              getReceivingSearchCriteria(orderNum, orderType, receiptStatus, dateIssuedBegin, dateIssuedEnd,
                      dateFulfilledBegin, dateFulfilledEnd, dateReceivedBegin, dateReceivedEnd, dateReconciledBegin,
                      dateReconciledEnd, partNum, partDesc, locationGroupId,
                      rmaNum, vendorName, locationGroupIdList, Long.class);
      resultCount = getSingleResult(countCriteriaQuery).intValue();
    }
    return new SearchResultsTransformer<>(resultCount, dataList);
  }

  /**
   * Builds the search query for either rows or a count, chosen by clazz, and applies the same
   * predicates in both cases. Order type and status use inner joins, so receipts missing either
   * are left out. The three order joins and the customer and vendor joins are left joins, so a
   * receipt with no such link still produces a row with nulls in those columns.
   */
  private <T> CriteriaQuery<T> getReceivingSearchCriteria(String orderNum, int orderTypeId, int receiptStatusId,
      Date dateIssuedBegin, Date dateIssuedEnd,
      Date dateFulfilledBegin, Date dateFulfilledEnd,
      Date dateReceivedBegin, Date dateReceivedEnd,
      Date dateReconciledBegin, Date dateReconciledEnd,
      String partNum, String partDesc,
      int locationGroupId, String rmaNum, String vendorName, Integer[] locationGroupIds, Class<T> clazz) {

    CriteriaQuery<T> criteriaQuery = getCriteriaBuilder().createQuery(clazz);
    Root<ReceiptFpo> receipt = criteriaQuery.from(ReceiptFpo.class);
    Join<ReceiptFpo, OrderTypeFpo> orderType = receipt.join(ReceiptFpo_.orderTypeFPO, JoinType.INNER);
    Join<ReceiptFpo, ReceiptStatusFpo> receiptStatus = receipt.join(ReceiptFpo_.status, JoinType.INNER);
    Join<ReceiptFpo, SalesOrderFpo> so = receipt.join(ReceiptFpo_.salesOrder, JoinType.LEFT);
    Join<ReceiptFpo, PurchaseOrderFpo> po = receipt.join(ReceiptFpo_.purchaseOrder, JoinType.LEFT);
    Join<ReceiptFpo, XoFpo> xo = receipt.join(ReceiptFpo_.transferOrder, JoinType.LEFT);
    Join<SalesOrderFpo, CustomerFpo> customer = so.join(SalesOrderFpo_.customer, JoinType.LEFT);
    Join<PurchaseOrderFpo, VendorFpo> vendor = po.join(PurchaseOrderFpo_.vendor, JoinType.LEFT);

    // For rows, the eleven selected paths are passed in this order to the ReceiptSearchTransformer
    // constructor, so their order must match that constructor. Grouping by receipt id collapses
    // the extra rows the item join adds when a part filter is present. The results are sorted by
    // id so that paging stays stable.
    if (clazz != Long.class) {
      criteriaQuery.multiselect(receipt.get(ReceiptFpo_.id), orderType.get(OrderTypeFpo_.name),
              so.get(SalesOrderFpo_.num), so.get(SalesOrderFpo_.dateIssued),
              customer.get(CustomerFpo_.name),
              po.get(PurchaseOrderFpo_.num), po.get(PurchaseOrderFpo_.dateIssued),
              vendor.get(VendorFpo_.name),
              xo.get(XoFpo_.num), xo.get(XoFpo_.dateIssued),
              receiptStatus.get(ReceiptStatusFpo_.name));
      criteriaQuery.groupBy(receipt.get(ReceiptFpo_.id));
      criteriaQuery.orderBy(getCriteriaBuilder().asc(receipt.get(ReceiptFpo_.id)));
    } else {
      // In the count branch, countDistinct counts each receipt once even when the item join
      // repeats it. The unchecked cast holds only because clazz is Long here.
      criteriaQuery.select((Selection<? extends T>) getCriteriaBuilder().countDistinct(receipt));
    }

    List<Predicate> predicateList = new ArrayList<>();
    // An order number matches only against the order of the receipt's own type. A PO number counts
    // only when the type name compares like PO's name, and the same holds for SO and TO. Each
    // number is matched case-insensitively anywhere in the text.
    if (!Util.isEmpty(orderNum)) {
      predicateList.add(getCriteriaBuilder().or(
              getCriteriaBuilder().and(criteriaUtil.likeIgnoreCase(po.get(PurchaseOrderFpo_.num), orderNum, MatchModeType.ANYWHERE),
                      (getCriteriaBuilder().like(orderType.get(OrderTypeFpo_.name), OrderTypeConst.PO.getName()))),
              getCriteriaBuilder().and(criteriaUtil.likeIgnoreCase(so.get(SalesOrderFpo_.num), orderNum, MatchModeType.ANYWHERE),
                      (getCriteriaBuilder().like(orderType.get(OrderTypeFpo_.name), OrderTypeConst.SO.getName()))),
              getCriteriaBuilder().and(criteriaUtil.likeIgnoreCase(xo.get(XoFpo_.num), orderNum, MatchModeType.ANYWHERE),
                      (getCriteriaBuilder().like(orderType.get(OrderTypeFpo_.name), OrderTypeConst.TO.getName())))));
    }
    // Only type ids above 1 restrict the type, so 0 and 1 both leave every order type in.
    if (orderTypeId > 1) {
      predicateList.add(getCriteriaBuilder().equal(receipt.get(ReceiptFpo_.orderTypeId), orderTypeId));
    }
    // Ids of 10 or more match exactly. 2 keeps statuses 10 and 20, 3 keeps 10 and 30, and 1 keeps
    // 10, 20 and 30. Values 4 through 9 and non-positive values add no status filter.
    if (receiptStatusId > 0) {
      if (receiptStatusId >= 10) {
        predicateList.add(getCriteriaBuilder().equal(receipt.get(ReceiptFpo_.statusId), receiptStatusId));
      } else if (receiptStatusId == 2) {
        predicateList.add(receipt.get(ReceiptFpo_.statusId).in(10, 20));
      } else if (receiptStatusId == 3) {
        predicateList.add(receipt.get(ReceiptFpo_.statusId).in(10, 30));
      } else if (receiptStatusId == 1) {
        predicateList.add(receipt.get(ReceiptFpo_.statusId).in(10, 30, 20));
      }
    }
    // This filter and the list filter below can both apply. Since predicates are ANDed, a receipt
    // must then equal the single group and also be in the list.
    if (locationGroupId > 0) {
      predicateList.add(getCriteriaBuilder().equal(receipt.get(ReceiptFpo_.locationGroupId), locationGroupId));
    }
    if (!Util.isEmpty(locationGroupIds)) {
      predicateList.add(receipt.get(ReceiptFpo_.locationGroupId).in((Object[]) locationGroupIds));
    }

    // The item joins are added only when part text is given, so plain searches do not multiply
    // rows. The inner item join also removes receipts that have no items. Text can match the order
    // line's own fields on whichever order type applies, or the linked part's number or
    // description.
    if (!Util.isEmpty(partNum) || !Util.isEmpty(partDesc)) {
      ListJoin<ReceiptFpo, ReceiptItemFpo> receiptItem = receipt.join(ReceiptFpo_.receiptItemList, JoinType.INNER);
      Join<ReceiptItemFpo, SalesOrderItemFpo> soItem = receiptItem.join(ReceiptItemFpo_.soItem, JoinType.LEFT);
      Join<ReceiptItemFpo, PurchaseOrderItemFpo> poItem = receiptItem.join(ReceiptItemFpo_.poItem, JoinType.LEFT);
      Join<ReceiptItemFpo, XoItemFpo> xoItem = receiptItem.join(ReceiptItemFpo_.xoItem, JoinType.LEFT);
      Join<ReceiptItemFpo, PartFpo> part = receiptItem.join(ReceiptItemFpo_.part, JoinType.LEFT);

      if (!Util.isEmpty(partNum)) {
        predicateList.add(getCriteriaBuilder().or(criteriaUtil.likeIgnoreCase(poItem.get(PurchaseOrderItemFpo_.partNum), partNum, MatchModeType.ANYWHERE),
                criteriaUtil.likeIgnoreCase(soItem.get(SalesOrderItemFpo_.productNum), partNum, MatchModeType.ANYWHERE),
                criteriaUtil.likeIgnoreCase(xoItem.get(XoItemFpo_.partNum), partNum, MatchModeType.ANYWHERE),
                criteriaUtil.likeIgnoreCase(part.get(PartFpo_.num), partNum, MatchModeType.ANYWHERE)));
      }
      if (!Util.isEmpty(partDesc)) {
        predicateList.add(getCriteriaBuilder().or(criteriaUtil.likeIgnoreCase(poItem.get(PurchaseOrderItemFpo_.description), partDesc, MatchModeType.ANYWHERE),
                criteriaUtil.likeIgnoreCase(soItem.get(SalesOrderItemFpo_.description), partDesc, MatchModeType.ANYWHERE),
                criteriaUtil.likeIgnoreCase(xoItem.get(XoItemFpo_.description), partDesc, MatchModeType.ANYWHERE),
                criteriaUtil.likeIgnoreCase(part.get(PartFpo_.description), partDesc, MatchModeType.ANYWHERE)));
      }
    }
    // Applies only when both bounds are given. The dates are wrapped as java.sql.Date from their
    // millisecond value. A receipt passes if the issue date of its PO, SO or XO falls within the
    // bounds, and between includes both ends.
    if (dateIssuedBegin != null && dateIssuedEnd != null) {
      java.sql.Date sqlDateIssuedBegin = new java.sql.Date(dateIssuedBegin.getTime());
      java.sql.Date sqlDateIssuedEnd = new java.sql.Date(dateIssuedEnd.getTime());
      predicateList.add(getCriteriaBuilder().or(
              getCriteriaBuilder().between(po.get(PurchaseOrderFpo_.dateIssued), sqlDateIssuedBegin, sqlDateIssuedEnd),
              getCriteriaBuilder().between(so.get(SalesOrderFpo_.dateIssued), sqlDateIssuedBegin, sqlDateIssuedEnd),
              getCriteriaBuilder().between(xo.get(XoFpo_.dateIssued), sqlDateIssuedBegin, sqlDateIssuedEnd)));
    }

    // For PO and SO, fulfilment is dateFirstShip; for transfer orders, the scheduled date is used
    // instead.
    if (dateFulfilledBegin != null && dateFulfilledEnd != null) {
      java.sql.Date sqlDateFulfilledBegin = new java.sql.Date(dateFulfilledBegin.getTime());
      java.sql.Date sqlDateFulfilledEnd = new java.sql.Date(dateFulfilledEnd.getTime());
      predicateList.add(getCriteriaBuilder().or(
              getCriteriaBuilder().between(po.get(PurchaseOrderFpo_.dateFirstShip), sqlDateFulfilledBegin, sqlDateFulfilledEnd),
              getCriteriaBuilder().between(so.get(SalesOrderFpo_.dateFirstShip), sqlDateFulfilledBegin, sqlDateFulfilledEnd),
              getCriteriaBuilder().between(xo.get(XoFpo_.dateScheduled), sqlDateFulfilledBegin, sqlDateFulfilledEnd)));
    }

    // A received or reconciled range counts only when both of its bounds are present. The pair
    // that is absent is passed to the subquery as nulls.
    final boolean datesReceivedPresent = dateReceivedBegin != null && dateReceivedEnd != null;
    final boolean datesReconciledPresent = dateReconciledBegin != null && dateReconciledEnd != null;
    if (datesReceivedPresent || datesReconciledPresent) {
      java.sql.Date sqlDateReceivedBegin = null;
      java.sql.Date sqlDateReceivedEnd = null;
      java.sql.Date sqlDateReconciledBegin = null;
      java.sql.Date sqlDateReconciledEnd = null;
      if (datesReceivedPresent) {
        sqlDateReceivedBegin = new java.sql.Date(dateReceivedBegin.getTime());
        sqlDateReceivedEnd = new java.sql.Date(dateReceivedEnd.getTime());
      }

      if (datesReconciledPresent) {
        sqlDateReconciledBegin = new java.sql.Date(dateReconciledBegin.getTime());
        sqlDateReconciledEnd = new java.sql.Date(dateReconciledEnd.getTime());
      }
      // The argument order is received begin, reconciled begin, reconciled end, received end. This
      // matches getReceiveDateFilter's parameters, and swapping any of them would pair the wrong
      // bounds.
      Subquery<Integer> receiveDateSubquery = getReceiveDateFilter(criteriaQuery, sqlDateReceivedBegin,
              sqlDateReconciledBegin, sqlDateReconciledEnd, sqlDateReceivedEnd);

      // Null means neither range was narrower than the full span, so no date restriction is added.
      if (receiveDateSubquery != null) {
        predicateList.add(receipt.get(ReceiptFpo_.id).in(receiveDateSubquery));
      }
    }

    if (!Util.isEmpty(rmaNum)) {
      // each map is seeded with 0 so the IN lists are never empty
      Map<Integer, Integer> soMap = new HashMap<>();
      soMap.put(0, 0);
      Map<Integer, Integer> poMap = new HashMap<>();
      poMap.put(0, 0);
      Map<Integer, Integer> toMap = new HashMap<>();
      toMap.put(0, 0);

      // The maps are used as sets of order ids, with each key equal to its value. They are filled
      // from the RMA link rows, and the three IN tests are ORed, so a receipt matches if its SO,
      // PO or transfer order is linked to an item of any matching RMA.
      addRmasToOrders(rmaNum, soMap, poMap, toMap);
      predicateList.add(getCriteriaBuilder().or(so.get(SalesOrderFpo_.id).in(soMap.values()),
              po.get(PurchaseOrderFpo_.id).in(poMap.values()),
              xo.get(XoFpo_.id).in(toMap.values())));
    }

    // The vendor is reached only through the purchase order join, so receipts for sales or
    // transfer orders have a null vendor name and drop out whenever this filter is set.
    if (!Util.isEmpty(vendorName)) {
      predicateList.add(criteriaUtil.likeIgnoreCase(vendor.get(VendorFpo_.name),
              vendorName, MatchModeType.ANYWHERE));
    }
    // All collected predicates are ANDed together. An empty list leaves the query without any
    // restriction.
    criteriaQuery.where(predicateList.toArray(new Predicate[] {}));
    return criteriaQuery;
  }

  /**
   * Sorts each linked record into its order-type map by table id. Sales order item links add their
   * parent soId through one repository lookup per row, and links to any other table id are
   * ignored.
   */
  private void addRmasToOrders(String rmaNum, Map<Integer, Integer> soRecords,
      Map<Integer, Integer> poRecords, Map<Integer, Integer> toFPOs) {
    List<OrderIdTransformer> dataList = getRmaSearchItems(rmaNum);
    for (OrderIdTransformer data : dataList) {
      int tableId = data.getOrderTypeId();
      int recordId = data.getOrderId();
      if (tableId == RecordTypeConst.SO.getId()) {
        soRecords.put(recordId, recordId);
      } else if (tableId == RecordTypeConst.SO_ITEM.getId()) {
        SalesOrderItemFpo salesOrderItemFpo = salesOrderItemRepository.findById(recordId);
        soRecords.put(salesOrderItemFpo.getSoId(), salesOrderItemFpo.getSoId());
      } else if (tableId == RecordTypeConst.PO.getId()) {
        poRecords.put(recordId, recordId);
      } else if (tableId == RecordTypeConst.XO.getId()) {
        toFPOs.put(recordId, recordId);
      }
    }
  }

  /**
   * Builds a subquery of receipt ids that have at least one item in the requested received or
   * reconciled range. Both ranges test the same item row, so when both apply, a single item must
   * fall in both.
   */
  private Subquery<Integer> getReceiveDateFilter(CriteriaQuery<?> criteriaQuery, Date dateReceivedBegin,
      Date dateReconciledBegin, Date dateReconciledEnd, Date dateReceivedEnd) {
    Subquery<Integer> subquery = criteriaQuery.subquery(Integer.class);
    Root<ReceiptItemFpo> receiptItem = subquery.from(ReceiptItemFpo.class);
    subquery.select(receiptItem.get(ReceiptItemFpo_.receiptId));
    subquery.groupBy(receiptItem.get(ReceiptItemFpo_.receiptId));
    boolean addToQuery = false;
    final Date allStart = DateRange.getSqlFirstDate();
    final Date allEnd = DateRange.getSqlLastDate();

    List<Predicate> predicateList = new ArrayList<>();
    // A range is dropped if either bound's string form equals the SQL first or last date. For
    // example, a received begin at the first date with a real end date adds no received predicate.
    if (dateReceivedBegin != null && !dateReceivedBegin.toString().equals(allStart.toString()) && dateReceivedEnd != null
            && !dateReceivedEnd.toString().equals(allEnd.toString())) {
      predicateList.add(criteriaUtil.betweenInclusive(receiptItem.get(ReceiptItemFpo_.dateReceived), dateReceivedBegin, dateReceivedEnd));
      addToQuery = true;
    }
    if (dateReconciledBegin != null && !dateReconciledBegin.toString().equals(allStart.toString()) && dateReconciledEnd != null
            && !dateReconciledEnd.toString().equals(allEnd.toString())) {
      predicateList.add(criteriaUtil.betweenInclusive(receiptItem.get(ReceiptItemFpo_.dateReconciled), dateReconciledBegin, dateReconciledEnd));
      addToQuery = true;
    }
    // The where clause is set before the check below, but a null return discards the subquery
    // entirely.
    subquery.where(predicateList.toArray(new Predicate[] {}));

    if (!addToQuery) {
      return null;
    }
    return subquery;
  }

  /**
   * Collects the records linked to items of RMAs whose number contains rmaNum, case-insensitively.
   * Link rows are chosen by recordId1 being one of those RMA item ids and by typeId equal to 20.
   */
  private List<OrderIdTransformer> getRmaSearchItems(String rmaNum) {
    CriteriaQuery<OrderIdTransformer> criteriaQuery = getCriteriaBuilder().createQuery(OrderIdTransformer.class);
    Root<ObjectToObjectFpo> objectToObject = criteriaQuery.from(ObjectToObjectFpo.class);

    Subquery<Integer> rmaIds = criteriaQuery.subquery(Integer.class);
    Root<RmaItemFpo> rmaItem = rmaIds.from(RmaItemFpo.class);
    Join<RmaItemFpo, RmaFpo> rma = rmaItem.join(RmaItemFpo_.rma, JoinType.INNER);

    rmaIds.select(rmaItem.get(RmaItemFpo_.id));
    rmaIds.where(criteriaUtil.likeIgnoreCase(rma.get(RmaFpo_.num), rmaNum, MatchModeType.ANYWHERE));

    // tableId2 and recordId2 are passed in this order to the OrderIdTransformer constructor, and
    // addRmasToOrders reads them back as getOrderTypeId and getOrderId.
    criteriaQuery.multiselect(objectToObject.get(ObjectToObjectFpo_.tableId2), objectToObject.get(ObjectToObjectFpo_.recordId2));
    criteriaQuery.where(objectToObject.get(ObjectToObjectFpo_.recordId1).in(rmaIds),
            getCriteriaBuilder().equal(objectToObject.get(ObjectToObjectFpo_.typeId), 20));
    return list(criteriaQuery);
  }

}
