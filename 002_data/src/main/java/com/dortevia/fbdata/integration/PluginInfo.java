/*
 * Maps the plugin_info table, where a plugin keeps text info tied to an optional group, channel,
 * record and table name.
 */
package com.dortevia.fbdata.integration;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A record kept by an integration plugin, with the authorization value the plugin gave.
 */
@Entity
@Table(name = "plugin_info")
@Getter
@Setter
@NoArgsConstructor
public class PluginInfo {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    private String plugin;
    private String pluginAuthorization;
    /**
     * Integer rather than int, so the column can stay null when there is no group or record id.
     */
    private Integer groupId;
    private String channelId;
    private Integer recordId;
    private String tableName;
    /**
     * Sized at 100000 characters so large text fits in a single row.
     */
    @Column(length = 100000)
    private String info;
}
