/*
 * Spring repository for report tree nodes, which form a hierarchy through parentId and may be
 * owned by a user through userId. Besides lookups by name, owner and parent, it supports naming.
 * isNameUnique checks whether a node with the same name, owner and parent exists. updateName reads
 * sibling names that start with the node's name and appends the " (n)" suffix computed by
 * checkName. Queries run through the inherited list, getSingleResult and getFirstResult helpers.
 */
package com.dortevia.entity.reports;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.reports.ReportTreeFpo;
import com.dortevia.fbdata.reports.ReportTreeFpo_;
import com.dortevia.util.MatchModeType;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class ReportTreeRepository extends BaseRepository<ReportTreeFpo> {

    @Override
    protected Class<ReportTreeFpo> getDataClass() {
        return ReportTreeFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.REPORT_TREE;
    }

    public ReportTreeFpo findByName(String name) {
        if(name == null)
            return null;

        CriteriaQuery<ReportTreeFpo> criteriaQuery = getCriteriaBuilder().createQuery(ReportTreeFpo.class);
        Root<ReportTreeFpo> reportTree = criteriaQuery.from(ReportTreeFpo.class);

        // Matches the name ignoring case, across all owners and parents.
        criteriaQuery.where(criteriaUtil.likeIgnoreCase(reportTree.get(ReportTreeFpo_.name), name));

        return getSingleResult(criteriaQuery);
    }

    public boolean isNameUnique(String name, Integer parentId, Integer userId) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<ReportTreeFpo> reportTree = criteriaQuery.from(ReportTreeFpo.class);
        // Selecting the constant 1 avoids loading entities, since only whether any row exists
        // matters.
        criteriaQuery.select(getCriteriaBuilder().literal(1));

        // The name is compared ignoring case through equalIgnoreCase, and owner and parent through
        // equalOrIsNull. No matching row means the name is free.
        criteriaQuery.where(criteriaUtil.equalIgnoreCase(reportTree.get(ReportTreeFpo_.name), name, 64),
                criteriaUtil.equalOrIsNull(reportTree.get(ReportTreeFpo_.userId), userId),
                criteriaUtil.equalOrIsNull(reportTree.get(ReportTreeFpo_.parentId), parentId));

        return getFirstResult(criteriaQuery) == null;
    }

    public ReportTreeFpo findByUserId(Integer userId) {
        if(userId == null)
            return null;

        CriteriaQuery<ReportTreeFpo> criteriaQuery = getCriteriaBuilder().createQuery(ReportTreeFpo.class);
        Root<ReportTreeFpo> reportTree = criteriaQuery.from(ReportTreeFpo.class);
        // Matches the user's top-level node: one with no parent that is owned by userId.
        criteriaQuery.where(getCriteriaBuilder().isNull(reportTree.get(ReportTreeFpo_.parentId)),
                getCriteriaBuilder().equal(reportTree.get(ReportTreeFpo_.userId), userId));

        return getSingleResult(criteriaQuery);
    }

    public List<ReportTreeFpo> findAllByUserId(int userId) {
        CriteriaQuery<ReportTreeFpo> criteriaQuery = getCriteriaBuilder().createQuery(ReportTreeFpo.class);
        Root<ReportTreeFpo> reportTree = criteriaQuery.from(ReportTreeFpo.class);
        // A positive userId returns the user's nodes plus unowned ones; otherwise only unowned
        // nodes are returned.
        if(userId > 0) {
            criteriaQuery.where(getCriteriaBuilder().or(getCriteriaBuilder().equal(reportTree.get(ReportTreeFpo_.userId), userId)
                    , getCriteriaBuilder().isNull(reportTree.get(ReportTreeFpo_.userId))));
        } else {
            criteriaQuery.where(getCriteriaBuilder().isNull(reportTree.get(ReportTreeFpo_.userId)));
        }

        return list(criteriaQuery);
    }

    public List<ReportTreeFpo> findAllByParentId(Integer parentId) {
        return findAllByAttribute(ReportTreeFpo_.parentId, parentId);
    }

    public void updateName(ReportTreeFpo reportTreeFpo) {
        CriteriaQuery<String> criteriaQuery = getCriteriaBuilder().createQuery(String.class);
        Root<ReportTreeFpo> reportTree = criteriaQuery.from(ReportTreeFpo.class);
        criteriaQuery.select(reportTree.get(ReportTreeFpo_.name));
        // Candidate names start with the node's name and share its parent. The method itself only
        // runs this select and sets the name on the passed object.
        criteriaQuery.where(getCriteriaBuilder().like(reportTree.get(ReportTreeFpo_.name),
                MatchModeType.START.toMatchString(reportTreeFpo.getName())),
                criteriaUtil.equalOrIsNull(reportTree.get(ReportTreeFpo_.parentId), reportTreeFpo.getParentId()));
        List<String> names = list(criteriaQuery);
        int appendValue = checkName(names);
        // The suffix is always appended, even with no clashes, so "Q1" with no similar siblings
        // becomes "Q1 (2)".
        reportTreeFpo.setName(reportTreeFpo.getName() + " (" + appendValue + ")");
    }

    // Returns the next free "(n)" suffix number, starting at 2
    private int checkName(List<String> names){
        // The result is one more than the largest "(n)" number at the end of any name, or 2 when
        // none has one; gaps are not reused. Example: "Sales", "Sales (2)" and "Sales (5)" give 6.
        int count = 2;
        for(String name : names){
            String[] splitName = name.split(" ");
            String split = splitName[splitName.length-1];
            // The last space-separated token must start with '(' and contain a later ')'. Text
            // between them that is not an integer is ignored by the empty catch.
            if(split.charAt(0) == '(' && split.lastIndexOf(')') > 0){
                String numValue = split.substring(1, split.lastIndexOf(')'));
                try{
                    int value = Integer.valueOf(numValue);
                    if(value >= count){
                        count = value+1;
                    }
                }catch (NumberFormatException e){

                }
            }
        }
        return count;
    }
}
