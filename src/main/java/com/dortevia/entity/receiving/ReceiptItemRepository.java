/*
 * Spring repository for receipt line items that answers lookups, dependency checks and quantity
 * totals through JPA criteria queries and the inherited helpers findAllByAttribute,
 * countByAttribute, list, getSingleResult and getFirstResult. Most methods take an order type id,
 * which getOrderItemAttribute turns into the receipt item column holding the order line id:
 * purchase, transfer or sales, with every other type treated as sales. The quantity totals also
 * join each item to its receipt, so the receipt's order type must match as well as the item
 * column. postedToQB checks the accounting post tables for that order type, and getAverageLeadTime
 * averages issue-to-receipt day counts over the last three months.
 */
package com.dortevia.entity.receiving;

import com.evnt.util.Quantity;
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
import com.dortevia.fbdata.accounting.PostXoFpo;
import com.dortevia.fbdata.accounting.PostXoFpo_;
import com.dortevia.fbdata.accounting.PostXoItemFpo;
import com.dortevia.fbdata.accounting.PostXoItemFpo_;
import com.dortevia.fbdata.purchasing.PurchaseOrderFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderFpo_;
import com.dortevia.fbdata.receiving.ReceiptFpo;
import com.dortevia.fbdata.receiving.ReceiptFpo_;
import com.dortevia.fbdata.receiving.ReceiptItemFpo;
import com.dortevia.fbdata.receiving.ReceiptItemFpo_;
import com.dortevia.fbdata.transformers.receiving.DateDiffTransformer;
import com.dortevia.sdk.constants.OrderTypeConst;
import com.dortevia.sdk.constants.PostOrderStatusConst;
import com.dortevia.sdk.constants.ReceiptItemStatusConst;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.metamodel.SingularAttribute;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class ReceiptItemRepository extends BaseRepository<ReceiptItemFpo> {
	@Override
	protected Class<ReceiptItemFpo> getDataClass() {
		return ReceiptItemFpo.class;
	}

	/**
	 * Reports receipt items as this repository's code object.
	 */
	@Override
	public CodeObjectConst getCodeObjectConst() {
		return CodeObjectConst.RECEIPT_ITEM;
	}

	/**
	 * Picks the same order item column as getOrderItemAttribute, so PO, TO and SO ids are matched
	 * on the right field; any other order type falls through to the sales item column, as the SO
	 * case does.
	 */
	public List<ReceiptItemFpo> findByOrderItemId(int orderItemId,int receiptId, int orderTypeId) {
		switch (OrderTypeConst.getConstant(orderTypeId)) {
			case PO:
				return findByPoItemId(orderItemId,receiptId);
			case TO:
				return findByXoItemId(orderItemId,receiptId);
			case SO:
				return findBySoItemId(orderItemId,receiptId);
			default:
				return findBySoItemId(orderItemId,receiptId);
		}
	}

	private List<ReceiptItemFpo> findBySoItemId(int soItemId, int receiptId) {
		return findAllByAttribute(ReceiptItemFpo_.soItemId, soItemId, ReceiptItemFpo_.receiptId, receiptId);
	}

	private List<ReceiptItemFpo> findByPoItemId(int poItemId,int receiptId) {
		return findAllByAttribute(ReceiptItemFpo_.poItemId, poItemId, ReceiptItemFpo_.receiptId, receiptId);
	}

	private List<ReceiptItemFpo> findByXoItemId(int xoItemId,int receiptId) {
		return findAllByAttribute(ReceiptItemFpo_.xoItemId, xoItemId, ReceiptItemFpo_.receiptId, receiptId);
	}

	/**
	 * Every item on the receipt, whatever its status or type; findAllByReceiptId applies the same
	 * single filter.
	 */
	public List<ReceiptItemFpo> findByReceiptId(int receiptId) {
		return findAllByAttribute(ReceiptItemFpo_.receiptId, receiptId);
	}

	/**
	 * An item with no ship item id is one not yet tied to a shipment line. The query uses the
	 * single-result helper, unlike findByStatusOrderItemAndReceiptId, which takes the first of
	 * possibly several matches.
	 */
	public ReceiptItemFpo findNotShippedItem(int orderItemId, int receiptId, int orderTypeId) {
		CriteriaQuery<ReceiptItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(ReceiptItemFpo.class);
		Root<ReceiptItemFpo> receiptItem = criteriaQuery.from(ReceiptItemFpo.class);

		criteriaQuery.where(
				getCriteriaBuilder().equal(receiptItem.get(getOrderItemAttribute(orderTypeId)), orderItemId),
				getCriteriaBuilder().equal(receiptItem.get(ReceiptItemFpo_.receiptId), receiptId),
				getCriteriaBuilder().isNull(receiptItem.get(ReceiptItemFpo_.shipItemId))
		);
		return getSingleResult(criteriaQuery);
	}

	/**
	 * All three conditions must hold; when several items match, only the first row the query
	 * returns is used.
	 */
	public ReceiptItemFpo findByStatusOrderItemAndReceiptId(int statusId, int orderItemId, int receiptId, int orderTypeId) {
		CriteriaQuery<ReceiptItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(ReceiptItemFpo.class);
		Root<ReceiptItemFpo> receiptItem = criteriaQuery.from(ReceiptItemFpo.class);

		criteriaQuery.where(
				getCriteriaBuilder().equal(receiptItem.get(ReceiptItemFpo_.receiptId), receiptId),
				getCriteriaBuilder().equal(receiptItem.get(ReceiptItemFpo_.statusId), statusId),
				getCriteriaBuilder().equal(receiptItem.get(getOrderItemAttribute(orderTypeId)), orderItemId)
		);
		return getFirstResult(criteriaQuery);
	}

	public List<ReceiptItemFpo> findByStatusAndReceiptId(int statusId, int receiptId) {
		return findAllByAttribute(ReceiptItemFpo_.receiptId, receiptId, ReceiptItemFpo_.statusId, statusId);
	}

	/**
	 * Same filter as findByStatusOrderItemAndReceiptId, but returns every matching item instead of
	 * the first.
	 */
	public List<ReceiptItemFpo> findByStatusReceiptIdAndItemNum(int statusId, int receiptId, int orderItemId, int orderTypeId) {
		CriteriaQuery<ReceiptItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(ReceiptItemFpo.class);
		Root<ReceiptItemFpo> receiptItem = criteriaQuery.from(ReceiptItemFpo.class);

		criteriaQuery.where(
				getCriteriaBuilder().equal(receiptItem.get(ReceiptItemFpo_.receiptId), receiptId),
				getCriteriaBuilder().equal(receiptItem.get(ReceiptItemFpo_.statusId), statusId),
				getCriteriaBuilder().equal(receiptItem.get(getOrderItemAttribute(orderTypeId)), orderItemId)
		);
		return list(criteriaQuery);
	}

	/**
	 * Adds the receipt item type id to the filter of findByStatusReceiptIdAndItemNum.
	 */
	public List<ReceiptItemFpo> findByStatusTypeReceiptIdAndItemNum(int statusId, int typeId, int receiptId, int orderItemId, int orderTypeId) {
		CriteriaQuery<ReceiptItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(ReceiptItemFpo.class);
		Root<ReceiptItemFpo> receiptItem = criteriaQuery.from(ReceiptItemFpo.class);

		criteriaQuery.where(
				getCriteriaBuilder().equal(receiptItem.get(ReceiptItemFpo_.receiptId), receiptId),
				getCriteriaBuilder().equal(receiptItem.get(ReceiptItemFpo_.statusId), statusId),
				getCriteriaBuilder().equal(receiptItem.get(ReceiptItemFpo_.typeId), typeId),
				getCriteriaBuilder().equal(receiptItem.get(getOrderItemAttribute(orderTypeId)), orderItemId)
		);
		return list(criteriaQuery);
	}

	public List<ReceiptItemFpo> findByShipItem(int shipItemId) {
		return findAllByAttribute(ReceiptItemFpo_.shipItemId, shipItemId);
	}

	public List<ReceiptItemFpo> findAllByReceiptId(int receiptId) {
		return findAllByAttribute(ReceiptItemFpo_.receiptId, receiptId);
	}

	/**
	 * Sums quantity over items linked to the ship item whose receipt has the given order type,
	 * whose type id is 10 and whose status is fulfilled or received. For example, three matching
	 * items of 3, 5 and 2, plus one still entered of 4, give 10, because the entered item is left
	 * out.
	 */
	public Quantity getQtyReceived(int orderTypeId, int shipItemId) {
		CriteriaQuery<Quantity> criteriaQuery = getCriteriaBuilder().createQuery(Quantity.class);
		Root<ReceiptItemFpo> receiptItem = criteriaQuery.from(ReceiptItemFpo.class);
		Join<ReceiptItemFpo, ReceiptFpo> receipt = receiptItem.join(ReceiptItemFpo_.receipt, JoinType.INNER);

		// criteriaUtil builds the sum over the qty column, so the query yields one Quantity
		// instead of entity rows.
		criteriaQuery.select(criteriaUtil.sum(receiptItem, ReceiptItemFpo_.qty));

		criteriaQuery.where(
				getCriteriaBuilder().equal(receipt.get(ReceiptFpo_.orderTypeId), orderTypeId),
				getCriteriaBuilder().equal(receiptItem.get(ReceiptItemFpo_.shipItemId), shipItemId),
				getCriteriaBuilder().equal(receiptItem.get(ReceiptItemFpo_.typeId), 10),
				receiptItem.get(ReceiptItemFpo_.statusId).in(ReceiptItemStatusConst.FULFILLED.getId(), ReceiptItemStatusConst.RECEIVED.getId())
		);
		return getSingleResult(criteriaQuery);
	}

	/**
	 * Looks for any post item row for this receipt item whose post header is either in one of the
	 * four posted statuses, or has a status id below 1000 and a posted marker. Only existence
	 * matters: the query selects the constant 1, and a non-null first result means at least one
	 * row matched.
	 */
	public boolean postedToQB(int receiptItemId, int orderTypeId) {
		Integer[] postedStatus = new Integer[]{
				PostOrderStatusConst.ITEM_RECEIPT.getId(),
				PostOrderStatusConst.BILL.getId(),
				PostOrderStatusConst.INVOICE.getId(),
				PostOrderStatusConst.JOURNAL_ENTRY.getId()
		};
		switch (OrderTypeConst.getConstant(orderTypeId)) {
			case PO:
				CriteriaQuery<Integer> criteriaPoQuery = getCriteriaBuilder().createQuery(Integer.class);
				Root<PostPoItemFpo> postPoItem = criteriaPoQuery.from(PostPoItemFpo.class);
				Join<PostPoItemFpo, PostPoFpo> postPo = postPoItem.join(PostPoItemFpo_.postPo, JoinType.INNER);

				criteriaPoQuery.select(getCriteriaBuilder().literal(1));
				criteriaPoQuery.where(
						getCriteriaBuilder().equal(postPoItem.get(PostPoItemFpo_.receiptItemId), receiptItemId),
						getCriteriaBuilder().or(
								postPo.get(PostPoFpo_.statusId).in((Object[]) postedStatus),
								getCriteriaBuilder().and(
										getCriteriaBuilder().lessThan(postPo.get(PostPoFpo_.statusId), 1000),
										getCriteriaBuilder().equal(postPo.get(PostPoFpo_.journalPosted), true)
								)
						)
				);
				return getFirstResult(criteriaPoQuery) != null;
			// Transfer post items link to the receipt item through recordId, and their headers
			// count as posted by a non-null datePosted instead of the journalPosted flag.
			case TO:
				CriteriaQuery<Integer> criteriaXoQuery = getCriteriaBuilder().createQuery(Integer.class);
				Root<PostXoItemFpo> postXoItem = criteriaXoQuery.from(PostXoItemFpo.class);
				Join<PostXoItemFpo, PostXoFpo> postXo = postXoItem.join(PostXoItemFpo_.postXO, JoinType.INNER);

				criteriaXoQuery.select(getCriteriaBuilder().literal(1));
				criteriaXoQuery.where(
						getCriteriaBuilder().equal(postXoItem.get(PostXoItemFpo_.recordId), receiptItemId),
						getCriteriaBuilder().or(
								postXo.get(PostXoFpo_.statusId).in((Object[]) postedStatus),
								getCriteriaBuilder().and(
										getCriteriaBuilder().lessThan(postXo.get(PostXoFpo_.statusId), 1000),
										getCriteriaBuilder().isNotNull(postXo.get(PostXoFpo_.datePosted))
								)
						)
				);
				return getFirstResult(criteriaXoQuery) != null;
			// Sales posts use receiptItemId like purchase posts, but, like transfers, test
			// datePosted rather than journalPosted.
			case SO:
				CriteriaQuery<Integer> criteriaSoQuery = getCriteriaBuilder().createQuery(Integer.class);
				Root<PostSoItemFpo> postSoItem = criteriaSoQuery.from(PostSoItemFpo.class);
				Join<PostSoItemFpo, PostSoFpo> postSo = postSoItem.join(PostSoItemFpo_.postSo, JoinType.INNER);

				criteriaSoQuery.select(getCriteriaBuilder().literal(1));
				criteriaSoQuery.where(
						getCriteriaBuilder().equal(postSoItem.get(PostSoItemFpo_.receiptItemId), receiptItemId),
						getCriteriaBuilder().or(
								postSo.get(PostSoFpo_.statusId).in((Object[]) postedStatus),
								getCriteriaBuilder().and(
										getCriteriaBuilder().lessThan(postSo.get(PostSoFpo_.statusId), 1000),
										getCriteriaBuilder().isNotNull(postSo.get(PostSoFpo_.datePosted))
								)
						)
				);
				return getFirstResult(criteriaSoQuery) != null;
			// Unknown order types are checked against the purchase post tables with the same
			// conditions as the PO case.
			default:
				CriteriaQuery<Integer> criteria = getCriteriaBuilder().createQuery(Integer.class);
				Root<PostPoItemFpo> postPurchaseOrderItem = criteria.from(PostPoItemFpo.class);
				Join<PostPoItemFpo, PostPoFpo> postPurchaseOrderFpo = postPurchaseOrderItem.join(PostPoItemFpo_.postPo, JoinType.INNER);
				criteria.select(getCriteriaBuilder().literal(1));
				criteria.where(
						getCriteriaBuilder().equal(postPurchaseOrderItem.get(PostPoItemFpo_.receiptItemId), receiptItemId),
						getCriteriaBuilder().or(
								postPurchaseOrderFpo.get(PostPoFpo_.statusId).in((Object[]) postedStatus),
								getCriteriaBuilder().and((getCriteriaBuilder().lessThan(postPurchaseOrderFpo.get(PostPoFpo_.statusId), 1000)),
										getCriteriaBuilder().equal(postPurchaseOrderFpo.get(PostPoFpo_.journalPosted), true))
						)
				);
				return getFirstResult(criteria) != null;
		}

	}

	/**
	 * Sums quantity for the order line over items whose status id is numerically greater than
	 * ENTERED, leaving out items of type 20. This depends on status ids being ordered so that
	 * every status after entry compares higher. For example, items of 4 (entered), 6 (received)
	 * and 2 (type 20) give 6.
	 */
	public Quantity getQtyNotEntered(int orderItemId, int orderTypeId) {
		CriteriaQuery<Quantity> criteriaQuery = getCriteriaBuilder().createQuery(Quantity.class);
		Root<ReceiptItemFpo> receiptItem = criteriaQuery.from(ReceiptItemFpo.class);
		Join<ReceiptItemFpo, ReceiptFpo> receipt = receiptItem.join(ReceiptItemFpo_.receipt, JoinType.INNER);
		criteriaQuery.select(criteriaUtil.sum(receiptItem, ReceiptItemFpo_.qty));

		criteriaQuery.where(
				getCriteriaBuilder().equal(receiptItem.get(getOrderItemAttribute(orderTypeId)), orderItemId),
				getCriteriaBuilder().equal(receipt.get(ReceiptFpo_.orderTypeId), orderTypeId),
				getCriteriaBuilder().greaterThan(receiptItem.get(ReceiptItemFpo_.statusId), ReceiptItemStatusConst.ENTERED.getId()),
				getCriteriaBuilder().notEqual(receiptItem.get(ReceiptItemFpo_.typeId), 20)
		);
		return getSingleResult(criteriaQuery);
	}

	/**
	 * Totals items that are entered or received, again leaving out type 20; fulfilled items do not
	 * count here, unlike in getQtyReceived.
	 */
	public Quantity getReceivableQty(int orderItemId, int orderTypeId) {
		CriteriaQuery<Quantity> criteriaQuery = getCriteriaBuilder().createQuery(Quantity.class);
		Root<ReceiptItemFpo> receiptItem = criteriaQuery.from(ReceiptItemFpo.class);
		Join<ReceiptItemFpo, ReceiptFpo> receipt = receiptItem.join(ReceiptItemFpo_.receipt, JoinType.INNER);
		criteriaQuery.select(criteriaUtil.sum(receiptItem, ReceiptItemFpo_.qty));

		criteriaQuery.where(
				getCriteriaBuilder().equal(receiptItem.get(getOrderItemAttribute(orderTypeId)), orderItemId),
				getCriteriaBuilder().equal(receipt.get(ReceiptFpo_.orderTypeId), orderTypeId),
				receiptItem.get(ReceiptItemFpo_.statusId).in(ReceiptItemStatusConst.ENTERED.getId(), ReceiptItemStatusConst.RECEIVED.getId()),
				getCriteriaBuilder().notEqual(receiptItem.get(ReceiptItemFpo_.typeId), 20)
		);
		return getSingleResult(criteriaQuery);
	}

	/**
	 * Same totals as the other order line sums, but for exactly one caller-chosen status.
	 */
	public Quantity getQtyByStatus(int receiptItemStatusId, int orderItemId, int orderTypeId) {
		CriteriaQuery<Quantity> criteriaQuery = getCriteriaBuilder().createQuery(Quantity.class);
		Root<ReceiptItemFpo> receiptItem = criteriaQuery.from(ReceiptItemFpo.class);
		Join<ReceiptItemFpo, ReceiptFpo> receipt = receiptItem.join(ReceiptItemFpo_.receipt, JoinType.INNER);

		criteriaQuery.select(criteriaUtil.sum(receiptItem, ReceiptItemFpo_.qty));
		criteriaQuery.where(
				getCriteriaBuilder().equal(receiptItem.get(getOrderItemAttribute(orderTypeId)), orderItemId),
				getCriteriaBuilder().equal(receipt.get(ReceiptFpo_.orderTypeId), orderTypeId),
				getCriteriaBuilder().equal(receiptItem.get(ReceiptItemFpo_.statusId), receiptItemStatusId),
				getCriteriaBuilder().notEqual(receiptItem.get(ReceiptItemFpo_.typeId), 20)
		);
		return getSingleResult(criteriaQuery);
	}

	/**
	 * Counts every item with a reconcile date, with no status or type filter, so type 20 items are
	 * included here, unlike the other order line totals.
	 */
	public Quantity getQtyReconciled(int orderItemId, int orderTypeId) {
		CriteriaQuery<Quantity> criteriaQuery = getCriteriaBuilder().createQuery(Quantity.class);
		Root<ReceiptItemFpo> receiptItem = criteriaQuery.from(ReceiptItemFpo.class);
		Join<ReceiptItemFpo, ReceiptFpo> receipt = receiptItem.join(ReceiptItemFpo_.receipt, JoinType.INNER);
		criteriaQuery.select(criteriaUtil.sum(receiptItem, ReceiptItemFpo_.qty));

		criteriaQuery.where(
				getCriteriaBuilder().equal(receiptItem.get(getOrderItemAttribute(orderTypeId)), orderItemId),
				getCriteriaBuilder().equal(receipt.get(ReceiptFpo_.orderTypeId), orderTypeId),
				getCriteriaBuilder().isNotNull(receiptItem.get(ReceiptItemFpo_.dateReconciled))
		);
		return getSingleResult(criteriaQuery);
	}

	/**
	 * Central mapping from order type to the receipt item column; the criteria methods that take
	 * orderTypeId all go through it.
	 */
	private SingularAttribute<ReceiptItemFpo, Integer> getOrderItemAttribute(int orderTypeId) {
		switch (OrderTypeConst.getConstant(orderTypeId)) {
			case PO:
				return ReceiptItemFpo_.poItemId;
			case TO:
				return ReceiptItemFpo_.xoItemId;
			case SO:
				return ReceiptItemFpo_.soItemId;
			default:
				return ReceiptItemFpo_.soItemId;
		}
	}

	/**
	 * True while any receipt item for the part has a status id below RECEIVED, meaning it is still
	 * pending receipt. Selecting the constant 1 avoids loading entities just to test existence.
	 */
	public boolean isOnReceipt(int partId) {
		CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
		Root<ReceiptItemFpo> receiptItem = criteriaQuery.from(ReceiptItemFpo.class);
		criteriaQuery.select(getCriteriaBuilder().literal(1));
		criteriaQuery.where(
				getCriteriaBuilder().equal(receiptItem.get(ReceiptItemFpo_.partId), partId),
				getCriteriaBuilder().lessThan(receiptItem.get(ReceiptItemFpo_.statusId), ReceiptItemStatusConst.RECEIVED.getId())
		);
		return getFirstResult(criteriaQuery) != null;
	}

	/**
	 * Lists items for the purchase order line that have moved past ENTERED on receipts of the PO
	 * order type; entered-only items are not returned.
	 */
	public List<ReceiptItemFpo> checkForPoItemDependencies(int poItemId) {
		CriteriaQuery<ReceiptItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(ReceiptItemFpo.class);
		Root<ReceiptItemFpo> receiptItem = criteriaQuery.from(ReceiptItemFpo.class);
		Join<ReceiptItemFpo, ReceiptFpo> receipt = receiptItem.join(ReceiptItemFpo_.receipt, JoinType.INNER);
		criteriaQuery.where(
				getCriteriaBuilder().greaterThan(receiptItem.get(ReceiptItemFpo_.statusId), ReceiptItemStatusConst.ENTERED.getId()),
				getCriteriaBuilder().equal(receiptItem.get(ReceiptItemFpo_.poItemId), poItemId),
				getCriteriaBuilder().equal(receipt.get(ReceiptFpo_.orderTypeId), OrderTypeConst.PO.getId())
		);
		return list(criteriaQuery);
	}

	/**
	 * Number of receipt items using the carrier.
	 */
	public int checkCarrierDependencies(int carrierId) {
		return countByAttribute(ReceiptItemFpo_.carrierId, carrierId);
	}

	/**
	 * Number of receipt items using the unit of measure.
	 */
	public int checkUomDeleteDependencies(int uomId) {
		return countByAttribute(ReceiptItemFpo_.uomId, uomId);
	}

	/**
	 * Returns the part's items whose receipt has status id 20, as a list rather than a boolean.
	 */
	public List<ReceiptItemFpo> isOnlyReconciledReceiptsForPart(int partId) {
		CriteriaQuery<ReceiptItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(ReceiptItemFpo.class);
		Root<ReceiptItemFpo> receiptItem = criteriaQuery.from(ReceiptItemFpo.class);
		Join<ReceiptItemFpo, ReceiptFpo> receipt = receiptItem.join(ReceiptItemFpo_.receipt, JoinType.INNER);
		criteriaQuery.where(
				getCriteriaBuilder().equal(receipt.get(ReceiptFpo_.statusId), 20),
				getCriteriaBuilder().equal(receiptItem.get(ReceiptItemFpo_.partId), partId)
		);
		return list(criteriaQuery);
	}

	/**
	 * Matches the tax rate id against the item's taxId column.
	 */
	public List<ReceiptItemFpo> findAllByTaxRateId(int taxRateId) {
		return findAllByAttribute(ReceiptItemFpo_.taxId, taxRateId);
	}

	/**
	 * Each row pairs the purchase order issue date with the item's receive date; the query result
	 * class is not Tuple or an array, so multiselect builds each DateDiffTransformer from those
	 * two values, and getDiff supplies its day count.
	 */
	public Integer getAverageLeadTime(int partId, int vendorId) {
		CriteriaQuery<DateDiffTransformer> criteriaQuery = getCriteriaBuilder().createQuery(DateDiffTransformer.class);
		Root<ReceiptItemFpo> receiptItem = criteriaQuery.from(ReceiptItemFpo.class);
		Join<ReceiptItemFpo, ReceiptFpo> receipt = receiptItem.join(ReceiptItemFpo_.receipt, JoinType.INNER);
		Join<ReceiptFpo, PurchaseOrderFpo> purchaseOrder = receipt.join(ReceiptFpo_.purchaseOrder, JoinType.INNER);

		Calendar calendar = Calendar.getInstance();
		Date endDate = calendar.getTime();
		// Moves back three calendar months from now; a day of month past the end of the target
		// month is clamped to that month's last day.
		calendar.add(Calendar.MONTH, -3);
		Date startDate = calendar.getTime();

		criteriaQuery.multiselect(purchaseOrder.get(PurchaseOrderFpo_.dateIssued), receiptItem.get(ReceiptItemFpo_.dateReceived));
		// BETWEEN includes both ends, so items received exactly at the start or end of the window
		// count.
		criteriaQuery.where(
				getCriteriaBuilder().equal(receiptItem.get(ReceiptItemFpo_.partId), partId),
				getCriteriaBuilder().equal(purchaseOrder.get(PurchaseOrderFpo_.vendorId), vendorId),
				getCriteriaBuilder().between(receiptItem.get(ReceiptItemFpo_.dateReceived), startDate, endDate)
		);
		// Only items on receipts linked to a purchase order from this vendor are returned, because
		// both joins are inner.
		List<DateDiffTransformer> dateDiffList = list(criteriaQuery);
		int totalDays = 0;
		for (DateDiffTransformer dateDiffTransformer : dateDiffList) {
			totalDays = totalDays + dateDiffTransformer.getDiff();
		}
		// Integer division truncates: day counts of 3 and 4 give 7 / 2 = 3, and 4, 5 and 6 give 5.
		// With no rows the method returns 0 instead of dividing by zero.
		if (!Util.isEmpty(dateDiffList)) {
			return totalDays / dateDiffList.size();
		} else {
			return 0;
		}
	}


}
