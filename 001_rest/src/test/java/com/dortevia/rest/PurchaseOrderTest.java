/*
 * Exercises purchase orders end to end through the HTTP routes: creation with a generated or given
 * number, totals and tax, search filters, and the issue, unissue, close short and void actions.
 * Each action is checked together with the receipt the order gets when it is issued. Before each
 * test a vendor and two parts are imported by CSV, and the helpers build orders from them by name.
 * receiptOf finds an order's receipt through the receipts search, so it reflects what the actions
 * did to it. The tax test writes rows straight through the entity manager in transactions and puts
 * the currency flag back afterwards.
 */
package com.dortevia.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.dortevia.fbdata.TaxRateSearch;
import com.dortevia.fbdata.setup.CurrencyFpo;
import com.evnt.util.Quantity;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import jakarta.persistence.EntityManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Purchase orders and their receipts, through the routes, with an imported vendor and parts.
 */
class PurchaseOrderTest extends ApiTestSupport {
    /**
     * Used with transactionTemplate to add, change and remove rows directly, outside the routes,
     * each in its own committed transaction.
     */
    @Autowired
    private EntityManager entityManager;
    @Autowired
    private TransactionTemplate transactionTemplate;

    /**
     * Runs before every test, so every order built here can refer to PO Vendor, POT-1 and POT-2 by
     * name.
     */
    @BeforeEach
    void importVendorAndParts() throws Exception {
        importCsv("Vendor", "Name,City", "PO Vendor,Springfield").andExpect(status().isOk());
        importCsv("Part", "Number,Description,Type,UOM", "POT-1,Bolt,Inventory,ea", "POT-2,Nut,Inventory,ea")
                .andExpect(status().isOk());
    }

    /**
     * One order line that refers to its part by name rather than id.
     */
    private Map<String, Object> line(String partNumber, double quantity, double unitCost) {
        return Map.of("part", Map.of("name", partNumber), "quantity", quantity, "unitCost", unitCost);
    }

    /**
     * An empty number lets the server assign the next counter number. With lines of 10 × 2.5 and 4
     * × 1.25 the order's cost is 25 + 5 = 30, which the tests below rely on.
     */
    private JsonNode createPo(String number) throws Exception {
        return json(postApi("/purchase-orders", Map.of("number", number, "vendor", Map.of("name", "PO Vendor"),
                "taxRate", Map.of("name", "Sales Tax"),
                "poItems", List.of(line("POT-1", 10, 2.5), line("POT-2", 4, 1.25)))).andExpect(status().isOk()));
    }

    /**
     * Answers null when the order has no receipt, which is how the unissue test sees the receipt
     * removed; otherwise loads the first match in full with its items.
     */
    private JsonNode receiptOf(JsonNode po) throws Exception {
        JsonNode rows = json(getApi("/receipts?orderType=PO&orderNumber=" + po.get("number").asText())).get("results");
        return rows.isEmpty() ? null : json(getApi("/receipts/" + rows.get(0).get("id").asInt()).andExpect(status().isOk()));
    }

    @Test
    void createsWithTheCounterNumberReadsAndSearches() throws Exception {
        // Reading next-number only peeks: the create that follows with an empty number gets the
        // same value.
        String next = json(getApi("/purchase-orders/next-number")).get("number").asText();
        JsonNode po = createPo("");
        assertEquals(next, po.get("number").asText());
        assertEquals("Bid Request", po.get("status").asText());
        // 30 = 10 × 2.5 + 4 × 1.25; the tax of 1.5 is 5% of that, and the first line's 1.25 is 5%
        // of its 25.
        assertEquals(30.0, po.get("totalCost").asDouble());
        assertEquals(1.5, po.get("totalTax").asDouble());
        assertEquals(1.25, po.get("poItems").get(0).get("totalTax").asDouble());

        getApi("/purchase-orders/" + po.get("id").asInt()).andExpect(status().isOk())
                .andExpect(jsonPath("$.vendor.name").value("PO Vendor"))
                .andExpect(jsonPath("$.poItems[1].part.name").value("POT-2"));
        // Vendor name matches on a lower-case prefix; the poNumber filter limits the count to this
        // one order.
        getApi("/purchase-orders?vendorName=po vend&poNumber=" + next).andExpect(jsonPath("$.totalCount").value(1));
        getApi("/purchase-orders?partNumber=POT-2&poNumber=" + next).andExpect(jsonPath("$.totalCount").value(1));
        getApi("/purchase-orders?partNumber=NOPE&poNumber=" + next).andExpect(jsonPath("$.totalCount").value(0));
    }

    @Test
    void nextNumberPassesANumberGivenByHand() throws Exception {
        String next = json(getApi("/purchase-orders/next-number")).get("number").asText();
        createPo(next);
        // Creating an order with the peeked number by hand moves the counter past it: the next
        // peek is one higher, and a create with an empty number then takes that value.
        // Integer.parseInt assumes the counter gives plain digits.
        String after = json(getApi("/purchase-orders/next-number")).get("number").asText();
        assertEquals(Integer.parseInt(next) + 1, Integer.parseInt(after));
        assertEquals(after, createPo("").get("number").asText());
    }

    @Test
    void issueCreatesTheReceiptAndUnissueRemovesIt() throws Exception {
        JsonNode po = createPo("PO-ISSUE");
        int id = po.get("id").asInt();
        // Issuing sets the order and its lines to Issued, records the issuing user and creates a
        // receipt in Entered.
        postApi("/purchase-orders/" + id + "/issue", "").andExpect(status().isOk())
                .andExpect(jsonPath("$.status").value("Issued"))
                .andExpect(jsonPath("$.poItems[0].status").value("Issued"))
                .andExpect(jsonPath("$.issuedByUser.username").value("admin"));
        JsonNode receipt = receiptOf(po);
        assertEquals("Entered", receipt.get("status").asText());
        assertEquals("PO Vendor", receipt.get("vendorName").asText());
        assertEquals(2, receipt.get("receiptItems").size());
        // The second receipt item carries the second line's ordered quantity of 4.
        assertEquals(4.0, receipt.get("receiptItems").get(1).get("quantityToReceive").asDouble());
        // A second issue of an issued order is refused with 400.
        postApi("/purchase-orders/" + id + "/issue", "").andExpect(status().isBadRequest());
        // Formatted in the JVM's default time zone; the issued-date filter must find the order
        // with today on both ends of the range.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        getApi("/purchase-orders?poNumber=PO-ISSUE&issuedFrom=" + today + "&issuedTo=" + today)
                .andExpect(jsonPath("$.totalCount").value(1));

        // Unissue returns the order and its lines to Bid Request and removes the receipt; a second
        // unissue is refused.
        postApi("/purchase-orders/" + id + "/unissue", "").andExpect(status().isOk())
                .andExpect(jsonPath("$.status").value("Bid Request"))
                .andExpect(jsonPath("$.poItems[0].status").value("Bid Request"));
        assertEquals(null, receiptOf(po));
        postApi("/purchase-orders/" + id + "/unissue", "").andExpect(status().isBadRequest());
    }

    @Test
    void updateChangesLinesAndAnIssuedOrdersReceiptFollows() throws Exception {
        JsonNode po = createPo("PO-UPDATE");
        int id = po.get("id").asInt();
        postApi("/purchase-orders/" + id + "/issue", "").andExpect(status().isOk());
        // The order's own JSON is edited and posted back, so fields left untouched keep their
        // values.
        ObjectNode changed = (ObjectNode) json(getApi("/purchase-orders/" + id));
        changed.put("vendorSoNumber", "VSO-1");
        // Drops the POT-1 line of 10 × 2.5 and adds POT-1 at 3 × 1, so the cost becomes 4 × 1.25 +
        // 3 × 1 = 8.
        changed.withArray("poItems").remove(0);
        changed.withArray("poItems").addPOJO(line("POT-1", 3, 1));
        JsonNode updated = json(postApi("/purchase-orders/" + id, changed).andExpect(status().isOk()));
        assertEquals("VSO-1", updated.get("vendorSoNumber").asText());
        // The added line, now second, takes the Issued status of its order.
        assertEquals("Issued", updated.get("poItems").get(1).get("status").asText());
        assertEquals(8.0, updated.get("totalCost").asDouble());

        // The receipt of an issued order follows the change: the kept POT-2 item comes first, and
        // the new line's quantity of 3 is second.
        JsonNode receiptItems = receiptOf(po).get("receiptItems");
        assertEquals(2, receiptItems.size());
        assertEquals("POT-2", receiptItems.get(0).get("part").get("name").asText());
        assertEquals(3.0, receiptItems.get(1).get("quantityToReceive").asDouble());

        // Once voided, the order refuses the same update.
        postApi("/purchase-orders/" + id + "/void", "").andExpect(status().isOk());
        postApi("/purchase-orders/" + id, changed).andExpect(status().isBadRequest());
    }

    @Test
    void closingLinesShortClosesTheOrderWhenNoneIsOpen() throws Exception {
        JsonNode po = createPo("PO-SHORT");
        int id = po.get("id").asInt();
        int firstLine = po.get("poItems").get(0).get("id").asInt();
        int secondLine = po.get("poItems").get(1).get("id").asInt();
        // Close short of the whole order is refused before the order is issued.
        postApi("/purchase-orders/" + id + "/close-short", "").andExpect(status().isBadRequest());
        postApi("/purchase-orders/" + id + "/issue", "").andExpect(status().isOk());

        // Closing one line short leaves the order Issued while another line is still open.
        postApi("/purchase-orders/" + id + "/items/" + firstLine + "/close-short", "").andExpect(status().isOk())
                .andExpect(jsonPath("$.status").value("Issued"))
                .andExpect(jsonPath("$.poItems[0].status").value("Closed Short"));
        // The same line through the /close-short/{lineId} form is refused because it is already
        // closed.
        postApi("/purchase-orders/" + id + "/close-short/" + firstLine, "").andExpect(status().isBadRequest());
        // An order id that does not exist answers 404, even with a real line id.
        postApi("/purchase-orders/" + (id + 1000) + "/items/" + firstLine + "/close-short", "").andExpect(status().isNotFound());
        // The closed line's receipt item follows, but the receipt stays Entered while a line is
        // still open.
        assertEquals("Closed Short", receiptOf(po).get("receiptItems").get(0).get("status").asText());
        assertEquals("Entered", receiptOf(po).get("status").asText());

        // Closing the last open line closes the order short, and its receipt with it.
        postApi("/purchase-orders/" + id + "/close-short/" + secondLine, "").andExpect(status().isOk())
                .andExpect(jsonPath("$.status").value("Closed Short"));
        assertEquals("Closed Short", receiptOf(po).get("status").asText());
    }

    @Test
    void closeShortOfTheOrderClosesItsOpenLinesAndReceipt() throws Exception {
        JsonNode po = createPo("PO-SHORT-ALL");
        int id = po.get("id").asInt();
        postApi("/purchase-orders/" + id + "/issue", "").andExpect(status().isOk());
        // Close short of the order closes every open line, here both of them.
        postApi("/purchase-orders/" + id + "/close-short", "").andExpect(status().isOk())
                .andExpect(jsonPath("$.status").value("Closed Short"))
                .andExpect(jsonPath("$.poItems[1].status").value("Closed Short"));
        JsonNode receipt = receiptOf(po);
        assertEquals("Closed Short", receipt.get("status").asText());
        assertEquals("Closed Short", receipt.get("receiptItems").get(1).get("status").asText());
        // Receipt search matches status regardless of case and vendor name on a lower-case prefix,
        // and filters by location group 1.
        getApi("/receipts?status=closed short&vendorName=po vendor&locationGroupId=1&orderNumber=PO-SHORT-ALL")
                .andExpect(jsonPath("$.totalCount").value(1));
        // The closed receipt no longer matches the Entered status.
        getApi("/receipts?status=Entered&orderNumber=PO-SHORT-ALL").andExpect(jsonPath("$.totalCount").value(0));
    }

    @Test
    void voidVoidsTheOrderAndItsReceipt() throws Exception {
        JsonNode po = createPo("PO-VOID");
        int id = po.get("id").asInt();
        postApi("/purchase-orders/" + id + "/issue", "").andExpect(status().isOk());
        postApi("/purchase-orders/" + id + "/void", "").andExpect(status().isOk())
                .andExpect(jsonPath("$.status").value("Void"))
                .andExpect(jsonPath("$.poItems[0].status").value("Void"));
        // Voiding the issued order voids its receipt; a second void is refused.
        assertEquals("Void", receiptOf(po).get("status").asText());
        postApi("/purchase-orders/" + id + "/void", "").andExpect(status().isBadRequest());
        getApi("/purchase-orders?status=Void&poNumber=PO-VOID").andExpect(jsonPath("$.totalCount").value(1));
    }

    @Test
    void onlyABidRequestIsDeleted() throws Exception {
        int id = createPo("PO-DELETE").get("id").asInt();
        postApi("/purchase-orders/" + id + "/issue", "").andExpect(status().isOk());
        // An issued order cannot be deleted; after unissue it is a Bid Request again, and the
        // delete succeeds.
        deleteApi("/purchase-orders/" + id).andExpect(status().isBadRequest());
        postApi("/purchase-orders/" + id + "/unissue", "").andExpect(status().isOk());
        deleteApi("/purchase-orders/" + id).andExpect(status().isOk());
        getApi("/purchase-orders/" + id).andExpect(status().isNotFound());
    }

    @Test
    void createRefusesAnOrderWithoutVendorOrWithABadLine() throws Exception {
        createPo("PO-TAKEN");
        // Without a vendor the order is refused.
        postApi("/purchase-orders", Map.of("poItems", List.of(line("POT-1", 1, 1)))).andExpect(status().isBadRequest());
        // This order has no lines, and the tax test below shows that an order with no lines is
        // accepted, so the 400 comes from PO-TAKEN already being in use.
        postApi("/purchase-orders", Map.of("vendor", Map.of("name", "PO Vendor"), "number", "PO-TAKEN"))
                .andExpect(status().isBadRequest());
        // A line with quantity 0 is refused.
        postApi("/purchase-orders", Map.of("vendor", Map.of("name", "PO Vendor"), "poItems", List.of(line("POT-1", 0, 1))))
                .andExpect(status().isBadRequest());
        // A line with neither part nor type is refused, while the next line, of type Shipping with
        // a unit of measure but no part, is accepted.
        postApi("/purchase-orders", Map.of("vendor", Map.of("name", "PO Vendor"),
                "poItems", List.of(Map.of("quantity", 1, "unitCost", 1)))).andExpect(status().isBadRequest());
        postApi("/purchase-orders", Map.of("vendor", Map.of("name", "PO Vendor"),
                "poItems", List.of(Map.of("type", Map.of("name", "Shipping"), "quantity", 1, "unitCost", 9, "uom", Map.of("id", 1)))))
                .andExpect(status().isOk());
    }

    @Test
    void memosBelongToTheOrder() throws Exception {
        int id = createPo("PO-MEMO").get("id").asInt();
        postApi("/purchase-orders/" + id + "/memos", Map.of("memo", "Call the vendor")).andExpect(status().isOk());
        getApi("/purchase-orders/" + id + "/memos").andExpect(jsonPath("$[0].memo").value("Call the vendor"));
        // Memos of an order id 1000 above this one, expected not to exist, answer 404.
        getApi("/purchase-orders/" + (id + 1000) + "/memos").andExpect(status().isNotFound());
    }

    @Test
    void unknownOrderOrReceiptIsNotFound() throws Exception {
        // Each route answers 404 for an id no row has, including an action on an unknown order.
        getApi("/purchase-orders/999999").andExpect(status().isNotFound());
        postApi("/purchase-orders/999999/issue", "").andExpect(status().isNotFound());
        getApi("/receipts/999999").andExpect(status().isNotFound());
    }

    @Test
    void outsideTheUsAnOrderWhoseTaxRateIsGoneReadsWithoutIt() throws Exception {
        // A 5% rate saved in its own committed transaction, so the route can look it up by its
        // generated id.
        TaxRateSearch rate = new TaxRateSearch();
        rate.setName("Old GST");
        rate.setRate(new Quantity(0.05));
        transactionTemplate.executeWithoutResult(tx -> entityManager.persist(rate));
        // Clears the home currency flag on currency 1; the finally block sets it back so later
        // tests see it as before.
        transactionTemplate.executeWithoutResult(tx -> entityManager.find(CurrencyFpo.class, 1).setHomeCurrency(false));
        try {
            // The order refers to the new rate by id and comes back carrying its name.
            int id = json(postApi("/purchase-orders", Map.of("vendor", Map.of("name", "PO Vendor"), "taxRate", Map.of("id", rate.getId())))
                    .andExpect(jsonPath("$.taxRate.name").value("Old GST"))).get("id").asInt();
            // Removes the rate the order still points at; reading the order must then succeed and
            // leave taxRate out.
            transactionTemplate.executeWithoutResult(tx -> entityManager.remove(entityManager.find(TaxRateSearch.class, rate.getId())));
            getApi("/purchase-orders/" + id).andExpect(status().isOk()).andExpect(jsonPath("$.taxRate").doesNotExist());
        } finally {
            transactionTemplate.executeWithoutResult(tx -> entityManager.find(CurrencyFpo.class, 1).setHomeCurrency(true));
        }
    }
}
