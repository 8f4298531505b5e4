/*
 * Exercises the per-part inventory endpoints (add, move, scrap, cycle and tracking) through the
 * API and reads stock back with the parts inventory search. Each test imports its own part with a
 * distinct INV- number and tracking kind, then posts JSON bodies built as strings. onHand reduces
 * the first search result to the location group and quantity, or none. The tests check the
 * quantity arithmetic, the average cost, the serial-number rules, lot changes that keep serials,
 * unit conversion and refused requests.
 */
package com.dortevia.rest;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.evnt.eve.repository.PartRepository;
import com.fasterxml.jackson.databind.JsonNode;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

class InventoryTest extends ApiTestSupport {
    /**
     * Lot L1 is given as a value under part tracking id 1; serial items use id 2 with
     * serialNumbers instead.
     */
    private static final String LOT_L1 = "\"trackingItems\":[{\"partTracking\":{\"id\":1},\"value\":\"L1\"}]";

    @Autowired
    private PartRepository partRepository;

    /**
     * Imports one part with the given tracking text and looks up its new id by number; the id
     * builds the /parts/{id}/inventory/ paths.
     */
    private int importPart(String number, String tracking) throws Exception {
        importCsv("Part", "Number,UOM,Tracking", number + ",ea," + tracking).andExpect(status().isOk());
        return partRepository.findByNumberIgnoreCase(number).orElseThrow().getId();
    }

    /**
     * Searches by part number with a JSON filter in the body of a GET, and answers the first row
     * as group name and quantity without trailing zeros, so 10.00 gives Main 10, or none when no
     * row matches.
     */
    private String onHand(String partNumber, String filterBody) throws Exception {
        JsonNode rows = json(mvc.perform(api(get("/api/parts/inventory?partNumber=" + partNumber))
                .contentType(MediaType.APPLICATION_JSON).content(filterBody)).andExpect(status().isOk())).get("results");
        return rows.isEmpty() ? "none" : rows.get(0).get("locationGroup").get("name").asText() + " "
                + rows.get(0).get("quantityOnHand").decimalValue().stripTrailingZeros().toPlainString();
    }

    @Test
    void addMoveScrapCycleAndRetrackLotStock() throws Exception {
        int id = importPart("INV-LOT", "Lot Number");
        String path = "/parts/" + id + "/inventory/";

        // Adds 10 units to location 1 at unit cost 2 under lot L1.
        postApi(path + "add", "{\"location\":{\"id\":1},\"quantity\":10,\"unitCost\":2," + LOT_L1 + "}").andExpect(status().isOk());
        assertThat(onHand("INV-LOT", "{}")).isEqualTo("Main 10");
        postApi(path + "move", "{\"sourceLocation\":{\"id\":1},\"location\":{\"id\":2},\"quantity\":4," + LOT_L1 + "}")
                .andExpect(status().isOk());
        // After moving 4 to location 2 and scrapping 1 from location 1, the stock is 5 + 4 = 9 in
        // a single row, because both locations are in the Main group.
        postApi(path + "scrap", "{\"location\":{\"id\":1},\"quantity\":1," + LOT_L1 + "}").andExpect(status().isOk());
        assertThat(onHand("INV-LOT", "{}")).isEqualTo("Main 9");
        // A cycle count sets location 1 to 3 rather than adding to it, so the total falls to 3 + 4
        // = 7.
        postApi(path + "cycle", "{\"location\":{\"id\":1},\"quantity\":3," + LOT_L1 + "}").andExpect(status().isOk());
        assertThat(onHand("INV-LOT", "{}")).isEqualTo("Main 7");
        // Changes the tracking at location 1 from L1 to L2; an L2 filter then finds only those 3
        // units.
        postApi(path + "tracking", "{\"location\":{\"id\":1},\"oldTracking\":[{\"partTracking\":{\"id\":1},\"value\":\"L1\"}],"
                + "\"newTracking\":[{\"partTracking\":{\"id\":1},\"value\":\"L2\"}]}").andExpect(status().isOk());
        assertThat(onHand("INV-LOT", "{\"trackingItems\":[{\"partTracking\":{\"id\":1},\"value\":\"L2\"}]}")).isEqualTo("Main 3");
        // Counting location 2 down to zero removes its last L1 stock, so an L1 filter finds
        // nothing.
        postApi(path + "cycle", "{\"location\":{\"id\":2},\"quantity\":0," + LOT_L1 + "}").andExpect(status().isOk());
        assertThat(onHand("INV-LOT", "{\"trackingItems\":[{\"partTracking\":{\"id\":1},\"value\":\"L1\"}]}")).isEqualTo("none");
    }

    @Test
    void averageCostFollowsUnitCost() throws Exception {
        // Blank tracking text gives an untracked part.
        int id = importPart("INV-COST", "");
        postApi("/parts/" + id + "/inventory/add", "{\"location\":{\"id\":1},\"quantity\":2,\"unitCost\":1}").andExpect(status().isOk());
        postApi("/parts/" + id + "/inventory/add", "{\"location\":{\"id\":1},\"quantity\":2,\"unitCost\":3}").andExpect(status().isOk());
        // The first two adds average (2×1 + 2×3) / 4 = 2; the third gives no unit cost, and the
        // asserted average stays 2.
        postApi("/parts/" + id + "/inventory/add", "{\"location\":{\"id\":1},\"quantity\":4}").andExpect(status().isOk());

        assertThat(partRepository.findById(id).orElseThrow().getAverageCost().toBigDecimal()).isEqualByComparingTo(new BigDecimal(2));
    }

    @Test
    void serialNumbersMustMatchQuantityAndBeNew() throws Exception {
        int id = importPart("INV-SER", "Serial Number");
        String path = "/parts/" + id + "/inventory/";
        String oneSerial = "\"trackingItems\":[" + serialItem("S1") + "]";

        // Quantity 2 with only one serial is refused, because the number of serials must equal the
        // quantity.
        postApi(path + "add", "{\"location\":{\"id\":1},\"quantity\":2," + oneSerial + "}").andExpect(status().isBadRequest());
        postApi(path + "add", "{\"location\":{\"id\":1},\"quantity\":2,\"trackingItems\":[" + serialItem("S1", "S2") + "]}")
                .andExpect(status().isOk());
        // Adding S1 again is refused even at another location, because that serial already exists.
        postApi(path + "add", "{\"location\":{\"id\":2},\"quantity\":1," + oneSerial + "}").andExpect(status().isBadRequest());
        // Moving one unit that carries serial S1 chooses exactly which unit goes to location 2.
        postApi(path + "move", "{\"sourceLocation\":{\"id\":1},\"location\":{\"id\":2},\"quantity\":1," + oneSerial + "}")
                .andExpect(status().isOk());
        // Renaming serial S1 to S9 at location 2 works, and S9 is then found in the Main group.
        postApi(path + "tracking", "{\"location\":{\"id\":2},\"oldTracking\":[" + serialItem("S1") + "],\"newTracking\":["
                + serialItem("S9") + "]}").andExpect(status().isOk());
        assertThat(onHand("INV-SER", "{\"trackingItems\":[" + serialItem("S9") + "]}")).isEqualTo("Main 1");
    }

    @Test
    void newLotOfSerialStockKeepsItsSerials() throws Exception {
        // The tracking text lists both kinds, separated by a bar.
        int id = importPart("INV-LS", "Lot Number|Serial Number");
        String lotA = "{\"partTracking\":{\"id\":1},\"value\":\"A\"}";
        postApi("/parts/" + id + "/inventory/add", "{\"location\":{\"id\":1},\"quantity\":2,\"trackingItems\":[" + lotA + ","
                + serialItem("X1", "X2") + "]}").andExpect(status().isOk());
        // Changing lot A to B must keep serials X1 and X2 attached, so the search for lot B with
        // both serials finds 2 units.
        postApi("/parts/" + id + "/inventory/tracking", "{\"location\":{\"id\":1},\"oldTracking\":[" + lotA + "],\"newTracking\":["
                + lotA.replace("\"A\"", "\"B\"") + "]}").andExpect(status().isOk());
        assertThat(onHand("INV-LS", "{\"trackingItems\":[{\"partTracking\":{\"id\":1},\"value\":\"B\"}," + serialItem("X1", "X2") + "]}"))
                .isEqualTo("Main 2");
    }

    @Test
    void unitGivenByAbbreviationConverts() throws Exception {
        importCsv("Part", "Number,UOM", "INV-KG,kg").andExpect(status().isOk());
        int id = partRepository.findByNumberIgnoreCase("INV-KG").orElseThrow().getId();
        // The unit is given only by its abbreviation; 2.20462 lb is converted to the part's kg
        // unit and shows as 1.
        postApi("/parts/" + id + "/inventory/add", "{\"location\":{\"id\":1},\"quantity\":2.20462,\"uom\":{\"abbreviation\":\"lb\"}}")
                .andExpect(status().isOk());
        assertThat(onHand("INV-KG", "{}")).isEqualTo("Main 1");
    }

    /**
     * Builds one serial tracking item under part tracking id 2 whose serialNumbers list holds one
     * entry per serial, each with a single value.
     */
    private static String serialItem(String... serials) {
        return "{\"partTracking\":{\"id\":2},\"serialNumbers\":[" + Arrays.stream(serials)
                .map(serial -> "{\"numbers\":[{\"value\":\"" + serial + "\"}]}").collect(Collectors.joining(",")) + "]}";
    }

    @Test
    void refusesBadAdjustments() throws Exception {
        int id = importPart("INV-BAD", "Lot Number");
        String path = "/parts/" + id + "/inventory/";
        postApi(path + "add", "{\"location\":{\"id\":1},\"quantity\":5," + LOT_L1 + "}").andExpect(status().isOk());

        // A zero quantity is refused, and so is an add to a lot-tracked part with no tracking.
        postApi(path + "add", "{\"location\":{\"id\":1},\"quantity\":0," + LOT_L1 + "}").andExpect(status().isBadRequest());
        postApi(path + "add", "{\"location\":{\"id\":1},\"quantity\":1}").andExpect(status().isBadRequest());
        // Scrapping 6 when only 5 are on hand is refused.
        postApi(path + "scrap", "{\"location\":{\"id\":1},\"quantity\":6," + LOT_L1 + "}").andExpect(status().isBadRequest());
        // Location 2 holds none of this part, so a move from it is refused.
        postApi(path + "move", "{\"sourceLocation\":{\"id\":2},\"location\":{\"id\":1},\"quantity\":1," + LOT_L1 + "}")
                .andExpect(status().isBadRequest());
        // A negative cycle count is refused; unknown location 999 and unknown part 99999 give 404.
        postApi(path + "cycle", "{\"location\":{\"id\":1},\"quantity\":-1," + LOT_L1 + "}").andExpect(status().isBadRequest());
        postApi(path + "add", "{\"location\":{\"id\":999},\"quantity\":1," + LOT_L1 + "}").andExpect(status().isNotFound());
        postApi("/parts/99999/inventory/add", "{\"location\":{\"id\":1},\"quantity\":1}").andExpect(status().isNotFound());
        // Stock is still the first 5 afterwards, so none of the refused requests changed it.
        assertThat(onHand("INV-BAD", "{}")).isEqualTo("Main 5");
    }
}
