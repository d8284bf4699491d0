/*
 * Reads and bulk-deletes plugin property rows through the inherited Hibernate session, filtering
 * each query by plugin name. Results come back as a list of entities, a single entity, or a string
 * map built from the entities. The Criteria lookups pass through the inherited list and
 * getUniqueResult helpers.
 */
package com.dortevia.entity;

import com.evnt.util.Util;
import com.dortevia.fbdata.plugins.PluginPropertyFpo;
import com.dortevia.util.exception.CodeObjectConst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class PluginPropertyRepository extends BaseRepository {


    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.PLUGIN_PROPERTY;
    }

    /**
     * Runs an HQL bulk delete on every property of the plugin, then flushes the session.
     */
    public void removeAllByPlugin(String pluginName) {
        Query query = getSession().createQuery("delete from PluginProperty o where o.plugin = :pluginName");
        query.setParameter("pluginName", pluginName);
        query.executeUpdate();

        getSession().flush();
    }

    public List<PluginPropertyFpo> findAll() {
        return list(getSession().createCriteria(PluginPropertyFpo.class));
    }

    @Override
    public PluginPropertyFpo findById(int id) {
        // Ids of zero or below return null without querying.
        if (id <= 0) {
            return null;
        }
        Criteria c = getSession().createCriteria(PluginPropertyFpo.class);
        c.add(Restrictions.eq("id", id));
        return (PluginPropertyFpo) getUniqueResult(c);

    }

    public List<PluginPropertyFpo> findByPlugin(String plugin) {
        // An empty plugin gives an empty list and skips the query.
        if (Util.isEmpty(plugin)) {
            return new ArrayList<>();
        }
        Criteria c = getSession().createCriteria(PluginPropertyFpo.class);
        c.add(Restrictions.eq("plugin", plugin));
        return list(c);
    }

    /**
     * Each map key joins the plugin and data key with a hyphen, so plugin "mail" with key "host"
     * maps "mail-host" to its info. If two rows produce the same key, the later row overwrites the
     * earlier one. An empty plugin returns an empty map.
     */
    public Map<String, String> findMapByPlugin(String plugin) {
        Map<String, String> propertyMap = new HashMap<>();
        if (Util.isEmpty(plugin)) {
            return propertyMap;
        }
        Criteria c = getSession().createCriteria(PluginPropertyFpo.class);
        c.add(Restrictions.eq("plugin", plugin));
        List<PluginPropertyFpo> l = list(c);
        for (PluginPropertyFpo p : l) {
            propertyMap.put(p.getPlugin() + "-" + p.getDataKey(), p.getInfo());
        }


        return propertyMap;

    }

    public PluginPropertyFpo findByPluginAndKey(String plugin, String key) {
        if (Util.isEmpty(plugin) || Util.isEmpty(key)) {
            return null;
        }
        Criteria c = getSession().createCriteria(PluginPropertyFpo.class);
        c.add(Restrictions.eq("plugin", plugin));
        // The key is compared with like, ignoring case, so "Host" matches "host", and any % or _
        // in the key acts as a wildcard.
        c.add(Restrictions.like("dataKey", key).ignoreCase());


        return (PluginPropertyFpo) getUniqueResult(c);

    }

}
