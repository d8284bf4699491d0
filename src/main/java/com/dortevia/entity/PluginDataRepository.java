/*
 * Stores, looks up and deletes plugin data rows through the inherited Hibernate session, where
 * each row is identified by plugin, group name and data key. Lookups build Criteria queries with
 * equality restrictions and hand them to the inherited list and getUniqueResult helpers. Deletions
 * run HQL bulk statements straight against the table instead of loading entities first.
 */
package com.dortevia.entity;

import com.evnt.util.Util;
import com.dortevia.fbdata.plugins.PluginDataFpo;
import com.dortevia.util.exception.CodeObjectConst;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class PluginDataRepository extends BaseRepository {

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.PLUGIN_DATA;
    }

    /**
     * Runs an HQL bulk delete on every row of the plugin, then flushes the session so queued
     * changes are written at this point.
     */
    public void removeAllByPlugin(String pluginName) {
        Query query = getSession().createQuery("delete from PluginData o where o.plugin = :pluginName");
        query.setParameter("pluginName", pluginName);
        query.executeUpdate();
        getSession().flush();
    }

    public List<PluginDataFpo> findAll() {
        return list(getSession().createCriteria(PluginDataFpo.class));
    }

    @Override
    public PluginDataFpo findById(int id) {
        // Ids of zero or below return null without running a query.
        if (id <= 0) {
            return null;
        }
        Criteria criteria = getSession().createCriteria(PluginDataFpo.class);
        criteria.add(Restrictions.eq("id", id));
        return (PluginDataFpo) getUniqueResult(criteria);
    }

    /**
     * All three fields must match; getUniqueResult is used, so the result is a single row.
     */
    public PluginDataFpo find(String plugin, String groupName, String key) {
        Criteria criteria = getSession().createCriteria(PluginDataFpo.class);
        criteria.add(Restrictions.eq("plugin", plugin));
        criteria.add(Restrictions.eq("groupName", groupName));
        criteria.add(Restrictions.eq("dataKey", key));
        return (PluginDataFpo) getUniqueResult(criteria);
    }

    /**
     * An empty plugin returns an empty list without a query. A null groupName drops the group
     * filter, but an empty string still filters on it. An empty key drops the key filter, so
     * findAll("p", null, "") returns every row of plugin p, sorted by groupName.
     */
    public List<PluginDataFpo> findAll(String plugin, String groupName, String key) {
        if (Util.isEmpty(plugin)) {
            return new ArrayList<>();
        }
        Criteria criteria = getSession().createCriteria(PluginDataFpo.class);
        criteria.add(Restrictions.eq("plugin", plugin));
        if (groupName != null) {
            criteria.add(Restrictions.eq("groupName", groupName));
        }
        if (!Util.isEmpty(key)) {
            criteria.add(Restrictions.eq("dataKey", key));

        }
        criteria.addOrder(Order.asc("groupName"));
        return list(criteria);
    }

    public void delete(String plugin, String groupName, List<String> keyList) {
        // These are equality comparisons, so only rows of exactly this plugin and groupName are
        // deleted.
        String query = "DELETE FROM PluginData WHERE plugin = :pluginName";
        // Each optional clause added here has a parameter bound below under the same test, and the
        // two must stay in step for the query to run. A null groupName deletes across all groups,
        // and an empty keyList deletes every key.
        if (groupName != null) {
            query += " AND groupName = :groupName";
        }
        if (!Util.isEmpty(keyList)) {
            query += " AND dataKey IN :keyList";
        }
        Query sqlQuery = getSession().createQuery(query);
        sqlQuery.setParameter("pluginName", plugin);
        if (groupName != null) {
            sqlQuery.setParameter("groupName", groupName);
        }
        if (!Util.isEmpty(keyList)) {
            sqlQuery.setParameter("keyList", keyList);
        }
        sqlQuery.executeUpdate();
    }
}
