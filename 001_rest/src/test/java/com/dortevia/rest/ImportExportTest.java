/*
 * Imports records through /import/{name}, as CSV text or as JSON lists of rows, and reads them
 * back through /export/{name} as CSV or JSON. The tests check header order and quoting, that an
 * existing record is matched without regard to case, and that a bad row refuses the whole import.
 * They also check a UTF-8 round trip and that each exported line equals the imported one for
 * several record types. All tests share one database, so each uses its own IE-prefixed numbers and
 * names.
 */
package com.dortevia.rest;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletResponse;

class ImportExportTest extends ApiTestSupport {

    @Test
    void importsAndExportsPartsAsCsvAndJson() throws Exception {
        // The quoted description holds a comma and IE-2 leaves Tracking blank; the type name is
        // given as Part here and as part in the JSON import below, and both are accepted.
        importCsv("Part", "Number,Description,UOM,Tracking", "IE-1,\"Bolt, small\",ea,Lot Number", "IE-2,Nut,lb,")
                .andExpect(status().isOk());
        // A JSON body is a list of rows whose first row is the header, the same layout as the CSV
        // form.
        postApi("/import/part", List.of(List.of("Number", "Description", "UOM"), List.of("IE-3", "Washer", "ea")))
                .andExpect(status().isOk());

        String csv = mvc.perform(api(get("/api/export/Part")).accept("text/csv")).andExpect(status().isOk())
                .andReturn().getResponse().getContentAsString();
        // Export writes the full header in a fixed order and fills columns that were not imported:
        // Type Inventory, Active true, an empty UPC.
        assertThat(csv).startsWith("Number,Description,Type,UOM,UPC,Tracking,Active\n")
                .contains("IE-1,\"Bolt, small\",Inventory,ea,,Lot Number,true\n").contains("IE-2,Nut,Inventory,lb,,,true\n");
        // The JSON export answers each row as an array of strings, so even Active is the text
        // true.
        JsonNode rows = json(mvc.perform(api(get("/api/export/Part")).accept(MediaType.APPLICATION_JSON)));
        assertThat(rows.toString()).contains("[\"IE-3\",\"Washer\",\"Inventory\",\"ea\",\"\",\"\",\"true\"]");
        // The header path answers the header line alone for the named type.
        mvc.perform(api(get("/api/export/part/header")).accept("text/csv"))
                .andExpect(content().string("Number,Description,Type,UOM,UPC,Tracking,Active\n"));
    }

    @Test
    void existingNumberOrNameUpdatesItsRecord() throws Exception {
        importCsv("Vendor", "Name,City", "IE Vendor,Austin").andExpect(status().isOk());
        // The second import names the same vendor in lower case, so it updates the first record:
        // the city becomes Boston, Active false, and the name takes the new spelling.
        importCsv("Vendor", "Name,City,Active", "ie vendor,Boston,false").andExpect(status().isOk());

        String csv = mvc.perform(api(get("/api/export/Vendor")).accept("text/csv")).andReturn().getResponse().getContentAsString();
        // The empty fields between the name and the city are vendor columns that neither import
        // set.
        assertThat(csv).contains("ie vendor,,,,Boston,,,,false").doesNotContain("Austin");
    }

    @Test
    void badRowRefusesWholeImport() throws Exception {
        // Row 3 is IE-BAD, counting the header as row 1, and the error names its unknown UOM zz.
        String error = importCsv("Part", "Number,UOM", "IE-OK,ea", "IE-BAD,zz").andExpect(status().isBadRequest())
                .andReturn().getResponse().getContentAsString();
        assertThat(error).contains("Row 3").contains("zz");
        // A blank Number, a product whose part does not exist, the impossible date 2026-02-30 and
        // a date with trailing text each refuse their import.
        importCsv("Part", "Number,UOM", ",ea").andExpect(status().isBadRequest());
        importCsv("Product", "Number,PartNumber", "IE-P,NO-SUCH-PART").andExpect(status().isBadRequest());
        importCsv("PricingRule", "Name,DateBegin", "IE-R,2026-02-30").andExpect(status().isBadRequest());
        importCsv("PricingRule", "Name,DateEnd", "IE-R,2026-01-01junk").andExpect(status().isBadRequest());

        // IE-OK was valid but is absent, so the failing row refused the whole import and not just
        // itself.
        String csv = mvc.perform(api(get("/api/export/Part")).accept("text/csv")).andReturn().getResponse().getContentAsString();
        assertThat(csv).doesNotContain("IE-OK");
        // Neither IE-R import left a pricing rule behind.
        assertThat(mvc.perform(api(get("/api/export/PricingRule")).accept("text/csv")).andReturn().getResponse().getContentAsString())
                .doesNotContain("IE-R");
        // An unknown type name answers 404 for the import and for both export formats; the CSV
        // request still gets a JSON error body with status 404.
        importCsv("Nothing", "Name", "x").andExpect(status().isNotFound());
        mvc.perform(api(get("/api/export/Nothing")).accept(MediaType.APPLICATION_JSON)).andExpect(status().isNotFound());
        mvc.perform(api(get("/api/export/Nothing")).accept("text/csv")).andExpect(status().isNotFound())
                .andExpect(jsonPath("$.status").value(404));
    }

    @Test
    void csvExportInUtf8ImportsBack() throws Exception {
        // The description holds non-ASCII characters, including an en dash, to test the UTF-8
        // round trip.
        importCsv("Part", "Number,Description,UOM", "IE-UTF,Café – crème,ea").andExpect(status().isOk());
        MockHttpServletResponse response = mvc.perform(api(get("/api/export/Part")).accept("text/csv")).andReturn().getResponse();
        // The export declares UTF-8 in its content type, so its bytes can be read back without
        // guessing the charset.
        assertThat(response.getContentType()).isEqualTo("text/csv;charset=UTF-8");
        assertThat(response.getContentAsString()).contains("IE-UTF,Café – crème,");
        // Posting the exported bytes back imports every listed part again as updates, and this
        // must succeed.
        mvc.perform(api(post("/api/import/Part")).contentType("text/csv").content(response.getContentAsByteArray()))
                .andExpect(status().isOk());
    }

    @Test
    void exportsEachNameAsItWasImported() throws Exception {
        // Parts, a customer and a vendor come first because the later types refer to them by
        // number or name.
        importCsv("Part", "Number,UOM", "IE-FG,ea", "IE-RAW,ea").andExpect(status().isOk());
        importCsv("Customer", "Name,Contact,City", "IE Customer,Ann,Denver").andExpect(status().isOk());
        importCsv("Vendor", "Name,AccountNumber", "IE Supplier,A-1").andExpect(status().isOk());
        // Each entry is a type name, its header and its data lines; the loop checks that every
        // data line comes back verbatim, ending in a newline, in that type's export.
        String[][] imports = {
                {"Product", "Number,Description,PartNumber,Price,UOM,Active", "IE-FG-P,Widget,IE-FG,9.5,ea,true"},
                {"PartCost", "Vendor,PartNumber,VendorPartNumber,UnitCost,MinQuantity,UOM", "IE Supplier,IE-RAW,S-1,2.25,10,ea"},
                {"PricingRule", "Name,Product,Customer,Percent,Amount,MinQuantity,DateBegin,DateEnd,Active",
                        "IE Rule,IE-FG-P,IE Customer,-10,0.0,5,2024-01-01,2024-12-31,true"},
                {"Bom", "BomNumber,Description,Type,PartNumber,Quantity,UOM,InstructionName,InstructionDescription",
                        "IE-B,Widget BOM,Finished Good,IE-FG,1,ea,,", "IE-B,Widget BOM,Raw Good,IE-RAW,2,ea,,",
                        "IE-B,Widget BOM,Instruction,,,,Assemble,Put it together"}};
        for (String[] lines : imports) {
            // copyOfRange drops the type name, leaving the header and data lines for importCsv.
            importCsv(lines[0], java.util.Arrays.copyOfRange(lines, 1, lines.length)).andExpect(status().isOk());
            String csv = mvc.perform(api(get("/api/export/" + lines[0])).accept("text/csv")).andReturn().getResponse().getContentAsString();
            for (int i = 1; i < lines.length; i++) {
                assertThat(csv).contains(lines[i] + "\n");
            }
        }
        // Re-importing IE-B with one Raw Good row and no quantity leaves that line at quantity 1,
        // keeps the BOM description and drops the instruction line.
        importCsv("Bom", "BomNumber,Type,PartNumber", "IE-B,Raw Good,IE-RAW").andExpect(status().isOk());
        String csv = mvc.perform(api(get("/api/export/Bom")).accept("text/csv")).andReturn().getResponse().getContentAsString();
        assertThat(csv).contains("IE-B,Widget BOM,Raw Good,IE-RAW,1,ea,,\n").doesNotContain("Assemble");
    }
}
