/*
 * Reads and deletes plugin data rows, each keyed by plugin, group name and data key, through JPA
 * criteria queries built on the base repository's criteria builder. The single-row lookup always
 * filters on all three values. The list lookup and the bulk delete always filter on the plugin and
 * add the group and key filters only when those arguments are supplied.
 */
package com.dortevia.entity.plugin;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.plugins.PluginDataFpo;
import com.dortevia.fbdata.plugins.PluginDataFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaDelete;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class PluginDataRepository extends BaseRepository<PluginDataFpo> {

    @Override
    protected Class<PluginDataFpo> getDataClass() {
        return PluginDataFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.PLUGIN_DATA;
    }

    /**
     * All three fields are compared with equal and none is checked first; the row is read through
     * the base class's getSingleResult.
     */
    public PluginDataFpo find(String pluginName, String groupName, String key) {
        CriteriaQuery<PluginDataFpo> criteriaQuery = getCriteriaBuilder().createQuery(PluginDataFpo.class);
        Root<PluginDataFpo> pluginData = criteriaQuery.from(PluginDataFpo.class);
        criteriaQuery.where(
                getCriteriaBuilder().equal(pluginData.get(PluginDataFpo_.plugin), pluginName),
                getCriteriaBuilder().equal(pluginData.get(PluginDataFpo_.groupName), groupName),
                getCriteriaBuilder().equal(pluginData.get(PluginDataFpo_.dataKey), key)
        );
        return getSingleResult(criteriaQuery);
    }

    public List<PluginDataFpo> findAll(String pluginName, String groupName, String key) {
        // Without a plugin name no query runs and a new mutable empty list is returned.
        if (Util.isEmpty(pluginName)) {
            return new ArrayList<>();
        }

        CriteriaQuery<PluginDataFpo> criteriaQuery = getCriteriaBuilder().createQuery(PluginDataFpo.class);
        Root<PluginDataFpo> pluginData = criteriaQuery.from(PluginDataFpo.class);

        List<Predicate> predicateList = new ArrayList<>();
        predicateList.add(getCriteriaBuilder().equal(pluginData.get(PluginDataFpo_.plugin), pluginName));
        // Only null skips the group filter; an empty group name still adds a predicate and matches
        // rows whose group is empty.
        if (groupName != null) {
            predicateList.add(getCriteriaBuilder().equal(pluginData.get(PluginDataFpo_.groupName), groupName));
        }
        // The key, unlike the group, is dropped whenever Util.isEmpty reports it empty. For
        // example, findAll("P", null, "") returns every row of plugin P across all groups.
        if (!Util.isEmpty(key)) {
            predicateList.add(getCriteriaBuilder().equal(pluginData.get(PluginDataFpo_.dataKey), key));
        }
        criteriaQuery.where(predicateList.toArray(new Predicate[0]));
        // Rows are sorted by group name ascending, and their order within one group is not set.
        criteriaQuery.orderBy(getCriteriaBuilder().asc(pluginData.get(PluginDataFpo_.groupName)));
        return list(criteriaQuery);
    }

    /**
     * The plugin and group are matched exactly, as in the finders.
     */
    public void delete(String pluginName, String groupName, List<String> keyList) {
        CriteriaDelete<PluginDataFpo> criteriaDelete = getCriteriaBuilder().createCriteriaDelete(PluginDataFpo.class);
        Root<PluginDataFpo> pluginData = criteriaDelete.from(PluginDataFpo.class);

        // Unlike findAll, this has no empty-name check. With a null group and an empty key list
        // only the plugin predicate remains, so every row of that plugin is deleted.
        List<Predicate> predicateList = new ArrayList<>();
        predicateList.add(getCriteriaBuilder().equal(pluginData.get(PluginDataFpo_.plugin), pluginName));
        if (groupName != null) {
            predicateList.add(getCriteriaBuilder().equal(pluginData.get(PluginDataFpo_.groupName), groupName));
        }
        if (!Util.isEmpty(keyList)) {
            // A non-empty key list becomes one IN predicate. For example, delete("P", "G",
            // List.of("a", "b")) removes the rows of P and G keyed a or b.
            predicateList.add(pluginData.get(PluginDataFpo_.dataKey).in(keyList));
        }
        criteriaDelete.where(predicateList.toArray(new Predicate[0]));
        delete(criteriaDelete);
    }

}
