/*
 * Query methods for vendor-part rows, built with the JPA Criteria API on top of BaseRepository
 * helpers such as getSingleResult, getFirstResult, list, findAllByAttribute, countByAttribute and
 * deleteByAttribute. Lookups key on vendor, part, UOM and vendor part number. Two methods join to
 * the vendor or part entity, one to keep only active vendors and one to compare the part's own
 * UOM. findDefaultForPartId builds on findByPartId or findActiveByPartId to pick a single row per
 * part.
 */
package com.dortevia.entity.vendor;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.part.PartFpo_;
import com.dortevia.fbdata.vendor.VendorFpo;
import com.dortevia.fbdata.vendor.VendorFpo_;
import com.dortevia.fbdata.vendor.VendorPartFpo;
import com.dortevia.fbdata.vendor.VendorPartFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class VendorPartRepository extends BaseRepository<VendorPartFpo> {

    @Override
    protected Class<VendorPartFpo> getDataClass() {
        return VendorPartFpo.class;
    }

    /**
     * The code object reported for vendor parts is VENDOR, the same one VendorRepository reports.
     */
    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.VENDOR;
    }


    /**
     * All three ids must match exactly, and the result comes from getSingleResult, so the vendor,
     * part and UOM combination is treated as identifying one row.
     */
    public VendorPartFpo findByVendorPartIdAndUOM(int vendorId, int partId, int uomId) {
        CriteriaQuery<VendorPartFpo> criteriaQuery = getCriteriaBuilder().createQuery(VendorPartFpo.class);
        Root<VendorPartFpo> vendorPart = criteriaQuery.from(VendorPartFpo.class);
        criteriaQuery.where(
                getCriteriaBuilder().equal(vendorPart.get(VendorPartFpo_.vendorId), vendorId),
                getCriteriaBuilder().equal(vendorPart.get(VendorPartFpo_.partId), partId),
                getCriteriaBuilder().equal(vendorPart.get(VendorPartFpo_.uomId), uomId));
        return getSingleResult(criteriaQuery);
    }  

    /**
     * Vendor and UOM must match exactly while the vendor part number is compared
     * case-insensitively through criteriaUtil; unlike the id-based lookup this returns every match
     * as a list.
     */
    public List<VendorPartFpo> findByVendorPartNumberAndUom(int vendorId, String vendorPartNumber, int uomId) {
        CriteriaQuery<VendorPartFpo> criteriaQuery = getCriteriaBuilder().createQuery(VendorPartFpo.class);
        Root<VendorPartFpo> vendorPart = criteriaQuery.from(VendorPartFpo.class);
        criteriaQuery.where(
                getCriteriaBuilder().equal(vendorPart.get(VendorPartFpo_.vendorId), vendorId),
                criteriaUtil.likeIgnoreCase(vendorPart.get(VendorPartFpo_.vendorPartNumber), vendorPartNumber),
                getCriteriaBuilder().equal(vendorPart.get(VendorPartFpo_.uomId), uomId));
        return list(criteriaQuery);
    }

    public List<VendorPartFpo> findByVendorId(int vendorId) {
        return findAllByAttribute(VendorPartFpo_.vendorId, vendorId);
    }

    /**
     * Uses the builder's plain like rather than criteriaUtil's case-insensitive form, so the
     * argument is itself the pattern: SQL wildcards in it take effect, and without them it acts as
     * an equality test.
     */
    public List<VendorPartFpo> findByVendorPartNumber(String vendorPartNum) {
        CriteriaQuery<VendorPartFpo> criteriaQuery = getCriteriaBuilder().createQuery(VendorPartFpo.class);
        Root<VendorPartFpo> vendorPart = criteriaQuery.from(VendorPartFpo.class);
        criteriaQuery.where(getCriteriaBuilder().like(vendorPart.get(VendorPartFpo_.vendorPartNumber), vendorPartNum));
        return list(criteriaQuery);
    }

    public List<VendorPartFpo> findByVendorPartNumberAndVendorId(String vendorPartNum, int vendorId) {
        CriteriaQuery<VendorPartFpo> criteriaQuery = getCriteriaBuilder().createQuery(VendorPartFpo.class);
        Root<VendorPartFpo> vendorPart = criteriaQuery.from(VendorPartFpo.class);
        criteriaQuery.where(
                getCriteriaBuilder().like(vendorPart.get(VendorPartFpo_.vendorPartNumber), vendorPartNum),
                getCriteriaBuilder().equal(vendorPart.get(VendorPartFpo_.vendorId), vendorId));
        return list(criteriaQuery);
    }

    public List<VendorPartFpo> findByPartId(int partId) {
        return findAllByAttribute(VendorPartFpo_.partId, partId);
    }

    /**
     * Joins each vendor part to its vendor and keeps only rows whose vendor activeFlag is true.
     */
    public List<VendorPartFpo> findActiveByPartId(int partId) {
        CriteriaQuery<VendorPartFpo> criteriaQuery = getCriteriaBuilder().createQuery(VendorPartFpo.class);
        Root<VendorPartFpo> vendorPart = criteriaQuery.from(VendorPartFpo.class);
        Join<VendorPartFpo, VendorFpo> vendor = vendorPart.join(VendorPartFpo_.vendor, JoinType.LEFT);
        criteriaQuery.where(
                getCriteriaBuilder().equal(vendorPart.get(VendorPartFpo_.partId), partId),
                getCriteriaBuilder().isTrue(vendor.get(VendorFpo_.activeFlag)));
        criteriaQuery.orderBy(getCriteriaBuilder().asc(vendorPart.get(VendorPartFpo_.partId)));
        return list(criteriaQuery);
    }

    /**
     * Returns the first row in the list that has defaultFlag set, falling back to the first row of
     * the list, or null when the part has no vendor parts. For example, rows [A, B(default)] give
     * B, and rows [A, C] with no default give A. onlyActive chooses findActiveByPartId over
     * findByPartId as the source.
     */
    public VendorPartFpo findDefaultForPartId(int partId, boolean onlyActive) {
        VendorPartFpo firstOne = null;
        boolean firstTime = true;
        List<VendorPartFpo> vendorPartList;
        if (onlyActive) {
            vendorPartList = findActiveByPartId(partId);
        } else {
            vendorPartList = findByPartId(partId);
        }

        for (VendorPartFpo vendorPart : vendorPartList) {
            if (vendorPart.isDefaultFlag()) {
                return vendorPart;
            }

            // firstTime is cleared after the first pass, so later rows never overwrite firstOne.
            if (firstTime) {
                firstOne = vendorPart;
            }
            firstTime = false;
        }
        return firstOne;
    }

    public VendorPartFpo findDefaultForPartId(int partId) {
        return findDefaultForPartId(partId, false);
    }

    /**
     * Selects a constant 1 for any vendor part of the part whose UOM differs from newUomId.
     * getFirstResult yields null when nothing matches, so true means at least one vendor part uses
     * another UOM. For example, vendor parts with UOM 3 and 5 and a newUomId of 3 give true.
     */
    public boolean onOpenOrders(int partId, int newUomId) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);

        Root<VendorPartFpo> vendorPart = criteriaQuery.from(VendorPartFpo.class);

        Join<VendorPartFpo, PartFpo> part = vendorPart.join(VendorPartFpo_.part, JoinType.INNER);

        criteriaQuery.select(getCriteriaBuilder().literal(1));
        criteriaQuery.where(
                getCriteriaBuilder().notEqual(vendorPart.get(VendorPartFpo_.uomId), newUomId),
                getCriteriaBuilder().equal(part.get(PartFpo_.id), partId)
        );

        return getFirstResult(criteriaQuery) != null;
    }

    /**
     * Counts vendor parts whose own UOM is fromUomId while the joined part's UOM is toUomId; the
     * long count is narrowed with intValue.
     */
    public int getCountByUomConversion(int fromUomId, int toUomId) {
        CriteriaQuery<Long> criteriaQuery = getCriteriaBuilder().createQuery(Long.class);
        Root<VendorPartFpo> vendorPart = criteriaQuery.from(VendorPartFpo.class);
        Join<VendorPartFpo, PartFpo> part = vendorPart.join(VendorPartFpo_.part, JoinType.INNER);

        criteriaQuery.select(getCriteriaBuilder().count(vendorPart.get(VendorPartFpo_.id)));
        criteriaQuery.where(
                getCriteriaBuilder().equal(vendorPart.get(VendorPartFpo_.uomId), fromUomId),
                getCriteriaBuilder().equal(part.get(PartFpo_.uomId), toUomId)
        );

        return getSingleResult(criteriaQuery).intValue();
    }

    public int getCountByUomId(int uomId) {
        return countByAttribute(VendorPartFpo_.uomId, uomId);
    }

    /**
     * Filters on partId and on defaultFlag being true together. If several rows are flagged, the
     * first in the returned list is used, and an empty list gives null.
     */
    public VendorPartFpo findDefaultVendorPartInfoByPartId(int partId) {
        List<VendorPartFpo> vendorPartList = findAllByAttribute(VendorPartFpo_.partId, partId, VendorPartFpo_.defaultFlag, true);
        if (Util.isEmpty(vendorPartList)) {
            return null;
        }
        return vendorPartList.getFirst();
    }

    /**
     * Orders the part's vendor parts by lastDate descending and takes the first, so the row with
     * the latest lastDate is returned, or null if the part has none.
     */
    public VendorPartFpo findLastPurchaseDate(int partId) {
        CriteriaQuery<VendorPartFpo> criteriaQuery = getCriteriaBuilder().createQuery(VendorPartFpo.class);
        Root<VendorPartFpo> vendorPart = criteriaQuery.from(VendorPartFpo.class);
        criteriaQuery.where(getCriteriaBuilder().equal(vendorPart.get(VendorPartFpo_.partId), partId));

        criteriaQuery.orderBy(getCriteriaBuilder().desc(vendorPart.get(VendorPartFpo_.lastDate)));

        return getFirstResult(criteriaQuery);
    }

    /**
     * Removes every vendor part row belonging to the vendor; deleteByPartId does the same keyed on
     * the part.
     */
    public void deleteByVendorId(int vendorId) {
        deleteByAttribute(VendorPartFpo_.vendorId, vendorId);
    }

    public void deleteByPartId(int partId) {
        deleteByAttribute(VendorPartFpo_.partId, partId);
    }
}
