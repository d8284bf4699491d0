/*
 * Reads and removes plugin properties, which are key and info pairs stored per plugin, returned
 * either as entity lists or as a flat string map. Each lookup returns an empty or null result
 * without querying when its inputs are empty, while removal has no such check.
 */
package com.dortevia.entity.plugin;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.plugins.PluginPropertyFpo;
import com.dortevia.fbdata.plugins.PluginPropertyFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class PluginPropertyRepository extends BaseRepository<PluginPropertyFpo> {

	@Override
	protected Class<PluginPropertyFpo> getDataClass() {
		return PluginPropertyFpo.class;
	}

	@Override
	public CodeObjectConst getCodeObjectConst() {
		return CodeObjectConst.PLUGIN_PROPERTY;
	}

    public void removeAllByPlugin(String pluginName) {
        // Delegates to the base class's attribute delete, with the plugin name passed as given.
        deleteByAttribute(PluginPropertyFpo_.plugin, pluginName);
    }

    public List<PluginPropertyFpo> findByPlugin(String pluginName) {
        if (Util.isEmpty(pluginName)) {
            return new ArrayList<>();
        }
        return findAllByAttribute(PluginPropertyFpo_.plugin, pluginName);
    }

    public Map<String, String> findMapByPlugin(String pluginName) {
        Map<String, String> propertyMap = new HashMap<>();
        // An empty name returns an empty mutable map and no query runs.
        if (Util.isEmpty(pluginName)) {
            return propertyMap;
        }

        CriteriaQuery<PluginPropertyFpo> criteriaQuery = getCriteriaBuilder().createQuery(PluginPropertyFpo.class);
        Root<PluginPropertyFpo> pluginProperty = criteriaQuery.from(PluginPropertyFpo.class);
        criteriaQuery.where(getCriteriaBuilder().equal(pluginProperty.get(PluginPropertyFpo_.plugin), pluginName));
        for (PluginPropertyFpo property : list(criteriaQuery)) {
            // Keys join the plugin and the data key with a hyphen, so plugin "Sync" with key "url"
            // maps "Sync-url" to that row's info. Rows sharing a data key overwrite one another,
            // and the last one listed wins.
            propertyMap.put(property.getPlugin() + "-" + property.getDataKey(), property.getInfo());
        }
        return propertyMap;
    }

    public PluginPropertyFpo findByPluginAndKey(String pluginName, String key) {
        // An empty plugin name or key returns null without querying.
        if (Util.isEmpty(pluginName) || Util.isEmpty(key)) {
            return null;
        }

        CriteriaQuery<PluginPropertyFpo> criteriaQuery = getCriteriaBuilder().createQuery(PluginPropertyFpo.class);
        Root<PluginPropertyFpo> pluginProperty = criteriaQuery.from(PluginPropertyFpo.class);
        // The plugin is matched with equal, but the key goes through criteriaUtil.likeIgnoreCase,
        // so that helper's rules rather than an exact equal decide which keys match.
        criteriaQuery.where(
                getCriteriaBuilder().equal(pluginProperty.get(PluginPropertyFpo_.plugin), pluginName),
                criteriaUtil.likeIgnoreCase(pluginProperty.get(PluginPropertyFpo_.dataKey), key)
        );

        return getSingleResult(criteriaQuery);
    }

}
