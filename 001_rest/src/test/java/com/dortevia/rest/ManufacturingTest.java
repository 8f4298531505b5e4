/*
 * Tests manufacture orders and their work orders through the REST API, from creation, search,
 * update and delete through issue, fulfilment, short close and memos. A one-time import supplies
 * two BOMs: a table built from four legs and a top with two instructions, and a stool whose seat
 * is never stocked. Helpers build the request maps, issue an order and fetch its first work order,
 * look up parts and stock, and add stock at unit cost 5. Stock persists across tests, so stock
 * checks compare deltas read just before the action instead of absolute counts.
 */
package com.dortevia.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.dortevia.fbdata.sales.SalesOrderFpo;
import com.evnt.eve.repository.SalesOrderRepository;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class ManufacturingTest extends ApiTestSupport {
    /**
     * Static because JUnit makes a new instance for each test. Skipping the import relies on the
     * imported rows persisting between tests.
     */
    private static boolean imported;

    @Autowired
    private SalesOrderRepository salesOrderRepository;

    /** A table of four legs and a top (two instructions), and a stool of a seat that is never in stock. */
    @BeforeEach
    void importBoms() throws Exception {
        // @BeforeEach, not @BeforeAll, because importCsv is an instance helper. The flag keeps the
        // import to a single run.
        if (imported) {
            return;
        }
        importCsv("Part", "Number,Description,Type,UOM,UPC,Tracking,Active",
                "MTABLE,Table,Inventory,ea,,,true", "MLEG,Table leg,Inventory,ea,,,true",
                "MTOP,Table top,Inventory,ea,,,true", "MSTOOL,Stool,Inventory,ea,,,true",
                "MSEAT,Seat,Inventory,ea,,,true").andExpect(status().isOk());
        // Rows group into a BOM by BomNumber. A Finished Good row names the product, Raw Good rows
        // give the quantity per unit, and Instruction rows carry only a name and description,
        // becoming steps rather than items.
        importCsv("Bom", "BomNumber,Description,Type,PartNumber,Quantity,UOM,InstructionName,InstructionDescription",
                "MTable,Table build,Finished Good,MTABLE,1,ea,,", "MTable,,Raw Good,MLEG,4,ea,,",
                "MTable,,Raw Good,MTOP,1,ea,,", "MTable,,Instruction,,,,Legs,Screw the legs on",
                "MTable,,Instruction,,,,Finish,Oil the top",
                "MStool,Stool build,Finished Good,MSTOOL,1,ea,,", "MStool,,Raw Good,MSEAT,1,ea,,").andExpect(status().isOk());
        imported = true;
    }

    /**
     * Creates an order in location group 1 with one configuration of the given BOM and returns its
     * id.
     */
    private int createMo(String bom, int quantity) throws Exception {
        return json(postApi("/manufacture-orders", Map.of("locationGroup", Map.of("id", 1),
                "configurations", List.of(Map.of("bom", Map.of("name", bom), "quantity", quantity))))
                .andExpect(status().isOk())).get("id").asInt();
    }

    /** Issues the order and answers its work order. */
    private JsonNode issue(int moId) throws Exception {
        postApi("/manufacture-orders/" + moId + "/issue", "").andExpect(status().isOk())
                .andExpect(jsonPath("$.status").value("Issued"));
        String moNumber = json(getApi("/manufacture-orders/" + moId)).get("number").asText();
        int woId = json(getApi("/work-orders?moNumber=" + moNumber)).get("results").get(0).get("id").asInt();
        return json(getApi("/work-orders/" + woId));
    }

    /**
     * Takes the first search hit, so the number must not pick out several parts.
     */
    private int partId(String number) throws Exception {
        return json(getApi("/parts?number=" + number)).get("results").get(0).get("id").asInt();
    }

    private double onHand(String number) throws Exception {
        return json(getApi("/parts?number=" + number)).get("results").get(0).get("quantityOnHand").asDouble();
    }

    /**
     * Every unit is added at location 1 and unit cost 5. The fulfil test's cost of 25 is derived
     * from this cost.
     */
    private void addStock(String number, int quantity) throws Exception {
        postApi("/parts/" + partId(number) + "/inventory/add", Map.of("location", Map.of("id", 1), "quantity", quantity,
                "uom", Map.of("id", 1), "unitCost", 5)).andExpect(status().isOk());
    }

    /**
     * The finished good is always woItems[0], so quantityUsed there is the count to build. split
     * decides whether an unfinished remainder goes to a new work order.
     */
    private Map<String, Object> finished(JsonNode wo, int quantity, boolean split) {
        return Map.of("finishedGoods", List.of(Map.of("itemId", wo.get("woItems").get(0).get("id").asInt(), "quantityUsed", quantity)),
                "splitWorkOrder", split);
    }

    @Test
    void createReadAndSearchManufactureOrder() throws Exception {
        // The next number is read before creation and must be the one the new order gets.
        String next = json(getApi("/manufacture-orders/next-number")).get("number").asText();
        int id = createMo("MTable", 2);

        // Item quantities scale with the order: 2 tables need 4 × 2 = 8 legs at items[1].
        getApi("/manufacture-orders/" + id).andExpect(status().isOk())
                .andExpect(jsonPath("$.number").value(next))
                .andExpect(jsonPath("$.status").value("Entered"))
                .andExpect(jsonPath("$.configurations[0].bom.name").value("MTable"))
                .andExpect(jsonPath("$.configurations[0].quantity").value(2))
                .andExpect(jsonPath("$.configurations[0].items[0].type").value("Finished Good"))
                .andExpect(jsonPath("$.configurations[0].items[0].quantity").value(2))
                .andExpect(jsonPath("$.configurations[0].items[1].part.name").value("MLEG"))
                .andExpect(jsonPath("$.configurations[0].items[1].quantity").value(8));
        // A lower-case part number and status still match, so these filters ignore case. No MTable
        // item is of type Repair, so the second search finds nothing.
        getApi("/manufacture-orders?moNumber=" + next + "&containingPartNumber=mleg&status=entered")
                .andExpect(jsonPath("$.results[0].id").value(id))
                .andExpect(jsonPath("$.results[0].bomNumber").value("MTable"));
        getApi("/manufacture-orders?moNumber=" + next + "&containingBomItemType=Repair").andExpect(jsonPath("$.totalCount").value(0));
        getApi("/manufacture-orders/999999").andExpect(status().isNotFound());
    }

    @Test
    void createNeedsLocationGroupKnownBomAndQuantity() throws Exception {
        // Each call lacks one requirement in turn: a location group, a known BOM, and a quantity
        // above zero.
        postApi("/manufacture-orders", Map.of("configurations", List.of(Map.of("bom", Map.of("name", "MTable"), "quantity", 1))))
                .andExpect(status().isBadRequest());
        postApi("/manufacture-orders", Map.of("locationGroup", Map.of("id", 1),
                "configurations", List.of(Map.of("bom", Map.of("name", "Nothing"), "quantity", 1)))).andExpect(status().isBadRequest());
        postApi("/manufacture-orders", Map.of("locationGroup", Map.of("id", 1),
                "configurations", List.of(Map.of("bom", Map.of("name", "MTable"), "quantity", 0)))).andExpect(status().isBadRequest());
    }

    @Test
    void keepsItsSalesOrderFoundByNumber() throws Exception {
        // The sales order is saved through the repository, and the order refers to it by number
        // alone.
        SalesOrderFpo so = new SalesOrderFpo();
        so.setNum("MSO-1");
        salesOrderRepository.save(so);
        int id = json(postApi("/manufacture-orders", Map.of("locationGroup", Map.of("id", 1), "salesOrder", Map.of("name", "MSO-1")))
                .andExpect(status().isOk())).get("id").asInt();
        getApi("/manufacture-orders/" + id).andExpect(jsonPath("$.salesOrder.id").value(so.getId()));
        getApi("/manufacture-orders?soNumber=MSO-1").andExpect(jsonPath("$.results[0].id").value(id));
    }

    @Test
    void updateAndDeleteOnlyWhileEntered() throws Exception {
        int id = createMo("MTable", 1);
        // Updating while Entered rebuilds the items: 3 tables give 12 legs.
        postApi("/manufacture-orders/" + id, Map.of("locationGroup", Map.of("id", 1), "note", "Rush",
                "configurations", List.of(Map.of("bom", Map.of("name", "MTable"), "quantity", 3))))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.note").value("Rush"))
                .andExpect(jsonPath("$.configurations[0].items[1].quantity").value(12));

        // Once issued, both update and delete are refused.
        issue(id);
        postApi("/manufacture-orders/" + id, Map.of("locationGroup", Map.of("id", 1))).andExpect(status().isBadRequest());
        deleteApi("/manufacture-orders/" + id).andExpect(status().isBadRequest());

        String number = json(getApi("/manufacture-orders/" + id)).get("number").asText();
        // Unissue returns the order to Entered and removes its work orders, after which delete
        // succeeds.
        postApi("/manufacture-orders/" + id + "/unissue", "").andExpect(status().isOk())
                .andExpect(jsonPath("$.status").value("Entered"));
        getApi("/work-orders?moNumber=" + number).andExpect(jsonPath("$.totalCount").value(0));
        deleteApi("/manufacture-orders/" + id).andExpect(status().isOk());
        getApi("/manufacture-orders/" + id).andExpect(status().isNotFound());
    }

    @Test
    void issueMakesWorkOrderWithPickAndSteps() throws Exception {
        int id = createMo("MTable", 2);
        JsonNode wo = issue(id);
        // The new work order starts Entered with three items: the finished good and two raw goods.
        // The instructions are not items.
        assertEquals("Entered", wo.get("status").asText());
        assertEquals(2, wo.get("quantityOrdered").asInt());
        assertEquals(3, wo.get("woItems").size());
        JsonNode leg = wo.get("woItems").get(1).get("consumeItems").get(0);
        assertEquals(8, leg.get("quantity").asInt());
        // Each consume item is tied to a pick item by an integer id.
        assertEquals(true, leg.get("pickItemId").isInt());
        // Steps are left out unless asked for, and then follow the import order of the
        // instructions.
        assertEquals(null, wo.get("steps"));

        getApi("/work-orders/" + wo.get("id").asInt() + "?includeSteps=true")
                .andExpect(jsonPath("$.steps[0].name").value("Legs"))
                .andExpect(jsonPath("$.steps[1].name").value("Finish"));
        // An order that is already issued cannot be issued again.
        postApi("/manufacture-orders/" + id + "/issue", "").andExpect(status().isBadRequest());
    }

    @Test
    void fulfilSplitsThenCompletesTheOrder() throws Exception {
        // Exactly enough stock for 3 tables: 4 × 3 = 12 legs and 3 tops.
        addStock("MLEG", 12);
        addStock("MTOP", 3);
        double tables = onHand("MTABLE");
        double legs = onHand("MLEG");
        int id = createMo("MTable", 3);
        JsonNode wo = issue(id);

        // Fulfilling 1 of 3 with split closes this work order at quantity 1. Its cost is (4 legs +
        // 1 top) × 5 = 25, and the order stands at 1/3, shown as 0.3333.
        postApi("/work-orders/" + wo.get("id").asInt() + "/fulfill", finished(wo, 1, true)).andExpect(status().isOk())
                .andExpect(jsonPath("$.status").value("Fulfilled"))
                .andExpect(jsonPath("$.quantityOrdered").value(1))
                .andExpect(jsonPath("$.cost").value(25.0));
        getApi("/manufacture-orders/" + id).andExpect(jsonPath("$.percentComplete").value(0.3333));
        // A work order that is already fulfilled refuses a second fulfilment.
        postApi("/work-orders/" + wo.get("id").asInt() + "/fulfill", finished(wo, 1, false)).andExpect(status().isBadRequest());

        String number = json(getApi("/manufacture-orders/" + id)).get("number").asText();
        // The split-off remainder is the order's work order still Entered, for 2 tables with 4 × 2
        // = 8 legs. The search result calls the field qtyOrdered.
        JsonNode rest = json(getApi("/work-orders?moNumber=" + number + "&status=Entered")).get("results").get(0);
        assertEquals(2, rest.get("qtyOrdered").asInt());
        JsonNode second = json(getApi("/work-orders/" + rest.get("id").asInt()));
        assertEquals(8.0, second.get("woItems").get(1).get("quantity").asDouble());
        postApi("/work-orders/" + rest.get("id").asInt() + "/fulfill", finished(second, 2, false)).andExpect(status().isOk());

        // With both work orders done the order is Fulfilled at 1. All 12 legs count as fulfilled,
        // 3 tables were added and 12 legs taken.
        getApi("/manufacture-orders/" + id).andExpect(jsonPath("$.status").value("Fulfilled"))
                .andExpect(jsonPath("$.percentComplete").value(1))
                .andExpect(jsonPath("$.configurations[0].items[1].quantityFulfilled").value(12));
        assertEquals(tables + 3, onHand("MTABLE"));
        assertEquals(legs - 12, onHand("MLEG"));
    }

    @Test
    void fulfilWithTooLittleStockChangesNothing() throws Exception {
        // No seat is ever stocked, so fulfilling the stool fails. The work order stays Entered
        // with nothing used, and the stool count stays at 0 because no test ever builds one.
        JsonNode wo = issue(createMo("MStool", 1));
        postApi("/work-orders/" + wo.get("id").asInt() + "/fulfill", finished(wo, 1, false)).andExpect(status().isBadRequest());
        getApi("/work-orders/" + wo.get("id").asInt()).andExpect(jsonPath("$.status").value("Entered"))
                .andExpect(jsonPath("$.woItems[0].quantityUsed").value(0));
        assertEquals(0, onHand("MSTOOL"));
    }

    @Test
    void fulfilTakesTheGivenRawGoodsOnly() throws Exception {
        addStock("MLEG", 3);
        double legs = onHand("MLEG");
        double tops = onHand("MTOP");
        JsonNode wo = issue(createMo("MTable", 1));
        JsonNode leg = wo.get("woItems").get(1);
        // Once rawGoods is given, only the listed raw goods are consumed. Here 3 legs are taken
        // against the 4 needed, which marks the consume item short, and the top is not listed so
        // its quantityUsed stays 0.
        Map<String, Object> request = Map.of("finishedGoods", finished(wo, 1, false).get("finishedGoods"),
                "rawGoods", List.of(Map.of("itemId", leg.get("id").asInt(), "consumeItems", List.of(Map.of("quantity", 3)))));
        postApi("/work-orders/" + wo.get("id").asInt() + "/fulfill", request).andExpect(status().isOk())
                .andExpect(jsonPath("$.woItems[1].quantityUsed").value(3))
                .andExpect(jsonPath("$.woItems[1].consumeItems[0].short").value(true))
                .andExpect(jsonPath("$.woItems[2].quantityUsed").value(0));
        // Only the 3 given legs leave stock, and the top count is unchanged.
        assertEquals(legs - 3, onHand("MLEG"));
        assertEquals(tops, onHand("MTOP"));
    }

    @Test
    void closeShortClosesOpenWorkOrders() throws Exception {
        int id = createMo("MStool", 1);
        JsonNode wo = issue(id);
        // Closing short moves the order and its open work order to Closed Short. After that both
        // fulfil and unissue are refused.
        postApi("/manufacture-orders/" + id + "/close-short", "").andExpect(status().isOk())
                .andExpect(jsonPath("$.status").value("Closed Short"));
        getApi("/work-orders/" + wo.get("id").asInt()).andExpect(jsonPath("$.status").value("Closed Short"));
        postApi("/work-orders/" + wo.get("id").asInt() + "/fulfill", finished(wo, 1, false)).andExpect(status().isBadRequest());
        postApi("/manufacture-orders/" + id + "/unissue", "").andExpect(status().isBadRequest());
    }

    @Test
    void updateWorkOrderAndAddItem() throws Exception {
        JsonNode wo = issue(createMo("MStool", 1));
        int woId = wo.get("id").asInt();
        // User 1 comes back named admin. The search below matches the priority regardless of case.
        postApi("/work-orders/" + woId, Map.of("note", "Glue first", "priority", "1-Highest", "assignedUsers", List.of(Map.of("id", 1))))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.note").value("Glue first"))
                .andExpect(jsonPath("$.priority").value("1-Highest"))
                .andExpect(jsonPath("$.assignedUsers[0].name").value("admin"));
        getApi("/work-orders?assignedUserId=1&priority=1-highest&woNumber=" + wo.get("number").asText())
                .andExpect(jsonPath("$.results[0].id").value(woId));
        // An unknown location id makes the whole update fail with 400.
        postApi("/work-orders/" + woId, Map.of("location", Map.of("id", 999999))).andExpect(status().isBadRequest());

        // The stool work order already has two items, so the new one lands at index 2 with a
        // consume item of 2 and a pick item id.
        postApi("/work-orders/" + woId + "/items", Map.of("type", Map.of("name", "Raw Good"), "part", Map.of("id", partId("MLEG")),
                "quantity", 2)).andExpect(status().isOk())
                .andExpect(jsonPath("$.woItems[2].part.name").value("MLEG"))
                .andExpect(jsonPath("$.woItems[2].consumeItems[0].quantity").value(2))
                .andExpect(jsonPath("$.woItems[2].consumeItems[0].pickItemId").isNumber());
        // A type given by id 50 is refused.
        postApi("/work-orders/" + woId + "/items", Map.of("type", Map.of("id", 50), "part", Map.of("id", partId("MLEG")),
                "quantity", 2)).andExpect(status().isBadRequest());
    }

    @Test
    void memosOfOrders() throws Exception {
        int id = createMo("MStool", 1);
        int woId = issue(id).get("id").asInt();
        // The order and the work order each keep their own memo list. An unknown work order id
        // gives 404.
        postApi("/manufacture-orders/" + id + "/memos", Map.of("memo", "Check the glue")).andExpect(status().isOk());
        getApi("/manufacture-orders/" + id + "/memos").andExpect(jsonPath("$[0].memo").value("Check the glue"));
        postApi("/work-orders/" + woId + "/memos", Map.of("memo", "Started late")).andExpect(status().isOk());
        getApi("/work-orders/" + woId + "/memos").andExpect(jsonPath("$[0].memo").value("Started late"));
        getApi("/work-orders/999999/memos").andExpect(status().isNotFound());
    }
}
