/*
 * Looks up and deletes plugin info rows that link a plugin to a group, channel, record and table.
 * Both finders and the delete use one shared predicate builder, so all three apply the same
 * filter. That filter always includes the plugin and adds each other argument only when it is
 * supplied.
 */
package com.dortevia.entity.plugin;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.plugins.PluginInfoFpo;
import com.dortevia.fbdata.plugins.PluginInfoFpo_;
import com.dortevia.sdk.constants.RecordTypeConst;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaDelete;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class PluginInfoRepository extends BaseRepository<PluginInfoFpo> {

    @Override
    protected Class<PluginInfoFpo> getDataClass() {
        return PluginInfoFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.PLUGIN_DATA;
    }

    /**
     * This uses the same filter as findAll but reads through getSingleResult. With optional
     * arguments left null, the filter can match several rows, and the outcome then depends on that
     * base method.
     */
    public PluginInfoFpo find(String pluginName, Integer groupId, String channelId, Integer recordId, RecordTypeConst table) {
        CriteriaQuery<PluginInfoFpo> criteriaQuery = getCriteriaBuilder().createQuery(PluginInfoFpo.class);
        Root<PluginInfoFpo> pluginInfo = criteriaQuery.from(PluginInfoFpo.class);

        criteriaQuery.where(buildWhere(pluginName, groupId, channelId, recordId, table, pluginInfo));
        return getSingleResult(criteriaQuery);
    }

    public List<PluginInfoFpo> findAll(String pluginName, Integer groupId, String channelId, Integer recordId, RecordTypeConst table) {
        CriteriaQuery<PluginInfoFpo> criteriaQuery = getCriteriaBuilder().createQuery(PluginInfoFpo.class);
        Root<PluginInfoFpo> pluginInfo = criteriaQuery.from(PluginInfoFpo.class);

        criteriaQuery.where(buildWhere(pluginName, groupId, channelId, recordId, table, pluginInfo));
        return list(criteriaQuery);
    }

    public void delete(String pluginName, Integer groupId, String channelId, Integer recordId, RecordTypeConst table) {
        CriteriaDelete<PluginInfoFpo> criteriaDelete = getCriteriaBuilder().createCriteriaDelete(PluginInfoFpo.class);
        Root<PluginInfoFpo> pluginInfo = criteriaDelete.from(PluginInfoFpo.class);

        criteriaDelete.where(buildWhere(pluginName, groupId, channelId, recordId, table, pluginInfo));
        // This runs as a JPA bulk delete directly on the entity manager. It needs an active
        // transaction, bypasses entities already loaded in the persistence context, and its
        // affected-row count is discarded.
        getEntityManager().createQuery(criteriaDelete).executeUpdate();
    }

    /**
     * Builds the predicates that the caller's where call ANDs together. For example, ("P", 5, "",
     * null, null) yields plugin = P and groupId = 5: the empty channel is dropped by Util.isEmpty
     * and the nulls by their null checks.
     */
    private Predicate[] buildWhere(String pluginName, Integer groupId, String channelId, Integer recordId, RecordTypeConst table,
        Root<PluginInfoFpo> pluginInfo) {

        List<Predicate> where = new ArrayList<>();
        where.add(getCriteriaBuilder().equal(pluginInfo.get(PluginInfoFpo_.plugin), pluginName));
        if (groupId != null) {
            where.add(getCriteriaBuilder().equal(pluginInfo.get(PluginInfoFpo_.groupId), groupId));
        }
        if (!Util.isEmpty(channelId)) {
            where.add(getCriteriaBuilder().equal(pluginInfo.get(PluginInfoFpo_.channelId), channelId));
        }
        if (recordId != null) {
            where.add(getCriteriaBuilder().equal(pluginInfo.get(PluginInfoFpo_.recordId), recordId));
        }
        // The constant itself is not stored; the query compares its getTableName() value with the
        // tableName attribute.
        if (table != null) {
            where.add(getCriteriaBuilder().equal(pluginInfo.get(PluginInfoFpo_.tableName), table.getTableName()));
        }
        return where.toArray(new Predicate[0]);
    }

}
