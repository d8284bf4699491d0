/*
 * Maps the PluginData table to an entity holding a generated id and three string columns that
 * together address a row; no unique constraint over them is declared here.
 */
package com.dortevia.fbdata.plugins;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A data row of a plugin, addressed by plugin, group name and key.
 */
@Entity
@Table(name = "PluginData")
public class PluginDataFpo extends FBData<PluginDataFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Each is a default-length string column with no null check, so a row may leave any of them
     * null.
     */
    private String plugin;

    private String groupName;

    private String dataKey;

    public PluginDataFpo() {
    }

    public String getPlugin() {
        return plugin;
    }

    public void setPlugin(String plugin) {
        this.plugin = plugin;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }
}
