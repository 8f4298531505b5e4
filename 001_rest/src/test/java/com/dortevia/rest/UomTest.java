/*
 * Checks the unit-of-measure endpoints: create with conversions, read, search, rename, delete,
 * paging and filters, and the changes the API refuses. It relies on seeded units such as ea, kg
 * and lb, and on the part import to show that a unit in use is kept.
 */
package com.dortevia.rest;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class UomTest extends ApiTestSupport {
    @Test
    void createReadSearchRenameDelete() throws Exception {
        // One conversion, 1 bx to 12 ea, given only by target abbreviation and multiplier.
        int id = json(postApi("/uoms", Map.of("name", "Box", "abbreviation", "bx",
                "conversions", List.of(Map.of("targetUom", Map.of("abbreviation", "ea"), "multiplier", 12))))
                .andExpect(status().isOk())).get("id").asInt();

        // No divisor was sent on create, yet it reads back as 1.
        getApi("/uoms/" + id).andExpect(status().isOk())
                .andExpect(jsonPath("$.abbreviation").value("bx"))
                .andExpect(jsonPath("$.conversions[0].targetUom.abbreviation").value("ea"))
                .andExpect(jsonPath("$.conversions[0].multiplier").value(12))
                .andExpect(jsonPath("$.conversions[0].divisor").value(1));
        // The abbreviation filter ignores case: BX finds bx.
        getApi("/uoms?abbreviation=BX").andExpect(jsonPath("$.totalCount").value(1))
                .andExpect(jsonPath("$.results[0].name").value("Box"));
        // An update that sends no conversions leaves the unit with none, so the list is replaced,
        // not merged.
        postApi("/uoms/" + id, Map.of("name", "Carton", "abbreviation", "bx")).andExpect(status().isOk())
                .andExpect(jsonPath("$.name").value("Carton"))
                .andExpect(jsonPath("$.conversions.length()").value(0));
        deleteApi("/uoms/" + id).andExpect(status().isOk());
        getApi("/uoms/" + id).andExpect(status().isNotFound());
    }

    @Test
    void searchPagesAndFilters() throws Exception {
        // Second page of two: two rows are expected, the first being kg, from the seeded units in
        // the order the API lists them.
        getApi("/uoms?pageSize=2&pageNumber=2").andExpect(jsonPath("$.pageNumber").value(2))
                .andExpect(jsonPath("$.results.length()").value(2))
                .andExpect(jsonPath("$.results[0].abbreviation").value("kg"));
        getApi("/uoms?name=pound&active=true").andExpect(jsonPath("$.results[0].abbreviation").value("lb"))
                .andExpect(jsonPath("$.totalCount").value(1));
        // The seeded pound unit is active, so a search for inactive ones finds nothing.
        getApi("/uoms?name=pound&active=false").andExpect(jsonPath("$.totalCount").value(0));
    }

    @Test
    void refusedChanges() throws Exception {
        // Refused in turn: no abbreviation, a name each already in use, abbreviation EA clashing
        // with ea despite the case, and a conversion to an unknown unit zz.
        postApi("/uoms", Map.of("name", "Crate")).andExpect(status().isBadRequest());
        postApi("/uoms", Map.of("name", "each", "abbreviation", "cr")).andExpect(status().isBadRequest());
        postApi("/uoms", Map.of("name", "Crate", "abbreviation", "EA")).andExpect(status().isBadRequest());
        postApi("/uoms", Map.of("name", "Crate", "abbreviation", "cr",
                "conversions", List.of(Map.of("targetUom", Map.of("abbreviation", "zz"))))).andExpect(status().isBadRequest());
        // None of the refused creates left a unit behind.
        getApi("/uoms?abbreviation=cr").andExpect(jsonPath("$.totalCount").value(0));

        // Unit 1 can be neither deleted nor changed, even to the same name and abbreviation; an
        // unknown id gives not found instead.
        deleteApi("/uoms/1").andExpect(status().isBadRequest());
        postApi("/uoms/1", Map.of("name", "Each", "abbreviation", "ea")).andExpect(status().isBadRequest());
        deleteApi("/uoms/999").andExpect(status().isNotFound());
        postApi("/uoms/999", Map.of("name", "X", "abbreviation", "x")).andExpect(status().isNotFound());
    }

    @Test
    void unitUsedByAPartIsKept() throws Exception {
        int id = json(postApi("/uoms", Map.of("name", "Dozen", "abbreviation", "dz"))).get("id").asInt();
        importCsv("Part", "Number,Description,Type,UOM,UPC,Tracking,Active", "DZ-1,Eggs,Inventory,dz,,,true")
                .andExpect(status().isOk());
        // Deleting a unit that a part uses is refused, and the unit stays.
        deleteApi("/uoms/" + id).andExpect(status().isBadRequest());
        getApi("/uoms/" + id).andExpect(status().isOk());
    }
}
