/*
 * Reads ship item rows for shipping code through JPA criteria queries built on the shared criteria
 * builder and the helpers inherited from BaseRepository. Each method builds its query from a
 * ShipItemFpo root, joins to related entities where a column lives elsewhere, and returns
 * entities, counts, flags, sums or projected rows. Existence checks select a constant 1 and test
 * whether a first result came back, so no entity needs to load. None of the methods depend on each
 * other or on any call order.
 */
package com.dortevia.entity.shipping;

import com.evnt.util.Quantity;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.inventory.TagFpo;
import com.dortevia.fbdata.inventory.TagFpo_;
import com.dortevia.fbdata.inventory.XoItemFpo;
import com.dortevia.fbdata.inventory.XoItemFpo_;
import com.dortevia.fbdata.purchasing.PurchaseOrderItemFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderItemFpo_;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo_;
import com.dortevia.fbdata.shipping.CarrierFpo;
import com.dortevia.fbdata.shipping.CarrierFpo_;
import com.dortevia.fbdata.shipping.ShipCartonFpo;
import com.dortevia.fbdata.shipping.ShipCartonFpo_;
import com.dortevia.fbdata.shipping.ShipFpo;
import com.dortevia.fbdata.shipping.ShipFpo_;
import com.dortevia.fbdata.shipping.ShipItemFpo;
import com.dortevia.fbdata.shipping.ShipItemFpo_;
import com.dortevia.fbdata.transformers.ship.ShipmentTrackingTransformer;
import com.dortevia.sdk.constants.OrderTypeConst;
import com.dortevia.sdk.constants.ShipStatusConst;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class ShipItemRepository extends BaseRepository<ShipItemFpo> {

   @Override protected Class<ShipItemFpo> getDataClass() {
      return ShipItemFpo.class;
   }

   @Override public CodeObjectConst getCodeObjectConst() {
      return CodeObjectConst.SHIP_ITEM;
   }

   /**
    * The ship id and item id always filter the lookup, while the tag and order item filters apply
    * only when positive. For example, tagId 0, soItemId 12 and null PO and XO ids match on ship,
    * item and SO item only, so any tag matches.
    */
   public ShipItemFpo findExistingShipItem(int shipId, final long tagId, final int itemId, Integer soItemId, Integer poItemId, Integer xoItemId) {
      CriteriaQuery<ShipItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(ShipItemFpo.class);
      Root<ShipItemFpo> shipItem = criteriaQuery.from(ShipItemFpo.class);

      List<Predicate> predicateList = new ArrayList<>();
      predicateList.add(getCriteriaBuilder().equal(shipItem.get(ShipItemFpo_.shipId), shipId));
      predicateList.add(getCriteriaBuilder().equal(shipItem.get(ShipItemFpo_.itemId), itemId));

      if (tagId > 0) {
         predicateList.add(getCriteriaBuilder().equal(shipItem.get(ShipItemFpo_.tagId), tagId));
      }

      if (soItemId != null && soItemId > 0) {
         predicateList.add(getCriteriaBuilder().equal(shipItem.get(ShipItemFpo_.soItemId), soItemId));
      }
      if (poItemId != null && poItemId > 0) {
         predicateList.add(getCriteriaBuilder().equal(shipItem.get(ShipItemFpo_.poItemId), poItemId));
      }
      if (xoItemId != null && xoItemId > 0) {
         predicateList.add(getCriteriaBuilder().equal(shipItem.get(ShipItemFpo_.xoItemId), xoItemId));
      }

      criteriaQuery.where(predicateList.toArray(new Predicate[]{}));
      return getSingleResult(criteriaQuery);
   }

   public List<ShipItemFpo> findAllByShipCartonId(int shipCartonId) {
      CriteriaQuery<ShipItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(ShipItemFpo.class);
      Root<ShipItemFpo> shipItem = criteriaQuery.from(ShipItemFpo.class);
      criteriaQuery.where(getCriteriaBuilder().equal(shipItem.get(ShipItemFpo_.shipCartonId), shipCartonId));
      // Sorts the carton's items by their SO item id, then PO item id, then XO item id, all
      // ascending, which keeps lines from the same order together.
      criteriaQuery.orderBy(
            getCriteriaBuilder().asc(shipItem.get(ShipItemFpo_.soItemId)),
            getCriteriaBuilder().asc(shipItem.get(ShipItemFpo_.poItemId)),
            getCriteriaBuilder().asc(shipItem.get(ShipItemFpo_.xoItemId))
      );
      return list(criteriaQuery);
   }

   public boolean existsByCartonId(int shipCartonId) {
      return existsByAttribute(ShipItemFpo_.shipCartonId, shipCartonId);
   }

   public int countShipItems(int shipCartonId) {
      return countByAttribute(ShipItemFpo_.shipCartonId, shipCartonId);
   }

   public List<ShipItemFpo> findAllByShipId(int shipId) {
      return findAllByAttribute(ShipItemFpo_.shipId, shipId);
   }

   public List<ShipItemFpo> findAllBySoItemId(Integer soItemId) {
      return findAllByAttribute(ShipItemFpo_.soItemId, soItemId);
   }

   public List<ShipItemFpo> findAllByPoItemId(Integer poItemId) {
      return findAllByAttribute(ShipItemFpo_.poItemId, poItemId);
   }

   public List<ShipItemFpo> findAllByXoItemId(Integer xoItemId) {
      return findAllByAttribute(ShipItemFpo_.xoItemId, xoItemId);
   }

   /**
    * Two roots form a cross product narrowed to pairs where the ship item's tag is a tag of the
    * given part, so any ship item on any tag of that part counts.
    */
   public boolean isOnShip(int partId) {
      CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
      Root<ShipItemFpo> shipItem = criteriaQuery.from(ShipItemFpo.class);
      Root<TagFpo> tag = criteriaQuery.from(TagFpo.class);
      criteriaQuery.select(getCriteriaBuilder().literal(1));

      criteriaQuery.where(
            getCriteriaBuilder().equal(shipItem.get(ShipItemFpo_.tagId), tag.get(TagFpo_.id)),
            getCriteriaBuilder().equal(tag.get(TagFpo_.partId), partId)
      );
      return getFirstResult(criteriaQuery) != null;
   }

   public boolean existsOnOpenShipmentByProductId(int productId) {
      CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
      Root<ShipItemFpo> shipItem = criteriaQuery.from(ShipItemFpo.class);
      Join<ShipItemFpo, SalesOrderItemFpo> soItem = shipItem.join(ShipItemFpo_.soItem, JoinType.INNER);
      Join<ShipItemFpo, ShipFpo> ship = shipItem.join(ShipItemFpo_.ship, JoinType.INNER);
      criteriaQuery.select(getCriteriaBuilder().literal(1));

      // Treats every ship whose status id is numerically below SHIPPED as still open, so this
      // relies on the status ids being ordered that way.
      criteriaQuery.where(
            getCriteriaBuilder().equal(soItem.get(SalesOrderItemFpo_.productId), productId),
            getCriteriaBuilder().lessThan(ship.get(ShipFpo_.statusId), ShipStatusConst.SHIPPED.getId())
      );
      return getFirstResult(criteriaQuery) != null;
   }

  /**
   * Projects the carton tracking number and carrier name for each carton holding the sales order
   * item. The inner joins drop items with no carton and cartons with no carrier.
   */
  public List<ShipmentTrackingTransformer> findShipmentWithTracking(int soItemId) {
     CriteriaQuery<ShipmentTrackingTransformer> criteriaQuery = getCriteriaBuilder().createQuery(ShipmentTrackingTransformer.class);
     Root<ShipItemFpo> shipItem = criteriaQuery.from(ShipItemFpo.class);
     Join<ShipItemFpo, ShipCartonFpo> shipCarton = shipItem.join(ShipItemFpo_.shipCarton, JoinType.INNER);
     Join<ShipCartonFpo, CarrierFpo> carrier = shipCarton.join(ShipCartonFpo_.carrier, JoinType.INNER);
     criteriaQuery.multiselect(shipCarton.get(ShipCartonFpo_.trackingNum), carrier.get(CarrierFpo_.name));

     // Carton and item must both be of sales order type, and cartons with an empty tracking number
     // are skipped.
     criteriaQuery.where(
           getCriteriaBuilder().equal(shipCarton.get(ShipCartonFpo_.orderTypeId), OrderTypeConst.SO.getId()),
           getCriteriaBuilder().equal(shipItem.get(ShipItemFpo_.orderTypeId), OrderTypeConst.SO.getId()),
           getCriteriaBuilder().notEqual(shipCarton.get(ShipCartonFpo_.trackingNum), ""),
           getCriteriaBuilder().equal(shipItem.get(ShipItemFpo_.soItemId), soItemId)
     );
     return list(criteriaQuery);
  }

   public Quantity getSumQtyShippedByXoItem(int xoItemId) {
      CriteriaQuery<Quantity> criteriaQuery = getCriteriaBuilder().createQuery(Quantity.class);
      Root<ShipItemFpo> shipItem = criteriaQuery.from(ShipItemFpo.class);
      // Adds up qtyShipped over all ship items pointing at the given XO item.
      criteriaQuery.select(criteriaUtil.sum(shipItem, ShipItemFpo_.qtyShipped));
      criteriaQuery.where(getCriteriaBuilder().equal(shipItem.get(ShipItemFpo_.xoItemId), xoItemId));

      return getSingleResult(criteriaQuery);
   }

   /**
    * Counts the ship items that use the unit of measure, so a nonzero result means the unit is
    * still referenced.
    */
   public int findUomDeleteDependencies(int uomId) {
      return countByAttribute(ShipItemFpo_.uomId, uomId);
   }

   public Integer getOrderLineNumber(int shipItemId, int orderTypeId) {
      CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
      Root<ShipItemFpo> shipItem = criteriaQuery.from(ShipItemFpo.class);


      // The order type decides which item table is joined and which line number column is
      // selected. For example, a PO type selects poLineItem from the linked purchase order item.
      // An inner join returns nothing when the ship item has no item of that type, and any other
      // type adds no join or selection.
      switch (OrderTypeConst.getConstant(orderTypeId)) {
         case SO:
            Join<ShipItemFpo, SalesOrderItemFpo> soItem = shipItem.join(ShipItemFpo_.soItem, JoinType.INNER);
            criteriaQuery.select(soItem.get(SalesOrderItemFpo_.soLineItem));
            break;
         case PO:
            Join<ShipItemFpo, PurchaseOrderItemFpo> poItem = shipItem.join(ShipItemFpo_.poItem, JoinType.INNER);
            criteriaQuery.select(poItem.get(PurchaseOrderItemFpo_.poLineItem));
            break;
         case TO:
            Join<ShipItemFpo, XoItemFpo> xoItem = shipItem.join(ShipItemFpo_.xoItem, JoinType.INNER);
            criteriaQuery.select(xoItem.get(XoItemFpo_.lineItem));
            break;
         default: //Do nothing
            break;
      }

      criteriaQuery.where(getCriteriaBuilder().equal(shipItem.get(ShipItemFpo_.id), shipItemId));
      return getSingleResult(criteriaQuery);
   }
}
