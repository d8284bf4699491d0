/*
 * Finds and bulk-updates post-sales-order rows (PostSoFpo) using JPA Criteria queries built with
 * the helpers inherited from BaseRepository. A row counts as unposted when datePosted is null and
 * posted otherwise. Lookups filter on the sales order id directly, or reach shipments and receipts
 * by inner-joining the row's item list. Single-row finders sort newest first and hand the query to
 * getFirstResult. markAsPosted and resetPostStatusSinceDate rewrite many rows at once, moving
 * status, journalPosted and datePosted between the PostOrderStatusConst states.
 */
package com.dortevia.entity.accounting;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.accounting.PostSoFpo;
import com.dortevia.fbdata.accounting.PostSoFpo_;
import com.dortevia.fbdata.accounting.PostSoItemFpo;
import com.dortevia.fbdata.accounting.PostSoItemFpo_;
import com.dortevia.fbdata.receiving.ReceiptItemFpo;
import com.dortevia.fbdata.receiving.ReceiptItemFpo_;
import com.dortevia.fbdata.shipping.ShipItemFpo;
import com.dortevia.fbdata.shipping.ShipItemFpo_;
import com.dortevia.sdk.constants.PostOrderStatusConst;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.CriteriaUpdate;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.ListJoin;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Spring repository bean for PostSoFpo; the generic base class relies on the two overrides below
 * to know its entity type and code object.
 */
@Repository
public class PostSoRepository extends BaseRepository<PostSoFpo> {

	/**
	 * Entity class the base class uses for its generic queries, such as findAllByAttribute in
	 * findAllByStatusId.
	 */
	@Override
	protected Class<PostSoFpo> getDataClass() {
		return PostSoFpo.class;
	}
	
	/**
	 * Code object constant this repository reports to the base class and its callers.
	 */
	@Override
	public CodeObjectConst getCodeObjectConst() {
		return CodeObjectConst.POST_SALES_ORDER;
	}
	
	/**
	 * One sales order can have several unposted rows at once; sorting by dateCreated descending
	 * makes getFirstResult pick the most recently created one.
	 */
	public PostSoFpo findUnPostedBySoId(int soId) {
		CriteriaQuery<PostSoFpo> criteriaQuery = getCriteriaBuilder().createQuery(PostSoFpo.class);
		Root<PostSoFpo> postSo = criteriaQuery.from(PostSoFpo.class);
		
		criteriaQuery.where(
			getCriteriaBuilder().isNull(postSo.get(PostSoFpo_.datePosted)),
			getCriteriaBuilder().equal(postSo.get(PostSoFpo_.soId), soId)
		);
		
		criteriaQuery.orderBy(getCriteriaBuilder().desc(postSo.get(PostSoFpo_.dateCreated)));
		
		return getFirstResult(criteriaQuery);
	}

	/**
	 * No ordering is applied, so the list comes back in whatever order the database returns it.
	 */
	public List<PostSoFpo> findAllPostedBySoId(int soId) {
		CriteriaQuery<PostSoFpo> criteriaQuery = getCriteriaBuilder().createQuery(PostSoFpo.class);
		Root<PostSoFpo> postSo = criteriaQuery.from(PostSoFpo.class);
		
		criteriaQuery.where(
			getCriteriaBuilder().isNotNull(postSo.get(PostSoFpo_.datePosted)),
			getCriteriaBuilder().equal(postSo.get(PostSoFpo_.soId), soId)
		);
		
		return list(criteriaQuery);
	}
	
	/**
	 * Unlike the unposted finders, this sorts on datePosted, so the row posted most recently wins,
	 * not the one created last.
	 */
	public PostSoFpo findPostedBySoId(int soId) {
		CriteriaQuery<PostSoFpo> criteriaQuery = getCriteriaBuilder().createQuery(PostSoFpo.class);
		Root<PostSoFpo> postSo = criteriaQuery.from(PostSoFpo.class);
		
		criteriaQuery.where(
			getCriteriaBuilder().isNotNull(postSo.get(PostSoFpo_.datePosted)),
			getCriteriaBuilder().equal(postSo.get(PostSoFpo_.soId), soId)
		);
		
		criteriaQuery.orderBy(getCriteriaBuilder().desc(postSo.get(PostSoFpo_.datePosted)));
		
		return getFirstResult(criteriaQuery);
	}
	
	/**
	 * Status and sales order id must both match; refNo is optional and is skipped entirely when
	 * null.
	 */
	public PostSoFpo findBySoId(int soId, int postSoStatusId, String refNo) {
		CriteriaQuery<PostSoFpo> criteriaQuery = getCriteriaBuilder().createQuery(PostSoFpo.class);
		Root<PostSoFpo> postSo = criteriaQuery.from(PostSoFpo.class);
		
		List<Predicate> predicateList = new ArrayList<>();
		predicateList.add(getCriteriaBuilder().equal(postSo.get(PostSoFpo_.soId), soId));
		predicateList.add(getCriteriaBuilder().equal(postSo.get(PostSoFpo_.statusId), postSoStatusId));
		if (refNo != null) {
			// LIKE uses refNo as the pattern exactly as given, so without % or _ it acts as
			// equality, and any % or _ inside refNo act as wildcards.
			predicateList.add(getCriteriaBuilder().like(postSo.get(PostSoFpo_.extRefNumber), refNo));
		}
				
		criteriaQuery.where(predicateList.toArray(new Predicate[] {}));
		
		criteriaQuery.orderBy(getCriteriaBuilder().desc(postSo.get(PostSoFpo_.dateCreated)));
		
		return getFirstResult(criteriaQuery);
	}

	/**
	 * Delegates to the base class's single-attribute equality lookup on statusId.
	 */
	public List<PostSoFpo> findAllByStatusId(int statusId) {
		return findAllByAttribute(PostSoFpo_.statusId, statusId);
	}
	
	//status = For Invoiced OR Not yet Jounrnal Posted
	public List<PostSoFpo> findAllByUnpostedInvoices() {
		// The OR matches every FOR_INVOICE row whatever its journalPosted flag, plus rows in any
		// status whose journalPosted is false; a NULL journalPosted does not compare equal to
		// false in SQL.
		CriteriaQuery<PostSoFpo> criteriaQuery = getCriteriaBuilder().createQuery(PostSoFpo.class);
		Root<PostSoFpo> postSo = criteriaQuery.from(PostSoFpo.class);
		
		criteriaQuery.where(
			getCriteriaBuilder().or(
				getCriteriaBuilder().equal(postSo.get(PostSoFpo_.statusId), PostOrderStatusConst.FOR_INVOICE.getId()),
				getCriteriaBuilder().equal(postSo.get(PostSoFpo_.journalPosted), false)
			)
		);
		
		return list(criteriaQuery);
	}

	/**
	 * True when at least one row has both this sales order id and this status; datePosted is not
	 * looked at.
	 */
	public boolean hasSomethingBeenPosted(int soId, int postSoStatusId) {
		CriteriaQuery<Long> criteriaQuery = getCriteriaBuilder().createQuery(Long.class);
		Root<PostSoFpo> postSo = criteriaQuery.from(PostSoFpo.class);
		
		criteriaQuery.select(getCriteriaBuilder().count(postSo.get(PostSoFpo_.soId)));
		
		criteriaQuery.where(
			getCriteriaBuilder().equal(postSo.get(PostSoFpo_.soId), soId),
			getCriteriaBuilder().equal(postSo.get(PostSoFpo_.statusId), postSoStatusId)
		);
		
		// The count arrives as a Long and is unboxed for the comparison, so any non-zero count
		// gives true.
		return getSingleResult(criteriaQuery) > 0;
	}

	/**
	 * Counts rows that lack a datePosted or whose journal is not yet posted; a row meeting both
	 * conditions is counted once, because the OR sits on a single row.
	 */
	public int getCountToBePostedSO() {
		CriteriaQuery<Long> criteriaQuery = getCriteriaBuilder().createQuery(Long.class);
		Root<PostSoFpo> postSo = criteriaQuery.from(PostSoFpo.class);
		
		criteriaQuery.select(getCriteriaBuilder().count(postSo.get(PostSoFpo_.id)));
		
		criteriaQuery.where(
			getCriteriaBuilder().or(
				getCriteriaBuilder().isNull(postSo.get(PostSoFpo_.datePosted)),
				getCriteriaBuilder().equal(postSo.get(PostSoFpo_.journalPosted), false)
			)
		);
		
		// Narrows the Long count to int for callers.
		return getSingleResult(criteriaQuery).intValue();
	}

	/**
	 * The inner joins drop post orders that have no items or no item tied to a ship item. A post
	 * order with several items from the same shipment shows up once per item, but only the first
	 * row is used.
	 */
	public PostSoFpo findUnPostedByShipId(int shipId) {
		CriteriaQuery<PostSoFpo> criteriaQuery = getCriteriaBuilder().createQuery(PostSoFpo.class);
		Root<PostSoFpo> postSo = criteriaQuery.from(PostSoFpo.class);
		ListJoin<PostSoFpo, PostSoItemFpo> postSoItem = postSo.join(PostSoFpo_.postSOItemList, JoinType.INNER);
		Join<PostSoItemFpo, ShipItemFpo> shipItem = postSoItem.join(PostSoItemFpo_.shipItem, JoinType.INNER);
		
		criteriaQuery.where(
			getCriteriaBuilder().equal(shipItem.get(ShipItemFpo_.shipId), shipId),
			getCriteriaBuilder().isNull(postSo.get(PostSoFpo_.datePosted))
		);
		
		// Newest unposted match first, so several pending post orders on one shipment resolve to
		// the latest.
		criteriaQuery.orderBy(getCriteriaBuilder().desc(postSo.get(PostSoFpo_.dateCreated)));
		
		return getFirstResult(criteriaQuery);
	}

	/**
	 * Same join pattern as the shipment lookup, but through receipt items, with an optional LIKE
	 * filter on the external reference when refNum is not null.
	 */
	public PostSoFpo findUnPostedByReceiptId(int receiptId, String refNum) {
		CriteriaQuery<PostSoFpo> criteriaQuery = getCriteriaBuilder().createQuery(PostSoFpo.class);
		Root<PostSoFpo> postSo = criteriaQuery.from(PostSoFpo.class);
		ListJoin<PostSoFpo, PostSoItemFpo> postSoItem = postSo.join(PostSoFpo_.postSOItemList, JoinType.INNER);
		Join<PostSoItemFpo, ReceiptItemFpo> receiptItem = postSoItem.join(PostSoItemFpo_.receiptItem, JoinType.INNER);
		
		List<Predicate> predicateList = new ArrayList<>();
		predicateList.add(getCriteriaBuilder().equal(receiptItem.get(ReceiptItemFpo_.receiptId), receiptId));
		predicateList.add(getCriteriaBuilder().isNull(postSo.get(PostSoFpo_.datePosted)));
		if (refNum != null) {
			predicateList.add(getCriteriaBuilder().like(postSo.get(PostSoFpo_.extRefNumber), refNum));
		}
				
		criteriaQuery.where(predicateList.toArray(new Predicate[] {}));
				
		criteriaQuery.orderBy(getCriteriaBuilder().desc(postSo.get(PostSoFpo_.dateCreated)));
		
		return getFirstResult(criteriaQuery);
	}
	
	/**
	 * Also requires dropShipOrCreditReturnNum to be null, so only receipt-linked unposted rows
	 * that have no number assigned yet qualify.
	 */
	public PostSoFpo findUnPostedDropShipByReceiptId(int receiptId) {
		CriteriaQuery<PostSoFpo> criteriaQuery = getCriteriaBuilder().createQuery(PostSoFpo.class);
		Root<PostSoFpo> postSo = criteriaQuery.from(PostSoFpo.class);
		ListJoin<PostSoFpo, PostSoItemFpo> postSoItem = postSo.join(PostSoFpo_.postSOItemList, JoinType.INNER);
		Join<PostSoItemFpo, ReceiptItemFpo> receiptItem = postSoItem.join(PostSoItemFpo_.receiptItem, JoinType.INNER);
		
		criteriaQuery.where(
			getCriteriaBuilder().equal(receiptItem.get(ReceiptItemFpo_.receiptId), receiptId),
			getCriteriaBuilder().isNull(postSo.get(PostSoFpo_.datePosted)),
			getCriteriaBuilder().isNull(postSo.get(PostSoFpo_.dropShipOrCreditReturnNum))
		);
				
		criteriaQuery.orderBy(getCriteriaBuilder().desc(postSo.get(PostSoFpo_.dateCreated)));
		
		return getFirstResult(criteriaQuery);
	}
	
	//drop ship
	public int findMaxDropShipNumBySoId(int soId) {		
		CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
		Root<PostSoFpo> postSo = criteriaQuery.from(PostSoFpo.class);
		
		criteriaQuery.select(getCriteriaBuilder().max(postSo.get(PostSoFpo_.dropShipOrCreditReturnNum)));

		criteriaQuery.where(getCriteriaBuilder().equal(postSo.get(PostSoFpo_.soId), soId));
		
		Integer result = getSingleResult(criteriaQuery);
		
		// Maps the null MAX to 0 so the primitive return cannot throw on unboxing.
		return result == null ? 0 : result;
	}	

	/**
	 * Needs at least one item with a receiptItemId (checked on the join, not by fetching the
	 * receipt), no datePosted, the given sales order, and optionally a matching external
	 * reference.
	 */
	public PostSoFpo findUnPostedWithReceipt(int soId, String refNum) {

		CriteriaQuery<PostSoFpo> criteriaQuery = getCriteriaBuilder().createQuery(PostSoFpo.class);
		Root<PostSoFpo> postSo = criteriaQuery.from(PostSoFpo.class);
		ListJoin<PostSoFpo, PostSoItemFpo> postSoItem = postSo.join(PostSoFpo_.postSOItemList, JoinType.INNER);
		
		List<Predicate> predicateList = new ArrayList<>();
		predicateList.add(getCriteriaBuilder().isNotNull(postSoItem.get(PostSoItemFpo_.receiptItemId)));
		predicateList.add(getCriteriaBuilder().isNull(postSo.get(PostSoFpo_.datePosted)));
		predicateList.add(getCriteriaBuilder().equal(postSo.get(PostSoFpo_.soId), soId));
		if (refNum != null) {
			predicateList.add(getCriteriaBuilder().like(postSo.get(PostSoFpo_.extRefNumber), refNum));
		}
				
		criteriaQuery.where(predicateList.toArray(new Predicate[] {}));
		
		criteriaQuery.orderBy(getCriteriaBuilder().desc(postSo.get(PostSoFpo_.dateCreated)));
		
		return getFirstResult(criteriaQuery);
	}
	
	/**
	 * Same as findUnPostedWithReceipt with one more condition: the row must have no drop-ship or
	 * credit-return number.
	 */
	public PostSoFpo findUnPostedCombinableWithReceipt(int soId, String refNum) {

		CriteriaQuery<PostSoFpo> criteriaQuery = getCriteriaBuilder().createQuery(PostSoFpo.class);
		Root<PostSoFpo> postSo = criteriaQuery.from(PostSoFpo.class);
		ListJoin<PostSoFpo, PostSoItemFpo> postSoItem = postSo.join(PostSoFpo_.postSOItemList, JoinType.INNER);
		
		List<Predicate> predicateList = new ArrayList<>();
		predicateList.add(getCriteriaBuilder().isNotNull(postSoItem.get(PostSoItemFpo_.receiptItemId)));
		predicateList.add(getCriteriaBuilder().isNull(postSo.get(PostSoFpo_.datePosted)));
		predicateList.add(getCriteriaBuilder().isNull(postSo.get(PostSoFpo_.dropShipOrCreditReturnNum)));
		predicateList.add(getCriteriaBuilder().equal(postSo.get(PostSoFpo_.soId), soId));
		if (refNum != null) {
			predicateList.add(getCriteriaBuilder().like(postSo.get(PostSoFpo_.extRefNumber), refNum));
		}
				
		criteriaQuery.where(predicateList.toArray(new Predicate[] {}));
		
		criteriaQuery.orderBy(getCriteriaBuilder().desc(postSo.get(PostSoFpo_.dateCreated)));
		
		return getFirstResult(criteriaQuery);
	}
	
	/**
	 * Newest unposted row for the order that has at least one item linked to a ship item.
	 */
	public PostSoFpo findUnPostedWithShipment(int soId) {
		CriteriaQuery<PostSoFpo> criteriaQuery = getCriteriaBuilder().createQuery(PostSoFpo.class);
		Root<PostSoFpo> postSo = criteriaQuery.from(PostSoFpo.class);
		ListJoin<PostSoFpo, PostSoItemFpo> postSoItem = postSo.join(PostSoFpo_.postSOItemList, JoinType.INNER);
		
		criteriaQuery.where(
			getCriteriaBuilder().isNotNull(postSoItem.get(PostSoItemFpo_.shipItemId)),
			getCriteriaBuilder().isNull(postSo.get(PostSoFpo_.datePosted)),
			getCriteriaBuilder().equal(postSo.get(PostSoFpo_.soId), soId)
		);
		criteriaQuery.orderBy(getCriteriaBuilder().desc(postSo.get(PostSoFpo_.dateCreated)));
		
		return getFirstResult(criteriaQuery);
	}

	/**
	 * Runs in two stages: first it loads every unposted row for the order, newest first, and then
	 * it checks each row's items with a separate query.
	 */
	public PostSoFpo findUnPostedNoShipment(int soId) {
		CriteriaQuery<PostSoFpo> unpostedCriteriaQuery = getCriteriaBuilder().createQuery(PostSoFpo.class);
		Root<PostSoFpo> postSo = unpostedCriteriaQuery.from(PostSoFpo.class);
		
		unpostedCriteriaQuery.where(
			getCriteriaBuilder().isNull(postSo.get(PostSoFpo_.datePosted)),
			getCriteriaBuilder().equal(postSo.get(PostSoFpo_.soId), soId)
		);
		
		unpostedCriteriaQuery.orderBy(getCriteriaBuilder().desc(postSo.get(PostSoFpo_.dateCreated)));
				
		// Costs one item query per candidate row; the loop stops at the first row that qualifies.
		List<PostSoFpo> unpostedList = list(unpostedCriteriaQuery);
		for (PostSoFpo unposted : unpostedList) {
			CriteriaQuery<PostSoItemFpo> criteriaQueryItem = getCriteriaBuilder().createQuery(PostSoItemFpo.class);
			Root<PostSoItemFpo> postSoItem = criteriaQueryItem.from(PostSoItemFpo.class);
			
			// Matches items of this post order that point at a shipment or a receipt; a row
			// qualifies only when no such item exists, and a row with no items at all also
			// qualifies.
			criteriaQueryItem.where(
			    getCriteriaBuilder().equal(postSoItem.get(PostSoItemFpo_.postSOId), unposted.getId()),
			    getCriteriaBuilder().or(
			        getCriteriaBuilder().isNotNull(postSoItem.get(PostSoItemFpo_.shipItemId)),
			        getCriteriaBuilder().isNotNull(postSoItem.get(PostSoItemFpo_.receiptItemId))
		        )
			);
			
			if (list(criteriaQueryItem).isEmpty()) {
				// Because the list is sorted newest first, this returns the newest row with no
				// shipment or receipt link.
				return unposted;
			}
		}
		
		// Reached when the order has no unposted rows, or each one has at least one shipment- or
		// receipt-linked item.
		return null;
	}

	/*
	 * Post all to posted
	 */
	public void markAsPosted(Date datePosted) {
		//Invoice For Invoice -> Invoice
		CriteriaUpdate<PostSoFpo> forInvoiceCriteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(PostSoFpo.class);
		// First of three bulk updates, each its own statement; every row they touch gets the same
		// datePosted. Rows in statuses other than FOR_INVOICE, FOR_VOID_INVOICE and INVOICE are
		// left alone.
		Root<PostSoFpo> invoicePostSo = forInvoiceCriteriaUpdate.from(PostSoFpo.class);
		
		// Only this group also has exportFailed cleared; voided rows keep their current
		// exportFailed value.
		forInvoiceCriteriaUpdate
			.set(invoicePostSo.get(PostSoFpo_.statusId), PostOrderStatusConst.INVOICE.getId())
			.set(invoicePostSo.get(PostSoFpo_.journalPosted), true)
			.set(invoicePostSo.get(PostSoFpo_.datePosted), datePosted)
			.set(invoicePostSo.get(PostSoFpo_.exportFailed), false);
				
		forInvoiceCriteriaUpdate.where(
			getCriteriaBuilder().equal(invoicePostSo.get(PostSoFpo_.statusId), PostOrderStatusConst.FOR_INVOICE.getId())			
		);
		update(forInvoiceCriteriaUpdate);
		
		//For Void Invoice -> Invoice
		CriteriaUpdate<PostSoFpo> voidCriteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(PostSoFpo.class);
		// Voided-invoice rows end in the same INVOICE status and are flagged journal-posted, like
		// fresh invoices.
		Root<PostSoFpo> voidPostSo = voidCriteriaUpdate.from(PostSoFpo.class);
		
		voidCriteriaUpdate
			.set(voidPostSo.get(PostSoFpo_.statusId), PostOrderStatusConst.INVOICE.getId())
			.set(voidPostSo.get(PostSoFpo_.journalPosted), true)
			.set(voidPostSo.get(PostSoFpo_.datePosted), datePosted);
				
		voidCriteriaUpdate.where(
			getCriteriaBuilder().equal(voidPostSo.get(PostSoFpo_.statusId), PostOrderStatusConst.FOR_VOID_INVOICE.getId())			
		);
		update(voidCriteriaUpdate);

		//Unposted Journal Posts -> Set true
		CriteriaUpdate<PostSoFpo> invoiceCriteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(PostSoFpo.class);
		// Runs after the first two updates; rows they just moved to INVOICE already have
		// journalPosted true, so this update reaches only INVOICE rows that were still
		// unjournaled.
		Root<PostSoFpo> postSo = invoiceCriteriaUpdate.from(PostSoFpo.class);
		
		invoiceCriteriaUpdate
			.set(postSo.get(PostSoFpo_.journalPosted), true)
			.set(postSo.get(PostSoFpo_.datePosted), datePosted);
				
		invoiceCriteriaUpdate.where(
			getCriteriaBuilder().equal(postSo.get(PostSoFpo_.journalPosted), false),
            getCriteriaBuilder().equal(postSo.get(PostSoFpo_.statusId), PostOrderStatusConst.INVOICE.getId())            
        );
		update(invoiceCriteriaUpdate);
	}	
	
	/*
	 * Mark all since date to pending
	 */
	public void resetPostStatusSinceDate(Date dateFrom, Date dateTo) {
		// Returns every row created in the date range to FOR_INVOICE with all posting data
		// cleared, whatever its current status, so the next markAsPosted run picks the rows up
		// again.
		CriteriaUpdate<PostSoFpo> criteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(PostSoFpo.class);
        Root<PostSoFpo> postSo = criteriaUpdate.from(PostSoFpo.class);
				
		// A typed null literal is used so datePosted is written as SQL NULL; the text and number
		// fields below are set to "" and 0 rather than null.
		criteriaUpdate.set(postSo.get(PostSoFpo_.datePosted), getCriteriaBuilder().nullLiteral(Date.class));
		criteriaUpdate.set(postSo.get(PostSoFpo_.extTxnId), "");
		criteriaUpdate.set(postSo.get(PostSoFpo_.extTxnNumber), 0);
		criteriaUpdate.set(postSo.get(PostSoFpo_.extTxnHash), "");
		criteriaUpdate.set(postSo.get(PostSoFpo_.extRefNumber), "");
		criteriaUpdate.set(postSo.get(PostSoFpo_.journalTxnId), "");
		criteriaUpdate.set(postSo.get(PostSoFpo_.journalPosted), false);
		criteriaUpdate.set(postSo.get(PostSoFpo_.exportFailed), false);
		criteriaUpdate.set(postSo.get(PostSoFpo_.statusId), PostOrderStatusConst.FOR_INVOICE.getId());
		
		List<Predicate> predicateList = new ArrayList<>();
		// Both bounds are inclusive on dateCreated; a null dateTo leaves the range open-ended,
		// resetting every row created from dateFrom on.
		predicateList.add(getCriteriaBuilder().greaterThanOrEqualTo(postSo.get(PostSoFpo_.dateCreated), dateFrom));
		if(dateTo != null) {
			predicateList.add(getCriteriaBuilder().lessThanOrEqualTo(postSo.get(PostSoFpo_.dateCreated), dateTo));
		}
		criteriaUpdate.where(predicateList.toArray(new Predicate[] {}));

		update(criteriaUpdate);
	}

	/**
	 * Counts the other post orders of this sales order that have at least one receipt-linked item,
	 * leaving out the row given by excludePostSoId.
	 */
	public long countDropShipsOrCreditReturnsBySoId(int soId, int excludePostSoId) {
		CriteriaQuery<Long> criteriaQuery = getCriteriaBuilder().createQuery(Long.class);
		Root<PostSoFpo> postSo = criteriaQuery.from(PostSoFpo.class);
		ListJoin<PostSoFpo, PostSoItemFpo> postSoItem = postSo.join(PostSoFpo_.postSOItemList, JoinType.INNER);
		
		// countDistinct on the root undoes the duplicate rows the item join creates. Example: one
		// post order with three receipt items adds 1 to the count, not 3.
		criteriaQuery.select(getCriteriaBuilder().countDistinct(postSo));
		
		criteriaQuery.where(
			getCriteriaBuilder().equal(postSo.get(PostSoFpo_.soId), soId),
			getCriteriaBuilder().isNotNull(postSoItem.get(PostSoItemFpo_.receiptItemId)),
			getCriteriaBuilder().notEqual(postSo.get(PostSoFpo_.id), excludePostSoId)
		);
				
		Long result = getSingleResult(criteriaQuery);
		
		// Guards against a null aggregate so that a long is always returned.
		return result == null ? 0 : result;
	}
	
	/**
	 * True when a row other than excludePostSoId already carries this external transaction id,
	 * which lets a row be checked against everyone except itself.
	 */
	public boolean existsByExtTxnId(String extTxnId, int excludePostSoId) {
		CriteriaQuery<Long> criteriaQuery = getCriteriaBuilder().createQuery(Long.class);
		Root<PostSoFpo> postSo = criteriaQuery.from(PostSoFpo.class);
		
		criteriaQuery.select(getCriteriaBuilder().count(postSo.get(PostSoFpo_.id)));
		criteriaQuery.where(
			getCriteriaBuilder().equal(postSo.get(PostSoFpo_.extTxnId), extTxnId),
			getCriteriaBuilder().notEqual(postSo.get(PostSoFpo_.id), excludePostSoId)
		);
		
		Long result = getSingleResult(criteriaQuery);
		
		return result != null && result > 0;
	}
}
