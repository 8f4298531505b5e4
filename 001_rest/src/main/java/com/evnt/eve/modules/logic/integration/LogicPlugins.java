/*
 * Stores and serves per-plugin information records under a shared-secret check. Every public
 * method first runs checkAuthorization, directly or through getInfo. It compares the given
 * authorization with the one on the plugin's lowest-id record, and a plugin with no records
 * passes, so its first create fixes the value. Update and delete go through getInfo, which also
 * requires the record to belong to the named plugin. Both create and update write through save,
 * which copies the REST fields onto the entity.
 */
package com.evnt.eve.modules.logic.integration;

import com.dortevia.fbdata.integration.PluginInfo;
import com.dortevia.rest.data.integrations.PluginInfoParams;
import com.dortevia.rest.data.integrations.PluginInfoRest;
import com.evnt.common.exceptions.FBException;
import com.evnt.common.exceptions.FBRestException;
import com.evnt.eve.repository.PluginInfoRepository;
import com.evnt.util.Util;

import java.util.List;
import java.util.Objects;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

/**
 * Records that integration plugins keep. A plugin reads and changes its records only with the
 * authorization value it gave with its first record.
 */
@Service
public class LogicPlugins {
    private final PluginInfoRepository pluginInfoRepository;

    public LogicPlugins(PluginInfoRepository pluginInfoRepository) {
        this.pluginInfoRepository = pluginInfoRepository;
    }

    public List<PluginInfoRest> getInfoRest(PluginInfoParams params) throws FBRestException {
        checkAuthorization(params.getPlugin(), params.getAuthorization());
        // Records come in id order, and each null filter parameter matches every record.
        return pluginInfoRepository.findByPluginOrderById(params.getPlugin()).stream()
            .filter(info -> params.getGroupId() == null || params.getGroupId().equals(info.getGroupId()))
            .filter(info -> params.getChannelId() == null || params.getChannelId().equals(info.getChannelId()))
            .filter(info -> params.getRecordId() == null || params.getRecordId().equals(info.getRecordId()))
            .filter(info -> params.getTable() == null || params.getTable().equals(info.getTableName()))
            .map(PluginInfoRest::new)
            .toList();
    }

    public PluginInfoRest createInfoRest(String plugin, String authorization, PluginInfoRest pluginInfoRest) throws FBException {
        checkAuthorization(plugin, authorization);
        PluginInfo info = new PluginInfo();
        info.setPlugin(plugin);
        // Every new record stores the authorization, but checkAuthorization only compares against
        // the value on the plugin's first record by id.
        info.setPluginAuthorization(authorization);
        return save(info, pluginInfoRest);
    }

    public PluginInfoRest updateInfoRest(long id, String plugin, String authorization, PluginInfoRest pluginInfoRest) throws FBException {
        return save(getInfo(id, plugin, authorization), pluginInfoRest);
    }

    public void deleteInfoRest(long id, String plugin, String authorization) throws FBException {
        pluginInfoRepository.delete(getInfo(id, plugin, authorization));
    }

    /**
     * Copies only the content fields. Plugin and authorization stay as set on creation, so an
     * update cannot move a record to another plugin.
     */
    private PluginInfoRest save(PluginInfo info, PluginInfoRest pluginInfoRest) {
        info.setGroupId(pluginInfoRest.getGroupId());
        info.setChannelId(pluginInfoRest.getChannelId());
        info.setRecordId(pluginInfoRest.getRecordId());
        info.setTableName(pluginInfoRest.getTable());
        info.setInfo(pluginInfoRest.getInfo());
        return new PluginInfoRest(pluginInfoRepository.save(info));
    }

    private PluginInfo getInfo(long id, String plugin, String authorization) throws FBRestException {
        checkAuthorization(plugin, authorization);
        // The id is narrowed to int for the lookup. The comparison with the original long rejects
        // an id whose narrowing lands on another record (4294967297 narrows to 1). The plugin
        // check gives another plugin's record the same 404 as a missing one.
        return pluginInfoRepository.findById((int) id)
            .filter(info -> info.getId() == id && info.getPlugin().equals(plugin))
            .orElseThrow(() -> new FBRestException(HttpStatus.NOT_FOUND, "Plugin info " + id + " not found."));
    }

    private void checkAuthorization(String plugin, String authorization) throws FBRestException {
        if (Util.isEmpty(plugin) || Util.isEmpty(authorization)) {
            throw new FBRestException(HttpStatus.BAD_REQUEST, "A plugin and its authorization are required.");
        }
        // With no record for the plugin there is nothing to compare, so any non-empty
        // authorization passes.
        boolean authorized = pluginInfoRepository.findFirstByPluginOrderById(plugin)
            .map(first -> Objects.equals(first.getPluginAuthorization(), authorization))
            .orElse(true);
        if (!authorized) {
            throw new FBRestException(HttpStatus.UNAUTHORIZED, "Not authorized for plugin " + plugin + ".");
        }
    }
}
