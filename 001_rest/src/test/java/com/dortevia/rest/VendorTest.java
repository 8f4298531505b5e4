/*
 * Checks vendor search filters and vendor memos. Before each test two vendors are imported from
 * CSV, Acme Supply active and Bolt Works inactive, and their ids are read back by name. The memo
 * tests use both ids to show that a memo is reached only through its own vendor.
 */
package com.dortevia.rest;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class VendorTest extends ApiTestSupport {
    private int acmeId;
    private int boltId;

    @BeforeEach
    void importVendors() throws Exception {
        importCsv("Vendor", "Name,AccountNumber,Contact,Street,City,State,Zip,Country,Active",
                "Acme Supply,AC-100,Ann,1 Main St,Springfield,Utah,84000,US,true",
                "Bolt Works,BW-200,Bob,2 Side St,Provo,Utah,84600,US,false").andExpect(status().isOk());
        // Ids are read back by a lowercase part of each name, taking the first result.
        acmeId = json(getApi("/vendors?name=acme")).get("results").get(0).get("id").asInt();
        boltId = json(getApi("/vendors?name=bolt")).get("results").get(0).get("id").asInt();
    }

    @Test
    void searchByItsFilters() throws Exception {
        // Account number, city and state all match on part of the value and ignore case: ac-1,
        // spring and utah each find Acme.
        getApi("/vendors?accountNumber=ac-1&city=spring&state=utah").andExpect(jsonPath("$.totalCount").value(1))
                .andExpect(jsonPath("$.results[0].name").value("Acme Supply"));
        // Bolt is the only vendor imported inactive, so the active filter returns it alone.
        getApi("/vendors?state=Utah&active=false").andExpect(jsonPath("$.totalCount").value(1))
                .andExpect(jsonPath("$.results[0].id").value(boltId));
        // A GET with a JSON body that filters on custom field 1 equal to x; no vendor has it, so
        // nothing matches.
        mvc.perform(api(get("/api/vendors?state=Utah")).contentType(MediaType.APPLICATION_JSON)
                        .content(MAPPER.writeValueAsString(Map.of("customFields", List.of(Map.of("id", 1, "value", "x"))))))
                .andExpect(jsonPath("$.totalCount").value(0));
    }

    @Test
    void memoListGetUpdateDelete() throws Exception {
        String memos = "/vendors/" + acmeId + "/memos";
        // A new memo is stamped with the calling user, admin, and with a creation date.
        int memoId = json(postApi(memos, Map.of("memo", "Call before delivery")).andExpect(status().isOk())
                .andExpect(jsonPath("$.username").value("admin"))
                .andExpect(jsonPath("$.dateCreated").exists())).get("id").asInt();

        getApi(memos).andExpect(jsonPath("$.length()").value(1)).andExpect(jsonPath("$[0].memo").value("Call before delivery"));
        postApi(memos + "/" + memoId, Map.of("memo", "Call a day before")).andExpect(status().isOk())
                .andExpect(jsonPath("$.memo").value("Call a day before"));
        getApi(memos + "/" + memoId).andExpect(jsonPath("$.memo").value("Call a day before"));
        // The memo belongs to Acme, so both read and delete give not found when it is asked for
        // under Bolt.
        getApi("/vendors/" + boltId + "/memos/" + memoId).andExpect(status().isNotFound());
        deleteApi("/vendors/" + boltId + "/memos/" + memoId).andExpect(status().isNotFound());
        deleteApi(memos + "/" + memoId).andExpect(status().isOk());
        getApi(memos).andExpect(jsonPath("$.length()").value(0));
    }

    @Test
    void memoRefusals() throws Exception {
        getApi("/vendors/99999/memos").andExpect(status().isNotFound());
        postApi("/vendors/99999/memos", Map.of("memo", "x")).andExpect(status().isNotFound());
        // An unknown vendor gives not found; an empty memo is refused.
        postApi("/vendors/" + acmeId + "/memos", Map.of("memo", "")).andExpect(status().isBadRequest());
    }
}
