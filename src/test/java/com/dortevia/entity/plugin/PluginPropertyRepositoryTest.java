package com.dortevia.entity.plugin;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dortevia.fbdata.plugins.PluginDataFpo;
import com.dortevia.fbdata.plugins.PluginInfoFpo;
import com.dortevia.fbdata.plugins.PluginPropertyFpo;
import com.dortevia.sdk.constants.RecordTypeConst;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

/**
 * Plugin info, data and properties.
 */
class PluginPropertyRepositoryTest {

    private final PluginInfoRepository infos = bean(PluginInfoRepository.class);
    private final PluginDataRepository data = bean(PluginDataRepository.class);
    private final PluginPropertyRepository properties = bean(PluginPropertyRepository.class);

    private int info(String plugin, Integer groupId, String channelId, Integer recordId, RecordTypeConst table) {
        PluginInfoFpo info = new PluginInfoFpo();
        info.setPlugin(plugin);
        info.setGroupId(groupId);
        info.setChannelId(channelId);
        info.setRecordId(recordId);
        info.setTableName(table.getTableName());
        return inTransaction(() -> infos.save(info)).getId();
    }

    private int data(String plugin, String groupName, String key) {
        PluginDataFpo row = new PluginDataFpo();
        row.setPlugin(plugin);
        row.setGroupName(groupName);
        row.setDataKey(key);
        return inTransaction(() -> data.save(row)).getId();
    }

    private int property(String plugin, String key, String info) {
        PluginPropertyFpo property = new PluginPropertyFpo();
        property.setPlugin(plugin);
        property.setDataKey(key);
        property.setInfo(info);
        return inTransaction(() -> properties.save(property)).getId();
    }

    private static <T> List<Integer> ids(List<T> list, Function<T, Integer> id) {
        return list.stream().map(id).sorted().toList();
    }

    @Test
    void findsAndDeletesPluginInfoByItsOptionalFilters() {
        String plugin = unique("Sync");
        int part = info(plugin, 1, "web", 5, RecordTypeConst.PART);
        int order = info(plugin, 2, null, 6, RecordTypeConst.SO);

        assertEquals(part, infos.find(plugin.toUpperCase(), 1, null, null, null).getId());
        assertEquals(part, infos.find(plugin, null, "web", 5, RecordTypeConst.PART).getId());
        assertEquals(List.of(part, order), ids(infos.findAll(plugin, null, "", null, null), PluginInfoFpo::getId));
        assertEquals(List.of(order), ids(infos.findAll(plugin, null, null, null, RecordTypeConst.SO), PluginInfoFpo::getId));
        assertEquals(List.of(), infos.findAll(plugin, 1, "app", null, null));

        inTransaction(() -> infos.delete(plugin, 2, null, null, null));
        assertEquals(List.of(part), ids(infos.findAll(plugin, null, null, null, null), PluginInfoFpo::getId));
    }

    @Test
    void findsAndDeletesPluginDataByGroupAndKey() {
        String plugin = unique("Store");
        int orders = data(plugin, "orders", "last");
        int ordersFirst = data(plugin, "orders", "first");
        int empty = data(plugin, "", "last");
        int items = data(plugin, "items", "last");

        assertEquals(orders, data.find(plugin, "orders", "last").getId());
        assertNull(data.find(plugin, null, "last"));
        assertEquals(List.of("", "items", "orders", "orders"), data.findAll(plugin, null, null).stream().map(PluginDataFpo::getGroupName).toList());
        assertEquals(List.of(empty), ids(data.findAll(plugin, "", null), PluginDataFpo::getId));
        assertEquals(List.of(orders, empty, items), data.findAll(plugin, null, "last").stream().map(PluginDataFpo::getId).sorted().toList());
        assertEquals(List.of(), data.findAll("", null, null));

        assertEquals(List.of(orders, ordersFirst), ids(data.findAll(plugin, "orders", ""), PluginDataFpo::getId));
        inTransaction(() -> data.delete(plugin, "orders", List.of("first")));
        assertEquals(List.of(orders), ids(data.findAll(plugin, "orders", null), PluginDataFpo::getId));
        inTransaction(() -> data.delete(plugin, "ORDERS", null));
        assertEquals(List.of(empty, items), ids(data.findAll(plugin, null, null), PluginDataFpo::getId));
    }

    @Test
    void findsPropertiesByPluginAndKeyAndAsAMap() {
        String plugin = unique("Ship");
        int url = property(plugin, "url", "https://example.test");
        property(plugin, "user", "bot");
        property(plugin + "x", "url", "other");

        assertEquals(List.of("url", "user"), properties.findByPlugin(plugin).stream().map(PluginPropertyFpo::getDataKey).sorted().toList());
        assertEquals(List.of(), properties.findByPlugin(""));
        assertEquals(url, properties.findByPluginAndKey(plugin, "URL").getId());
        assertNull(properties.findByPluginAndKey(plugin, ""));
        assertEquals(Map.of(plugin + "-url", "https://example.test", plugin + "-user", "bot"), properties.findMapByPlugin(plugin));
        assertEquals(Map.of(), properties.findMapByPlugin(null));

        inTransaction(() -> properties.removeAllByPlugin(plugin));
        assertEquals(Map.of(), properties.findMapByPlugin(plugin));
        assertEquals(1, properties.findByPlugin(plugin + "x").size());
    }
}
