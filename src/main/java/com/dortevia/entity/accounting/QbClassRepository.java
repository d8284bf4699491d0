/*
 * Repository for a class hierarchy in which each row names its parent through parentId. Names are
 * matched case-insensitively. A colon-separated path is resolved one segment at a time: the first
 * segment matches a name at any level, and each later segment matches only among the children of
 * the previous one. Child lists drive a recursive depth count, and the whole set can be listed
 * ordered by parent and then by name.
 */
package com.dortevia.entity.accounting;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.accounting.QbClassFpo;
import com.dortevia.fbdata.accounting.QbClassFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class QbClassRepository extends BaseRepository<QbClassFpo> {

    public static final String DEFAULT_NAME = "None";

    @Override
    protected Class<QbClassFpo> getDataClass() {
        return QbClassFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.QB_CLASS;
    }

    /**
     * When several classes share the name, ordering by parentId ascending and taking the first
     * result picks the one with the lowest parentId.
     */
    public QbClassFpo findByClassName(String name) {
        CriteriaQuery<QbClassFpo> criteriaQuery = getCriteriaBuilder().createQuery(QbClassFpo.class);
        Root<QbClassFpo> qbClass = criteriaQuery.from(QbClassFpo.class);
        criteriaQuery.where(criteriaUtil.equalIgnoreCase(qbClass.get(QbClassFpo_.name), name, 31));
        criteriaQuery.orderBy(getCriteriaBuilder().asc(qbClass.get(QbClassFpo_.parentId)));
        return getFirstResult(criteriaQuery);
    }

    public List<QbClassFpo> findAllChildren(int id) {
        return findAllByAttribute(QbClassFpo_.parentId, id);
    }

    /**
     * Recurses through findAllChildren and issues one query per class visited. Example: for a
     * class whose only child has one leaf child, the leaf gives 0, the child gives 0+1 = 1, and
     * the class gives 1+1 = 2.
     */
    public int getDepthOfChildren(QbClassFpo qbClassFpo) {
        // A class with id 0 has no children
        if (qbClassFpo.getId() == 0) {
            return 0;
        }

        List<QbClassFpo> qbClassFpoList = findAllChildren(qbClassFpo.getId());

        if (qbClassFpoList.isEmpty()) {
            return 0;
        }

        int deepestLevel = 1;
        for (QbClassFpo child :
                qbClassFpoList) {
            // +1 for the child's own level
            deepestLevel = Math.max(deepestLevel, getDepthOfChildren(child) + 1);
        }

        return deepestLevel;
    }

    /**
     * Orders by parentId and then by name, so siblings sit together in alphabetical order.
     * Building a tree from this flat list is left to the caller.
     */
    public List<QbClassFpo> getQBClassTree() {
        CriteriaQuery<QbClassFpo> criteriaQuery = getCriteriaBuilder().createQuery(QbClassFpo.class);
        Root<QbClassFpo> qbClass = criteriaQuery.from(QbClassFpo.class);
        criteriaQuery.orderBy(getCriteriaBuilder().asc(qbClass.get(QbClassFpo_.parentId)), getCriteriaBuilder().asc(qbClass.get(QbClassFpo_.name)));
        return list(criteriaQuery);
    }

    public QbClassFpo findByName(String name) {
        if (Util.isEmpty(name)) {
            return null;
        }
        // Example: "A: B" splits into "A" and " B". After trimming, A is found by name alone, and
        // B must have A's id as its parentId. String.split drops trailing empty parts, so "A:"
        // resolves the same as "A".
        if (name.contains(":")) {
            String[] qbClassList = name.split(":");
            Integer currentParent = null;
            QbClassFpo qbClass = null;
            for (String s : qbClassList) {
                s = s.trim();
                if (currentParent == null) {
                    qbClass = findByClassName(s);
                } else {
                    qbClass = findByNameAndParentId(s, currentParent);
                }
                // When a part is not found, the path does not resolve and null is returned.
                if (qbClass == null) {
                    return null;
                }
                currentParent = qbClass.getId();
            }
            return qbClass;
        }
        return findByClassName(name);
    }

    public QbClassFpo findByNameAndParentId(String name, int parentId) {
        CriteriaQuery<QbClassFpo> criteriaQuery = getCriteriaBuilder().createQuery(QbClassFpo.class);
        Root<QbClassFpo> qbClass = criteriaQuery.from(QbClassFpo.class);
        criteriaQuery.where(criteriaUtil.equalIgnoreCase(qbClass.get(QbClassFpo_.name), name, 31),
                getCriteriaBuilder().equal(qbClass.get(QbClassFpo_.parentId), parentId));
        return getSingleResult(criteriaQuery);
    }

}
