/*
 * Resolves categories stored as a parent-linked tree, finding one by a colon-separated path and
 * rebuilding that path for a given id. Path lookups go level by level through
 * findByNameAndParentId. getFullName loads every category once with findAll and walks parent ids
 * upward through getParentName.
 */
package com.dortevia.entity;

import com.evnt.util.Util;
import com.dortevia.fbdata.misc.CalCategoryFpo;
import com.dortevia.fbdata.misc.CalCategoryFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class CalCategoryRepository extends BaseRepository<CalCategoryFpo> {

    @Override
    protected Class<CalCategoryFpo> getDataClass() {
        return CalCategoryFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.CAL_CATEGORY;
    }

    public CalCategoryFpo findByName(String fullName) {
        if (Util.isEmpty(fullName)) {
            return null;
        }
        //case with category path - "Vendor:category:category"
        if (fullName.contains(":")) {
            // Each segment is looked up under the id found for the segment before it, starting at
            // the top level: for "Vendor:Office:Paper", Vendor is found with no parent, Office
            // under Vendor's id and Paper under Office's id.
            String[] categories = fullName.split(":");
            Integer currentParentId = null;
            CalCategoryFpo calCategoryFpo = null;
            for (String categoryName : categories) {
                // When one level is not found, the path does not resolve and null is returned.
                // Otherwise the method returns whatever the last name resolves to.
                calCategoryFpo = findByNameAndParentId(categoryName, currentParentId);
                if (calCategoryFpo == null) {
                    return null;
                }
                currentParentId = calCategoryFpo.getId();
            }
            return calCategoryFpo;
        } else {
            return findByNameAndParentId(fullName, null);
        }
    }

    public CalCategoryFpo findByNameAndParentId(String name, Integer parentId) {
        CriteriaQuery<CalCategoryFpo> criteriaQuery = getCriteriaBuilder().createQuery(CalCategoryFpo.class);
        Root<CalCategoryFpo> calCategory = criteriaQuery.from(CalCategoryFpo.class);
        List<Predicate> predicateList = new ArrayList<>();

        // The name is matched case-insensitively through criteriaUtil.
        predicateList.add(criteriaUtil.equalIgnoreCase(calCategory.get(CalCategoryFpo_.name), name, 128));

        // A null parent id selects top-level categories through an IS NULL test, since those rows
        // have no parent id to compare against.
        if (parentId != null) {
            predicateList.add(getCriteriaBuilder().equal(calCategory.get(CalCategoryFpo_.parentID), parentId));
        } else {
            predicateList.add(getCriteriaBuilder().isNull(calCategory.get(CalCategoryFpo_.parentID)));
        }

        criteriaQuery
                .where(predicateList.toArray(new Predicate[0]));

        return getSingleResult(criteriaQuery);
    }

    public String getFullName(int id) {
        if (id < 1) {
            return "";
        }

        // findById returns null for an unknown id, which gives an empty name.
        CalCategoryFpo calCategoryFpo = findById(id);
        if (calCategoryFpo == null) {
            return "";
        }
        // A top-level category's full name is its own name.
        if (calCategoryFpo.getParentID() == null) {
            return calCategoryFpo.getName();
        }

        // All categories are loaded once and passed down, so walking up the ancestors needs no
        // further queries.
        return getParentName(calCategoryFpo.getParentID(), calCategoryFpo.getName(), findAll());
    }

    /**
     * Builds the path from the child upward: each parent found puts its name and a colon in front,
     * then recurses while that parent has its own parent. For Paper under Office under top-level
     * Vendor, the calls produce "Office:Paper" and then "Vendor:Office:Paper". A parent id missing
     * from the list gives an empty string for the whole name.
     */
    private String getParentName(int parentId, String childName, List<CalCategoryFpo> calCategoryList) {
        if (parentId < 1) {
            return "";
        }

        for (CalCategoryFpo parentData : calCategoryList) {
            if (parentData.getId() == parentId) {
                String parentName;
                if (childName.isEmpty()) {
                    parentName = parentData.getName();
                } else {
                    parentName = parentData.getName() + ":" + childName;
                }
                if (parentData.getParentID() != null) {
                    parentName = getParentName(parentData.getParentID(), parentName, calCategoryList);
                }
                return parentName;
            }
        }
        return "";
    }

}
