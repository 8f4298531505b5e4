/*
 * Checks the search of the seeded admin user and of the seeded Main location group, with partial,
 * case-blind name filters and the active flag.
 */
package com.dortevia.rest;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class UserAndLocationGroupTest extends ApiTestSupport {
    @Test
    void findTheSeededAdmin() throws Exception {
        getApi("/users?username=ADM&active=true").andExpect(jsonPath("$.totalCount").value(1))
                .andExpect(jsonPath("$.results[0].username").value("admin"))
                .andExpect(jsonPath("$.results[0].firstName").value("Administrator"));
        getApi("/users?username=admin&active=false").andExpect(jsonPath("$.totalCount").value(0));
        // Built by hand because getApi takes only a path; the JSON body filters on custom field 1
        // equal to x, which admin lacks, so nothing matches.
        mvc.perform(api(get("/api/users?username=admin")).contentType(MediaType.APPLICATION_JSON)
                        .content(MAPPER.writeValueAsString(Map.of("customFields", List.of(Map.of("id", 1, "value", "x"))))))
                .andExpect(jsonPath("$.totalCount").value(0));
    }

    @Test
    void findTheSeededLocationGroup() throws Exception {
        // mai finds Main: the name filter matches part of the name and ignores case.
        getApi("/location-groups?name=mai&active=true").andExpect(jsonPath("$.totalCount").value(1))
                .andExpect(jsonPath("$.results[0].name").value("Main"));
        getApi("/location-groups?name=nowhere").andExpect(jsonPath("$.totalCount").value(0));
    }
}
