/*
 * Finds and searches BI scripts by name, type, the fbName column and text fields. Name comparisons
 * use criteriaUtil.equalIgnoreCase, and type is compared by its id. getSearchList builds its
 * filters only from the arguments that are set and projects each match into a BiScriptSearch
 * instead of loading whole entities.
 */
package com.dortevia.entity.bi;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.bi.BiScriptFpo;
import com.dortevia.fbdata.bi.BiScriptFpo_;
import com.dortevia.fbdata.general.BiScriptSearch;
import com.dortevia.sdk.constants.bi.BiScriptTypeConst;
import com.dortevia.util.MatchModeType;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class BiScriptRepository extends BaseRepository<BiScriptFpo> {
    @Override
    protected Class<BiScriptFpo> getDataClass() {
        return BiScriptFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.BI_SCRIPT;
    }

    public BiScriptFpo findByNameAndType(String name, BiScriptTypeConst type) {
        CriteriaQuery<BiScriptFpo> criteriaQuery = getCriteriaBuilder()
            .createQuery(BiScriptFpo.class);

        Root<BiScriptFpo> biScript = criteriaQuery.from(BiScriptFpo.class);

        // Underscores in the name become spaces before the comparison, so "Sales_By_Region"
        // matches a script stored as "Sales By Region". A null name or type throws
        // NullPointerException before any query runs.
        criteriaQuery.where(
            criteriaUtil.equalIgnoreCase(biScript.get(BiScriptFpo_.name),
                name.replace("_", " "), 64),
            getCriteriaBuilder().equal(biScript.get(BiScriptFpo_.typeId), type.getId()));

        return getSingleResult(criteriaQuery);
    }

    public List<BiScriptSearch> getSearchList(
        String name,
        String description,
        BiScriptTypeConst type,
        String code,
        String note,
        Boolean active
    ) {
        CriteriaQuery<BiScriptSearch> criteriaQuery = getCriteriaBuilder()
            .createQuery(BiScriptSearch.class);

        Root<BiScriptFpo> biScript = criteriaQuery.from(BiScriptFpo.class);

        // Multiselect needs a BiScriptSearch constructor that takes id, name, description and type
        // id in this order.
        criteriaQuery.multiselect(
            biScript.get(BiScriptFpo_.id),
            biScript.get(BiScriptFpo_.name),
            biScript.get(BiScriptFpo_.description),
            biScript.get(BiScriptFpo_.typeId)
        );

        List<Predicate> predicateList = new ArrayList<>();

        if (!Util.isEmpty(name)) {
            predicateList.add(criteriaUtil.likeIgnoreCase(
                biScript.get(BiScriptFpo_.name), name, MatchModeType.ANYWHERE));
        }
        if (!Util.isEmpty(description)) {
            predicateList.add(criteriaUtil.likeIgnoreCase(
                biScript.get(BiScriptFpo_.description), description, MatchModeType.ANYWHERE));
        }
        // Type is filtered by its id, and a null type means any type.
        if (type != null) {
            predicateList.add(getCriteriaBuilder().equal(
                biScript.get(BiScriptFpo_.typeId), type.getId()));
        }
        // The code argument is searched for anywhere in the data column.
        if (!Util.isEmpty(code)) {
            predicateList.add(criteriaUtil.likeIgnoreCase(biScript.get(BiScriptFpo_.data),
                code, MatchModeType.ANYWHERE));
        }
        if (!Util.isEmpty(note)) {
            predicateList.add(criteriaUtil.likeIgnoreCase(biScript.get(BiScriptFpo_.note),
                note, MatchModeType.ANYWHERE));
        }
        if (active != null) {
            predicateList.add(getCriteriaBuilder().equal(biScript.get(BiScriptFpo_.active), active));
        }
        // With no filters set the array is empty, which in the Criteria API leaves the query
        // without restrictions, so every script is returned.
        criteriaQuery.where(predicateList.toArray(new Predicate[0]));

        return list(criteriaQuery);
    }

    /**
     * Unlike findByNameAndType, this compares the name as given, without turning underscores into
     * spaces. The matching ids within the type go to isUnique together with the given id.
     */
    public boolean isNameUnique(int id, String name, BiScriptTypeConst type) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder()
            .createQuery(Integer.class);

        Root<BiScriptFpo> biScript = criteriaQuery.from(BiScriptFpo.class);

        criteriaQuery.select(biScript.get(BiScriptFpo_.id));

        criteriaQuery.where(
            criteriaUtil.equalIgnoreCase(biScript.get(BiScriptFpo_.name), name, 64),
            getCriteriaBuilder().equal(biScript.get(BiScriptFpo_.typeId), type.getId()));

        return isUnique(criteriaQuery, id);
    }

    /**
     * An empty fbName returns a new mutable empty list without running a query.
     */
    public List<BiScriptFpo> findAllByFbName(String fbName) {
        if (Util.isEmpty(fbName)) {
            return new ArrayList<>();
        }

        CriteriaQuery<BiScriptFpo> criteriaQuery = getCriteriaBuilder()
            .createQuery(BiScriptFpo.class);

        Root<BiScriptFpo> biScript = criteriaQuery.from(BiScriptFpo.class);

        criteriaQuery.where(
            criteriaUtil.equalIgnoreCase(biScript.get(BiScriptFpo_.fbName), fbName, 64));

        return list(criteriaQuery);
    }
}
