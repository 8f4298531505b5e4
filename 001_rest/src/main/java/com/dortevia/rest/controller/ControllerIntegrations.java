/*
 * Maps create, read, update and delete of plugin info records under /integrations onto
 * LogicPlugins. The plugin name and authorization come from PluginInfoParams, which is bound from
 * request parameters. They are passed with the id or body on create, update and delete, while the
 * list query hands over the whole params object.
 */
package com.dortevia.rest.controller;

import com.evnt.common.exceptions.FBException;
import com.evnt.common.exceptions.FBRestException;
import com.evnt.eve.modules.logic.integration.LogicPlugins;
import com.dortevia.rest.data.integrations.PluginInfoParams;
import com.dortevia.rest.data.integrations.PluginInfoRest;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/integrations")
@RestController
public class ControllerIntegrations {
    /**
     * This controller uses field injection and does not extend RestModule, unlike the other
     * controllers shown.
     */
    @Autowired
    private LogicPlugins logicPlugins;

    @GetMapping("plugin-info")
    public List<PluginInfoRest> getPluginInfo(PluginInfoParams params) throws FBRestException {
        return logicPlugins.getInfoRest(params);
    }

    @PostMapping("plugin-info")
    public PluginInfoRest createPluginInfo(@RequestBody PluginInfoRest pluginInfoRest, PluginInfoParams params) throws FBException {
        return logicPlugins.createInfoRest(params.getPlugin(), params.getAuthorization(), pluginInfoRest);
    }

    @DeleteMapping("plugin-info/{id}")
    public void deletePluginInfo(@PathVariable long id, PluginInfoParams params) throws FBException {
        logicPlugins.deleteInfoRest(id, params.getPlugin(), params.getAuthorization());
    }

    /**
     * Update is a POST to the id path, which keeps it distinct from create, a POST without an id.
     */
    @PostMapping("plugin-info/{id}")
    public PluginInfoRest updatePluginInfo(@PathVariable long id, @RequestBody PluginInfoRest pluginInfoRest, PluginInfoParams params) throws FBException {
        return logicPlugins.updateInfoRest(id, params.getPlugin(), params.getAuthorization(), pluginInfoRest);
    }
}
