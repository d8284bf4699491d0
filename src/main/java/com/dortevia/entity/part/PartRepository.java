/*
 * Loads, searches and bulk-updates part records with JPA Criteria queries over parts and the
 * tables around them: BOM items, inventory tags, the inventory log, vendor parts and reorder rows.
 * save and delete keep each part's default outsourced return item link consistent. A part without
 * a return item is pointed at itself, and UOM compatibility between linked parts is checked both
 * before and after the base save. The part search and the inventory search each pass through one
 * private builder twice: once with a result class that shapes a page of rows, and once with
 * Long.class, which shapes a distinct count over the same filters. The other methods are
 * standalone lookups or reports that return transformer rows built from multiselect columns, or
 * they run CriteriaUpdate statements through the base class's update.
 */
package com.dortevia.entity.part;

import com.evnt.util.Money;
import com.evnt.util.Quantity;
import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.entity.custom.CustomFieldRepository;
import com.dortevia.entity.setup.UomConversionRepository;
import com.dortevia.fbdata.accounting.AsAccountFpo;
import com.dortevia.fbdata.accounting.AsAccountFpo_;
import com.dortevia.fbdata.inventory.InventoryLogFpo;
import com.dortevia.fbdata.inventory.InventoryLogFpo_;
import com.dortevia.fbdata.inventory.InventorySearch;
import com.dortevia.fbdata.inventory.InventorySearchImpl;
import com.dortevia.fbdata.inventory.TagFpo;
import com.dortevia.fbdata.inventory.TagFpo_;
import com.dortevia.fbdata.manufacturing.BomFpo_;
import com.dortevia.fbdata.manufacturing.BomItemFpo;
import com.dortevia.fbdata.manufacturing.BomItemFpo_;
import com.dortevia.fbdata.manufacturing.BomItemGroupFpo_;
import com.dortevia.fbdata.misc.UomConversionFpo;
import com.dortevia.fbdata.misc.UomConversionFpo_;
import com.dortevia.fbdata.misc.UomFpo_;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.part.PartFpo_;
import com.dortevia.fbdata.part.PartReorderFpo_;
import com.dortevia.fbdata.product.ProductFpo;
import com.dortevia.fbdata.product.ProductFpo_;
import com.dortevia.fbdata.setup.DefaultLocationFpo_;
import com.dortevia.fbdata.setup.LocationFpo;
import com.dortevia.fbdata.setup.LocationFpo_;
import com.dortevia.fbdata.setup.LocationGroupFpo;
import com.dortevia.fbdata.setup.LocationGroupFpo_;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.manufacturing.PartBomTransformer;
import com.dortevia.fbdata.transformers.part.AutoAbcDataTransformer;
import com.dortevia.fbdata.transformers.part.AutoMoPartTransformer;
import com.dortevia.fbdata.transformers.part.BomPartDataTransformer;
import com.dortevia.fbdata.transformers.part.CurrentQuantityTransformer;
import com.dortevia.fbdata.transformers.part.DefaultPartLocationTransformer;
import com.dortevia.fbdata.transformers.part.PartReorderPointTransformer;
import com.dortevia.fbdata.transformers.part.PartSearchTransformer;
import com.dortevia.fbdata.transformers.part.PartWithUomTransformer;
import com.dortevia.fbdata.transformers.purchasing.AutoPoSelectHelperTransformer;
import com.dortevia.fbdata.vendor.VendorFpo_;
import com.dortevia.fbdata.vendor.VendorPartFpo;
import com.dortevia.fbdata.vendor.VendorPartFpo_;
import com.dortevia.fbdata.views.QtyOnHandViewFpo;
import com.dortevia.fbdata.views.QtyOnHandViewFpo_;
import com.dortevia.fbdata.views.TagSerialViewFpo;
import com.dortevia.fbdata.views.TagSerialViewFpo_;
import com.dortevia.fbdata.views.TagTrackingViewFpo;
import com.dortevia.fbdata.views.TagTrackingViewFpo_;
import com.dortevia.fbo.CustomField;
import com.dortevia.fbo.tracking.SerialBox;
import com.dortevia.fbo.tracking.SerialNum;
import com.dortevia.fbo.tracking.TrackingItem;
import com.dortevia.sdk.constants.PartTypeConst;
import com.dortevia.sdk.constants.SystemPropertyConst;
import com.dortevia.sdk.constants.tracking.PartTrackingTypeConst;
import com.dortevia.sdk.constants.wo.BOMItemTypeConst;
import com.dortevia.util.DateRange;
import com.dortevia.util.MatchModeType;
import com.dortevia.util.exception.CodeObjectConst;
import com.dortevia.util.exception.ExceptionMainFree;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.CriteriaUpdate;
import jakarta.persistence.criteria.Expression;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.ListJoin;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.Selection;
import jakarta.persistence.criteria.SetJoin;
import jakarta.persistence.criteria.Subquery;
import jakarta.persistence.metamodel.SingularAttribute;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import static com.evnt.util.Util.isEmpty;
import static jakarta.persistence.criteria.JoinType.INNER;
import static jakarta.persistence.criteria.JoinType.LEFT;

@Repository
public class PartRepository extends BaseRepository<PartFpo> {
	/**
	 * Injected by Spring and used only by save. There, a null result from findConversion means no
	 * conversion exists from the part's UOM to its return item's UOM.
	 */
	@Autowired
	private UomConversionRepository uomConversionRepository;

	/**
	 * Tells the generic base repository which entity class its inherited find, save and delete
	 * methods work on.
	 */
	@Override
	protected Class<PartFpo> getDataClass() {
		return PartFpo.class;
	}

	@Override
	public CodeObjectConst getCodeObjectConst() {
		return CodeObjectConst.PART;
	}

	/**
	 * Order matters here. For a part whose id is positive, other parts that name it as their
	 * return item are checked against its possibly changed UOM before anything is written. Then
	 * the base save runs. The saved part's own return item is checked only afterwards, and a
	 * missing link is replaced by a self-link built from the id that the base save returned.
	 */
	@Override
	public PartFpo save(PartFpo fpo) {
		if (fpo.getId() > 0) {
			// A false result means some other part names this one as its return item, has a
			// different UOM, and has no conversion into the new UOM, so the change is rejected.
			if (!validateUomCompatibleForDefaultOutsourcedReturnItems(fpo)) {
				throw new ExceptionMainFree("Cannot change UOM because the new UOM is incompatible"
						+ " with another part using this part as its default outsourced return item.");
			}
		}

		// The instance returned by the base save is used from here on, because the later self-link
		// needs its id.
		fpo = super.save(fpo);

		if (fpo.getDefaultOutsourcedReturnItemId() > 0) {
			// A part that is its own return item shares its own UOM, so no lookup is needed.
			if (fpo.getId() != fpo.getDefaultOutsourcedReturnItemId()) {
				var defaultOutsourcedReturnItem =
						this.findById(fpo.getDefaultOutsourcedReturnItemId());

				// Matching UOM ids pass without a lookup. Otherwise a conversion from this part's
				// UOM to the return item's UOM must exist. For example, a part in UOM 5 whose
				// return item is in UOM 7 passes only if findConversion(5, 7) is non-null.
				if (fpo.getUomId() != defaultOutsourcedReturnItem.getUomId() &&
						uomConversionRepository.findConversion(fpo.getUomId(), defaultOutsourcedReturnItem.getUomId()) == null) {
					throw new ExceptionMainFree("Cannot convert part's UOM to default outsourced return part's UOM.");
				}
			}
		} else {
			// A return item id of zero or below means none is set, so the part becomes its own
			// return item. The new value is set on the returned entity and also written to the row
			// by a bulk update keyed on the saved id.
			fpo.setDefaultOutsourcedReturnItemId(fpo.getId());

			var criteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(PartFpo.class);
			var part = criteriaUpdate.from(PartFpo.class);

			criteriaUpdate
					.set(part.get(PartFpo_.defaultOutsourcedReturnItemId), fpo.getDefaultOutsourcedReturnItemId())
					.where(getCriteriaBuilder().equal(part.get(PartFpo_.id), fpo.getId()));

			this.update(criteriaUpdate);
		}

		return fpo;
	}

	/**
	 * A part that is its own return item has that self-reference nulled by a bulk update first, so
	 * the row no longer points at itself when the base delete removes it.
	 */
	@Override
	public void delete(PartFpo partFpo) {
		if (partFpo.getDefaultOutsourcedReturnItemId() == partFpo.getId()) {
			var criteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(PartFpo.class);
			var part = criteriaUpdate.from(PartFpo.class);

			criteriaUpdate
					.set(part.get(PartFpo_.defaultOutsourcedReturnItemId), getCriteriaBuilder().nullLiteral(Integer.class))
					.where(getCriteriaBuilder().equal(part.get(PartFpo_.id), partFpo.getId()));

			this.update(criteriaUpdate);
		}

		super.delete(partFpo);
	}

	/**
	 * Returns true unless some other part exists that uses this part as its default outsourced
	 * return item, has a different UOM id, and has no conversion row from its UOM to the UOM on
	 * the passed entity. The UOM is read from the argument, not the stored row, so a pending
	 * change can be checked before saving. Example: part A in UOM 3 names part B; if B is being
	 * moved to UOM 4 and there is no 3→4 conversion row, the query finds A and the method returns
	 * false.
	 */
	public boolean validateUomCompatibleForDefaultOutsourcedReturnItems(PartFpo partFpo) {
		var criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
		var part = criteriaQuery.from(PartFpo.class);
		// The join is LEFT, but the equality filter on the joined id keeps only parts whose return
		// item is this part.
		var outsourcedPart = part.join(PartFpo_.defaultOutsourcedReturnItem, JoinType.LEFT);

		criteriaQuery.select(getCriteriaBuilder().literal(1));

		criteriaQuery.where(
				getCriteriaBuilder().equal(outsourcedPart.get(PartFpo_.id), partFpo.getId()),
				getCriteriaBuilder().notEqual(part.get(PartFpo_.id), partFpo.getId()),
				getCriteriaBuilder().notEqual(part.get(PartFpo_.uomId), partFpo.getUomId()),
				getCriteriaBuilder().not(
						getCriteriaBuilder().exists(
								criteriaUtil.subquery(
										() -> {
											// This subquery is correlated with the outer part row.
											// It looks for a conversion from the referencing
											// part's UOM to the new UOM, which is the same
											// direction save checks from the other side.
											var subquery = criteriaQuery.subquery(Integer.class);
											var uomConversion = subquery.from(UomConversionFpo.class);

											subquery.select(getCriteriaBuilder().literal(1));

											subquery.where(
													getCriteriaBuilder().equal(uomConversion.get(UomConversionFpo_.fromUomId), part.get(PartFpo_.uomId)),
													getCriteriaBuilder().equal(uomConversion.get(UomConversionFpo_.toUomId), partFpo.getUomId())
											);

											return subquery;
										}))
				)
		);

		// No violating row means the UOM is compatible.
		return Objects.isNull(getFirstResult(criteriaQuery));
	}

	/**
	 * Returns one row per part id found in the quantity-on-hand view, with qty summed over all of
	 * that part's view rows. Parts with no view rows do not appear.
	 */
	public List<CurrentQuantityTransformer> findAllWithQty() {
		var criteriaQuery = getCriteriaBuilder().createQuery(CurrentQuantityTransformer.class);
		var qtyOnHandView = criteriaQuery.from(QtyOnHandViewFpo.class);

		criteriaQuery.multiselect(
				qtyOnHandView.get(QtyOnHandViewFpo_.partId),
				criteriaUtil.sum(qtyOnHandView, QtyOnHandViewFpo_.qty)
		);

		criteriaQuery.groupBy(qtyOnHandView.get(QtyOnHandViewFpo_.partId));

		return list(criteriaQuery);
	}

	/**
	 * Matches the number case-insensitively through criteriaUtil, so "abc" and "ABC" find the same
	 * part.
	 */
	public PartFpo findByNum(final String num) {
		var criteriaQuery = getCriteriaBuilder().createQuery(PartFpo.class);
		var part = criteriaQuery.from(PartFpo.class);

		criteriaQuery.where(criteriaUtil.equalIgnoreCase(part.get(PartFpo_.num), num, 70));

		return getSingleResult(criteriaQuery);
	}

	/**
	 * The UPC is matched with a case-insensitive like. Sorting descending on the active flag puts
	 * active parts first, so the first result prefers an active part when several share a UPC.
	 */
	public PartFpo findByUPC(String upc) {
		var criteriaQuery = getCriteriaBuilder().createQuery(PartFpo.class);
		var part = criteriaQuery.from(PartFpo.class);

		criteriaQuery.where(criteriaUtil.likeIgnoreCase(part.get(PartFpo_.upc), upc));
		criteriaQuery.orderBy(getCriteriaBuilder().desc(part.get(PartFpo_.activeFlag)));

		return getFirstResult(criteriaQuery);
	}

	/**
	 * Collects the ids of every part whose number matches case-insensitively, the same way
	 * findByNum matches, and lets the base isUnique decide against the given id.
	 */
	public boolean isPartNumUnique(int id, final String partNum) {
		var criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
		var part = criteriaQuery.from(PartFpo.class);

		criteriaQuery.select(part.get(PartFpo_.id));
		criteriaQuery.where(
				criteriaUtil.equalIgnoreCase(part.get(PartFpo_.num), partNum, 70)
		);

		return isUnique(criteriaQuery, id);
	}

	/**
	 * A null flag means no filter, so parts are returned whatever their active state.
	 */
	public List<PartFpo> findByActive(final Boolean activeFlag) {
		if (activeFlag == null) {
			return findAll();
		} else {
			return findAllByAttribute(PartFpo_.activeFlag, activeFlag);
		}
	}

	public List<PartFpo> getAllByDefaultProduct(int productId) {
		return findAllByAttribute(PartFpo_.defaultProductId, productId);
	}

	/**
	 * Returns distinct ids of parts that have inventory log events in the range. The bounds are
	 * widened by one day on each side before the BETWEEN, so a request from day D to day E queries
	 * from D−1 to E+1.
	 */
	public List<Integer> getPartIdsByEventDate(final Date modifiedFrom, final Date modifiedTo) {
		var criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
		var inventoryLog = criteriaQuery.from(InventoryLogFpo.class);
		var part = inventoryLog.join(InventoryLogFpo_.part, JoinType.INNER);

		criteriaQuery.select(part.get(PartFpo_.id)).distinct(true);

		criteriaQuery.where(getCriteriaBuilder()
				.between(inventoryLog.get(InventoryLogFpo_.eventDate), Util.prevDay(modifiedFrom), Util.nextDay(modifiedTo)));

		return list(criteriaQuery);
	}

	/**
	 * A null date returns every part. Otherwise the comparison is inclusive, so parts modified
	 * exactly at lastModified are included.
	 */
	public List<PartFpo> findRecordsAfterDateLastModified(final Date lastModified) {
		var criteriaQuery = getCriteriaBuilder().createQuery(PartFpo.class);
		var part = criteriaQuery.from(PartFpo.class);

		if (lastModified != null) {
			criteriaQuery.where(getCriteriaBuilder()
					.greaterThanOrEqualTo(part.get(PartFpo_.dateLastModified), lastModified));
		}

		return list(criteriaQuery);
	}

	/**
	 * Returns one row per BOM item that uses the part. The inner joins drop items with no BOM or
	 * no UOM. The LEFT join to the item group keeps ungrouped items, which get a null group name.
	 * Column order must match the PartBomTransformer constructor.
	 */
	public List<PartBomTransformer> getPartBOMList(int partId) {
		var criteriaQuery = getCriteriaBuilder().createQuery(PartBomTransformer.class);
		var bomItem = criteriaQuery.from(BomItemFpo.class);
		var bom = bomItem.join(BomItemFpo_.bom, INNER);
		var bomItemGroup = bomItem.join(BomItemFpo_.bomItemGroup, LEFT);
		var uom = bomItem.join(BomItemFpo_.uom, JoinType.INNER);

		criteriaQuery.multiselect(
				bomItem.get(BomItemFpo_.id),
				bom.get(BomFpo_.id),
				bom.get(BomFpo_.num),
				bom.get(BomFpo_.description),
				bomItem.get(BomItemFpo_.description),
				bomItemGroup.get(BomItemGroupFpo_.name),
				bomItem.get(BomItemFpo_.quantity),
				uom.get(UomFpo_.name),
				bomItem.get(BomItemFpo_.typeId),
				bom.get(BomFpo_.activeFlag)
		);

		criteriaQuery.where(getCriteriaBuilder().equal(bomItem.get(BomItemFpo_.partId), partId));

		return list(criteriaQuery);
	}

	/**
	 * Runs the page query first. The count query is built and run only when the page came back
	 * full or the start is past zero; otherwise the page size is the total. Example: recordCount
	 * 50 and start 0 with 12 rows returned gives a total of 12 without a second query, while 50
	 * rows returned triggers the count query.
	 */
	public SearchResultsTransformer<PartSearchTransformer> findPartsBySearchParameters(final String partNum, final String partDesc, final String partDetails, final String upc,
																					   final Integer partType, final String abcCode, final Boolean activeFlag, final Boolean showActive, final Boolean showInactive,
																					   final String productNum, final String productDesc, final Integer vendorId, final String vendorName,
																					   final String vendorNum,
																					   List<CustomField> customFields,
																					   final Boolean hasBOM, Boolean configurable, final Object[] types,
																					   final Boolean showOnlyVendorParts,
																					   int startRecord, int recordCount) {
		// The builder takes customFields after showOnlyVendorParts, which differs from this
		// method's parameter order. Both calls must keep the same argument order so the count uses
		// exactly the page's filters.
		var criteriaQuery = getPartSearchCriteria(partNum, partDesc, partDetails, upc, partType, abcCode, activeFlag, showActive,
				showInactive, productNum, productDesc, vendorId, vendorName, vendorNum, hasBOM, configurable, types, showOnlyVendorParts, customFields, PartSearchTransformer.class);

		var fpoList = list(criteriaQuery, startRecord, recordCount);
		int resultCount = fpoList.size();
		if (resultCount == recordCount || startRecord > 0) {  //get resultCount
			var criteriaQueryLong = getPartSearchCriteria(partNum, partDesc, partDetails, upc, partType, abcCode, activeFlag, showActive,
					showInactive, productNum, productDesc, vendorId, vendorName, vendorNum, hasBOM, configurable, types, showOnlyVendorParts, customFields, Long.class);
			resultCount = getSingleResult(criteriaQueryLong).intValue();
		}

		return new SearchResultsTransformer<>(resultCount, fpoList);
	}

	/**
	 * The clazz argument picks the query shape. Long.class gives a distinct count of parts; any
	 * other class gives eleven part columns, grouped by those same columns and ordered by part
	 * number. The filters that follow are the same for both shapes. Each filter is optional and is
	 * skipped for an empty string, a null, or a non-positive id, and all added predicates are
	 * combined with AND.
	 */
	private <T> CriteriaQuery<T> getPartSearchCriteria(final String partNum, final String partDesc, final String partDetails, final String upc,
													   final Integer partType, final String abcCode, final Boolean activeFlag, final Boolean showActive, final Boolean showInactive,
													   final String productNum, final String productDesc, final Integer vendorId, final String vendorName, final String vendorNum,
													   final Boolean hasBOM, Boolean configurable, final Object[] types, final Boolean showOnlyVendorParts,
													   List<CustomField> customFields,
													   final Class<T> clazz) {
		var criteriaQuery = getCriteriaBuilder().createQuery(clazz);
		var part = criteriaQuery.from(PartFpo.class);

		// Class identity decides the shape, so only Long.class produces the count form.
		if (clazz != Long.class) {
			criteriaQuery.multiselect(
					part.get(PartFpo_.id),
					part.get(PartFpo_.num),
					part.get(PartFpo_.description),
					part.get(PartFpo_.typeId),
					part.get(PartFpo_.activeFlag),
					part.get(PartFpo_.defaultBomId),
					part.get(PartFpo_.trackingFlag),
					part.get(PartFpo_.serializedFlag),
					part.get(PartFpo_.uomId),
					part.get(PartFpo_.upc),
					part.get(PartFpo_.defaultOutsourcedReturnItemId)
			);

			// Every selected column is repeated in the grouping. A part joined to several matching
			// products or vendor parts therefore collapses to one row, which keeps the page
			// consistent with the distinct count.
			criteriaQuery.groupBy(
					part.get(PartFpo_.id),
					part.get(PartFpo_.num),
					part.get(PartFpo_.description),
					part.get(PartFpo_.typeId),
					part.get(PartFpo_.activeFlag),
					part.get(PartFpo_.defaultBomId),
					part.get(PartFpo_.trackingFlag),
					part.get(PartFpo_.serializedFlag),
					part.get(PartFpo_.uomId),
					part.get(PartFpo_.upc),
					part.get(PartFpo_.defaultOutsourcedReturnItemId)
			);

			criteriaQuery.orderBy(getCriteriaBuilder().asc(part.get(PartFpo_.num)));
		} else {
			// The count query has no GROUP BY, so it counts distinct parts, since product or vendor
			// joins can repeat a part.
			criteriaQuery.select((Selection<T>) getCriteriaBuilder().countDistinct(part));
		}

		var predicateList = new ArrayList<Predicate>();

		if (!isEmpty(partNum)) {
			predicateList.add(criteriaUtil.likeIgnoreCase(part.get(PartFpo_.num), partNum, MatchModeType.ANYWHERE));
		}

		if (!isEmpty(partDesc)) {
			predicateList.add(criteriaUtil.likeIgnoreCase(part.get(PartFpo_.description), partDesc, MatchModeType.ANYWHERE));
		}

		// A partType of zero or below means any type.
		if (partType != null && partType > 0) {
			predicateList.add(getCriteriaBuilder().equal(part.get(PartFpo_.typeId), partType));
		}

		// One inner join serves both product filters, so number and description must match the
		// same product row. The join exists only when a product filter is given, so parts without
		// products are excluded only in that case.
		if (!isEmpty(productNum) || !isEmpty(productDesc)) {
			var product = part.join(PartFpo_.products, JoinType.INNER);

			if (!isEmpty(productNum)) {
				predicateList.add(criteriaUtil.likeIgnoreCase(product.get(ProductFpo_.num), productNum, MatchModeType.ANYWHERE));
			}

			if (!isEmpty(productDesc)) {
				predicateList.add(criteriaUtil.likeIgnoreCase(product.get(ProductFpo_.description), productDesc, MatchModeType.ANYWHERE));
			}
		}

		// The types array is applied whenever it is non-null, independently of partType, so both
		// filters can narrow the result together.
		if (types != null) {
			predicateList.add(part.get(PartFpo_.typeId).in(types));
		}

		if (configurable != null) {
			predicateList.add(getCriteriaBuilder().equal(part.get(PartFpo_.configurable), configurable));
		}

		// This filter is separate from showActive and showInactive, and both can apply at once.
		// For example, activeFlag true together with showInactive true (showActive unset) requires
		// the flag to be both true and false, so no rows come back.
		if (activeFlag != null) {
			predicateList.add(getCriteriaBuilder().equal(part.get(PartFpo_.activeFlag), activeFlag));
		}

		if (!isEmpty(partDetails)) {
			predicateList.add(criteriaUtil.likeIgnoreCase(part.get(PartFpo_.details), partDetails, MatchModeType.ANYWHERE));
		}

		// showActive and showInactive each add a filter when the other is not set; both true
		// filter nothing.
		if (showActive != null && showActive && (showInactive == null || !showInactive)) {
			predicateList.add(getCriteriaBuilder().isTrue(part.get(PartFpo_.activeFlag)));
		}

		if (showInactive != null && showInactive && (showActive == null || !showActive)) {
			predicateList.add(getCriteriaBuilder().isFalse(part.get(PartFpo_.activeFlag)));
		}

		// Only true restricts the result, to parts that appear as the part of at least one BOM
		// item. False or null adds no filter, so false does not mean "parts without a BOM".
		// Grouping the subquery makes each part id appear once.
		if (hasBOM != null && hasBOM) {
			var subquery = criteriaQuery.subquery(Integer.class);
			var bomItem = subquery.from(BomItemFpo.class);

			subquery.select(bomItem.get(BomItemFpo_.partId));
			subquery.groupBy(bomItem.get(BomItemFpo_.partId));

			predicateList.add(part.get(PartFpo_.id).in(subquery));
		}

		if (!isEmpty(upc)) {
			predicateList.add(criteriaUtil.likeIgnoreCase(part.get(PartFpo_.upc), upc, MatchModeType.ANYWHERE));
		}

		// A single vendor-part join is shared, so the vendor number, vendor id and vendor name
		// filters all apply to the same vendor-part row.
		ListJoin<PartFpo, VendorPartFpo> vendorParts = null;

		// showOnlyVendorParts on its own adds no predicate. The inner join alone removes parts
		// that have no vendor part.
		if (!isEmpty(vendorNum) || (showOnlyVendorParts != null && showOnlyVendorParts) || (vendorId != null && vendorId > 0)) {
			vendorParts = part.join(PartFpo_.vendorParts, JoinType.INNER);

			if (!isEmpty(vendorNum)) {
				predicateList.add(criteriaUtil.likeIgnoreCase(vendorParts.get(VendorPartFpo_.vendorPartNumber), vendorNum, MatchModeType.ANYWHERE));
			}

			if (vendorId != null && vendorId > 0) {
				predicateList.add(getCriteriaBuilder().equal(vendorParts.get(VendorPartFpo_.vendorId), vendorId));
			}
		}

		// Reuses the existing vendor-part join so the name test refers to the same row as the
		// number and id tests; it creates the join only if none was made above.
		if (!isEmpty(vendorName)) {
			if (vendorParts == null) {
				vendorParts = part.join(PartFpo_.vendorParts, JoinType.INNER);
			}
			var vendor = vendorParts.join(VendorPartFpo_.vendor, JoinType.INNER);
			predicateList.add(criteriaUtil.likeIgnoreCase(vendor.get(VendorFpo_.name), vendorName, MatchModeType.ANYWHERE));
		}

		// Only the first letter of the ABC code is matched, and "all" in any case or an empty code
		// turns the filter off.
		if (!isEmpty(abcCode) && !"all".equalsIgnoreCase(abcCode)) {
			// The single character is passed to a case-insensitive like with no match mode, so
			// "ABC" and "a" both filter on the letter A.
			predicateList.add(criteriaUtil.likeIgnoreCase(part.get(PartFpo_.abcCode), abcCode.substring(0, 1)));
		}

		// The custom-field predicates are appended to the same list, so they are ANDed with
		// everything above.
		CustomFieldRepository.addCustomFieldFilters(criteriaUtil, part.get(PartFpo_.customFields), predicateList, customFields);

		// An empty predicate list gives a query with no restriction.
		criteriaQuery.where(predicateList.toArray(new Predicate[0]));

		return criteriaQuery;
	}

	/**
	 * Returns parts with an id above zero together with their UOM id, code and integral flag. The
	 * inner join drops parts that have no UOM. The column order must match PartWithUomTransformer.
	 */
	public List<PartWithUomTransformer> findAllWithUOM() {
		var criteriaQuery = getCriteriaBuilder().createQuery(PartWithUomTransformer.class);
		var part = criteriaQuery.from(PartFpo.class);
		var uom = part.join(PartFpo_.uom, INNER);

		criteriaQuery.multiselect(part.get(PartFpo_.id),
				part.get(PartFpo_.num),
				part.get(PartFpo_.description),
				part.get(PartFpo_.upc),
				uom.get(UomFpo_.id),
				uom.get(UomFpo_.code),
				uom.get(UomFpo_.integral),
				part.get(PartFpo_.taxId),
				part.get(PartFpo_.typeId),
				part.get(PartFpo_.activeFlag),
				part.get(PartFpo_.configurable),
				part.get(PartFpo_.defaultBomId),
				part.get(PartFpo_.trackingFlag),
				part.get(PartFpo_.serializedFlag),
				part.get(PartFpo_.abcCode),
				part.get(PartFpo_.stdCost),
				part.get(PartFpo_.defaultOutsourcedReturnItemId)
		);

		criteriaQuery.where(getCriteriaBuilder().greaterThan(part.get(PartFpo_.id), 0));

		return list(criteriaQuery);
	}

	/**
	 * Returns inventory-type parts paired with each of their default location rows. The LEFT joins
	 * keep parts with no default location, giving null names, and a part with several
	 * default-location rows yields several rows.
	 */
	public List<DefaultPartLocationTransformer> findDefaultPartLocationExport() {
		var criteriaQuery = getCriteriaBuilder().createQuery(DefaultPartLocationTransformer.class);
		var part = criteriaQuery.from(PartFpo.class);
		var defaultLocation = part.join(PartFpo_.defaultLocationList, JoinType.LEFT);
		var location = defaultLocation.join(DefaultLocationFpo_.location, JoinType.LEFT);
		var locationGroup = defaultLocation.join(DefaultLocationFpo_.locationGroup, JoinType.LEFT);

		criteriaQuery.multiselect(
				part.get(PartFpo_.num),
				location.get(LocationFpo_.name),
				locationGroup.get(LocationGroupFpo_.name)
		);

		criteriaQuery.where(getCriteriaBuilder().equal(part.get(PartFpo_.typeId), PartTypeConst.INVENTORY.getId()));

		return list(criteriaQuery);
	}

	/**
	 * Counts parts that use the UOM either as their main UOM or as their weight UOM. Rows are
	 * counted, so a part using it in both columns counts once. Example: with three parts in UOM 4
	 * and one more whose weight UOM is 4, the result is 4.
	 */
	public int getCountByUomId(int uomId) {
		var criteriaQuery = getCriteriaBuilder().createQuery(Long.class);
		var part = criteriaQuery.from(PartFpo.class);

		criteriaQuery.select(getCriteriaBuilder().count(part.get(PartFpo_.id)));
		criteriaQuery.where(getCriteriaBuilder().literal(uomId).in(part.get(PartFpo_.uomId), part.get(PartFpo_.weightUomId)));

		return getSingleResult(criteriaQuery).intValue();
	}

	/**
	 * Returns active parts whose consumption rate is above zero. A null or empty id list means all
	 * such parts.
	 */
	public List<PartFpo> findPartsWithConsumptionRate(final List<Integer> partIdList) {
		var criteriaQuery = getCriteriaBuilder().createQuery(PartFpo.class);
		var part = criteriaQuery.from(PartFpo.class);

		var predicateList = new ArrayList<Predicate>();

		if (!isEmpty(partIdList)) {
			predicateList.add(part.get(PartFpo_.id).in(partIdList));
		}

		predicateList.add(getCriteriaBuilder().isTrue(part.get(PartFpo_.activeFlag)));
		predicateList.add(getCriteriaBuilder().greaterThan(part.get(PartFpo_.consumptionRate), Quantity.ZERO));
		criteriaQuery.where(predicateList.toArray(new Predicate[0]));

		return list(criteriaQuery);
	}

	/**
	 * Builds ABC ranking data. For each active part, the inventory-log change quantities are
	 * summed over the date range and negated, so a part whose entries sum to −30 reports 30. After
	 * the query, a grand total is stored on every row and rows are sorted by their share of it,
	 * largest first. Setting locationGroupId to zero or below covers all location groups.
	 */
	public List<AutoAbcDataTransformer> getAutoABCData(final boolean useSales, final boolean useManufacture, final boolean useInventory,
													   Date startDate, Date endDate,
													   final int locationGroupId,
													   final List<Integer> partIdList) {
		var criteriaQuery = getCriteriaBuilder().createQuery(AutoAbcDataTransformer.class);
		var inventoryLog = criteriaQuery.from(InventoryLogFpo.class);
		var part = inventoryLog.join(InventoryLogFpo_.part, INNER);

		criteriaQuery.multiselect(
				part.get(PartFpo_.id),
				part.get(PartFpo_.num),
				part.get(PartFpo_.description),
				part.get(PartFpo_.abcCode),
				part.get(PartFpo_.uomId),
				getCriteriaBuilder().neg(criteriaUtil.sum(criteriaUtil.get(inventoryLog, InventoryLogFpo_.changeQty)))
		);

		var predicateList = new ArrayList<Predicate>();

		// A null start date becomes the earliest date DateRange provides, so the range is open at
		// the start.
		if (startDate == null) {
			startDate = DateRange.getFirstDate();
		}

		predicateList.add(getCriteriaBuilder().between(inventoryLog.get(InventoryLogFpo_.eventDate), startDate, endDate));

		if (!isEmpty(partIdList)) {
			predicateList.add(part.get(PartFpo_.id).in(partIdList));
		}

		// Each flag adds its log type ids. If every flag is false the list stays empty, no type
		// filter is added, and all log types count.
		final var inventoryLogTypeList = new ArrayList<Integer>();

		if (useSales) {
			inventoryLogTypeList.add(20);
			inventoryLogTypeList.add(90);
		}

		if (useManufacture) {
			inventoryLogTypeList.add(50);
		}

		if (useInventory) {
			inventoryLogTypeList.add(67);
			inventoryLogTypeList.add(65);
		}

		if (!isEmpty(inventoryLogTypeList)) {
			predicateList.add(inventoryLog.get(InventoryLogFpo_.typeId).in(inventoryLogTypeList));
		}

		predicateList.add(getCriteriaBuilder().isTrue(part.get(PartFpo_.activeFlag)));

		if (locationGroupId > 0) {
			predicateList.add(getCriteriaBuilder().equal(inventoryLog.get(InventoryLogFpo_.locationGroupId), locationGroupId));
		}

		// Part id 0 is excluded in addition to the active filter.
		predicateList.add(getCriteriaBuilder().notEqual(part.get(PartFpo_.id), getCriteriaBuilder().literal(0)));
		criteriaQuery.where(predicateList.toArray(new Predicate[0]));

		criteriaQuery.groupBy(
				part.get(PartFpo_.id),
				part.get(PartFpo_.num),
				part.get(PartFpo_.description),
				part.get(PartFpo_.abcCode),
				part.get(PartFpo_.uomId)
		);

		// The total is computed in Java over the returned rows, so it covers only parts that
		// passed the filters.
		var resultList = list(criteriaQuery);
		var totalQty = Quantity.ZERO;

		// Example: rows of 60, 30 and 10 give a total of 100 and shares of 0.6, 0.3 and 0.1.
		for (AutoAbcDataTransformer autoAbcDataTransformer : resultList) {
			totalQty = totalQty.add(autoAbcDataTransformer.getChangeQty());
		}

		for (AutoAbcDataTransformer autoAbcDataTransformer : resultList) {
			autoAbcDataTransformer.setTotalQty(totalQty);
		}

		// Every row holds the same total, so this orders by change quantity, descending. When the
		// total is zero, every comparison returns 0, which leaves the list order as queried and
		// avoids dividing by zero.
		resultList.sort((o1, o2) -> {
            if (o1.getTotalQty().isZero()) {
                return 0;
            }

			var firstPercent = (o1.getChangeQty().doubleValue() / o1.getTotalQty().doubleValue());
			var secondPercent = (o2.getChangeQty().doubleValue() / o2.getTotalQty().doubleValue());

			return Double.compare(secondPercent, firstPercent);
        });

		return resultList;
	}

	/**
	 * Returns auto-PO candidate rows for active inventory parts, one row per part and vendor-part
	 * combination, and per location group when perLocationGroup is set. The matchVendors, showAll
	 * and location-group settings change which vendor-part and reorder rows are joined. The
	 * selection list is built step by step, and its order must match the
	 * AutoPoSelectHelperTransformer constructor.
	 */
	public List<AutoPoSelectHelperTransformer> loadAutoPoSearchDetails(boolean showVendorPartNumber, final Integer vendorId, boolean matchVendors, boolean showAll,
																	   final Boolean configurable, boolean perLocationGroup, final Boolean alwaysManufacture,
																	   final Set<Integer> locationGroupIds) {
		var criteriaQuery = getCriteriaBuilder().createQuery(AutoPoSelectHelperTransformer.class);
		var part = criteriaQuery.from(PartFpo.class);
		var partUom = part.join(PartFpo_.uom, INNER);

		ListJoin<PartFpo, VendorPartFpo> vendorPart;

		// Both branches use a LEFT join. Only the false branch limits the join to default
		// vendor-part rows, so a part still appears, with null vendor columns, when no vendor part
		// qualifies.
		if (matchVendors) {
			vendorPart = part.join(PartFpo_.vendorParts, JoinType.LEFT);
		} else {
			vendorPart = part.join(PartFpo_.vendorParts, JoinType.LEFT);
			vendorPart.on(getCriteriaBuilder().isTrue(vendorPart.get(VendorPartFpo_.defaultFlag)));
		}

		var vendor = vendorPart.join(VendorPartFpo_.vendor, JoinType.LEFT);
		var vendorUom = vendorPart.join(VendorPartFpo_.uom, JoinType.LEFT);
		// With showAll, parts without reorder rows are kept. Without it, the inner join drops
		// them, and a later filter also requires a positive level.
		var partReorder = showAll ?
				part.join(PartFpo_.partReorderList, JoinType.LEFT) :
				part.join(PartFpo_.partReorderList, JoinType.INNER);

		// The system property is read while the query is built. When it is on, reorder rows are
		// limited to the requested groups, plus rows with no group when showAll is set.
		if (SystemPropertyConst.LOCATION_GROUP_REORDER_LG.getBoolean()) {
			if (showAll) {
				partReorder.on(getCriteriaBuilder().or(
						partReorder.get(PartReorderFpo_.locationGroupId).in(locationGroupIds),
						getCriteriaBuilder().isNull(partReorder.get(PartReorderFpo_.locationGroupId))));
			} else {
				partReorder.on(partReorder.get(PartReorderFpo_.locationGroupId).in(locationGroupIds));
			}
		}

		var selectionList = new ArrayList<Selection<?>>();
		selectionList.add(part.get(PartFpo_.id));
		selectionList.add(part.get(PartFpo_.num));
		selectionList.add(part.get(PartFpo_.description));
		selectionList.add(partUom.get(UomFpo_.id));
		selectionList.add(partUom.get(UomFpo_.code));

		// Per-group values come straight from one reorder row, coalesced to 0 so parts with no
		// reorder row under showAll still show numbers.
		if (perLocationGroup) {
			selectionList.add(getCriteriaBuilder().coalesce(
					partReorder.get(PartReorderFpo_.orderUpToLevel), getCriteriaBuilder().literal(0)));
			selectionList.add(getCriteriaBuilder().coalesce(
					partReorder.get(PartReorderFpo_.reorderPoint), getCriteriaBuilder().literal(0)));
		} else {
			// Without per-group output, the reorder rows of every joined group are summed into one
			// order-up-to level and one reorder point per part and vendor.
			selectionList.add(criteriaUtil.sum(partReorder, PartReorderFpo_.orderUpToLevel));
			selectionList.add(criteriaUtil.sum(partReorder, PartReorderFpo_.reorderPoint));
		}

		selectionList.add(vendorUom.get(UomFpo_.code));
		selectionList.add(vendorUom.get(UomFpo_.id));
		selectionList.add(vendorUom.get(UomFpo_.uomType));
		selectionList.add(vendor.get(VendorFpo_.id));
		selectionList.add(vendor.get(VendorFpo_.name));
		selectionList.add(vendorPart.get(VendorPartFpo_.lastCost));
		selectionList.add(vendorPart.get(VendorPartFpo_.leadTime));

		// A null string literal keeps the column in the same position, so the transformer
		// constructor receives the same number of arguments either way.
		if (showVendorPartNumber) {
			selectionList.add(vendorPart.get(VendorPartFpo_.vendorPartNumber));
		} else {
			selectionList.add(getCriteriaBuilder().nullLiteral(String.class));
		}

		// The literal 0 takes the place of the group id when rows are not split by location group.
		if (perLocationGroup) {
			selectionList.add(getCriteriaBuilder().coalesce(partReorder.get(PartReorderFpo_.locationGroupId), getCriteriaBuilder().literal(0)));
		} else {
			selectionList.add(getCriteriaBuilder().literal(0));
		}

		criteriaQuery.multiselect(selectionList.toArray(new Selection[0]));

		var predicateList = new ArrayList<Predicate>();

		predicateList.add(getCriteriaBuilder().equal(part.get(PartFpo_.typeId), PartTypeConst.INVENTORY.getId()));
		predicateList.add(getCriteriaBuilder().isTrue(part.get(PartFpo_.activeFlag)));

		if (configurable != null) {
			predicateList.add(getCriteriaBuilder().equal(part.get(PartFpo_.configurable), configurable));
		}

		// This filters on the LEFT-joined vendor, so when vendorId is given, rows with no matching
		// vendor drop out.
		if (vendorId != null) {
			predicateList.add(getCriteriaBuilder().equal(vendor.get(VendorFpo_.id), vendorId));
		}

		// A null or false alwaysManufacture excludes parts flagged to always be manufactured. Only
		// true lets them in.
		if (alwaysManufacture == null || !alwaysManufacture) {
			predicateList.add(getCriteriaBuilder().isFalse(part.get(PartFpo_.alwaysManufacture)));
		}

		// This test runs before grouping, so it removes individual reorder rows where both values
		// are zero or below, not whole parts.
		if (!showAll) {
			predicateList.add(
					getCriteriaBuilder().or(
							getCriteriaBuilder().greaterThan(partReorder.get(PartReorderFpo_.orderUpToLevel), Quantity.ZERO),
							getCriteriaBuilder().greaterThan(partReorder.get(PartReorderFpo_.reorderPoint), Quantity.ZERO)
					)
			);
		}

		criteriaQuery.where(predicateList.toArray(new Predicate[0]));

		// The vendor part number is grouped even when it is not selected, so distinct vendor part
		// numbers stay in separate rows. The group id is added only in per-group mode; otherwise
		// all groups collapse into one row per part and vendor.
		var groupByList = new ArrayList<Expression<?>>();
		groupByList.add(part.get(PartFpo_.id));
		groupByList.add(part.get(PartFpo_.num));
		groupByList.add(part.get(PartFpo_.description));
		groupByList.add(partUom.get(UomFpo_.id));
		groupByList.add(partUom.get(UomFpo_.code));
		groupByList.add(vendorPart.get(VendorPartFpo_.vendorPartNumber));
		groupByList.add(vendorUom.get(UomFpo_.code));
		groupByList.add(vendorUom.get(UomFpo_.id));
		groupByList.add(vendorUom.get(UomFpo_.uomType));
		groupByList.add(vendor.get(VendorFpo_.id));
		groupByList.add(vendor.get(VendorFpo_.name));
		groupByList.add(vendorPart.get(VendorPartFpo_.lastCost));
		groupByList.add(vendorPart.get(VendorPartFpo_.leadTime));

		if (perLocationGroup) {
			groupByList.add(getCriteriaBuilder().coalesce(partReorder.get(PartReorderFpo_.locationGroupId), getCriteriaBuilder().literal(0)));
		}

		criteriaQuery.groupBy(groupByList);

		if (showVendorPartNumber) {
			criteriaQuery.orderBy(getCriteriaBuilder().asc(vendor.get(VendorFpo_.name)), getCriteriaBuilder().asc(vendorPart.get(VendorPartFpo_.vendorPartNumber)),
					getCriteriaBuilder().asc(part.get(PartFpo_.num)));
		} else {
			criteriaQuery.orderBy(getCriteriaBuilder().asc(vendor.get(VendorFpo_.name)), getCriteriaBuilder().asc(part.get(PartFpo_.num)));
		}

		return list(criteriaQuery);
	}

	/**
	 * Matches the part number with plain equality, unlike the case-insensitive findByNum. Returns
	 * the part id and BOM id for every active BOM in which the part is a finished-good item, so
	 * several rows are possible.
	 */
	public List<BomPartDataTransformer> getDefaultBomForPart(final String partNum) {
		var criteriaQuery = getCriteriaBuilder().createQuery(BomPartDataTransformer.class);
		var part = criteriaQuery.from(PartFpo.class);
		var bomItem = part.join(PartFpo_.bomItemList, INNER);
		var bom = bomItem.join(BomItemFpo_.bom, INNER);

		criteriaQuery.multiselect(
				part.get(PartFpo_.id),
				bom.get(BomFpo_.id)
		);

		criteriaQuery.where(
				getCriteriaBuilder().equal(part.get(PartFpo_.num), partNum),
				getCriteriaBuilder().equal(bomItem.get(BomItemFpo_.typeId), BOMItemTypeConst.FINISHED_GOOD.getId()),
				getCriteriaBuilder().isTrue(bom.get(BomFpo_.activeFlag)));

		return list(criteriaQuery);
	}

	/**
	 * Returns one row per active inventory part with its order-up-to level and reorder point
	 * summed across the qualifying reorder rows and coalesced to 0. With showZeroROPs, a LEFT join
	 * keeps parts that have no qualifying rows, and they report 0 for both values.
	 */
	public List<PartReorderPointTransformer> getPartReorderPointAndOrderUpToLevel(boolean showZeroROPs, boolean showAlwaysManufacture, boolean showConfigurable,
																				  final Integer[] locationGroupIds) {
		var criteriaQuery = getCriteriaBuilder().createQuery(PartReorderPointTransformer.class);
		var part = criteriaQuery.from(PartFpo.class);
		var partReorder = showZeroROPs ?
				part.join(PartFpo_.partReorderList, JoinType.LEFT) :
				part.join(PartFpo_.partReorderList, JoinType.INNER);

		if (SystemPropertyConst.LOCATION_GROUP_REORDER_LG.getBoolean()) {
			if (showZeroROPs) {
				// The array is cast to Object[] so it is spread as the varargs of in, rather than
				// passed as a single value.
				partReorder.on(getCriteriaBuilder()
						.or(getCriteriaBuilder().isNull(partReorder.get(PartReorderFpo_.locationGroupId)),
								partReorder.get(PartReorderFpo_.locationGroupId).in((Object[]) locationGroupIds)));
			} else {
				partReorder.on(partReorder.get(PartReorderFpo_.locationGroupId).in((Object[]) locationGroupIds));
			}
		} else {
			// With location-group reorder turned off, only reorder rows without a location group
			// count.
			partReorder.on(getCriteriaBuilder().isNull(partReorder.get(PartReorderFpo_.locationGroupId)));
		}

		criteriaQuery.multiselect(
				part.get(PartFpo_.id),
				getCriteriaBuilder().coalesce(criteriaUtil.sum(partReorder, PartReorderFpo_.orderUpToLevel), getCriteriaBuilder().literal(0)),
				getCriteriaBuilder().coalesce(criteriaUtil.sum(partReorder, PartReorderFpo_.reorderPoint), getCriteriaBuilder().literal(0))
		);

		var predicateList = new ArrayList<Predicate>();

		predicateList.add(getCriteriaBuilder().isTrue(part.get(PartFpo_.activeFlag)));
		predicateList.add(getCriteriaBuilder().equal(part.get(PartFpo_.typeId), getCriteriaBuilder().literal(PartTypeConst.INVENTORY.getId())));

		if (!showAlwaysManufacture) {
			predicateList.add(getCriteriaBuilder().isFalse(part.get(PartFpo_.alwaysManufacture)));
		}

		if (!showConfigurable) {
			predicateList.add(getCriteriaBuilder().isFalse(part.get(PartFpo_.configurable)));
		}

		criteriaQuery.where(predicateList.toArray(new Predicate[0]));

		criteriaQuery.groupBy(
				part.get(PartFpo_.id)
		);

		return list(criteriaQuery);
	}

	/**
	 * Returns data for automatic manufacture orders, one row per active part whose default BOM
	 * lists it as a finished good. Each row carries the BOM item quantity expressed in the part's
	 * UOM and the summed reorder point and order-up-to level. isIncludeNoROP keeps parts with no
	 * qualifying reorder rows. locGroupId narrows which reorder rows count when location-group
	 * reorder is on.
	 */
	public List<AutoMoPartTransformer> getAutoMoPartInfo(boolean isIncludeNoROP, boolean isIncludeConfigurable, int locGroupId) {
		var criteriaQuery = getCriteriaBuilder().createQuery(AutoMoPartTransformer.class);
		var part = criteriaQuery.from(PartFpo.class);
		var bomItem = part.join(PartFpo_.bomItemList, INNER);
		var bom = bomItem.join(BomItemFpo_.bom, INNER);

		var partReorder = isIncludeNoROP ? part.join(PartFpo_.partReorderList, JoinType.LEFT) : part.join(PartFpo_.partReorderList, JoinType.INNER);

		if (!SystemPropertyConst.LOCATION_GROUP_REORDER_LG.getBoolean()) {
			partReorder.on(getCriteriaBuilder().isNull(partReorder.get(PartReorderFpo_.locationGroupId)));
		} else {
			// A positive locGroupId limits rows to that group, plus rows with no group when
			// isIncludeNoROP is set. With locGroupId at zero or below and isIncludeNoROP set, no
			// ON restriction is added and every reorder row of the part is summed.
			if (locGroupId > 0) {
				if (isIncludeNoROP) {
					partReorder.on(getCriteriaBuilder().or(
							getCriteriaBuilder().isNull(partReorder.get(PartReorderFpo_.locationGroupId)),
							getCriteriaBuilder().equal(partReorder.get(PartReorderFpo_.locationGroupId), locGroupId)
					));
				} else {
					partReorder.on(getCriteriaBuilder().equal(partReorder.get(PartReorderFpo_.locationGroupId), locGroupId));
				}
			} else if (!isIncludeNoROP) {
				// With no group given and no-ROP parts excluded, only reorder rows tied to some
				// location group count.
				partReorder.on(getCriteriaBuilder().isNotNull(partReorder.get(PartReorderFpo_.locationGroupId)));
			}
		}

		var uom = part.join(PartFpo_.uom, INNER);
		// The LEFT join keeps the row when no conversion exists. The ON clause limits the
		// candidate conversion rows to those whose from-UOM is the BOM item's UOM.
		var uomConversion = uom.join(UomFpo_.toUomConversionList, JoinType.LEFT);
		uomConversion.on(getCriteriaBuilder().equal(uomConversion.get(UomConversionFpo_.fromUomId), bomItem.get(BomItemFpo_.uomId)));

		// When the BOM item's UOM differs from the part's UOM and a conversion row was found, the
		// quantity is scaled by quantity × multiply ÷ factor; otherwise the raw BOM quantity is
		// used, with 0 as the fallback. Example: quantity 2, multiply 12 and factor 1 give 24.
		var qtyPerBom = getCriteriaBuilder().coalesce(getCriteriaBuilder().selectCase()
				.when(getCriteriaBuilder()
						.and(
								getCriteriaBuilder().notEqual(bomItem.get(BomItemFpo_.uomId), part.get(PartFpo_.uomId)),
								getCriteriaBuilder().greaterThan(uomConversion.get(UomConversionFpo_.id), 0)
						),
						getCriteriaBuilder().quot(
								getCriteriaBuilder().prod(
										criteriaUtil.get(bomItem, BomItemFpo_.quantity),
										uomConversion.get(UomConversionFpo_.multiply)),
								uomConversion.get(UomConversionFpo_.factor)))
				.otherwise(bomItem.get(BomItemFpo_.quantity)), 0);

		// Each reorder value is coalesced to 0 before summing, so missing LEFT-joined rows add
		// nothing.
		criteriaQuery.multiselect(
				part.get(PartFpo_.id), part.get(PartFpo_.num), part.get(PartFpo_.description), part.get(PartFpo_.abcCode),
				bom.get(BomFpo_.id),
				qtyPerBom,
				getCriteriaBuilder().sum(getCriteriaBuilder().coalesce(criteriaUtil.get(partReorder, PartReorderFpo_.reorderPoint), 0)),
				getCriteriaBuilder().sum(getCriteriaBuilder().coalesce(criteriaUtil.get(partReorder, PartReorderFpo_.orderUpToLevel), 0))
		);

		var predicateList = new ArrayList<Predicate>();

		predicateList.add(getCriteriaBuilder().equal(bomItem.get(BomItemFpo_.typeId), BOMItemTypeConst.FINISHED_GOOD.getId()));
		predicateList.add(getCriteriaBuilder().isTrue(part.get(PartFpo_.activeFlag)));

		// The configurable test is on the BOM, not on the part.
		if (!isIncludeConfigurable) {
			predicateList.add(getCriteriaBuilder().isFalse(bom.get(BomFpo_.configurable)));
		}

		// Restricts the result to the part's default BOM, so other BOMs that list the part as a
		// finished good are ignored.
		predicateList.add(getCriteriaBuilder().equal(part.get(PartFpo_.defaultBomId), bom.get(BomFpo_.id)));

		criteriaQuery.where(predicateList.toArray(new Predicate[0]));

		// The computed quantity is part of the grouping, so the summed reorder values are grouped
		// per part, BOM and quantity.
		criteriaQuery.groupBy(
				part.get(PartFpo_.id),
				part.get(PartFpo_.num),
				part.get(PartFpo_.description),
				bom.get(BomFpo_.id),
				qtyPerBom
		);

		return list(criteriaQuery);
	}

	/**
	 * For every part using this BOM as its default, clears the default BOM and sets
	 * alwaysManufacture to false in one bulk update. Parts with other default BOMs are untouched.
	 */
	public void clearDefaultBomAndAlwaysManufactureByBom(int bomId) {
		var criteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(PartFpo.class);
		var part = criteriaUpdate.from(PartFpo.class);

		criteriaUpdate.set(part.get(PartFpo_.defaultBomId), getCriteriaBuilder().nullLiteral(Integer.class))
				.set(part.get(PartFpo_.alwaysManufacture), false);

		criteriaUpdate.where(getCriteriaBuilder().equal(part.get(PartFpo_.defaultBomId), bomId));

		this.update(criteriaUpdate);
	}

	/**
	 * Builds a subquery of tag ids that match every non-blank tracking criterion, or returns null
	 * when the list is null or all items are blank, and the caller then adds no tracking filter.
	 * Each remaining item becomes an AND group of a value test and a tracking-id test. The groups
	 * are ORed, and the HAVING count makes a tag match all of them. Example: two items, a text and
	 * a date, require a tag with at least two matching view rows.
	 */
	private Subquery<Long> getTagTrackingQuery(final CriteriaQuery<?> criteriaQuery, final List<TrackingItem> orgTrackingItemList) {
		if (orgTrackingItemList == null) {
			return null;
		}

		var trackingItemList = new ArrayList<TrackingItem>();

		//remove blank values
		for (TrackingItem trackingItem : orgTrackingItemList) {
			// A DateRange covering all dates, a zero money value or a zero quantity counts as
			// blank and is skipped. The continue moves on to the next item. Other types, and a
			// single Date, are always kept.
			switch (trackingItem.getPartTrackingType()) {
				case DATE, DATE_EXPIRE -> {
					var trackingObject = trackingItem.getTracking();
					if (trackingObject instanceof DateRange range) {
						if (range.isAllRange()) {
							continue;
						}
					}
				}
				case MONEY -> {
					var money = (Money) trackingItem.getTracking();
					if (money.isZero()) {
						continue;
					}
				}
				case QUANTITY -> {
					var quantity = (Quantity) trackingItem.getTracking();
					if (quantity.isZero()) {
						continue;
					}
				}
			}
			trackingItemList.add(trackingItem);
		}

		if (trackingItemList.isEmpty()) {
			return null;
		}

		// The subquery is created from the caller's query so it can be used inside that query's
		// WHERE.
		var subquery = criteriaQuery.subquery(Long.class);
		var tagTrackingView = subquery.from(TagTrackingViewFpo.class);
		subquery.select(tagTrackingView.get(TagTrackingViewFpo_.tagId));

		var orList = new ArrayList<Predicate>();

		for (TrackingItem trackingItem : trackingItemList) {
			var andList = new ArrayList<Predicate>();

			switch (trackingItem.getPartTrackingType()) {
				case DATE, DATE_EXPIRE -> {
					if (trackingItem.getTracking() instanceof Date date) {
						// The info column is compared as text, so a single date is rendered in the
						// yyyy-mm-dd form of java.sql.Date.
						String dateString = new java.sql.Date(date.getTime()).toString();
						andList.add(getCriteriaBuilder().equal(tagTrackingView.get(TagTrackingViewFpo_.info), dateString));
					} else if (trackingItem.getTracking() instanceof DateRange dateRange) {
						// Range bounds are rendered as Timestamp strings and compared inclusively
						// as text; the year-first fixed layout keeps text order in line with time
						// order.
						String fromDate = new Timestamp(dateRange.getFromDate().getTime()).toString();
						String toDate = new Timestamp(dateRange.getToDate().getTime()).toString();
						andList.add(criteriaUtil.betweenInclusive(tagTrackingView.get(TagTrackingViewFpo_.info), fromDate, toDate));
					}
				}
				case MONEY -> {
					var money = (Money) trackingItem.getTracking();
					andList.add(getCriteriaBuilder().equal(tagTrackingView.get(TagTrackingViewFpo_.info), money.toStringStorageValue()));
				}
				case QUANTITY -> {
					var qty = (Quantity) trackingItem.getTracking();
					andList.add(getCriteriaBuilder().equal(tagTrackingView.get(TagTrackingViewFpo_.info), qty.toStringStorageValue()));
				}
				case CHECK_BOX -> {
					// Check-box values are compared as "1" for true and "0" for false.
					String boolString = (boolean) trackingItem.getTracking() ? "1" : "0";
					andList.add(getCriteriaBuilder().equal(tagTrackingView.get(TagTrackingViewFpo_.info), boolString));
				}
				case COUNT -> andList.add(getCriteriaBuilder().equal(tagTrackingView.get(TagTrackingViewFpo_.info), trackingItem.getTracking().toString()));
				// The serial case works differently: the view row must be of serial type, and a
				// nested subquery returns tags holding every serial in the first serial box. Each
				// serial must match its tracking id and contain the entered text. Grouping by tag
				// and tracking id with count ≥ the number of serials means two entered serials
				// need at least two matching serial rows on the tag.
				case SERIAL_NUM -> {
					andList.add(getCriteriaBuilder().equal(tagTrackingView.get(TagTrackingViewFpo_.typeId), PartTrackingTypeConst.SERIAL_NUM.getId()));
					var serialSubquery = criteriaQuery.subquery(Long.class);
					var tagSerialView = serialSubquery.from(TagSerialViewFpo.class);
					serialSubquery.select(tagSerialView.get(TagSerialViewFpo_.tagId));

					var serialPredicateList = new ArrayList<Predicate>();
					//Assuming there will only be one serial box in the tracking list
					SerialBox serialBox = trackingItem.getSerialList().getFirst();

					for (SerialNum serialNum : serialBox.getSerialList()) {
						serialPredicateList.add(
								getCriteriaBuilder().and(
										getCriteriaBuilder().equal(tagSerialView.get(TagSerialViewFpo_.partTrackingId), serialNum.getPartTrackingID()),
										criteriaUtil.likeEscaped(tagSerialView.get(TagSerialViewFpo_.serialNum), serialNum.getSerialNum(), MatchModeType.ANYWHERE)
								));
					}

					serialSubquery.where(getCriteriaBuilder().or(serialPredicateList.toArray(new Predicate[0])));
					serialSubquery.groupBy(
							tagSerialView.get(TagSerialViewFpo_.tagId),
							tagSerialView.get(TagSerialViewFpo_.partTrackingId)
					);
					serialSubquery.having(getCriteriaBuilder().greaterThanOrEqualTo(getCriteriaBuilder().count(tagSerialView.get(TagSerialViewFpo_.tagId)), (long) serialBox.getSerialList().size()));
					andList.add(tagTrackingView.get(TagTrackingViewFpo_.tagId).in(serialSubquery));
				}
				case TEXT -> andList.add(criteriaUtil.likeEscaped(tagTrackingView.get(TagTrackingViewFpo_.info), trackingItem.getTrackingString(), MatchModeType.ANYWHERE));
			}

			// Serial items were already tied to their tracking ids inside the nested subquery, so
			// only the other types add the tracking-id test here.
			if (trackingItem.getPartTrackingType() != PartTrackingTypeConst.SERIAL_NUM) {
				andList.add(getCriteriaBuilder().equal(tagTrackingView.get(TagTrackingViewFpo_.partTrackingId), trackingItem.getPartTrackingID()));
			}

			orList.add(getCriteriaBuilder().and(andList.toArray(new Predicate[0])));
		}

		subquery.where(getCriteriaBuilder().or(orList.toArray(new Predicate[0])));
		subquery.groupBy(tagTrackingView.get(TagTrackingViewFpo_.tagId));
		// A view row is counted once even if it satisfies several OR groups, so the count must
		// reach the number of non-blank items. Tags that match only some items are dropped.
		subquery.having(getCriteriaBuilder().greaterThanOrEqualTo(getCriteriaBuilder().count(tagTrackingView.get(TagTrackingViewFpo_.tagId)), (long) trackingItemList.size()));

		return subquery;
	}

	/**
	 * Builds the inventory search over inventory-type parts. Long.class gives a distinct part
	 * count. Any other class gives part number, summed tag quantity, description, id and UOM
	 * fields, grouped and ordered by number. showZeroQuantities switches the tag, location and
	 * group joins from INNER to LEFT, and each location filter then also accepts nulls, so parts
	 * with no tags still appear.
	 */
	private <T> CriteriaQuery<T> createInventoryPartSelect(final String partNum, final String partDesc,
														   final int locID, final Integer[] locationGroupIds,
														   final String partUPC, final String partABC, final boolean showZeroQuantities, final Boolean activeFlag,
														   List<CustomField> customFields,
														   final List<TrackingItem> trackingItemList,
														   final Class<T> clazz) {
		var criteriaQuery = getCriteriaBuilder().createQuery(clazz);
		var part = criteriaQuery.from(PartFpo.class);

		SetJoin<PartFpo, TagFpo> tag;
		Join<TagFpo, LocationFpo> location;
		Join<LocationFpo, LocationGroupFpo> locationGroup;

		if (showZeroQuantities) {
			tag = part.join(PartFpo_.tagList, JoinType.LEFT);
			location = tag.join(TagFpo_.location, JoinType.LEFT);
			locationGroup = location.join(LocationFpo_.locationGroup, JoinType.LEFT);
		} else {
			tag = part.join(PartFpo_.tagList, JoinType.INNER);
			location = tag.join(TagFpo_.location, JoinType.INNER);
			locationGroup = location.join(LocationFpo_.locationGroup, JoinType.INNER);
		}

		if (clazz != Long.class) {
			var uom = part.join(PartFpo_.uom, JoinType.INNER);

			criteriaQuery.multiselect(
					part.get(PartFpo_.num),
					criteriaUtil.sum(tag, TagFpo_.qty),
					part.get(PartFpo_.description),
					part.get(PartFpo_.id),
					uom.get(UomFpo_.id),
					uom.get(UomFpo_.name),
					uom.get(UomFpo_.code)
			);

			criteriaQuery.groupBy(
					part.get(PartFpo_.num),
					part.get(PartFpo_.description),
					part.get(PartFpo_.id),
					uom.get(UomFpo_.id),
					uom.get(UomFpo_.name),
					uom.get(UomFpo_.code)
			);

			criteriaQuery.orderBy(getCriteriaBuilder().asc(part.get(PartFpo_.num)));
		} else {
			criteriaQuery.select((Selection<T>) getCriteriaBuilder().countDistinct(part));
		}

		var predicateList = new ArrayList<Predicate>();

		predicateList.add(getCriteriaBuilder().equal(part.get(PartFpo_.typeId), PartTypeConst.INVENTORY.getId()));

		// With LEFT joins, a part with no tags has a null tag partId, and the isNull branch keeps
		// it. Tags whose partId is 0 are excluded in both modes.
		if (showZeroQuantities) {
			predicateList.add(
					getCriteriaBuilder()
							.or(
									getCriteriaBuilder().notEqual(tag.get(TagFpo_.partId), getCriteriaBuilder().literal(0)),
									getCriteriaBuilder().isNull(tag.get(TagFpo_.partId)))
			);
		} else {
			predicateList.add(getCriteriaBuilder().notEqual(tag.get(TagFpo_.partId), getCriteriaBuilder().literal(0)));
		}

		if (!isEmpty(partNum)) {
			predicateList.add(criteriaUtil.likeIgnoreCase(part.get(PartFpo_.num), partNum, MatchModeType.ANYWHERE));
		}

		if (!isEmpty(partUPC)) {
			predicateList.add(criteriaUtil.likeIgnoreCase(part.get(PartFpo_.upc), partUPC, MatchModeType.ANYWHERE));
		}

		if (!isEmpty(partDesc)) {
			predicateList.add(criteriaUtil.likeIgnoreCase(part.get(PartFpo_.description), partDesc, MatchModeType.ANYWHERE));
		}

		// The first letter of the ABC code is matched by equality here, not by the
		// case-insensitive like used in the part search.
		if (!isEmpty(partABC) && !("all").equalsIgnoreCase(partABC)) {
			predicateList.add(getCriteriaBuilder().equal(part.get(PartFpo_.abcCode), partABC.substring(0, 1)));
		}

		if (activeFlag != null) {
			predicateList.add(getCriteriaBuilder().equal(part.get(PartFpo_.activeFlag), activeFlag));
		}

		// A locID of zero or below means any location.
		if (locID > 0) {
			if (showZeroQuantities) {
				predicateList.add(
						getCriteriaBuilder()
								.or(
										getCriteriaBuilder().equal(location.get(LocationFpo_.id), locID),
										getCriteriaBuilder().isNull(location.get(LocationFpo_.id)))
				);
			} else {
				predicateList.add(getCriteriaBuilder().equal(location.get(LocationFpo_.id), locID));
			}
		}

		// A null or empty group array adds no group filter.
		if (!isEmpty(locationGroupIds)) {
			if (showZeroQuantities) {
				predicateList.add(
						getCriteriaBuilder()
								.or(
										getCriteriaBuilder().isNull(locationGroup.get(LocationGroupFpo_.id)),
										locationGroup.get(LocationGroupFpo_.id).in(locationGroupIds))
				);
			} else {
				predicateList.add(locationGroup.get(LocationGroupFpo_.id).in(locationGroupIds));
			}
		}

		// The tracking subquery belongs to this query. A null return means there are no usable
		// tracking criteria, and no tag filter is added.
		var tagTrackingQuery = getTagTrackingQuery(criteriaQuery, trackingItemList);

		if (tagTrackingQuery != null) {
			predicateList.add(tag.get(TagFpo_.id).in(tagTrackingQuery));
		}

		CustomFieldRepository.addCustomFieldFilters(criteriaUtil, part.get(PartFpo_.customFields), predicateList, customFields);

		criteriaQuery.where(predicateList.toArray(new Predicate[0]));

		return criteriaQuery;
	}

	/**
	 * Follows the same paging pattern as the part search: the count query runs only when the page
	 * is full or the start is past zero, and otherwise the page size is the total. Both calls pass
	 * the same filters to createInventoryPartSelect.
	 */
	public SearchResultsTransformer<InventorySearch> findInventoryBySearchParameters(final String partNum, final String partDesc,
																					 final int locID, final Integer[] locGrpIds,
																					 final String partUPC, final String partABC,
																					 final List<CustomField> customFields,
																					 final List<TrackingItem> trackingItemList,
																					 final int start, final int count,
																					 final boolean showZeroQuantities, Boolean activeFlag) {
		var criteriaQuery = createInventoryPartSelect(partNum, partDesc, locID, locGrpIds, partUPC, partABC, showZeroQuantities, activeFlag, customFields, trackingItemList, InventorySearchImpl.class);
		var inventorySearchList = list(criteriaQuery, start, count);
		int resultCount = inventorySearchList.size();

		if (resultCount == count || start > 0) {  //get resultCount
			var countCriteriaQuery = createInventoryPartSelect(partNum, partDesc, locID, locGrpIds, partUPC, partABC, showZeroQuantities, activeFlag, customFields, trackingItemList, Long.class);
			resultCount = getSingleResult(countCriteriaQuery).intValue();
		}

		// The rows are copied into a list typed to the InventorySearch interface, as the result
		// type requires.
		return new SearchResultsTransformer<>(resultCount, new ArrayList<InventorySearch>(inventorySearchList));
	}

	/**
	 * accountType names a part column that holds an account id. Parts whose account in that column
	 * is inactive are found first, and that column is then set to null for exactly those part ids.
	 * Other account columns are not touched.
	 */
	public void updatePartWithInactiveAccounts(SingularAttribute<PartFpo, Integer> accountType) {
		CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
		var part = criteriaQuery.from(PartFpo.class);
		// The second root forms a cross join, which the WHERE clause narrows to the matching
		// account row.
		var asAccount = criteriaQuery.from(AsAccountFpo.class);
		criteriaQuery.select(part.get(PartFpo_.id));
		criteriaQuery.where(
				getCriteriaBuilder().equal(part.get(accountType), asAccount.get(AsAccountFpo_.id)),
				getCriteriaBuilder().isFalse(asAccount.get(AsAccountFpo_.activeFlag))
		);

		var partIdList = list(criteriaQuery);

		// Returns without updating when nothing matched, so no update is issued with an empty id
		// list.
		if (isEmpty(partIdList)) {
			return;
		}

		var criteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(PartFpo.class);
		var partUpdate = criteriaUpdate.from(PartFpo.class);

		criteriaUpdate.set(partUpdate.get(accountType), getCriteriaBuilder().nullLiteral(Integer.class));

		criteriaUpdate.where(partUpdate.get(PartFpo_.id).in(partIdList));

		update(criteriaUpdate);
	}

	/**
	 * Nulls the adjustment, COGS, inventory, scrap and variance account ids on every part; there
	 * is no WHERE clause.
	 */
	public void clearAccounts() {
		var criteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(PartFpo.class);
		var part = criteriaUpdate.from(PartFpo.class);

		criteriaUpdate.set(part.get(PartFpo_.adjustmentAccountId), getCriteriaBuilder().nullLiteral(Integer.class))
				.set(part.get(PartFpo_.cogsAccountId), getCriteriaBuilder().nullLiteral(Integer.class))
				.set(part.get(PartFpo_.inventoryAccountId), getCriteriaBuilder().nullLiteral(Integer.class))
				.set(part.get(PartFpo_.scrapAccountId), getCriteriaBuilder().nullLiteral(Integer.class))
				.set(part.get(PartFpo_.varianceAccountId), getCriteriaBuilder().nullLiteral(Integer.class));

		update(criteriaUpdate);
	}

	/**
	 * Makes the product the part's default only when no other product points at the part and the
	 * part has no default yet. Example: the first product created for a part becomes its default,
	 * and a second product leaves the default unchanged.
	 */
	public void setDefaultProductOnPart(int partId, int productId) {
		var criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
		var product = criteriaQuery.from(ProductFpo.class);

		criteriaQuery.select(getCriteriaBuilder().literal(1));
		criteriaQuery.where(
				getCriteriaBuilder().notEqual(product.get(ProductFpo_.id), productId),
				getCriteriaBuilder().equal(product.get(ProductFpo_.partId), partId)
		);

		// No other product row for the part means this product is the first one.
		boolean firstProduct = getFirstResult(criteriaQuery) == null;

		if (!firstProduct) {
			return;
		}

		CriteriaUpdate<PartFpo> criteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(PartFpo.class);
		Root<PartFpo> part = criteriaUpdate.from(PartFpo.class);

		criteriaUpdate.set(part.get(PartFpo_.defaultProductId), productId);

		// The isNull guard keeps an existing default from being overwritten.
		criteriaUpdate.where(
				getCriteriaBuilder().equal(part.get(PartFpo_.id), partId),
				getCriteriaBuilder().isNull(part.get(PartFpo_.defaultProductId))
		);

		update(criteriaUpdate);
	}

	/**
	 * Returns true when another part uses partId as its default outsourced return item. The part's
	 * own row is excluded, since save points a part without a return item at itself.
	 */
	public boolean existsByDefaultOutsourcedReturnItemId(int partId) {
		var criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
		var part = criteriaQuery.from(PartFpo.class);

		criteriaQuery.select(getCriteriaBuilder().literal(1));

		criteriaQuery.where(
				getCriteriaBuilder().equal(part.get(PartFpo_.defaultOutsourcedReturnItemId), partId),
				getCriteriaBuilder().notEqual(part.get(PartFpo_.id), partId)
		);

		return getFirstResult(criteriaQuery) != null;
	}

	/**
	 * Each supplied filter narrows the result, and all given filters must hold together. With none
	 * given, every part is returned. Joining vendor parts can repeat a part that has several
	 * matching vendor rows, so distinct is turned on in that case.
	 */
	public List<PartFpo> findAllByIdsOrVendorIdsOrActive(final int[] partIds, Set<Integer> vendorIdList, final boolean activeOnly) {
		var criteriaQuery = getCriteriaBuilder().createQuery(PartFpo.class);
		var part = criteriaQuery.from(PartFpo.class);

		var predicateList = new ArrayList<Predicate>();

		if (partIds != null && partIds.length > 0) {
			// The ids are boxed into a Set, so duplicate ids in the array collapse to one.
			predicateList.add(part.get(PartFpo_.id).in(IntStream.of(partIds).boxed().collect(Collectors.toSet())));
		}

		if (!isEmpty(vendorIdList)) {
			criteriaQuery.distinct(true);
			var vendorPart = part.join(PartFpo_.vendorParts, INNER);
			predicateList.add(vendorPart.get(VendorPartFpo_.vendorId).in(vendorIdList));
		}

		if (activeOnly) {
			predicateList.add(getCriteriaBuilder().isTrue(part.get(PartFpo_.activeFlag)));
		}

		criteriaQuery.where(predicateList.toArray(new Predicate[0]));

		return list(criteriaQuery);
	}

}
