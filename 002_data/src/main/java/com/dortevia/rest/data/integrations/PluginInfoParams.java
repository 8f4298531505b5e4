/*
 * Bundles six values as plain fields: a plugin name, an authorization string, a group id, a
 * channel id, a record id and a table name. Its only constructor takes all six at once, and the
 * setters let any of them be replaced afterwards. Nothing is validated, so any field may be null.
 */
package com.dortevia.rest.data.integrations;

public class PluginInfoParams {

    private String plugin;
    private String authorization;
    /**
     * Integer rather than int, so null can be stored here, as it can for recordId.
     */
    private Integer groupId;
    private String channelId;
    private Integer recordId;
    private String table;


    public PluginInfoParams(String plugin,
                            String authorization,
                            Integer groupId,
                            String channelId,
                            Integer recordId,
                            String table) {
        this.plugin = plugin;
        this.authorization = authorization;
        this.groupId = groupId;
        this.channelId = channelId;
        this.recordId = recordId;
        this.table = table;
    }

    public String getPlugin() {
        return plugin;
    }

    public void setPlugin(String plugin) {
        this.plugin = plugin;
    }

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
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

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }
}
