/*
 * Maps the PluginInfo table to an entity that ties a plugin name to a record named by table name
 * and record id; the link is by value, with no JPA relation to the target table.
 */
package com.dortevia.fbdata.plugins;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * Links a plugin (and its group and channel) to a record of a table.
 */
@Entity
@Table(name = "PluginInfo")
public class PluginInfoFpo extends FBData<PluginInfoFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private String plugin;

    /**
     * A nullable Integer, so rows without a group store null, while channelId is kept as a string.
     */
    private Integer groupId;

    private String channelId;

    /**
     * Together with tableName it names the target row, for example tableName Part with recordId 42
     * for the part whose id is 42; nothing here checks that the row exists.
     */
    private Integer recordId;

    private String tableName;

    public PluginInfoFpo() {
    }

    public String getPlugin() {
        return plugin;
    }

    public void setPlugin(String plugin) {
        this.plugin = plugin;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public Integer getRecordId() {
        return recordId;
    }

    public void setRecordId(Integer recordId) {
        this.recordId = recordId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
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
