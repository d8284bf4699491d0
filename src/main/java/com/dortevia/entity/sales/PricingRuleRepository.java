/*
 * Persists and queries pricing rules, which are scoped by a customer inclusion type and id and by
 * a product inclusion type and id. Lookups by name, by scope and by applicability to a customer
 * and product run single Criteria queries over the rules. The paged search and the pricing-info
 * listing each build one generic query that serves either as the row query or, when asked for
 * Long, as a distinct count. Product pricing rows are then filled in one by one through the vendor
 * part, customer part and work order item repositories, with vendor costs converted to home
 * currency.
 */
package com.dortevia.entity.sales;

import com.evnt.common.CacheListType;
import com.evnt.common.util.UtilCurrency;
import com.evnt.util.Money;
import com.evnt.util.Quantity;
import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.entity.customer.CustomerPartRepository;
import com.dortevia.entity.manufacturing.WorkOrderItemRepository;
import com.dortevia.entity.vendor.VendorPartRepository;
import com.dortevia.fbdata.customer.CustomerPartFpo;
import com.dortevia.fbdata.part.PartCostFpo;
import com.dortevia.fbdata.part.PartCostFpo_;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.part.PartFpo_;
import com.dortevia.fbdata.product.ProductFpo;
import com.dortevia.fbdata.product.ProductFpo_;
import com.dortevia.fbdata.purchases.VendorSearch;
import com.dortevia.fbdata.sales.PricingRuleFlo;
import com.dortevia.fbdata.sales.PricingRuleFloImpl;
import com.dortevia.fbdata.sales.PricingRuleFpo;
import com.dortevia.fbdata.sales.PricingRuleFpo_;
import com.dortevia.fbdata.setup.CurrencyFpo;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.sales.PricingRuleInfoTransformer;
import com.dortevia.fbdata.vendor.VendorPartFpo;
import com.dortevia.sdk.constants.CustomerInclTypeConst;
import com.dortevia.sdk.constants.ProductInclTypeConst;
import com.dortevia.util.MatchModeType;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.Tuple;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.ListJoin;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Entity type and code object come from the two overrides below; the inherited helpers used here
 * (list, getSingleResult, isUnique, findAllByAttribute, criteriaUtil) operate on PricingRuleFpo.
 */
@Repository
public class PricingRuleRepository extends BaseRepository<PricingRuleFpo> {

	/**
	 * Supplies each product row's default vendor part and most recently purchased vendor part in
	 * findPricingInfo.
	 */
	@Autowired
	private VendorPartRepository vendorPartRepository;

	@Autowired
	private CustomerPartRepository customerPartRepository;

	@Autowired
	private WorkOrderItemRepository workOrderItemRepository;

	/**
	 * Tells the inherited BaseRepository helpers which entity they query.
	 */
	@Override
	protected Class<PricingRuleFpo> getDataClass() {
		return PricingRuleFpo.class;
	}

	@Override
	public CodeObjectConst getCodeObjectConst() {
		return CodeObjectConst.PRICING_RULE;
	}

	/**
	 * Matches the name case-insensitively, so "Summer" and "SUMMER" find the same rule; the
	 * inherited getSingleResult decides what an empty result returns.
	 */
	public PricingRuleFpo findByName(String name) {

		CriteriaQuery<PricingRuleFpo> criteriaQuery = getCriteriaBuilder().createQuery(PricingRuleFpo.class);
		Root<PricingRuleFpo> pricingRule = criteriaQuery.from(PricingRuleFpo.class);
		criteriaQuery.where(criteriaUtil
				.equalIgnoreCase(pricingRule.get(PricingRuleFpo_.name), name));

		return getSingleResult(criteriaQuery);
	}

	public boolean isNameUnique(int id, String name) {
		CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);

		Root<PricingRuleFpo> pricingRule = criteriaQuery.from(PricingRuleFpo.class);
		// Only ids are selected, since the inherited isUnique compares them against the id of the
		// rule being checked.
		criteriaQuery.select(pricingRule.get(PricingRuleFpo_.id));

		// Same case-insensitive name match as findByName, with the extra argument 41 passed
		// through to criteriaUtil unchanged.
		criteriaQuery.where(criteriaUtil
				.equalIgnoreCase(pricingRule.get(PricingRuleFpo_.name), name, 41));

		return isUnique(criteriaQuery, id);
	}

	/**
	 * Collects active rules that can apply to a sale of one product to one customer; a zero or
	 * negative customerId or productId drops that side of the filter, so the other side alone
	 * decides.
	 */
	public List<PricingRuleFpo> findAllApplicable(int customerId, Integer[] customerGroupIds, int productId,
			Integer[] productTreeNodeIds) {

		CriteriaQuery<PricingRuleFpo> criteriaQuery = getCriteriaBuilder().createQuery(PricingRuleFpo.class);
		Root<PricingRuleFpo> pricingRule = criteriaQuery.from(PricingRuleFpo.class);

		List<Predicate> predicateList = new ArrayList<>();

		// Inactive rules are never returned, whatever ids are given.
		predicateList.add(getCriteriaBuilder().isTrue(pricingRule.get(PricingRuleFpo_.isActive)));
		// When customerId is positive, customerGroupIds must be non-null, because its length is
		// read before anything else.
		if (customerId > 0) {
			// The group branch is skipped for an empty array, so no IN clause with an empty list
			// is ever built.
			if (customerGroupIds.length > 0) {
				// A rule matches if its customer inclusion type is 1, if it names this exact
				// customer, or if it names one of the given groups. For customer 7 in groups {3,
				// 5}, a group-scoped rule with customerInclId 5 qualifies.
				predicateList.add(getCriteriaBuilder()
						.or(getCriteriaBuilder().equal(pricingRule.get(PricingRuleFpo_.customerInclTypeId),
								getCriteriaBuilder().literal(1)),
								getCriteriaBuilder().and(getCriteriaBuilder()
										.equal(pricingRule.get(PricingRuleFpo_.customerInclTypeId),
												getCriteriaBuilder().literal(CustomerInclTypeConst.CUSTOMER.getId())),
										getCriteriaBuilder().equal(
												pricingRule.get(PricingRuleFpo_.customerInclId), customerId)),
								getCriteriaBuilder()
										.and(getCriteriaBuilder().equal(
												pricingRule.get(PricingRuleFpo_.customerInclTypeId),
												getCriteriaBuilder()
														.literal(CustomerInclTypeConst.CUSTOMER_GROUP.getId())),
												pricingRule.get(PricingRuleFpo_.customerInclId).in(customerGroupIds))));
			} else {
				// Without groups only the type-1 and exact-customer alternatives remain.
				predicateList.add(getCriteriaBuilder()
						.or(getCriteriaBuilder().equal(pricingRule.get(PricingRuleFpo_.customerInclTypeId),
								getCriteriaBuilder().literal(1)),
								getCriteriaBuilder().and(getCriteriaBuilder()
										.equal(pricingRule.get(PricingRuleFpo_.customerInclTypeId),
												getCriteriaBuilder().literal(CustomerInclTypeConst.CUSTOMER.getId())),
										getCriteriaBuilder().equal(
												pricingRule.get(PricingRuleFpo_.customerInclId), customerId))));
			}
		}

		// Mirrors the customer filter: productTreeNodeIds must be non-null when productId is
		// positive, and an empty array leaves out the tree alternative.
		if (productId > 0) {
			if (productTreeNodeIds.length > 0) {
				// Matches a type-1 rule, a rule naming this product, or a rule whose product tree
				// node is one of the given nodes.
				predicateList.add(getCriteriaBuilder()
						.or(getCriteriaBuilder().equal(pricingRule.get(PricingRuleFpo_.productInclTypeId),
								getCriteriaBuilder().literal(1)),
								getCriteriaBuilder().and(getCriteriaBuilder()
										.equal(pricingRule.get(PricingRuleFpo_.productInclTypeId),
												getCriteriaBuilder().literal(ProductInclTypeConst.PRODUCT.getId())),
										getCriteriaBuilder().equal(
												pricingRule.get(PricingRuleFpo_.productInclId), productId)),
								getCriteriaBuilder()
										.and(getCriteriaBuilder().equal(
												pricingRule.get(PricingRuleFpo_.productInclTypeId),
												getCriteriaBuilder()
														.literal(ProductInclTypeConst.PRODUCT_TREE.getId())),
												pricingRule.get(PricingRuleFpo_.productInclId).in(productTreeNodeIds))));
			} else {
				predicateList.add(getCriteriaBuilder()
						.or(getCriteriaBuilder().equal(pricingRule.get(PricingRuleFpo_.productInclTypeId),
								getCriteriaBuilder().literal(1)),
								getCriteriaBuilder().and(getCriteriaBuilder()
										.equal(pricingRule.get(PricingRuleFpo_.productInclTypeId),
												getCriteriaBuilder().literal(ProductInclTypeConst.PRODUCT.getId())),
										getCriteriaBuilder().equal(
												pricingRule.get(PricingRuleFpo_.productInclId), productId))));
			}
		}

		// All predicates are ANDed, so a rule must pass the active check plus the customer and
		// product filters that were added.
		criteriaQuery.where(predicateList.toArray(new Predicate[0]));

		return list(criteriaQuery);
	}

	/**
	 * Returns rules whose product scope equals the given type and id together, both attributes as
	 * an AND pair.
	 */
	public List<PricingRuleFpo> findAllByProductInclTypeId(ProductInclTypeConst productInclType, int productInclId) {
		return findAllByAttribute(
				PricingRuleFpo_.productInclTypeId, productInclType.getId(),
				PricingRuleFpo_.productInclId, productInclId);
	}

	/**
	 * Same pairing for customer scope.
	 */
	public List<PricingRuleFpo> findAllByCustomerInclTypeId(CustomerInclTypeConst customerInclType, int customerInclId) {
		return findAllByAttribute(
				PricingRuleFpo_.customerInclTypeId, customerInclType.getId(),
				PricingRuleFpo_.customerInclId, customerInclId);
	}

	/**
	 * Method for returning pricing rule information.
	 */
	public List<PricingRuleInfoTransformer> findPricingInfo(ProductInclTypeConst productInclType, Integer productId,
			List<Integer> productInclIdList, Integer start, Integer count, int customerId) {

		// The shared criteria makes this listing and getPricingRuleInfoCount filter identically,
		// so counts match the pages.
		CriteriaQuery<PricingRuleInfoTransformer> criteriaQuery = getPricingRuleInfoCriteria(productInclType, productId,
				productInclIdList, PricingRuleInfoTransformer.class);

		// start and count page the product rows; every enrichment call below runs once per
		// returned row.
		List<PricingRuleInfoTransformer> pricingRuleInfoList = list(criteriaQuery, start, count);

		// Loop through the pricing rule list and fill in cost and price info
		for (PricingRuleInfoTransformer basicData : pricingRuleInfoList) {

			// The default vendor part's last cost is converted to home currency; with no default
			// vendor part, cost zero and UOM 0 are stored.
			VendorPartFpo defaultVendorPart = vendorPartRepository
					.findDefaultVendorPartInfoByPartId(basicData.getPartId());
			if (defaultVendorPart != null) {
				// Each vendor carries its own rate, so the rate is looked up per vendor part, not
				// once per call.
				Quantity currencyRate = getCurrencyRate(defaultVendorPart.getVendorId());
				Money lastCost = UtilCurrency.convertToHomeCurrency(defaultVendorPart.getLastCost(), currencyRate);
				basicData.setDefaultVendorPartLastCost(lastCost);
				basicData.setDefaultVendorPartUomId(defaultVendorPart.getUomId());
			} else {
				basicData.setDefaultVendorPartLastCost(Money.ZERO);
				basicData.setDefaultVendorPartUomId(0);
			}

			// The vendor part with the latest purchase gets the same currency treatment, zero cost
			// and UOM 0 when none exists.
			VendorPartFpo lastCostVendorPart = vendorPartRepository.findLastPurchaseDate(basicData.getPartId());
			if (lastCostVendorPart != null) {
				Quantity currencyRate = getCurrencyRate(lastCostVendorPart.getVendorId());
				Money lastCost = UtilCurrency.convertToHomeCurrency(lastCostVendorPart.getLastCost(), currencyRate);
				basicData.setVendorPartLastCost(lastCost);
				basicData.setVendorPartUomId(lastCostVendorPart.getUomId());
			} else {
				basicData.setVendorPartLastCost(Money.ZERO);
				basicData.setVendorPartUomId(0);
			}

			// A customer last price needs both a positive customer and a positive product id;
			// otherwise, or when no customer part exists, zero is used.
			if (customerId > 0 && basicData.getProductId() > 0) {
				CustomerPartFpo customerPart = customerPartRepository.getCustomerPartByCustomerAndProduct(customerId,
						basicData.getProductId());
				if (customerPart != null) {
					basicData.setCustomerPartLastPrice(customerPart.getLastPrice());
				} else {
					basicData.setCustomerPartLastPrice(Money.ZERO);
				}
			} else {
				basicData.setCustomerPartLastPrice(Money.ZERO);
			}

			// The tuple holds the amount at index 0 and its UOM id at index 1.
			Tuple lastManufacturedCost = workOrderItemRepository.getLastCost(basicData.getPartId());
			if (lastManufacturedCost != null) {
				BigDecimal amount = lastManufacturedCost.get(0, BigDecimal.class);
				basicData.setLastManufacturedCost(new Money(amount));
				basicData.setLastManufacturedUomId(lastManufacturedCost.get(1, Integer.class));
			} else {
				basicData.setLastManufacturedCost(Money.ZERO);
				// Without a manufactured cost, the part's own UOM is used so the zero cost still
				// has a unit.
				basicData.setLastManufacturedUomId(basicData.getPartUomId());
			}
		}

		return pricingRuleInfoList;
	}

	/**
	 * Returns the vendor's cached currency rate, falling back to the rate of the vendor's default
	 * currency, and to one when that currency is not in the cache. The vendor must be in the
	 * VENDOR cache, since its search record is used without a null check.
	 */
	private Quantity getCurrencyRate(int vendorId) {
		VendorSearch vendorSearch = (VendorSearch) CacheListType.VENDOR.getFbData(vendorId);

		Quantity currencyRate = vendorSearch.getCurrencyRate();
		// A zero rate is treated as unset; for example a vendor with rate 0 and a default currency
		// at 1.25 converts costs at 1.25.
		if (currencyRate.isZero()) {
			// Fall back to the rate of the vendor's default currency
			CurrencyFpo currencyFpo = (CurrencyFpo) CacheListType.CURRENCY
					.getFbData(vendorSearch.getCurrencyDefault());
			if (currencyFpo != null) {
				currencyRate = currencyFpo.getRate();
			} else {
				// A rate of one leaves the cost amount unchanged in the conversion.
				currencyRate = Quantity.ONE;
			}
		}

		return currencyRate;
	}

	/**
	 * Method for getting the count of records for pricing rule information.
	 */
	public int getPricingRuleInfoCount(ProductInclTypeConst productInclType, Integer productId,
			List<Integer> productInclIdList) {

		CriteriaQuery<Long> criteriaQuery = getPricingRuleInfoCriteria(productInclType, productId, productInclIdList,
				Long.class);

		// The count query selects countDistinct, so the Long result is narrowed to int here.
		return getSingleResult(criteriaQuery).intValue();
	}

	/**
	 * Builds either the row query (any class other than Long) or a count query (Long) over
	 * products. The cast to CriteriaQuery<Long> is sound only because that branch runs when clazz
	 * is Long.class.
	 */
	private <T> CriteriaQuery<T> getPricingRuleInfoCriteria(ProductInclTypeConst productInclType, Integer productId,
			List<Integer> productInclIdList, Class<T> clazz) {

		CriteriaQuery<T> criteriaQuery = getCriteriaBuilder().createQuery(clazz);
		Root<ProductFpo> product = criteriaQuery.from(ProductFpo.class);

		// Left joins keep products that have no part, or a part with no cost rows; such rows carry
		// nulls in the part and cost columns.
		Join<ProductFpo, PartFpo> part = product.join(ProductFpo_.part, JoinType.LEFT);

		// Joining the cost list can yield several rows per product, which is why the count branch
		// counts distinct products.
		ListJoin<PartFpo, PartCostFpo> partCost = part.join(PartFpo_.partCostList, JoinType.LEFT);

		// The multiselect order must match the constructor arguments PricingRuleInfoTransformer
		// expects, in count, order and type.
		if(clazz != Long.class) {
			criteriaQuery.multiselect(product.get(ProductFpo_.id),
					product.get(ProductFpo_.num),
					product.get(ProductFpo_.description),
					product.get(ProductFpo_.price),
					part.get(PartFpo_.stdCost),
					partCost.get(PartCostFpo_.avgCost),
					getCriteriaBuilder().coalesce(part.get(PartFpo_.uomId), 0),
					product.get(ProductFpo_.partId),
					product.get(ProductFpo_.uomId));

			// Ordering by product number keeps paging stable between calls.
			criteriaQuery.orderBy(getCriteriaBuilder().asc(product.get(ProductFpo_.num)));
		}
		else {
			((CriteriaQuery<Long>) criteriaQuery).select(getCriteriaBuilder().countDistinct(product));
		}

		List<Predicate> predicateList = new ArrayList<>();

		// Product ids of zero or below are always excluded, whatever the inclusion type.
		predicateList.add(getCriteriaBuilder().greaterThan(product.get(ProductFpo_.id), 0));
		// PRODUCT restricts to one product id; PRODUCT_TREE restricts to the listed ids; any other
		// type keeps every product with a positive id.
		if(productInclType == ProductInclTypeConst.PRODUCT) {
			predicateList.add(getCriteriaBuilder().equal(product.get(ProductFpo_.id), productId));
		}
		else if(productInclType == ProductInclTypeConst.PRODUCT_TREE) {
			// An empty id list yields a constant false predicate, so the query returns no rows and
			// the count is zero instead of building an empty IN clause.
			if(productInclIdList.isEmpty()) {
				predicateList.add(getCriteriaBuilder().isTrue(getCriteriaBuilder().literal(false)));
			}
			else
				predicateList.add(product.get(ProductFpo_.id).in(productInclIdList));
		}

		criteriaQuery.where(predicateList.toArray(new Predicate[0]));

		return criteriaQuery;
	}

	/**
	 * Returns one page of rules reduced to id, name and description, together with the total
	 * number of matches.
	 */
	public SearchResultsTransformer<PricingRuleFlo> findSearchList(
			String name, String desc, boolean active,
			int rounding, int dates, int quantities, int asAdded, int tier2,
			int productId, int productTreeId, int paTypeId,
			int customerId, int customerGroupId, int start, int count) {

		CriteriaQuery<PricingRuleFpo> criteria = createSearchListCriteria(name,
				desc, active, rounding, dates, quantities, asAdded, tier2,
				productId, productTreeId, paTypeId, customerId, customerGroupId, PricingRuleFpo.class);

		List<PricingRuleFpo> fpoList = list(criteria, start, count);

		List<PricingRuleFlo> list = new ArrayList<>();

		for (PricingRuleFpo data : fpoList) {
			int id = data.getId();
			String name1 = data.getName();
			String desc1 = data.getDescription();

			list.add(new PricingRuleFloImpl(id, name1, desc1));
		}

		int resultCount = fpoList.size();

		// The count query runs only when the page is full or not the first page; for start 0,
		// count 50 and 12 rows, 12 is already the total, while 50 rows may mean more exist.
		if (resultCount == count || start > 0) {
			CriteriaQuery<Long> countCriteriaQuery = createSearchListCriteria(name, desc, active,
					rounding, dates, quantities, asAdded,
					tier2, productId, productTreeId, paTypeId, customerId, customerGroupId, Long.class);

			resultCount = getSingleResult(countCriteriaQuery).intValue();
		}

		return new SearchResultsTransformer<>(resultCount, list);
	}

	/**
	 * Each filter argument adds predicates only when it is non-zero, or non-empty for strings, so
	 * zero means "no filter"; the flag-style arguments add nothing for values outside their listed
	 * cases.
	 */
	private <T> CriteriaQuery<T> createSearchListCriteria(String name, String desc, boolean active,
			int rounding, int dates, int quantities, int asAdded, int tier2,
			int productId, int productTreeId, int paTypeId, int customerId, int customerGroupId,
			Class<T> clazz) {

		CriteriaQuery<T> criteriaQuery = getCriteriaBuilder().createQuery(clazz);
		Root<PricingRuleFpo> pricingRule = criteriaQuery.from(PricingRuleFpo.class);

		// The row query is ordered by id for stable paging; the count query needs no order.
		if(clazz != Long.class) {
			criteriaQuery.orderBy(getCriteriaBuilder().asc(pricingRule.get(PricingRuleFpo_.id)));
		}
		else {
			((CriteriaQuery<Long>) criteriaQuery).select(getCriteriaBuilder().countDistinct(pricingRule));
		}

		List<Predicate> predicateList = new ArrayList<>();

		// Name and description match as case-insensitive substrings anywhere in the text.
		if (!Util.isEmpty(name))
			predicateList.add(criteriaUtil
					.likeIgnoreCase(pricingRule.get(PricingRuleFpo_.name), name, MatchModeType.ANYWHERE));

		if (!Util.isEmpty(desc))
			predicateList.add(criteriaUtil
					.likeIgnoreCase(pricingRule.get(PricingRuleFpo_.description), desc, MatchModeType.ANYWHERE));

		// Unlike the other filters, active always applies, so a search returns either active or
		// inactive rules, never both.
		predicateList.add(getCriteriaBuilder().equal(pricingRule.get(PricingRuleFpo_.isActive), active));

		// A product filter requires both the PRODUCT inclusion type and the id; giving
		// productTreeId as well ANDs a conflicting type, which leaves the result empty.
		if (productId != 0) {
			predicateList
					.add(getCriteriaBuilder().equal(pricingRule.get(PricingRuleFpo_.productInclTypeId),
							ProductInclTypeConst.PRODUCT.getId()));
			predicateList
					.add(getCriteriaBuilder().equal(pricingRule.get(PricingRuleFpo_.productInclId), productId));
		}

		if (productTreeId != 0) {
			predicateList
					.add(getCriteriaBuilder().equal(pricingRule.get(PricingRuleFpo_.productInclTypeId),
							ProductInclTypeConst.PRODUCT_TREE.getId()));
			predicateList
					.add(getCriteriaBuilder().equal(pricingRule.get(PricingRuleFpo_.productInclId), productTreeId));
		}

		if (paTypeId != 0)
			predicateList
					.add(getCriteriaBuilder().equal(pricingRule.get(PricingRuleFpo_.paTypeId), paTypeId));

		// Customer and customer group filters follow the same type-plus-id pattern as the product
		// ones.
		if (customerId != 0) {
			predicateList
					.add(getCriteriaBuilder().equal(pricingRule.get(PricingRuleFpo_.customerInclTypeId),
							CustomerInclTypeConst.CUSTOMER.getId()));
			predicateList
					.add(getCriteriaBuilder().equal(pricingRule.get(PricingRuleFpo_.customerInclId), customerId));
		}

		if (customerGroupId != 0) {
			predicateList
					.add(getCriteriaBuilder().equal(pricingRule.get(PricingRuleFpo_.customerInclTypeId),
							CustomerInclTypeConst.CUSTOMER_GROUP.getId()));
			predicateList
					.add(getCriteriaBuilder().equal(pricingRule.get(PricingRuleFpo_.customerInclId),
							customerGroupId));
		}

		// Rounding filter: 1 requires rndApplies true, 2 requires it false.
		switch (rounding) {
		case 1:
			predicateList.add(getCriteriaBuilder().isTrue(pricingRule.get(PricingRuleFpo_.rndApplies)));
			break;
		case 2:
			predicateList
					.add(getCriteriaBuilder().isFalse(pricingRule.get(PricingRuleFpo_.rndApplies)));
			break;
		}

		// The current time is read once, so every date predicate compares against the same
		// instant.
		Date date = new Date();
		// All date cases except 4 also require dateApplies true. 1 selects rules whose end is
		// before now, 2 those with now between begin and end inclusive, 3 those whose begin is
		// after now, 4 rules with dateApplies false.
		switch (dates) {
		case 1:
			predicateList.add(getCriteriaBuilder().isTrue(pricingRule.get(PricingRuleFpo_.dateApplies)));
			predicateList.add(getCriteriaBuilder().lessThan(pricingRule.get(PricingRuleFpo_.dateEnd), date));
			break;
		case 2:
			predicateList.add(getCriteriaBuilder().isTrue(pricingRule.get(PricingRuleFpo_.dateApplies)));
			predicateList.add(criteriaUtil
					.betweenInclusive(date, pricingRule.get(PricingRuleFpo_.dateBegin), pricingRule.get(PricingRuleFpo_.dateEnd)));
			break;
		case 3:
			predicateList.add(getCriteriaBuilder().isTrue(pricingRule.get(PricingRuleFpo_.dateApplies)));
			predicateList.add(getCriteriaBuilder().greaterThan(pricingRule.get(PricingRuleFpo_.dateBegin), date));
			break;
		case 4:
			predicateList.add(getCriteriaBuilder().isFalse(pricingRule.get(PricingRuleFpo_.dateApplies)));
			break;
		}

		// Quantity filter: 1 and 2 test qtyApplies alone; 3 and 4 require it and split on qtyMin
		// above zero or not; 5 and 6 do the same with qtyMax.
		switch (quantities) {
		case 1:
			predicateList.add(getCriteriaBuilder().isTrue(pricingRule.get(PricingRuleFpo_.qtyApplies)));
			break;
		case 2:
			predicateList.add(getCriteriaBuilder().isFalse(pricingRule.get(PricingRuleFpo_.qtyApplies)));
			break;
		case 3:
			predicateList.add(getCriteriaBuilder().isTrue(pricingRule.get(PricingRuleFpo_.qtyApplies)));
			predicateList.add(getCriteriaBuilder()
					.greaterThan(pricingRule.get(PricingRuleFpo_.qtyMin), Quantity.ZERO));
			break;
		case 4:
			predicateList.add(getCriteriaBuilder().isTrue(pricingRule.get(PricingRuleFpo_.qtyApplies)));
			predicateList.add(getCriteriaBuilder()
					.lessThanOrEqualTo(pricingRule.get(PricingRuleFpo_.qtyMin), Quantity.ZERO));
			break;
		case 5:
			predicateList.add(getCriteriaBuilder().isTrue(pricingRule.get(PricingRuleFpo_.qtyApplies)));
			predicateList.add(getCriteriaBuilder()
					.greaterThan(pricingRule.get(PricingRuleFpo_.qtyMax), Quantity.ZERO));
			break;
		case 6:
			predicateList.add(getCriteriaBuilder().isTrue(pricingRule.get(PricingRuleFpo_.qtyApplies)));
			predicateList.add(getCriteriaBuilder()
					.lessThanOrEqualTo(pricingRule.get(PricingRuleFpo_.qtyMax), Quantity.ZERO));
			break;
		}

		// asAdded 1 and 2 filter isAutoApply true or false; tier2 below filters isTier2 the same
		// way.
		switch (asAdded) {
		case 1:
			predicateList.add(getCriteriaBuilder().isTrue(pricingRule.get(PricingRuleFpo_.isAutoApply)));
			break;
		case 2:
			predicateList.add(getCriteriaBuilder().isFalse(pricingRule.get(PricingRuleFpo_.isAutoApply)));
			break;
		}

		switch (tier2) {
		case 1:
			predicateList.add(getCriteriaBuilder().isTrue(pricingRule.get(PricingRuleFpo_.isTier2)));
			break;
		case 2:
			predicateList.add(getCriteriaBuilder().isFalse(pricingRule.get(PricingRuleFpo_.isTier2)));
			break;
		}

		// Every predicate is ANDed; with no optional filters only the active check remains.
		criteriaQuery.where(predicateList.toArray(new Predicate[0]));

		return criteriaQuery;
	}
}
