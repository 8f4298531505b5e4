package com.dortevia.rest.data.integrations;

import com.dortevia.fbdata.integration.PluginInfo;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A record that an integration plugin keeps: which group, channel and record of which table it
 * belongs to, and the plugin's own text about it.
 */
@Getter
@Setter
@NoArgsConstructor
public class PluginInfoRest {
    private int id;
    private Integer groupId;
    private String channelId;
    private Integer recordId;
    private String table;
    private String info;

    public PluginInfoRest(PluginInfo pluginInfo) {
        this.id = pluginInfo.getId();
        this.groupId = pluginInfo.getGroupId();
        this.channelId = pluginInfo.getChannelId();
        this.recordId = pluginInfo.getRecordId();
        this.table = pluginInfo.getTableName();
        this.info = pluginInfo.getInfo();
    }
}
