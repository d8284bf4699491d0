/*
 * Queries vendor cost rules through JPA criteria, using the inherited BaseRepository helpers for
 * lists, single results, uniqueness and deletes. Lookups filter rules by vendor, part and name.
 * The export method flattens each rule with its part number, vendor name and unit code into
 * VendorCostExportData rows.
 */
package com.dortevia.entity.vendor;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbdata.misc.UomFpo_;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.part.PartFpo_;
import com.dortevia.fbdata.transformers.part.VendorCostExportData;
import com.dortevia.fbdata.vendor.VendorCostRuleFpo;
import com.dortevia.fbdata.vendor.VendorCostRuleFpo_;
import com.dortevia.fbdata.vendor.VendorFpo;
import com.dortevia.fbdata.vendor.VendorFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class VendorCostRuleRepository extends BaseRepository<VendorCostRuleFpo> {

   @Override protected Class<VendorCostRuleFpo> getDataClass() {
      return VendorCostRuleFpo.class;
   }

   @Override public CodeObjectConst getCodeObjectConst() {
      return CodeObjectConst.VENDOR;
   }

   public List<VendorCostRuleFpo> findAllByVendorId(int vendorId) {
      return findAllByAttribute(VendorCostRuleFpo_.vendorId, vendorId);
   }

   public VendorCostRuleFpo findByNameAndVendorIdAndPartId(String name, int vendorId, int partId) {
      CriteriaQuery<VendorCostRuleFpo> criteriaQuery = getCriteriaBuilder().createQuery(VendorCostRuleFpo.class);
      Root<VendorCostRuleFpo> vendorCostRule = criteriaQuery.from(VendorCostRuleFpo.class);

      // Name matching uses LIKE, so any wildcard characters in the given name act as patterns
      // rather than literal text.
      criteriaQuery.where(
            getCriteriaBuilder().like(vendorCostRule.get(VendorCostRuleFpo_.name), name),
            getCriteriaBuilder().equal(vendorCostRule.get(VendorCostRuleFpo_.vendorId), vendorId),
            getCriteriaBuilder().equal(vendorCostRule.get(VendorCostRuleFpo_.partId), partId));

      return getSingleResult(criteriaQuery);
   }

   public boolean isRuleUnique(int id, String name, int vendorId, int partId) {
      CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
      Root<VendorCostRuleFpo> vendorCostRule = criteriaQuery.from(VendorCostRuleFpo.class);
      criteriaQuery.select(vendorCostRule.get(VendorCostRuleFpo_.id));
      // Selects only the ids of rules whose name matches case-insensitively under the same vendor
      // and part, then hands them to isUnique along with this rule's id.
      criteriaQuery.where(
           criteriaUtil.equalIgnoreCase(vendorCostRule.get(VendorCostRuleFpo_.name), name, 70),
           getCriteriaBuilder().equal(vendorCostRule.get(VendorCostRuleFpo_.vendorId), vendorId),
           getCriteriaBuilder().equal(vendorCostRule.get(VendorCostRuleFpo_.partId), partId));
      return isUnique(criteriaQuery, id);

   }

   public List<VendorCostRuleFpo> findAllByPartId(int partId) {
      return findAllByAttribute(VendorCostRuleFpo_.partId,partId);
   }

   public List<VendorCostExportData> getVendorCostRuleList(int vendorId) {
      CriteriaQuery<VendorCostExportData> criteriaQuery = getCriteriaBuilder().createQuery(VendorCostExportData.class);
      Root<VendorCostRuleFpo> vendorCostRule = criteriaQuery.from(VendorCostRuleFpo.class);
      // The inner joins drop any rule lacking a part, a vendor, or a unit of measure on its part.
      Join<VendorCostRuleFpo, PartFpo> part = vendorCostRule.join(VendorCostRuleFpo_.part, JoinType.INNER);
      Join<VendorCostRuleFpo, VendorFpo> vendor = vendorCostRule.join(VendorCostRuleFpo_.vendor, JoinType.INNER);
      Join<PartFpo, UomFpo> uom = part.join(PartFpo_.uom, JoinType.INNER);

      // In JPA the multiselect values are passed to a VendorCostExportData constructor, so their
      // order must match that constructor's parameters.
      criteriaQuery.multiselect(
            vendorCostRule.get(VendorCostRuleFpo_.id),
            vendorCostRule.get(VendorCostRuleFpo_.name),
            vendorCostRule.get(VendorCostRuleFpo_.description),
            vendorCostRule.get(VendorCostRuleFpo_.qty),
            vendorCostRule.get(VendorCostRuleFpo_.unitCost),
            part.get(PartFpo_.num),
            vendor.get(VendorFpo_.name),
            uom.get(UomFpo_.code)
      );

      // A vendorId of 0 or less leaves the query unfiltered and exports the rules of every vendor.
      if (vendorId > 0) {
         criteriaQuery.where(getCriteriaBuilder().equal(vendor.get(VendorFpo_.id), vendorId));
      }
      return list(criteriaQuery);
   }

	/**
	 * Removes every cost rule tied to the part, across all vendors.
	 */
	public void deleteByPartId(int partId) {
		deleteByAttribute(VendorCostRuleFpo_.partId, partId);
	}
}
