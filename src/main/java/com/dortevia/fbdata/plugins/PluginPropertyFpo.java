/*
 * Maps the PluginProperty table to rows of plugin name, key and TEXT value with a generated id;
 * unlike PluginDataFpo there is no group column, only plugin and dataKey.
 */
package com.dortevia.fbdata.plugins;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A key and value property of a plugin.
 */
@Entity
@Table(name = "PluginProperty")
public class PluginPropertyFpo extends FBData<PluginPropertyFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Both are default-length string columns with no declared unique constraint, so two rows may
     * carry the same plugin and key unless the database forbids it.
     */
    private String plugin;

    private String dataKey;

    /** The value of the property. */
    @Column(columnDefinition = "TEXT")
    private String info;

    public PluginPropertyFpo() {
    }

    public String getPlugin() {
        return plugin;
    }

    public void setPlugin(String plugin) {
        this.plugin = plugin;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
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
