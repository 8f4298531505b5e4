/*
 * Drives the plugin-info routes, where every call names a plugin and carries an authorization as
 * query parameters. The first test creates, filters, updates and deletes records of one plugin.
 * The second test shows that once a record exists for a plugin, calls with another authorization
 * get 401 and calls missing either parameter get 400. It also checks that the record survives
 * those refused calls.
 */
package com.dortevia.rest;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Map;

import org.junit.jupiter.api.Test;

class PluginInfoTest extends ApiTestSupport {
    /**
     * Base path with plugin and authorization; list filters are appended to it with &.
     */
    private static final String SHOP = "/integrations/plugin-info?plugin=shop&authorization=s3cret";

    @Test
    void createListUpdateDelete() throws Exception {
        // Creates the record whose id is kept for the update and delete; the second record differs
        // in group, record id and table so the filters below can tell them apart.
        int id = json(postApi(SHOP, Map.of("groupId", 1, "channelId", "web", "recordId", 42, "table", "so", "info", "a"))
                .andExpect(status().isOk())).get("id").asInt();
        postApi(SHOP, Map.of("groupId", 2, "channelId", "web", "recordId", 43, "table", "po", "info", "b"));

        // The table filter returns only the so record, while the channel filter returns both,
        // since both use channel web.
        getApi(SHOP + "&table=so").andExpect(jsonPath("$.length()").value(1))
                .andExpect(jsonPath("$[0].recordId").value(42));
        getApi(SHOP + "&channelId=web").andExpect(jsonPath("$.length()").value(2));
        // An update is a POST to the record's own path and answers with the changed record.
        postApi("/integrations/plugin-info/" + id + "?plugin=shop&authorization=s3cret", Map.of("groupId", 1, "table", "so", "info", "changed"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.info").value("changed"));
        deleteApi("/integrations/plugin-info/" + id + "?plugin=shop&authorization=s3cret").andExpect(status().isOk());
        // After the delete only the po record is left under this plugin.
        getApi(SHOP).andExpect(jsonPath("$.length()").value(1)).andExpect(jsonPath("$[0].table").value("po"));
    }

    @Test
    void accessNeedsThePluginsOwnAuthorization() throws Exception {
        // Creates a crm record with one authorization; the three calls that follow use a different
        // value and are refused.
        int id = json(postApi("/integrations/plugin-info?plugin=crm&authorization=first", Map.of("info", "x"))).get("id").asInt();
        getApi("/integrations/plugin-info?plugin=crm&authorization=other").andExpect(status().isUnauthorized());
        postApi("/integrations/plugin-info?plugin=crm&authorization=other", Map.of("info", "y")).andExpect(status().isUnauthorized());
        deleteApi("/integrations/plugin-info/" + id + "?plugin=crm&authorization=other").andExpect(status().isUnauthorized());
        // Leaving out the authorization or the plugin is a 400, not a 401.
        getApi("/integrations/plugin-info?plugin=crm").andExpect(status().isBadRequest());
        getApi("/integrations/plugin-info?authorization=first").andExpect(status().isBadRequest());
        // Under the erp plugin, which has no records in this test, deleting the crm record's id
        // answers 404.
        deleteApi("/integrations/plugin-info/" + id + "?plugin=erp&authorization=any").andExpect(status().isNotFound());
        // The original authorization still lists the record with info x, so the refused calls
        // changed nothing.
        getApi("/integrations/plugin-info?plugin=crm&authorization=first").andExpect(jsonPath("$[0].info").value("x"));
    }
}
