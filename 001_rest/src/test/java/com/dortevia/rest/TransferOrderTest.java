/*
 * Drives the transfer-order REST endpoints through the ApiTestSupport helpers and checks each
 * stage of an order's life: create, read and search, request and unrequest, update, delete, memos,
 * issue, ship, unissue, void and close short. A location group and part TO-1 are made once per run
 * and kept in static fields. Every order built by create moves quantity 2 of that part from group
 * 1 to that branch. Issuing is checked through the pick, shipment and receipt lists, where
 * orderRow finds the order's rows by order type and number.
 */
package com.dortevia.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.dortevia.fbdata.setup.LocationGroup;
import com.fasterxml.jackson.databind.JsonNode;

import jakarta.persistence.EntityManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.support.TransactionTemplate;

class TransferOrderTest extends ApiTestSupport {
    /**
     * Static so the ids outlive the per-method test instance JUnit creates by default; 0 means the
     * one-time setup below has not run yet.
     */
    private static int branchId;
    private static int partId;

    @Autowired
    private EntityManager entityManager;
    @Autowired
    private TransactionTemplate transactionTemplate;

    @BeforeEach
    void groupAndPart() throws Exception {
        // Guard so the group and the part are created only once per run of the class, not before
        // every test.
        if (branchId == 0) {
            // Persisted in its own committed transaction so the API calls, which run outside it,
            // can see the group; the id is read after persist has run.
            branchId = transactionTemplate.execute(tx -> {
                LocationGroup group = new LocationGroup();
                group.setName("TO Branch");
                entityManager.persist(group);
                return group.getId();
            });
            importCsv("Part", "Number,Description,Type,UOM", "TO-1,Transfer part,Inventory,ea").andExpect(status().isOk());
            // The part's id is read back by searching its number.
            partId = json(getApi("/parts?number=TO-1")).get("results").get(0).get("id").asInt();
        }
    }

    /**
     * Builds a create or update body with one line of part partId in UOM id 1; Map.of makes it
     * immutable, so callers copy it before changing a key.
     */
    private Map<String, Object> order(int fromId, int toId, Object quantity) {
        return Map.of("type", "Ship", "fromLocationGroup", Map.of("id", fromId), "toLocationGroup", Map.of("id", toId),
                "shipToAddress", Map.of("name", "Branch", "city", "Albany", "state", "NY", "country", "United States"),
                "toItems", List.of(Map.of("part", Map.of("id", partId), "quantity", quantity, "uom", Map.of("id", 1))));
    }

    private int create() throws Exception {
        return json(postApi("/transfer-orders", order(1, branchId, 2)).andExpect(status().isOk())).get("id").asInt();
    }

    @Test
    void createReadSearch() throws Exception {
        // Read before create so the number the new order gets can be checked against the one this
        // endpoint offered.
        String number = json(getApi("/transfer-orders/next-number")).get("number").asText();
        int id = create();
        // A new order carries the offered number, is Entered and not read-only, and offers request
        // but not unrequest.
        getApi("/transfer-orders/" + id).andExpect(status().isOk())
                .andExpect(jsonPath("$.number").value(number))
                .andExpect(jsonPath("$.status").value("Entered"))
                .andExpect(jsonPath("$.shipToAddress.state").value("NY"))
                .andExpect(jsonPath("$.toItems[0].quantity").value(2))
                .andExpect(jsonPath("$.actions.request").value(true))
                .andExpect(jsonPath("$.actions.unrequest").value(false))
                .andExpect(jsonPath("$.readOnly").value(false));
        // The list row gives the destination group as its name, not as an object.
        getApi("/transfer-orders?number=" + number + "&toLocationGroupId=" + branchId)
                .andExpect(jsonPath("$.results[0].id").value(id))
                .andExpect(jsonPath("$.results[0].toLocationGroup").value("TO Branch"));
        getApi("/transfer-orders/99999").andExpect(status().isNotFound());
    }

    @Test
    void createRefusesBadValues() throws Exception {
        // Refused in turn: the same source and destination, destination id 0, and quantity 0.
        postApi("/transfer-orders", order(1, 1, 2)).andExpect(status().isBadRequest());
        postApi("/transfer-orders", order(1, 0, 2)).andExpect(status().isBadRequest());
        postApi("/transfer-orders", order(1, branchId, 0)).andExpect(status().isBadRequest());
        // Copied into a HashMap because the body from order is immutable; an unknown type such as
        // Fly must be refused.
        Map<String, Object> noType = new HashMap<>(order(1, branchId, 2));
        noType.put("type", "Fly");
        postApi("/transfer-orders", noType).andExpect(status().isBadRequest());
    }

    @Test
    void requestUnrequestUpdateDelete() throws Exception {
        int id = create();
        postApi("/transfer-orders/" + id + "/request", "").andExpect(jsonPath("$.status").value("Requested"))
                .andExpect(jsonPath("$.actions.unrequest").value(true))
                .andExpect(jsonPath("$.actions.issue").value(true));
        // A second request on a Requested order is refused.
        postApi("/transfer-orders/" + id + "/request", "").andExpect(status().isBadRequest());
        // A Requested order can still be updated; the change raises the quantity from 2 to 5 and
        // revisionNumber to 1.
        postApi("/transfer-orders/" + id, order(1, branchId, 5)).andExpect(jsonPath("$.toItems[0].quantity").value(5))
                .andExpect(jsonPath("$.revisionNumber").value(1));
        // Unrequest returns the order to Entered; a second unrequest is refused, and the Entered
        // order can then be deleted.
        postApi("/transfer-orders/" + id + "/unrequest", "").andExpect(jsonPath("$.status").value("Entered"));
        postApi("/transfer-orders/" + id + "/unrequest", "").andExpect(status().isBadRequest());
        deleteApi("/transfer-orders/" + id).andExpect(status().isOk());
        getApi("/transfer-orders/" + id).andExpect(status().isNotFound());
    }

    @Test
    void memos() throws Exception {
        int id = create();
        postApi("/transfer-orders/" + id + "/memos", Map.of("memo", "Fragile")).andExpect(status().isOk());
        getApi("/transfer-orders/" + id + "/memos").andExpect(jsonPath("$[0].memo").value("Fragile"));
        getApi("/transfer-orders/99999/memos").andExpect(status().isNotFound());
    }

    /**
     * Creates an order and issues it, checking it is Issued and offers unissue; the tests below
     * start from this state.
     */
    private int issued() throws Exception {
        int id = create();
        postApi("/transfer-orders/" + id + "/issue", "").andExpect(status().isOk())
                .andExpect(jsonPath("$.status").value("Issued"))
                .andExpect(jsonPath("$.actions.unissue").value(true));
        return id;
    }

    /**
     * Finds the row a transfer order added to a list endpoint (picks, receipts or shipments) by
     * order type TO and the order's number, which is fetched again for each row compared. Only the
     * first 1000 rows are scanned, and 0 is returned when none matches.
     */
    private int orderRow(String path, int toId) throws Exception {
        for (JsonNode row : json(getApi(path + "?pageSize=1000")).get("results")) {
            if (row.get("orderType").asText().equals("TO") && row.get("orderNumber").asText()
                    .equals(json(getApi("/transfer-orders/" + toId)).get("number").asText())) {
                return row.get("id").asInt();
            }
        }
        return 0;
    }

    @Test
    void issueAndShipFulfils() throws Exception {
        // Puts 5 on hand at location 1 first, so the shipment has stock to take.
        postApi("/parts/" + partId + "/inventory/add", Map.of("partId", partId, "location", Map.of("id", 1), "quantity", 5))
                .andExpect(status().isOk());
        int id = issued();
        int receiptId = orderRow("/receipts", id);
        // The pick is at source group 1 and the receipt at the branch, with nothing yet to receive
        // before the goods ship.
        getApi("/picks/" + orderRow("/picks", id)).andExpect(jsonPath("$.locationGroup.id").value(1));
        getApi("/receipts/" + receiptId).andExpect(jsonPath("$.locationGroup.id").value(branchId))
                .andExpect(jsonPath("$.receiptItems[0].quantityToReceive").value(0));
        // Shipping fulfils the order: 2 fulfilled, order read-only, 2 now to receive at the
        // branch, and on hand at group 1 falls from 5 to 3.
        postApi("/shipments/" + orderRow("/shipments", id) + "/ship", "").andExpect(status().isOk());
        getApi("/transfer-orders/" + id).andExpect(jsonPath("$.status").value("Fulfilled"))
                .andExpect(jsonPath("$.toItems[0].quantityFulfilled").value(2))
                .andExpect(jsonPath("$.readOnly").value(true));
        getApi("/receipts/" + receiptId).andExpect(jsonPath("$.receiptItems[0].quantityToReceive").value(2));
        getApi("/parts/inventory?partNumber=TO-1&locationGroupId=1").andExpect(jsonPath("$.results[0].quantityOnHand").value(3));
        // A fulfilled order can be neither unissued nor voided.
        postApi("/transfer-orders/" + id + "/unissue", "").andExpect(status().isBadRequest());
        postApi("/transfer-orders/" + id + "/void", "").andExpect(status().isBadRequest());
    }

    @Test
    void issuedOrderUnissueVoidCloseShort() throws Exception {
        int id = issued();
        // An issued order can be neither updated nor deleted.
        postApi("/transfer-orders/" + id, order(1, branchId, 5)).andExpect(status().isBadRequest());
        deleteApi("/transfer-orders/" + id).andExpect(status().isBadRequest());
        postApi("/transfer-orders/" + id + "/unissue", "").andExpect(jsonPath("$.status").value("Entered"));
        // Each lookup returns 0 when it finds no row, so the sum is 0 only when unissue removed
        // the pick, the shipment and the receipt.
        assertEquals(0, orderRow("/picks", id) + orderRow("/shipments", id) + orderRow("/receipts", id));

        int voided = issued();
        // Voiding an issued order also voids its shipment and its receipt.
        postApi("/transfer-orders/" + voided + "/void", "").andExpect(jsonPath("$.status").value("Void"));
        getApi("/shipments/" + orderRow("/shipments", voided)).andExpect(jsonPath("$.status").value("Void"));
        getApi("/receipts/" + orderRow("/receipts", voided)).andExpect(jsonPath("$.status").value("Void"));

        int closed = issued();
        // Close short marks the order, its line and then its receipt Closed Short; a second close
        // short is refused.
        postApi("/transfer-orders/" + closed + "/close-short", "").andExpect(jsonPath("$.status").value("Closed Short"))
                .andExpect(jsonPath("$.toItems[0].status").value("Closed Short"));
        getApi("/receipts/" + orderRow("/receipts", closed)).andExpect(jsonPath("$.status").value("Closed Short"));
        postApi("/transfer-orders/" + closed + "/close-short", "").andExpect(status().isBadRequest());
    }
}
