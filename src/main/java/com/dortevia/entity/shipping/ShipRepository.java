/*
 * Builds JPA Criteria queries over shipments and the sales, purchase and transfer orders they
 * belong to, and leaves running them to the inherited BaseRepository helpers. A ship stores its
 * order id in one of three columns (soId, poId or xoId), so most lookups switch on the order type
 * to pick that column and also pin orderTypeId. The three ship-now methods return one
 * constructor-mapped row per unshipped ship, each with a correlated count of open service-style
 * lines. getShipSearchList calls createShipSearchCriteria twice with the same filters, once for a
 * page of rows and once for a distinct ship count. purgeData blanks address fields on old
 * shipments and then on their audit rows.
 */
package com.dortevia.entity.shipping;

import com.evnt.util.Lazy;
import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.entity.custom.CustomFieldRepository;
import com.dortevia.fbdata.customer.CustomerFpo;
import com.dortevia.fbdata.customer.CustomerFpo_;
import com.dortevia.fbdata.inventory.XoFpo;
import com.dortevia.fbdata.inventory.XoFpo_;
import com.dortevia.fbdata.inventory.XoItemFpo;
import com.dortevia.fbdata.inventory.XoItemFpo_;
import com.dortevia.fbdata.lists.OrderTypeFpo;
import com.dortevia.fbdata.lists.OrderTypeFpo_;
import com.dortevia.fbdata.manufacturing.ManufactureOrderItemFpo;
import com.dortevia.fbdata.manufacturing.ManufactureOrderItemFpo_;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.part.PartFpo_;
import com.dortevia.fbdata.product.ProductFpo;
import com.dortevia.fbdata.product.ProductFpo_;
import com.dortevia.fbdata.purchasing.PurchaseOrderFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderFpo_;
import com.dortevia.fbdata.purchasing.PurchaseOrderItemFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderItemFpo_;
import com.dortevia.fbdata.sales.PosTransactionFpo;
import com.dortevia.fbdata.sales.PosTransactionFpo_;
import com.dortevia.fbdata.sales.SalesOrderFpo;
import com.dortevia.fbdata.sales.SalesOrderFpo_;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo_;
import com.dortevia.fbdata.setup.LocationGroupFpo;
import com.dortevia.fbdata.setup.LocationGroupFpo_;
import com.dortevia.fbdata.shipping.CarrierFpo;
import com.dortevia.fbdata.shipping.CarrierFpo_;
import com.dortevia.fbdata.shipping.CarrierServiceFpo;
import com.dortevia.fbdata.shipping.CarrierServiceFpo_;
import com.dortevia.fbdata.shipping.ShipCartonFpo;
import com.dortevia.fbdata.shipping.ShipCartonFpo_;
import com.dortevia.fbdata.shipping.ShipFpo;
import com.dortevia.fbdata.shipping.ShipFpo_;
import com.dortevia.fbdata.shipping.ShipItemFpo;
import com.dortevia.fbdata.shipping.ShipItemFpo_;
import com.dortevia.fbdata.shipping.ShipStatusFpo;
import com.dortevia.fbdata.shipping.ShipStatusFpo_;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.ship.ShipNowOrderTransformer;
import com.dortevia.fbdata.transformers.ship.ShipSearchTransformer;
import com.dortevia.fbdata.vendor.VendorFpo;
import com.dortevia.fbdata.vendor.VendorFpo_;
import com.dortevia.fbdata.views.TotalPaidViewFpo;
import com.dortevia.fbdata.views.TotalPaidViewFpo_;
import com.dortevia.fbo.CustomField;
import com.dortevia.sdk.constants.OrderTypeConst;
import com.dortevia.sdk.constants.POItemStatusConst;
import com.dortevia.sdk.constants.POItemTypeConst;
import com.dortevia.sdk.constants.PartTypeConst;
import com.dortevia.sdk.constants.SOItemStatusConst;
import com.dortevia.sdk.constants.SOItemTypeConst;
import com.dortevia.sdk.constants.ShipStatusConst;
import com.dortevia.sdk.constants.so.PaidStatusConst;
import com.dortevia.sdk.constants.to.TOItemStatusConst;
import com.dortevia.sdk.constants.wo.BOMItemTypeConst;
import com.dortevia.util.DateRange;
import com.dortevia.util.MatchModeType;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.CriteriaUpdate;
import jakarta.persistence.criteria.Expression;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.ListJoin;
import jakarta.persistence.criteria.Order;
import jakarta.persistence.criteria.Path;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.Selection;
import jakarta.persistence.criteria.Subquery;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.stereotype.Repository;

/**
 * Bound to ShipFpo through BaseRepository, whose helpers (findByAttribute, list, getFirstResult,
 * getSingleResult, update) execute every query built here.
 */
@Repository
public class ShipRepository extends BaseRepository<ShipFpo> {

  /**
   * Gives the base repository the entity class that its generic attribute lookups query.
   */
  @Override
  protected Class<ShipFpo> getDataClass() {
    return ShipFpo.class;
  }

  @Override
  public CodeObjectConst getCodeObjectConst() {
    return CodeObjectConst.SHIP;
  }

  /**
   * Delegates to the base attribute lookup on num and returns whatever that helper yields when no
   * ship matches.
   */
  public ShipFpo findByNum(String num) {
    return findByAttribute(ShipFpo_.num, num);
  }

  /**
   * Filters on the constant's getId(), so the enum id must equal the stored status column value.
   */
  public List<ShipFpo> findAllByStatusId(ShipStatusConst status) {
    return findAllByAttribute(ShipFpo_.statusId, status.getId());
  }

  /**
   * The int type is resolved to an OrderTypeConst only to choose the id column. A type other than
   * SO, PO or TO adds no order-id predicate, so the query then matches on orderTypeId and status
   * alone. The where() call ANDs all collected predicates.
   */
  public List<ShipFpo> findByOrderIdAndTypeAndStatus(int orderId, int orderTypeId, ShipStatusConst status) {
    CriteriaQuery<ShipFpo> criteriaQuery = getCriteriaBuilder().createQuery(ShipFpo.class);
    Root<ShipFpo> ship = criteriaQuery.from(ShipFpo.class);
    List<Predicate> predicateList = new ArrayList<>();
    switch (OrderTypeConst.getConstant(orderTypeId)) {
      case SO -> predicateList.add(getCriteriaBuilder().equal(ship.get(ShipFpo_.soId), orderId));
      case PO -> predicateList.add(getCriteriaBuilder().equal(ship.get(ShipFpo_.poId), orderId));
      case TO -> predicateList.add(getCriteriaBuilder().equal(ship.get(ShipFpo_.xoId), orderId));
    }
    predicateList.add(getCriteriaBuilder().equal(ship.get(ShipFpo_.orderTypeId), orderTypeId));
    predicateList.add(getCriteriaBuilder().equal(ship.get(ShipFpo_.statusId), status.getId()));
    criteriaQuery.where(predicateList.toArray(new Predicate[0]));
    return list(criteriaQuery);
  }

  /**
   * Selects the literal 1 instead of an entity, so existence depends only on whether
   * getFirstResult returns a row. The varargs statuses become one IN list. For example, passing
   * two statuses matches a ship in either of them.
   */
  public boolean existsByOrderIdAndTypeAndStatus(int orderId, OrderTypeConst orderType, ShipStatusConst... status) {
    CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
    Root<ShipFpo> ship = criteriaQuery.from(ShipFpo.class);
    criteriaQuery.select(getCriteriaBuilder().literal(1));
    List<Predicate> predicateList = new ArrayList<>();
    switch (orderType) {
      case SO -> predicateList.add(getCriteriaBuilder().equal(ship.get(ShipFpo_.soId), orderId));
      case PO -> predicateList.add(getCriteriaBuilder().equal(ship.get(ShipFpo_.poId), orderId));
      case TO -> predicateList.add(getCriteriaBuilder().equal(ship.get(ShipFpo_.xoId), orderId));
    }
    predicateList.add(getCriteriaBuilder().equal(ship.get(ShipFpo_.orderTypeId), orderType.getId()));
    predicateList.add(ship.get(ShipFpo_.statusId).in(Stream.of(status).map(ShipStatusConst::getId).toArray()));
    criteriaQuery.where(predicateList.toArray(new Predicate[0]));
    return getFirstResult(criteriaQuery) != null;
  }

  /**
   * Uses the same order-id column choice as findByOrderIdAndTypeAndStatus, then narrows to one
   * location group and one ownerIsFrom value, all ANDed.
   */
  public List<ShipFpo> findByOrderIdAndTypeAndStatusAndLocGrpId(int orderId, int orderTypeId, ShipStatusConst status, int locationGroupId, boolean ownerIsFrom) {
    CriteriaQuery<ShipFpo> criteriaQuery = getCriteriaBuilder().createQuery(ShipFpo.class);
    Root<ShipFpo> ship = criteriaQuery.from(ShipFpo.class);
    List<Predicate> predicateList = new ArrayList<>();
    switch (OrderTypeConst.getConstant(orderTypeId)) {
      case SO -> predicateList.add(getCriteriaBuilder().equal(ship.get(ShipFpo_.soId), orderId));
      case PO -> predicateList.add(getCriteriaBuilder().equal(ship.get(ShipFpo_.poId), orderId));
      case TO -> predicateList.add(getCriteriaBuilder().equal(ship.get(ShipFpo_.xoId), orderId));
    }
    predicateList.add(getCriteriaBuilder().equal(ship.get(ShipFpo_.orderTypeId), orderTypeId));
    predicateList.add(getCriteriaBuilder().equal(ship.get(ShipFpo_.statusId), status.getId()));
    predicateList.add(getCriteriaBuilder().equal(ship.get(ShipFpo_.locationGroupId), locationGroupId));
    predicateList.add(getCriteriaBuilder().equal(ship.get(ShipFpo_.ownerIsFrom), ownerIsFrom));
    criteriaQuery.where(predicateList.toArray(new Predicate[0]));
    return list(criteriaQuery);
  }

  /**
   * Returns every ship of the order whatever its status. For a type outside SO, PO and TO only the
   * orderTypeId predicate remains.
   */
  public List<ShipFpo> findByOrderId(int orderId, int orderTypeId) {
    CriteriaQuery<ShipFpo> criteriaQuery = getCriteriaBuilder().createQuery(ShipFpo.class);
    Root<ShipFpo> ship = criteriaQuery.from(ShipFpo.class);
    List<Predicate> predicateList = new ArrayList<>();

    switch (OrderTypeConst.getConstant(orderTypeId)) {
      case SO -> predicateList.add(getCriteriaBuilder().equal(ship.get(ShipFpo_.soId), orderId));
      case PO -> predicateList.add(getCriteriaBuilder().equal(ship.get(ShipFpo_.poId), orderId));
      case TO -> predicateList.add(getCriteriaBuilder().equal(ship.get(ShipFpo_.xoId), orderId));
    }
    predicateList.add(getCriteriaBuilder().equal(ship.get(ShipFpo_.orderTypeId), orderTypeId));

    criteriaQuery.where(predicateList.toArray(new Predicate[0]));
    return list(criteriaQuery);
  }

  /**
   * Finds the most active ship for the so, po or to
   *
   * @param orderTypeId int
   * @param orderNum    String
   * @param allowEntered boolean - if false will be match PACKED status, else all open statuses
   * @return the ship id, or 0 if none was found
   */
  public int findByOrderNum(int orderTypeId, String orderNum, boolean allowEntered) {
    CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
    Root<ShipFpo> ship = criteriaQuery.from(ShipFpo.class);
    criteriaQuery.select(ship.get(ShipFpo_.id));
    List<Predicate> predicateList = new ArrayList<>();
    // Each order type INNER joins its own order entity, so a ship without that order row cannot
    // match. like() receives orderNum unchanged, so the match is exact unless the caller passes
    // SQL wildcards such as % or _.
    switch (OrderTypeConst.getConstant(orderTypeId)) {
      case SO -> {
        Join<ShipFpo, SalesOrderFpo> salesOrder = ship.join(ShipFpo_.salesOrder, JoinType.INNER);
        predicateList.add(getCriteriaBuilder().like(salesOrder.get(SalesOrderFpo_.num), orderNum));
      }
      case PO -> {
        Join<ShipFpo, PurchaseOrderFpo> purchaseOrder = ship.join(ShipFpo_.purchaseOrder, JoinType.INNER);
        predicateList.add(getCriteriaBuilder().like(purchaseOrder.get(PurchaseOrderFpo_.num), orderNum));
      }
      case TO -> {
        Join<ShipFpo, XoFpo> transferOrder = ship.join(ShipFpo_.transferOrder, JoinType.INNER);
        predicateList.add(getCriteriaBuilder().like(transferOrder.get(XoFpo_.num), orderNum));
      }
    }
    predicateList.add(getCriteriaBuilder().equal(ship.get(ShipFpo_.orderTypeId), orderTypeId));
    // allowEntered chooses between the whole open-status set and PACKED alone.
    if(allowEntered)
      predicateList.add(ship.get(ShipFpo_.statusId).in(ShipStatusConst.getAllOpenIds()));
    else
      predicateList.add(getCriteriaBuilder().equal(ship.get(ShipFpo_.statusId), ShipStatusConst.PACKED.getId()));
    criteriaQuery.where(predicateList.toArray(new Predicate[0]));
    // With several matches, the descending status order lets the first row win.
    criteriaQuery.orderBy(getCriteriaBuilder().desc(ship.get(ShipFpo_.statusId))); //highest status first
    // getFirstResult gives null when nothing matches, and that maps to 0. Callers must read 0 as
    // "no ship", never as an id.
    Integer shipId = getFirstResult(criteriaQuery);
    if(shipId == null)
      return 0;
    return shipId;
  }

  /**
   * Takes the enum directly and adds no orderTypeId predicate, so the chosen id column alone
   * selects the order's ships.
   */
  public List<ShipFpo> findByOrderIdAndOrderTypeId(int orderId, OrderTypeConst orderType) {
    CriteriaQuery<ShipFpo> criteriaQuery = getCriteriaBuilder().createQuery(ShipFpo.class);
    Root<ShipFpo> ship = criteriaQuery.from(ShipFpo.class);

    switch (orderType) {
      case SO -> criteriaQuery.where(getCriteriaBuilder().equal(ship.get(ShipFpo_.soId), orderId));
      case PO -> criteriaQuery.where(getCriteriaBuilder().equal(ship.get(ShipFpo_.poId), orderId));
      case TO -> criteriaQuery.where(getCriteriaBuilder().equal(ship.get(ShipFpo_.xoId), orderId));
      // Any other order type returns a new empty list without running a query.
      default -> {
        return new ArrayList<>();
      }
    }

    // Results come back sorted by ship number, descending.
    criteriaQuery.orderBy(getCriteriaBuilder().desc(ship.get(ShipFpo_.num)));
    return list(criteriaQuery);
  }

  /**
   * Walks ship to sales order to its lines and returns the lines of this SO ship that are service
   * parts or misc, associated-price or note lines.
   */
  public List<SalesOrderItemFpo> findServiceItemsToFulfill(int shipId) {
    CriteriaQuery<SalesOrderItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(SalesOrderItemFpo.class);
    Root<ShipFpo> ship = criteriaQuery.from(ShipFpo.class);
    Join<ShipFpo, SalesOrderFpo> so = ship.join(ShipFpo_.salesOrder, JoinType.INNER);
    ListJoin<SalesOrderFpo, SalesOrderItemFpo> soItem = so.join(SalesOrderFpo_.soItemList, JoinType.INNER);
    // Product and part are LEFT joins so lines with no product still survive. For those lines the
    // part-type test yields null, and the typeId IN test decides the OR.
    Join<SalesOrderItemFpo, ProductFpo> product = soItem.join(SalesOrderItemFpo_.product, JoinType.LEFT);
    Join<ProductFpo, PartFpo> part = product.join(ProductFpo_.part, JoinType.LEFT);
    // moItemList is LEFT joined, and the last OR keeps lines with no manufacture-order item (null
    // type) or with a BOM-type one.
    ListJoin<SalesOrderItemFpo, ManufactureOrderItemFpo> moItem = soItem.join(SalesOrderItemFpo_.moItemList, JoinType.LEFT);

    criteriaQuery.select(soItem);
    // Every status id numerically below FULFILLED counts as still open. Credit-return and
    // drop-ship lines are excluded even when their part is a service part. The ship must both have
    // this id and be of SO type.
    criteriaQuery.where(new Predicate[]{
        getCriteriaBuilder().or(
            getCriteriaBuilder().equal(part.get(PartFpo_.typeId), PartTypeConst.SERVICE.getId()),
            soItem.get(SalesOrderItemFpo_.typeId).in(SOItemTypeConst.MISC_SALE.getId(), SOItemTypeConst.MISC_CREDIT.getId(), SOItemTypeConst.ASSOC_PRICE.getId(), SOItemTypeConst.NOTE.getId())
        ),
        getCriteriaBuilder().lessThan(soItem.get(SalesOrderItemFpo_.statusId), SOItemStatusConst.FULFILLED.getId()),
        soItem.get(SalesOrderItemFpo_.typeId).in(SOItemTypeConst.CREDIT_RETURN.getId(), SOItemTypeConst.DROP_SHIP.getId()).not(),
        getCriteriaBuilder().equal(ship.get(ShipFpo_.orderTypeId), OrderTypeConst.SO.getId()),
        getCriteriaBuilder().equal(ship.get(ShipFpo_.id), shipId),
        getCriteriaBuilder().or(
                getCriteriaBuilder().equal(moItem.get(ManufactureOrderItemFpo_.typeId), BOMItemTypeConst.BOM.getId()),
                getCriteriaBuilder().isNull(moItem.get(ManufactureOrderItemFpo_.typeId))
        )

    });
    return list(criteriaQuery);
  }

  /**
   * Returns the SHIPPING-type lines of this SO ship's sales order whose status id is still below
   * FULFILLED.
   */
  public List<SalesOrderItemFpo> findManufactureSalesOrderItemsToFulfill(int shipId) {
    CriteriaQuery<SalesOrderItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(SalesOrderItemFpo.class);
    Root<ShipFpo> ship = criteriaQuery.from(ShipFpo.class);
    Join<ShipFpo, SalesOrderFpo> so = ship.join(ShipFpo_.salesOrder, JoinType.INNER);
    // The line join is LEFT, but the equal test on typeId fails for a missing line, so only orders
    // with a matching line produce rows.
    ListJoin<SalesOrderFpo, SalesOrderItemFpo> soItem = so.join(SalesOrderFpo_.soItemList, JoinType.LEFT);
    // Applies the same manufacture-item rule as findServiceItemsToFulfill: the line has no linked
    // item or a BOM-type one.
    ListJoin<SalesOrderItemFpo, ManufactureOrderItemFpo> moItem = soItem.join(SalesOrderItemFpo_.moItemList, JoinType.LEFT);

    criteriaQuery.select(soItem);
    criteriaQuery.where(new Predicate[]{
            getCriteriaBuilder().equal(soItem.get(SalesOrderItemFpo_.typeId), SOItemTypeConst.SHIPPING.getId()),
            getCriteriaBuilder().lessThan(soItem.get(SalesOrderItemFpo_.statusId), SOItemStatusConst.FULFILLED.getId()),
            getCriteriaBuilder().equal(ship.get(ShipFpo_.orderTypeId), OrderTypeConst.SO.getId()),
            getCriteriaBuilder().equal(ship.get(ShipFpo_.id), shipId),
            getCriteriaBuilder().or(
                    getCriteriaBuilder().equal(moItem.get(ManufactureOrderItemFpo_.typeId), BOMItemTypeConst.BOM.getId()),
                    getCriteriaBuilder().isNull(moItem.get(ManufactureOrderItemFpo_.typeId))
            )
    });
    return list(criteriaQuery);
  }

  /**
   * Checks whether any ship has this carrierId. Unlike the carrier-service variant it returns a
   * boolean, not a count.
   */
  public boolean checkCarriersDeleteDependenciesOnShip(int carrierId) {
    return existsByAttribute(ShipFpo_.carrierId, carrierId);
  }

  /**
   * Returns how many ships reference the carrier service, so 0 means none do.
   */
  public int checkCarrierServiceDeleteDependenciesOnShip(int carrierServiceId) {
    return countByAttribute(ShipFpo_.carrierServiceId, carrierServiceId);
  }

  /**
   * Returns transfer-order lines with a null partId that are still below SHIPPED, for the TO ship
   * with this id. Both joins are INNER, so a ship without a transfer order returns nothing.
   */
  public List<XoItemFpo> findMiscXoItemsToShip(int shipId) {
    CriteriaQuery<XoItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(XoItemFpo.class);
    Root<ShipFpo> ship = criteriaQuery.from(ShipFpo.class);
    Join<ShipFpo, XoFpo> xo = ship.join(ShipFpo_.transferOrder, JoinType.INNER);
    ListJoin<XoFpo, XoItemFpo> xoItem = xo.join(XoFpo_.xoItemList, JoinType.INNER);

    criteriaQuery.select(xoItem);
    criteriaQuery.where(new Predicate[]{
        getCriteriaBuilder().isNull(xoItem.get(XoItemFpo_.partId)),
        getCriteriaBuilder().lessThan(xoItem.get(XoItemFpo_.statusId), TOItemStatusConst.SHIPPED.getId()),
        getCriteriaBuilder().equal(ship.get(ShipFpo_.orderTypeId), OrderTypeConst.TO.getId()),
        getCriteriaBuilder().equal(ship.get(ShipFpo_.id), shipId)
    });
    return list(criteriaQuery);
  }

  /**
   * Lists each SO ship not yet SHIPPED on the given carriers, one row per ship, built through
   * ShipNowOrderTransformer's constructor. Carrier and order-type joins are INNER, so a ship
   * missing either is left out.
   */
  public List<ShipNowOrderTransformer> getShipNowSoList(List<Integer> carrierIdList, Integer[] locationGroupIds) {
    CriteriaQuery<ShipNowOrderTransformer> criteriaQuery = getCriteriaBuilder().createQuery(ShipNowOrderTransformer.class);
    Root<ShipFpo> ship = criteriaQuery.from(ShipFpo.class);
    Join<ShipFpo, SalesOrderFpo> so = ship.join(ShipFpo_.salesOrder, JoinType.INNER);
    Join<ShipFpo, CarrierFpo> carrier = ship.join(ShipFpo_.carrier, JoinType.INNER);
    Join<ShipFpo, OrderTypeFpo> orderType = ship.join(ShipFpo_.orderTypeFPO, JoinType.INNER);
    // Correlated subquery: so.id from the outer row ties the count to that row's sales order. It
    // counts lines below FULFILLED that are service parts or misc, associated-price or note lines.
    // For example, one open service line plus one open note gives 2.
    Subquery<Long> countQuery = criteriaQuery.subquery(Long.class);
    Root<SalesOrderItemFpo> soItem = countQuery.from(SalesOrderItemFpo.class);
    Join<SalesOrderItemFpo, ProductFpo> product = soItem.join(SalesOrderItemFpo_.product, JoinType.LEFT);
    Join<ProductFpo, PartFpo> part = product.join(ProductFpo_.part, JoinType.LEFT);

    countQuery.select(getCriteriaBuilder().count(soItem));
    countQuery.where(new Predicate[]{
        getCriteriaBuilder().equal(soItem.get(SalesOrderItemFpo_.soId), so.get(SalesOrderFpo_.id)),
        getCriteriaBuilder().lessThan(soItem.get(SalesOrderItemFpo_.statusId), SOItemStatusConst.FULFILLED.getId()),
        getCriteriaBuilder().or(
            getCriteriaBuilder().equal(part.get(PartFpo_.typeId), PartTypeConst.SERVICE.getId()),
            soItem.get(SalesOrderItemFpo_.typeId).in(SOItemTypeConst.MISC_SALE.getId(), SOItemTypeConst.MISC_CREDIT.getId(), SOItemTypeConst.ASSOC_PRICE.getId(), SOItemTypeConst.NOTE.getId())
        )
    });

    // A multiselect into a class calls the constructor whose parameters match these selections in
    // order and type. Reordering, adding or removing a column needs a matching
    // ShipNowOrderTransformer constructor.
    criteriaQuery.multiselect(
        orderType.get(OrderTypeFpo_.name),
        so.get(SalesOrderFpo_.num),
        so.get(SalesOrderFpo_.shipToName),
        ship.get(ShipFpo_.cartonCount),
        carrier.get(CarrierFpo_.name),
        ship.get(ShipFpo_.id),
        so.get(SalesOrderFpo_.customerId),
        ship.get(ShipFpo_.num),
        so.get(SalesOrderFpo_.id),
        ship.get(ShipFpo_.statusId),
        so.get(SalesOrderFpo_.email),
        so.get(SalesOrderFpo_.customerContact),
        countQuery.getSelection()
    );
    List<Predicate> predicateList = new ArrayList<>();
    predicateList.add(getCriteriaBuilder().notEqual(ship.get(ShipFpo_.statusId), ShipStatusConst.SHIPPED.getId()));
    predicateList.add(getCriteriaBuilder().equal(ship.get(ShipFpo_.orderTypeId), OrderTypeConst.SO.getId()));
    // The carrier list is always applied. Location groups narrow the result only when the array is
    // non-empty, so null or empty means all groups.
    predicateList.add(ship.get(ShipFpo_.carrierId).in(carrierIdList));
    if(!Util.isEmpty(locationGroupIds))
      predicateList.add(ship.get(ShipFpo_.locationGroupId).in(locationGroupIds));
    criteriaQuery.where(predicateList.toArray(new Predicate[0]));
    criteriaQuery.orderBy(getCriteriaBuilder().asc(so.get(SalesOrderFpo_.num)));
    return list(criteriaQuery);
  }

  /**
   * PO counterpart of getShipNowSoList, listing unshipped PO ships on the given carriers, ordered
   * by PO number.
   */
  public List<ShipNowOrderTransformer> getShipNowPoList(List<Integer> carrierIdList, Integer[] locationGroupIds) {
    CriteriaQuery<ShipNowOrderTransformer> criteriaQuery = getCriteriaBuilder().createQuery(ShipNowOrderTransformer.class);
    Root<ShipFpo> ship = criteriaQuery.from(ShipFpo.class);
    Join<ShipFpo, PurchaseOrderFpo> po = ship.join(ShipFpo_.purchaseOrder, JoinType.INNER);
    Join<ShipFpo, CarrierFpo> carrier = ship.join(ShipFpo_.carrier, JoinType.INNER);
    Join<ShipFpo, OrderTypeFpo> orderType = ship.join(ShipFpo_.orderTypeFPO, JoinType.INNER);
    Subquery<Long> countQuery = criteriaQuery.subquery(Long.class);
    Root<PurchaseOrderItemFpo> poItem = countQuery.from(PurchaseOrderItemFpo.class);
    // Part is an INNER join here, so PO lines without a part drop out of the count entirely, even
    // when they are MISC_PURCHASE lines.
    Join<PurchaseOrderItemFpo, PartFpo> part = poItem.join(PurchaseOrderItemFpo_.part, JoinType.INNER);

    countQuery.select(getCriteriaBuilder().count(poItem));
    countQuery.where(new Predicate[]{
        getCriteriaBuilder().equal(poItem.get(PurchaseOrderItemFpo_.poId), po.get(PurchaseOrderFpo_.id)),
        getCriteriaBuilder().lessThan(poItem.get(PurchaseOrderItemFpo_.statusId), POItemStatusConst.FULFILLED.getId()),
        getCriteriaBuilder().or(
            getCriteriaBuilder().equal(part.get(PartFpo_.typeId), PartTypeConst.SERVICE.getId()),
            getCriteriaBuilder().equal(poItem.get(PurchaseOrderItemFpo_.typeId), POItemTypeConst.MISC_PURCHASE.getId())
        )
    });

    // The column order differs from the SO list (status before email, the PO id last), so these
    // rows map to a different constructor signature.
    criteriaQuery.multiselect(
        orderType.get(OrderTypeFpo_.name),
        po.get(PurchaseOrderFpo_.num),
        po.get(PurchaseOrderFpo_.remitToName),
        ship.get(ShipFpo_.cartonCount),
        carrier.get(CarrierFpo_.name),
        ship.get(ShipFpo_.id),
        po.get(PurchaseOrderFpo_.vendorId),
        ship.get(ShipFpo_.num),
        ship.get(ShipFpo_.statusId),
        po.get(PurchaseOrderFpo_.email),
        po.get(PurchaseOrderFpo_.vendorContact),
        ship.get(ShipFpo_.poId),
        countQuery.getSelection()
    );
    List<Predicate> predicateList = new ArrayList<>();
    predicateList.add(getCriteriaBuilder().notEqual(ship.get(ShipFpo_.statusId), ShipStatusConst.SHIPPED.getId()));
    predicateList.add(getCriteriaBuilder().equal(ship.get(ShipFpo_.orderTypeId), OrderTypeConst.PO.getId()));
    predicateList.add(ship.get(ShipFpo_.carrierId).in(carrierIdList));
    if(!Util.isEmpty(locationGroupIds))
      predicateList.add(ship.get(ShipFpo_.locationGroupId).in(locationGroupIds));
    criteriaQuery.where(predicateList.toArray(new Predicate[0]));
    criteriaQuery.orderBy(getCriteriaBuilder().asc(po.get(PurchaseOrderFpo_.num)));
    return list(criteriaQuery);
  }

  /**
   * TO counterpart. Both location-group joins are INNER, so a transfer order missing either its
   * from group or its ship-to group yields no row.
   */
  public List<ShipNowOrderTransformer> getShipNowToList(List<Integer> carrierIdList, Integer[] locationGroupIds) {
    CriteriaQuery<ShipNowOrderTransformer> criteriaQuery = getCriteriaBuilder().createQuery(ShipNowOrderTransformer.class);
    Root<ShipFpo> ship = criteriaQuery.from(ShipFpo.class);
    Join<ShipFpo, XoFpo> xo = ship.join(ShipFpo_.transferOrder, JoinType.INNER);
    Join<ShipFpo, CarrierFpo> carrier = ship.join(ShipFpo_.carrier, JoinType.INNER);
    Join<ShipFpo, OrderTypeFpo> orderType = ship.join(ShipFpo_.orderTypeFPO, JoinType.INNER);
    Join<XoFpo, LocationGroupFpo> fromLg = xo.join(XoFpo_.fromLG, JoinType.INNER);
    Join<XoFpo, LocationGroupFpo> shipToLg = xo.join(XoFpo_.shipToLG, JoinType.INNER);
    Subquery<Long> countQuery = criteriaQuery.subquery(Long.class);
    Root<XoItemFpo> xoItem = countQuery.from(XoItemFpo.class);
    // The LEFT part join, together with the isNull test on part.id, counts lines with no part as
    // well as service-part lines still below FULFILLED.
    Join<XoItemFpo, PartFpo> part = xoItem.join(XoItemFpo_.part, JoinType.LEFT);

    countQuery.select(getCriteriaBuilder().count(xoItem));
    countQuery.where(new Predicate[]{
        getCriteriaBuilder().equal(xoItem.get(XoItemFpo_.xoId), xo.get(XoFpo_.id)),
        getCriteriaBuilder().lessThan(xoItem.get(XoItemFpo_.statusId), TOItemStatusConst.FULFILLED.getId()),
        getCriteriaBuilder().or(
            getCriteriaBuilder().equal(part.get(PartFpo_.typeId), PartTypeConst.SERVICE.getId()),
            getCriteriaBuilder().isNull(part.get(PartFpo_.id))
        )
    });

    // Selects the owner flag and both location-group names instead of customer or vendor contact
    // data, again matching its own constructor.
    criteriaQuery.multiselect(
        orderType.get(OrderTypeFpo_.name),
        xo.get(XoFpo_.num),
        ship.get(ShipFpo_.cartonCount),
        carrier.get(CarrierFpo_.name),
        ship.get(ShipFpo_.id),
        xo.get(XoFpo_.ownerIsFrom),
        ship.get(ShipFpo_.num),
        ship.get(ShipFpo_.xoId),
        ship.get(ShipFpo_.statusId),
        fromLg.get(LocationGroupFpo_.name),
        shipToLg.get(LocationGroupFpo_.name),
        countQuery.getSelection()
    );
    List<Predicate> predicateList = new ArrayList<>();
    predicateList.add(getCriteriaBuilder().notEqual(ship.get(ShipFpo_.statusId), ShipStatusConst.SHIPPED.getId()));
    predicateList.add(getCriteriaBuilder().equal(ship.get(ShipFpo_.orderTypeId), OrderTypeConst.TO.getId()));
    predicateList.add(ship.get(ShipFpo_.carrierId).in(carrierIdList));
    if(!Util.isEmpty(locationGroupIds))
      predicateList.add(ship.get(ShipFpo_.locationGroupId).in(locationGroupIds));
    criteriaQuery.where(predicateList.toArray(new Predicate[0]));
    criteriaQuery.orderBy(getCriteriaBuilder().asc(xo.get(XoFpo_.num)));
    return list(criteriaQuery);
  }

  /**
   * Returns one page of search rows plus the total number of matching ships.
   */
  public SearchResultsTransformer<ShipSearchTransformer> getShipSearchList(int start, int count, String orderNum, String shipNum, int orderTypeId,
                                                                           String shipToOrderNum, ShipStatusConst shipStatus, String locationGroup,
                                                                           String carrier, int carrierServiceId, String customerName, String trackingNum,
                                                                           Date shipDate, Date shipDateEnd, Date schedShipDate, Date schedShipDateEnd,
                                                                           String productNum, String productDesc, String partNum, String partDesc, Date allStart, Date allEnd,
                                                                           Integer[] locationGroupIdList, int paidStatusId, List<CustomField> customFields) {
    CriteriaQuery<ShipSearchTransformer> criteria = createShipSearchCriteria(orderNum, shipNum, orderTypeId, shipToOrderNum, shipStatus, locationGroup,
        carrier, carrierServiceId, customerName, trackingNum, shipDate, shipDateEnd, schedShipDate, schedShipDateEnd, productNum, productDesc,
        partNum, partDesc, allStart, allEnd, locationGroupIdList, paidStatusId, customFields, ShipSearchTransformer.class);
    List<ShipSearchTransformer> fpoList = list(criteria, start, count);
    int resultCount = fpoList.size();
    // The count query runs only when the page came back full or is not the first page; otherwise
    // the page size is already the total. Example: start 0 and count 50 returning 12 rows gives a
    // total of 12 with one query. A full 50 rows, or any start above 0, triggers the distinct
    // count.
    if(resultCount == count || start > 0) {
      CriteriaQuery<Long> countCriteria = createShipSearchCriteria(orderNum, shipNum, orderTypeId, shipToOrderNum, shipStatus, locationGroup,
          carrier, carrierServiceId, customerName, trackingNum, shipDate, shipDateEnd, schedShipDate, schedShipDateEnd, productNum, productDesc,
          partNum, partDesc, allStart, allEnd, locationGroupIdList, paidStatusId, customFields, Long.class  );
      // The count query has no paging, so it reports matches across all pages, as a distinct ship
      // count.
      resultCount = getSingleResult(countCriteria).intValue();
    }
    return new SearchResultsTransformer<>(resultCount, fpoList);
  }

  /**
   * Creates the ship search criteria, selecting either ShipSearchTransformer rows or a distinct ship count (Long)
   * @param orderNum String
   * @param shipNum String
   * @param orderTypeId int
   * @param shipToOrderNum String
   * @param shipStatusConst ShipStatusConst
   * @param locationGroup String
   * @param carrierName String
   * @param carrierServiceId int
   * @param customerName String
   * @param trackingNum String
   * @param shipDate Date
   * @param shipDateEnd Date
   * @param schedShipDate Date
   * @param schedShipDateEnd Date
   * @return CriteriaQuery<T>
   */
  private <T> CriteriaQuery<T> createShipSearchCriteria(String orderNum, String shipNum, int orderTypeId, String shipToOrderNum, ShipStatusConst shipStatusConst,
                                                        String locationGroup, String carrierName, int carrierServiceId, String customerName, String trackingNum,
                                                        Date shipDate, Date shipDateEnd, Date schedShipDate, Date schedShipDateEnd,
                                                        String productNum, String productDesc, String partNum, String partDesc, Date allStart, Date allEnd,
                                                        Integer[] locationGroupIdList, int paidStatusId, List<CustomField> customFields, Class<T> clazz) {

    // Both the row query and the count query come from this one builder, so a filter added below
    // applies to the page and the total alike.
    CriteriaQuery<T> criteriaQuery = getCriteriaBuilder().createQuery(clazz);
    Root<ShipFpo> ship = criteriaQuery.from(ShipFpo.class);
    // Each join sits in a Lazy and is reached only through get(), so the count query touches only
    // the joins that its active filters call. Order-type, status and carrier joins are INNER. The
    // three order joins are LEFT so a ship keeps its row when the other two order types are
    // absent.
    Lazy<Join<ShipFpo, OrderTypeFpo>> orderType = new Lazy<>(() -> ship.join(ShipFpo_.orderTypeFPO, JoinType.INNER));
    Lazy<Join<ShipFpo, PurchaseOrderFpo>> purchaseOrder = new Lazy<>(() -> ship.join(ShipFpo_.purchaseOrder, JoinType.LEFT));
    Lazy<Join<ShipFpo, SalesOrderFpo>> salesOrder = new Lazy<>(() -> ship.join(ShipFpo_.salesOrder, JoinType.LEFT));
    Lazy<Join<ShipFpo, XoFpo>> transferOrder = new Lazy<>(() -> ship.join(ShipFpo_.transferOrder, JoinType.LEFT));
    Lazy<Join<ShipFpo, ShipStatusFpo>> shipStatus = new Lazy<>(() -> ship.join(ShipFpo_.status, JoinType.INNER));
    Lazy<Join<ShipFpo, CarrierFpo>> carrier = new Lazy<>(() -> ship.join(ShipFpo_.carrier, JoinType.INNER));
    Lazy<Join<ShipFpo, CarrierServiceFpo>> carrierService = new Lazy<>(() -> ship.join(ShipFpo_.carrierService, JoinType.LEFT));
    Lazy<Join<XoFpo, LocationGroupFpo>> xoFromLg = new Lazy<>(() -> transferOrder.get().join(XoFpo_.fromLG, JoinType.LEFT));
    Lazy<Join<XoFpo, LocationGroupFpo>> xoShipToLg = new Lazy<>(() -> transferOrder.get().join(XoFpo_.shipToLG, JoinType.LEFT));
    // POS transactions hang off the sales order, so PO and TO ships, whose sales-order join is
    // null, never have any.
    Lazy<ListJoin<SalesOrderFpo, PosTransactionFpo>> posTransaction = new Lazy<>(() -> salesOrder.get().join(SalesOrderFpo_.posTransactionList, JoinType.LEFT));
    // The class identity selects the branch. Any class other than these two gets neither a
    // selection nor grouping.
    if(ShipSearchTransformer.class == clazz) {
      // Columns from all three order types are selected. For a given ship the other two types'
      // columns come back null through the LEFT joins.
      List<Path<?>> columns = List.of(
          orderType.get().get(OrderTypeFpo_.name),
          purchaseOrder.get().get(PurchaseOrderFpo_.num),
          salesOrder.get().get(SalesOrderFpo_.num),
          transferOrder.get().get(XoFpo_.num),
          purchaseOrder.get().get(PurchaseOrderFpo_.remitToName),
          salesOrder.get().get(SalesOrderFpo_.shipToName),
          transferOrder.get().get(XoFpo_.shipToName),
          purchaseOrder.get().get(PurchaseOrderFpo_.vendorSO),
          salesOrder.get().get(SalesOrderFpo_.customerPO),
          xoShipToLg.get().get(LocationGroupFpo_.name),
          xoFromLg.get().get(LocationGroupFpo_.name),
          ship.get(ShipFpo_.ownerIsFrom),
          ship.get(ShipFpo_.num),
          ship.get(ShipFpo_.id),
          carrier.get().get(CarrierFpo_.name),
          carrierService.get().get(CarrierServiceFpo_.name),
          purchaseOrder.get().get(PurchaseOrderFpo_.dateFirstShip),
          salesOrder.get().get(SalesOrderFpo_.dateFirstShip),
          transferOrder.get().get(XoFpo_.dateScheduled),
          ship.get(ShipFpo_.dateShipped),
          shipStatus.get().get(ShipStatusFpo_.name)
      );
      List<Selection<?>> selectionList = new ArrayList<>(columns);
      // Paid status per ship is FULLY_PAID when transactions exist and their summed amount reaches
      // the order's total price, HAS_PAYMENT when some exist, and NO_PAYMENT otherwise. Example: a
      // total of 100 with payments of 40 and 60 sums to 100, so it is fully paid; with only 40 it
      // is HAS_PAYMENT.
      selectionList.add(getCriteriaBuilder().selectCase()
          .when(getCriteriaBuilder().and(
              getCriteriaBuilder().isNotNull(posTransaction.get().get(PosTransactionFpo_.id)),
              getCriteriaBuilder().greaterThanOrEqualTo(getCriteriaBuilder().sum(criteriaUtil.getAsBigDecimal(posTransaction.get(), PosTransactionFpo_.amount)),
                  criteriaUtil.getAsBigDecimal(salesOrder.get(), SalesOrderFpo_.totalPrice))), getCriteriaBuilder().literal(PaidStatusConst.FULLY_PAID.getId()))
          .when(getCriteriaBuilder().isNotNull(posTransaction.get().get(PosTransactionFpo_.id)), getCriteriaBuilder().literal(PaidStatusConst.HAS_PAYMENT.getId()))
          .otherwise(getCriteriaBuilder().literal(PaidStatusConst.NO_PAYMENT.getId()))
      );
      criteriaQuery.multiselect(selectionList);
      // Grouping by every plain column collapses the extra rows from the transaction join, so each
      // ship appears once and sum() adds up that ship's payments.
      criteriaQuery.groupBy(new ArrayList<>(columns));
      criteriaQuery.orderBy(getCriteriaBuilder().asc(ship.get(ShipFpo_.num)));
    } else if (Long.class == clazz){
      // The cast only restates the generic type, which matches because clazz is Long.class in this
      // branch.
      CriteriaQuery<Long> temp = (CriteriaQuery<Long>) criteriaQuery;
      // countDistinct on the ship id keeps each ship counted once even when a filter join, such as
      // posTransaction, multiplies rows.
      temp.select(getCriteriaBuilder().countDistinct(ship.get(ShipFpo_.id)));
    }
    // Every predicate collected here is ANDed in the final where(); a blank or non-positive
    // argument adds nothing.
    List<Predicate> searchList = new ArrayList<>();
    if (!Util.isEmpty(orderNum)) {
      // The number is matched only against the order of the ship's own type, case-insensitively
      // and anywhere in the text. So a fragment found in a PO number cannot match an SO ship.
      searchList.add(getCriteriaBuilder().or(
          getCriteriaBuilder().and(
              criteriaUtil.likeIgnoreCase(purchaseOrder.get().get(PurchaseOrderFpo_.num), orderNum, MatchModeType.ANYWHERE),
              getCriteriaBuilder().equal(ship.get(ShipFpo_.orderTypeId), OrderTypeConst.PO.getId())
          ),
          getCriteriaBuilder().and(
              criteriaUtil.likeIgnoreCase(salesOrder.get().get(SalesOrderFpo_.num), orderNum, MatchModeType.ANYWHERE),
              getCriteriaBuilder().equal(ship.get(ShipFpo_.orderTypeId), OrderTypeConst.SO.getId())
          ),
          getCriteriaBuilder().and(
              criteriaUtil.likeIgnoreCase(transferOrder.get().get(XoFpo_.num), orderNum, MatchModeType.ANYWHERE),
              getCriteriaBuilder().equal(ship.get(ShipFpo_.orderTypeId), OrderTypeConst.TO.getId())
          )
      ));
    }
    if (!Util.isEmpty(shipNum)) {
      searchList.add(criteriaUtil.likeIgnoreCase(ship.get(ShipFpo_.num), shipNum, MatchModeType.ANYWHERE));
    }
    // Zero or a negative value means all order types.
    if (orderTypeId > 0) {
      searchList.add(getCriteriaBuilder().equal(ship.get(ShipFpo_.orderTypeId), orderTypeId));
    }
    if (!Util.isEmpty(shipToOrderNum)) {
      // Only the PO vendorSO and the SO customerPO are searched, so a TO ship cannot match this
      // filter.
      searchList.add(getCriteriaBuilder().or(
          criteriaUtil.likeIgnoreCase(purchaseOrder.get().get(PurchaseOrderFpo_.vendorSO), shipToOrderNum, MatchModeType.ANYWHERE),
          criteriaUtil.likeIgnoreCase(salesOrder.get().get(SalesOrderFpo_.customerPO), shipToOrderNum, MatchModeType.ANYWHERE)
      ));
    }
    if (shipStatusConst != null) {
      // ALL and ALL_OPEN expand to their id sets, and any other constant filters on its own id.
      switch (shipStatusConst) {
        case ALL -> searchList.add(ship.get(ShipFpo_.statusId).in(ShipStatusConst.getAllIds()));
        case ALL_OPEN -> searchList.add(ship.get(ShipFpo_.statusId).in(ShipStatusConst.getAllOpenIds()));
        default -> searchList.add(ship.get(ShipFpo_.statusId).in(shipStatusConst.getId()));
      }
    }
    // The string is either a numeric id or a name fragment. "12" filters on id 12, while "0" or
    // "-3" parse and add nothing. "Main" falls to the catch, INNER joins the ship's location group
    // and matches names containing it, ignoring case.
    if (!Util.isEmpty(locationGroup)) {
      try {
        int locGroupNameId = Integer.parseInt(locationGroup);
        if (locGroupNameId > 0) {
          searchList.add(getCriteriaBuilder().equal(ship.get(ShipFpo_.locationGroupId), locGroupNameId));
        }
      } catch (NumberFormatException ignore) {
        Join<ShipFpo, LocationGroupFpo> mainLg = ship.join(ShipFpo_.locationGroup, JoinType.INNER);
        searchList.add(criteriaUtil.likeIgnoreCase(mainLg.get(LocationGroupFpo_.name), locationGroup, MatchModeType.ANYWHERE));
      }
    }
    // Same id-or-name handling as location group. carrierServiceId is checked only inside this
    // block, so it is ignored when carrierName is empty.
    if (!Util.isEmpty(carrierName)) {
      try {
        int carrierId = Integer.parseInt(carrierName);
        if (carrierId > 0) {
          searchList.add(getCriteriaBuilder().equal(ship.get(ShipFpo_.carrierId), carrierId));
        }
      } catch (NumberFormatException ignore) {
        searchList.add(criteriaUtil.likeIgnoreCase(carrier.get().get(CarrierFpo_.name), carrierName, MatchModeType.ANYWHERE));
      }
      if (carrierServiceId > 0) {
        searchList.add(getCriteriaBuilder().equal(ship.get(ShipFpo_.carrierServiceId), carrierServiceId));
      }
    }
    // The fragment is matched against the SO customer name for SO ships or the PO vendor name for
    // PO ships. TO ships never match.
    if (!Util.isEmpty(customerName)) {
      Join<SalesOrderFpo, CustomerFpo> customer = salesOrder.get().join(SalesOrderFpo_.customer, JoinType.LEFT);
      Join<PurchaseOrderFpo, VendorFpo> vendor = purchaseOrder.get().join(PurchaseOrderFpo_.vendor, JoinType.LEFT);
      searchList.add(getCriteriaBuilder().or(
          getCriteriaBuilder().and(
              criteriaUtil.likeIgnoreCase(customer.get(CustomerFpo_.name), customerName, MatchModeType.ANYWHERE),
              getCriteriaBuilder().equal(ship.get(ShipFpo_.orderTypeId), OrderTypeConst.SO.getId())),
          getCriteriaBuilder().and(
              criteriaUtil.likeIgnoreCase(vendor.get(VendorFpo_.name), customerName, MatchModeType.ANYWHERE),
              getCriteriaBuilder().equal(ship.get(ShipFpo_.orderTypeId), OrderTypeConst.PO.getId()))
      ));
    }
    if (!Util.isEmpty(trackingNum)) {
      // An EXISTS over cartons correlated on ship id: a ship with several matching tracking
      // numbers still yields one outer row, and the outer query gets no extra join.
      searchList.add(getCriteriaBuilder().exists(criteriaUtil.subquery(() -> {
        Subquery<Integer> subquery = criteriaQuery.subquery(Integer.class);
        Root<ShipCartonFpo> shipCarton = subquery.from(ShipCartonFpo.class);
        subquery.select(getCriteriaBuilder().literal(1));
        subquery.where(getCriteriaBuilder().equal(ship.get(ShipFpo_.id), shipCarton.get(ShipCartonFpo_.shipId)),
            criteriaUtil.likeIgnoreCase(shipCarton.get(ShipCartonFpo_.trackingNum), trackingNum, MatchModeType.ANYWHERE));
        return subquery;
      })));
    }
    if (!Util.isEmpty(locationGroupIdList)) {
      searchList.add(ship.get(ShipFpo_.locationGroupId).in(locationGroupIdList));
    }
    // Defaults fill in the sentinel bounds used by the shipped-date check below.
    if (allStart == null) {
      allStart = DateRange.getFirstDate();
    }
    if (allEnd == null) {
      allEnd = DateRange.getLastDate();
    }
    // The shipped-date range applies only when both ends are set and neither equals its sentinel,
    // compared through Date.toString at one-second resolution. If either end is missing or equal
    // to its sentinel, no shipped-date filter is added at all, not even a one-sided one.
    if (shipDate != null && !shipDate.toString().equals(allStart.toString())) {
      if (shipDateEnd != null && !shipDateEnd.toString().equals(allEnd.toString())) {
        searchList.add(criteriaUtil.betweenInclusive(ship.get(ShipFpo_.dateShipped), shipDate, shipDateEnd));
      }
    }
    // Needs both ends, and then matches when the PO or SO first-ship date or the TO scheduled date
    // falls inclusively within the range.
    if (schedShipDate != null && schedShipDateEnd != null) {
      searchList.add(getCriteriaBuilder().or(
          criteriaUtil.betweenInclusive(purchaseOrder.get().get(PurchaseOrderFpo_.dateFirstShip), schedShipDate, schedShipDateEnd),
          criteriaUtil.betweenInclusive(salesOrder.get().get(SalesOrderFpo_.dateFirstShip), schedShipDate, schedShipDateEnd),
          criteriaUtil.betweenInclusive(transferOrder.get().get(XoFpo_.dateScheduled), schedShipDate, schedShipDateEnd)));
    }
    // Product and part filters match ships that have at least one ship item with the given product or part.
    if (!Util.isEmpty(productNum) || !Util.isEmpty(productDesc) || !Util.isEmpty(partNum) || !Util.isEmpty(partDesc)) {
      // All product and part predicates sit in one correlated subquery, so they must hold on the
      // same ship item. For example, productNum and productDesc must both match the product of a
      // single line.
      searchList.add(getCriteriaBuilder().exists(criteriaUtil.subquery(() -> {
        Subquery<Integer> subquery = criteriaQuery.subquery(Integer.class);
        Root<ShipItemFpo> shipItem = subquery.from(ShipItemFpo.class);
        Lazy<Join<ShipItemFpo, SalesOrderItemFpo>> soItem = new Lazy<>(() -> shipItem.join(ShipItemFpo_.soItem, JoinType.LEFT));
        Lazy<Join<SalesOrderItemFpo, ProductFpo>> product = new Lazy<>(() -> soItem.get().join(SalesOrderItemFpo_.product, JoinType.LEFT));
        subquery.select(getCriteriaBuilder().literal(1));
        List<Predicate> subPredicateList = new ArrayList<>();
        subPredicateList.add(getCriteriaBuilder().equal(ship.get(ShipFpo_.id), shipItem.get(ShipItemFpo_.shipId)));
        if (!Util.isEmpty(productNum) || !Util.isEmpty(productDesc)) {
          // Products are reached only through the sales-order line, so product filters also
          // restrict matching items to SO ship items.
          subPredicateList.add(getCriteriaBuilder().equal(shipItem.get(ShipItemFpo_.orderTypeId), OrderTypeConst.SO.getId()));
          if (!Util.isEmpty(productNum)) {
            subPredicateList.add(criteriaUtil.likeIgnoreCase(product.get().get(ProductFpo_.num), productNum, MatchModeType.ANYWHERE));
          }
          if (!Util.isEmpty(productDesc)) {
            subPredicateList.add(criteriaUtil.likeIgnoreCase(product.get().get(ProductFpo_.description), productDesc, MatchModeType.ANYWHERE));
          }
        }
        if (!Util.isEmpty(partNum) || !Util.isEmpty(partDesc)) {
          Lazy<Join<ShipItemFpo, PurchaseOrderItemFpo>> poItem = new Lazy<>(() -> shipItem.join(ShipItemFpo_.poItem, JoinType.LEFT));
          Lazy<Join<PurchaseOrderItemFpo, PartFpo>> poPart = new Lazy<>(() -> poItem.get().join(PurchaseOrderItemFpo_.part, JoinType.LEFT));
          Lazy<Join<ShipItemFpo, XoItemFpo>> xoItem = new Lazy<>(() -> shipItem.join(ShipItemFpo_.xoItem, JoinType.LEFT));
          Lazy<Join<XoItemFpo, PartFpo>> toPart = new Lazy<>(() -> xoItem.get().join(XoItemFpo_.part, JoinType.LEFT));
          Lazy<Join<ProductFpo, PartFpo>> soPart = new Lazy<>(() -> product.get().join(ProductFpo_.part, JoinType.LEFT));
          // The searched order type picks which part path is tested. Any constant other than SO,
          // PO or TO ORs the PO, SO and TO part paths.
          OrderTypeConst orderTypeConst = OrderTypeConst.getConstant(orderTypeId);
          if (!Util.isEmpty(partNum)) {
            switch (orderTypeConst) {
              case SO -> subPredicateList.add(criteriaUtil.likeIgnoreCase(soPart.get().get(PartFpo_.num), partNum, MatchModeType.ANYWHERE));
              case PO -> subPredicateList.add(criteriaUtil.likeIgnoreCase(poPart.get().get(PartFpo_.num), partNum, MatchModeType.ANYWHERE));
              case TO -> subPredicateList.add(criteriaUtil.likeIgnoreCase(toPart.get().get(PartFpo_.num), partNum, MatchModeType.ANYWHERE));
              default -> subPredicateList.add(getCriteriaBuilder().or(
                  criteriaUtil.likeIgnoreCase(poPart.get().get(PartFpo_.num), partNum, MatchModeType.ANYWHERE),
                  criteriaUtil.likeIgnoreCase(soPart.get().get(PartFpo_.num), partNum, MatchModeType.ANYWHERE),
                  criteriaUtil.likeIgnoreCase(toPart.get().get(PartFpo_.num), partNum, MatchModeType.ANYWHERE)
              ));
            }
          }
          if (!Util.isEmpty(partDesc)) {
            switch (orderTypeConst) {
              case SO -> subPredicateList.add(criteriaUtil.likeIgnoreCase(soPart.get().get(PartFpo_.description), partDesc, MatchModeType.ANYWHERE));
              case PO -> subPredicateList.add(criteriaUtil.likeIgnoreCase(poPart.get().get(PartFpo_.description), partDesc, MatchModeType.ANYWHERE));
              case TO -> subPredicateList.add(criteriaUtil.likeIgnoreCase(toPart.get().get(PartFpo_.description), partDesc, MatchModeType.ANYWHERE));
              default ->  subPredicateList.add(getCriteriaBuilder().or(
                  criteriaUtil.likeIgnoreCase(poPart.get().get(PartFpo_.description), partDesc, MatchModeType.ANYWHERE),
                  criteriaUtil.likeIgnoreCase(soPart.get().get(PartFpo_.description), partDesc, MatchModeType.ANYWHERE),
                  criteriaUtil.likeIgnoreCase(toPart.get().get(PartFpo_.description), partDesc, MatchModeType.ANYWHERE)
              ));
            }
          }
        }
        subquery.where(subPredicateList.toArray(new Predicate[0]));
        return subquery;
      })));
    }
    // Applies only for a positive id, and each paid-status case adds its own predicates.
    if(paidStatusId > 0) {
      Predicate hasPosTransactions = getCriteriaBuilder().isNotNull(posTransaction.get().get(PosTransactionFpo_.id));
      switch (PaidStatusConst.getConst(paidStatusId)) {
        // Fully paid requires a transaction and a TotalPaidView row for the sales order whose
        // amount is at least the order's total price. This filter reads the view, not the CASE sum
        // used for the displayed column.
        case FULLY_PAID -> {
          searchList.add(hasPosTransactions);
          searchList.add(getCriteriaBuilder().exists(criteriaUtil.subquery(() -> {
            Subquery<Integer> subquery = criteriaQuery.subquery(Integer.class);
            Root<TotalPaidViewFpo> totalPaid = subquery.from(TotalPaidViewFpo.class);
            subquery.select(totalPaid.get(TotalPaidViewFpo_.soId));
            subquery.where(
                getCriteriaBuilder().equal(totalPaid.get(TotalPaidViewFpo_.soId), salesOrder.get().get(SalesOrderFpo_.id)),
                getCriteriaBuilder().greaterThanOrEqualTo(totalPaid.get(TotalPaidViewFpo_.amount), salesOrder.get().get(SalesOrderFpo_.totalPrice)));
            return subquery;
          })));
        }
        // Any transaction qualifies, so fully paid ships also match HAS_PAYMENT.
        case HAS_PAYMENT -> searchList.add(hasPosTransactions);
        case NO_PAYMENT -> searchList.add(hasPosTransactions.not());
        // The case null label lets a null constant pass through without the NullPointerException a
        // plain enum switch would throw. Null and any other constant add no filter.
        case null, default -> {}
      }
    }
    // Custom-field filters are appended to the same list before it is applied, so they are ANDed
    // with the rest.
    CustomFieldRepository.addCustomFieldFilters(criteriaUtil, ship.get(ShipFpo_.customFields), searchList, customFields);
    criteriaQuery.where(searchList.toArray(new Predicate[0]));
    return criteriaQuery;
  }

  /**
   * A non-positive id returns null without querying. Otherwise the ship owning that item is found
   * through an INNER join on its item list.
   */
  public ShipFpo findByItemId(int shipItemId) {
    if(shipItemId <= 0)
      return null;

    CriteriaQuery<ShipFpo> criteriaQuery = getCriteriaBuilder().createQuery(ShipFpo.class);
    Root<ShipFpo> ship = criteriaQuery.from(ShipFpo.class);
    ListJoin<ShipFpo, ShipItemFpo> shipItem = ship.join(ShipFpo_.shipItemList, JoinType.INNER);
    criteriaQuery.where(getCriteriaBuilder().equal(shipItem.get(ShipItemFpo_.id), shipItemId));
    return getSingleResult(criteriaQuery);
  }

  /**
   * Anonymizes shipments of the given customers that shipped before purgeDate, first on the ship
   * table and then on its audit table.
   */
  public void purgeData(List<Integer> customerIdList, Date purgeDate, String replacementValue) {
    CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
    Root<ShipFpo> shipment = criteriaQuery.from(ShipFpo.class);
    Join<ShipFpo, SalesOrderFpo> so = shipment.join(ShipFpo_.salesOrder, JoinType.INNER);
    criteriaQuery.select(shipment.get(ShipFpo_.id));
    // A null dateShipped fails lessThan, so unshipped ships are never picked. Skipping ships whose
    // address already equals replacementValue means a second run finds only newly eligible ships.
    criteriaQuery.where(
        so.get(SalesOrderFpo_.customerId).in(customerIdList),
        getCriteriaBuilder().lessThan(shipment.get(ShipFpo_.dateShipped), purgeDate),
        getCriteriaBuilder().or(getCriteriaBuilder().isNull(shipment.get(ShipFpo_.shipToAddress)),
            getCriteriaBuilder().notEqual(shipment.get(ShipFpo_.shipToAddress), replacementValue))
    );

    List<Integer> shipIdList = list(criteriaQuery);
    // Returns early on no ids, which also keeps both updates from receiving an empty IN list.
    if(Util.isEmpty(shipIdList))
      return;

    // A bulk Criteria update writes straight to the database, so ShipFpo instances already loaded
    // in the persistence context keep their old field values.
    CriteriaUpdate<ShipFpo> criteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(ShipFpo.class);
    Root<ShipFpo> ship = criteriaUpdate.from(ShipFpo.class);
    criteriaUpdate.set(ship.get(ShipFpo_.shipToName), "");
    criteriaUpdate.set(ship.get(ShipFpo_.shipToAddress), replacementValue);
    criteriaUpdate.set(ship.get(ShipFpo_.contact), "");
    criteriaUpdate.where(ship.get(ShipFpo_.id).in(shipIdList));
    update(criteriaUpdate);

    // Joins the integer ids into a parenthesized list, for example ids 4 and 9 become "(4,9)".
    String shipIds = shipIdList.stream()
                          .map(Object::toString)
                          .collect(Collectors.joining(",", "(", ")"));

    // Clears the same three fields on every Ship_Aud row for those ids through a native statement.
    // Here the address becomes an empty string rather than replacementValue.
    getEntityManager().createNativeQuery("UPDATE Ship_Aud SET shipToName='', shipToAddress='', contact='' WHERE id IN " + shipIds)
        .executeUpdate();
  }
}
