/*
 * Runs sales orders through issue, picking, shipping, cancel, unissue and close short over the
 * HTTP routes, and checks how the pick and shipment created at issue follow each change. Parts,
 * products and customers are saved straight through the repositories with UUID-based numbers and
 * names. Stock is added through the inventory route only when asked for. The order helper always
 * builds the same three-line body, so the prices, totals and line positions asserted below all
 * come from it. Two tests delete something an order refers to, a part or a tax rate, and check
 * that searches and reads still work.
 */
package com.dortevia.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.dortevia.fbdata.TaxRateSearch;
import com.dortevia.fbdata.inventory.PartSearchImpl;
import com.dortevia.fbdata.inventory.ProductSearchImpl;
import com.dortevia.fbdata.sales.CustomerSearchImpl;
import com.evnt.eve.repository.CustomerRepository;
import com.evnt.eve.repository.PartRepository;
import com.evnt.eve.repository.ProductRepository;
import com.evnt.util.Money;
import com.evnt.util.Quantity;
import com.fasterxml.jackson.databind.JsonNode;

import jakarta.persistence.EntityManager;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Sales orders with their picks and shipments, through the routes.
 */
class SalesOrderTest extends ApiTestSupport {
    /**
     * Repositories save the customers, parts and products the orders use without going through the
     * routes.
     */
    @Autowired
    private CustomerRepository customerRepository;
    @Autowired
    private PartRepository partRepository;
    @Autowired
    private ProductRepository productRepository;
    @Autowired
    private EntityManager entityManager;
    @Autowired
    private TransactionTemplate transactionTemplate;

    /** A product on a new part with the stock given at the seeded stock location; answers the product id. */
    private int product(double price, int stock) throws Exception {
        PartSearchImpl part = new PartSearchImpl();
        // The UUID keeps part numbers unique across tests; the pick search by partNumber P- below
        // relies on this prefix.
        part.setNumber("P-" + UUID.randomUUID());
        part.setUomId(1);
        // Saving first gives the part its id, which the product and the inventory route need.
        partRepository.save(part);
        ProductSearchImpl product = new ProductSearchImpl();
        product.setNumber("PR-" + UUID.randomUUID());
        product.setPartId(part.getId());
        product.setPrice(new Money(price));
        product.setUomId(1);
        productRepository.save(product);
        // With zero stock the route is skipped, so the part starts with nothing on hand.
        if (stock > 0) {
            postApi("/parts/" + part.getId() + "/inventory/add", Map.of("location", Map.of("id", 1), "quantity", stock, "uom", Map.of("id", 1)))
                    .andExpect(status().isOk());
        }
        return product.getId();
    }

    /** An order of the two products (3 and 2 units) for a new customer; answers its JSON. */
    private JsonNode order(int productA, int productB) throws Exception {
        CustomerSearchImpl customer = new CustomerSearchImpl();
        customer.setName("C-" + UUID.randomUUID());
        customerRepository.save(customer);
        // Currency 1 at rate 2 doubles the totals in the order currency; fobPointName is sent in
        // lower case and comes back as Origin.
        String body = "{\"customer\":{\"id\":" + customer.getId() + "},\"taxRate\":{\"id\":1},\"currency\":{\"id\":1,\"rate\":2},"
                + "\"fobPointName\":\"origin\",\"paymentTerms\":{\"id\":1},\"billToAddress\":{\"name\":\"Bill\",\"state\":\"UT\"},"
                + "\"soItems\":[{\"product\":{\"id\":" + productA + "},\"quantity\":3,\"uom\":{\"id\":1}},"
                + "{\"product\":{\"id\":" + productB + "},\"quantity\":2,\"uom\":{\"id\":1},\"unitPrice\":15},{\"type\":{\"id\":40}}]}";
        return json(postApi("/sales-orders", body).andExpect(status().isOk()));
    }

    private JsonNode find(String path) throws Exception {
        // Answers the first search result; on an empty result Jackson's get(0) gives null, and the
        // caller's next get throws NullPointerException.
        return json(getApi(path).andExpect(status().isOk())).get("results").get(0);
    }

    @Test
    void createIssuePickAndShip() throws Exception {
        // Product A costs 10 with 10 in stock, product B 20 with 5, enough for the 3 and 2 units
        // ordered.
        int productA = product(10, 10);
        JsonNode so = order(productA, product(20, 5));
        int id = so.get("id").asInt();
        assertEquals("Estimate", so.get("status").asText());
        assertEquals("Origin", so.get("fobPointName").asText());
        assertEquals("Net 30", so.get("paymentTerms").get("name").asText());
        assertEquals("UT", so.get("billToAddress").get("state").asText());
        // Line one's price comes from product A. Line three totals 60 = 3 × 10 + 2 × 15 with no
        // tax of its own; the order total 63 adds 5% on 60, and 126 is 63 times the currency rate
        // 2.
        assertEquals(10.0, so.at("/soItems/0/unitPrice").asDouble());
        assertEquals(60.0, so.at("/soItems/2/totalPrice").asDouble());
        assertEquals(0.0, so.at("/soItems/2/totalTax").asDouble());
        assertEquals(63.0, so.get("totalPrice").asDouble());
        assertEquals(126.0, so.get("mcTotalPrice").asDouble());
        getApi("/sales-orders?number=" + so.get("number").asText()).andExpect(jsonPath("$.totalCount").value(1));

        // Issue creates a pick and a shipment for the order, found below by order type and number.
        postApi("/sales-orders/" + id + "/issue", "").andExpect(jsonPath("$.status").value("Issued"))
                .andExpect(jsonPath("$.soItems[0].status").value("Issued"));
        int pickId = find("/picks?orderType=SO&orderNumber=" + so.get("number").asText()).get("id").asInt();
        JsonNode pick = json(postApi("/picks/" + pickId + "/start", "").andExpect(jsonPath("$.status").value("Started")));
        // Only the two product lines are picked.
        assertEquals(2, pick.get("pickItems").size());
        int itemId = pick.at("/pickItems/1/id").asInt();
        postApi("/picks/" + pickId + "/items/" + itemId + "/hold", "").andExpect(jsonPath("$.pickItems[1].status").value("Hold"));
        // Unhold returns the item to Started because the pick was started; the last test shows
        // Entered for a pick that was never started.
        postApi("/picks/" + pickId + "/items/" + itemId + "/unhold", "").andExpect(jsonPath("$.pickItems[1].status").value("Started"));

        int shipId = find("/shipments?orderType=SO&orderNumber=" + so.get("number").asText()).get("id").asInt();
        getApi("/shipments/" + shipId).andExpect(jsonPath("$.cartons[0].shipItems.length()").value(2));
        // Carton id 0 matches no carton of the shipment, so the update answers 404.
        postApi("/shipments/" + shipId, Map.of("note", "fragile", "cartons", new Object[] {Map.of("id", 0)})).andExpect(status().isNotFound());
        postApi("/shipments/" + shipId + "/pack", "").andExpect(jsonPath("$.status").value("Packed"));
        postApi("/shipments/" + shipId + "/ship", "").andExpect(jsonPath("$.status").value("Shipped"))
                .andExpect(jsonPath("$.shippedBy").value("admin"));
        // Shipping fulfils the order: line two shows its 2 units fulfilled.
        getApi("/sales-orders/" + id).andExpect(jsonPath("$.status").value("Fulfilled"))
                .andExpect(jsonPath("$.soItems[1].quantityFulfilled").value(2));
        getApi("/picks/" + pickId).andExpect(jsonPath("$.status").value("Finished"));
        // Stock of product A's part drops from 10 to 7 once its 3 units ship.
        assertEquals(7, find("/parts/inventory?partNumber=" + json(getApi("/picks/" + pickId)).at("/pickItems/0/part/name").asText())
                .get("quantityOnHand").asInt());
        // A shipped shipment can no longer be voided.
        postApi("/shipments/" + shipId + "/void", "").andExpect(status().isBadRequest());
    }

    @Test
    void pickSearchByPartSkipsADeletedPart() throws Exception {
        // Stock of 3 and 2 covers the order exactly, and the shipment ships without the pick being
        // started or the shipment packed.
        int productA = product(10, 3);
        JsonNode so = order(productA, product(20, 2));
        String number = so.get("number").asText();
        postApi("/sales-orders/" + so.get("id").asInt() + "/issue", "").andExpect(status().isOk());
        postApi("/shipments/" + find("/shipments?orderNumber=" + number).get("id").asInt() + "/ship", "").andExpect(status().isOk());
        // Deletes product A's part after shipping; the pick search on the shared P- prefix must
        // still count this order's one pick.
        deleteApi("/parts/" + productRepository.findById(productA).orElseThrow().getPartId()).andExpect(status().isOk());
        getApi("/picks?partNumber=P-&orderNumber=" + number).andExpect(jsonPath("$.totalCount").value(1));
    }

    @Test
    void shortStockIsRefusedThenCancelVoidsPickAndShipment() throws Exception {
        // Product B has 1 in stock against 2 ordered.
        JsonNode so = order(product(10, 10), product(20, 1));
        int id = so.get("id").asInt();
        postApi("/sales-orders/" + id + "/issue", "").andExpect(status().isOk());
        // An issued order cannot be deleted.
        deleteApi("/sales-orders/" + id).andExpect(status().isBadRequest());
        int shipId = find("/shipments?orderNumber=" + so.get("number").asText()).get("id").asInt();
        // The ship is refused as a whole: the shipment stays Entered, and even line one, whose
        // stock sufficed, has nothing fulfilled.
        postApi("/shipments/" + shipId + "/ship", "").andExpect(status().isBadRequest());
        getApi("/shipments/" + shipId).andExpect(jsonPath("$.status").value("Entered"));
        getApi("/sales-orders/" + id).andExpect(jsonPath("$.soItems[0].quantityFulfilled").value(0));

        // Cancel voids the pick and the shipment the issue created.
        postApi("/sales-orders/" + id + "/cancel", "").andExpect(jsonPath("$.status").value("Cancelled"));
        getApi("/shipments/" + shipId).andExpect(jsonPath("$.status").value("Void"));
        getApi("/picks?orderNumber=" + so.get("number").asText()).andExpect(jsonPath("$.results[0].status").value("Void"));
    }

    @Test
    void unissueRemovesPickAndShipmentAndLineCloseShortClosesOrder() throws Exception {
        // No stock is needed here, since nothing ships.
        JsonNode so = order(product(10, 0), product(20, 0));
        int id = so.get("id").asInt();
        String number = so.get("number").asText();
        postApi("/sales-orders/" + id + "/issue", "").andExpect(status().isOk());
        // Unissue returns the order to Estimate and removes its pick and shipment.
        postApi("/sales-orders/" + id + "/unissue", "").andExpect(jsonPath("$.status").value("Estimate"));
        getApi("/picks?orderNumber=" + number).andExpect(jsonPath("$.totalCount").value(0));
        getApi("/shipments?orderNumber=" + number).andExpect(jsonPath("$.totalCount").value(0));

        postApi("/sales-orders/" + id + "/issue", "").andExpect(status().isOk());
        // Line ids come from the order as created and are still valid after unissue and reissue.
        int itemA = so.at("/soItems/0/id").asInt();
        // Closing one line short keeps the order Issued and its shipment; closing that line again
        // is refused.
        postApi("/sales-orders/" + id + "/items/" + itemA + "/close-short", "").andExpect(jsonPath("$.status").value("Issued"))
                .andExpect(jsonPath("$.soItems[0].status").value("Closed Short"));
        getApi("/shipments?orderNumber=" + number).andExpect(jsonPath("$.totalCount").value(1));
        postApi("/sales-orders/" + id + "/items/" + itemA + "/close-short", "").andExpect(status().isBadRequest());
        // Closing the last open line through the /close-short/{itemId} form closes the order short
        // and removes the shipment.
        postApi("/sales-orders/" + id + "/close-short/" + so.at("/soItems/1/id").asInt(), "")
                .andExpect(jsonPath("$.status").value("Closed Short"));
        getApi("/shipments?orderNumber=" + number).andExpect(jsonPath("$.totalCount").value(0));
    }

    @Test
    void pickItemActionsFollowTheItem() throws Exception {
        JsonNode so = order(product(10, 0), product(20, 0));
        postApi("/sales-orders/" + so.get("id").asInt() + "/issue", "").andExpect(status().isOk());
        JsonNode pick = json(getApi("/picks/" + find("/picks?orderNumber=" + so.get("number").asText()).get("id").asInt()));
        String path = "/picks/" + pick.get("id").asInt() + "/items/";
        int itemId = pick.at("/pickItems/0/id").asInt();
        // Unhold of an item that is not on hold is refused, and item id 0 answers 404.
        postApi(path + itemId + "/unhold", "").andExpect(status().isBadRequest());
        postApi(path + "0/hold", "").andExpect(status().isNotFound());
        postApi(path + itemId + "/hold", "").andExpect(status().isOk());
        // A held item cannot be started; unhold brings it back to Entered, since the pick was
        // never started.
        postApi(path + itemId + "/start", "").andExpect(status().isBadRequest());
        postApi(path + itemId + "/unhold", "").andExpect(jsonPath("$.pickItems[0].status").value("Entered"));
    }

    @Test
    void createRefusesMissingCustomerAndBadLines() throws Exception {
        // An order without a customer is refused.
        postApi("/sales-orders", "{\"soItems\":[]}").andExpect(status().isBadRequest());
        CustomerSearchImpl customer = new CustomerSearchImpl();
        customer.setName("C-" + UUID.randomUUID());
        customerRepository.save(customer);
        String line = "{\"customer\":{\"id\":" + customer.getId() + "},\"soItems\":[{\"product\":{\"id\":" + product(1, 0) + "},";
        // With a customer, a line of quantity 0, a line without a unit of measure and a line
        // without a product are each refused.
        postApi("/sales-orders", line + "\"quantity\":0,\"uom\":{\"id\":1}}]}").andExpect(status().isBadRequest());
        postApi("/sales-orders", line + "\"quantity\":1}]}").andExpect(status().isBadRequest());
        postApi("/sales-orders", "{\"customer\":{\"id\":" + customer.getId() + "},\"soItems\":[{\"quantity\":1}]}").andExpect(status().isBadRequest());
    }

    @Test
    void anOrderWhoseTaxRateIsGoneReadsWithoutIt() throws Exception {
        // A 7% rate saved in its own transaction, so the order can refer to it by its generated
        // id.
        TaxRateSearch rate = new TaxRateSearch();
        rate.setName("Gone Tax");
        rate.setRate(new Quantity(0.07));
        transactionTemplate.executeWithoutResult(tx -> entityManager.persist(rate));
        CustomerSearchImpl customer = new CustomerSearchImpl();
        customer.setName("C-" + UUID.randomUUID());
        customerRepository.save(customer);
        // An order with no lines is accepted here, so in the test above the first refusal comes
        // from the missing customer.
        int id = json(postApi("/sales-orders", Map.of("customer", Map.of("id", customer.getId()), "taxRate", Map.of("id", rate.getId()),
                "soItems", List.of())).andExpect(jsonPath("$.taxRate.name").value("Gone Tax"))).get("id").asInt();
        // Removes the rate the order still points at; the read must succeed and drop taxRate.
        transactionTemplate.executeWithoutResult(tx -> entityManager.remove(entityManager.find(TaxRateSearch.class, rate.getId())));
        getApi("/sales-orders/" + id).andExpect(status().isOk()).andExpect(jsonPath("$.taxRate").doesNotExist());
    }
}
