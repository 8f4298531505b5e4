/*
 * Tests the part and product endpoints: search filters, delete rules, vendor best cost across
 * quantity breaks and units, best price under pricing rules, and memos. Each test seeds its data
 * through CSV import with its own number prefix and looks ids up straight from the repositories.
 * Other test classes share the same data, so the distinct prefixes stop the totalCount assertions
 * from counting another test's rows.
 */
package com.dortevia.rest;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.evnt.eve.repository.CustomerRepository;
import com.evnt.eve.repository.PartRepository;
import com.evnt.eve.repository.ProductRepository;
import com.evnt.eve.repository.VendorRepository;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class PartProductTest extends ApiTestSupport {
    @Autowired
    private PartRepository partRepository;
    @Autowired
    private ProductRepository productRepository;
    @Autowired
    private VendorRepository vendorRepository;
    @Autowired
    private CustomerRepository customerRepository;

    /**
     * Case-insensitive lookup that fails the test at once if the import did not create the part.
     */
    private int partId(String number) {
        return partRepository.findByNumberIgnoreCase(number).orElseThrow().getId();
    }

    @Test
    void searchesPartsWithUomAndQuantityOnHand() throws Exception {
        // PS-2 is inactive and only PS-1 gets stock: 3 units at location 1, with no UOM or cost
        // given.
        importCsv("Part", "Number,Description,UOM,UPC,Active", "PS-1,Red pen,ea,111,true", "PS-2,Blue pen,ea,222,false")
                .andExpect(status().isOk());
        postApi("/parts/" + partId("PS-1") + "/inventory/add", "{\"location\":{\"id\":1},\"quantity\":3}").andExpect(status().isOk());

        // The lower-case partial "ps-" still finds PS-1, so the number filter matches part of the
        // number and ignores case. active=true drops PS-2, leaving a count of 1.
        getApi("/parts?number=ps-&active=true").andExpect(jsonPath("$.totalCount").value(1))
                .andExpect(jsonPath("$.results[0].number").value("PS-1")).andExpect(jsonPath("$.results[0].uom.abbreviation").value("ea"))
                .andExpect(jsonPath("$.results[0].quantityOnHand").value(3));
        getApi("/parts?upc=222").andExpect(jsonPath("$.results[0].number").value("PS-2"));
    }

    @Test
    void deletesOnlyPartsWithoutStock() throws Exception {
        importCsv("Part", "Number,UOM", "PD-1,ea", "PD-2,ea").andExpect(status().isOk());
        postApi("/parts/" + partId("PD-1") + "/inventory/add", "{\"location\":{\"id\":1},\"quantity\":1}").andExpect(status().isOk());

        // A part with stock cannot be deleted. A part without stock is deleted, and deleting it
        // again gives 404.
        deleteApi("/parts/" + partId("PD-1")).andExpect(status().isBadRequest());
        int id = partId("PD-2");
        deleteApi("/parts/" + id).andExpect(status().isOk());
        deleteApi("/parts/" + id).andExpect(status().isNotFound());
    }

    @Test
    void bestCostTakesTheQuantityBreakReached() throws Exception {
        importCsv("Vendor", "Name", "BC Vendor A", "BC Vendor B").andExpect(status().isOk());
        importCsv("Part", "Number,UOM", "BC-1,lb").andExpect(status().isOk());
        // Vendor A charges 4 from quantity 1 and 3 from quantity 20, and vendor B charges 3.5 from
        // quantity 1.
        importCsv("PartCost", "Vendor,PartNumber,VendorPartNumber,UnitCost,MinQuantity", "BC Vendor A,BC-1,A-1,4,1",
                "BC Vendor A,BC-1,A-1,3,20", "BC Vendor B,BC-1,B-1,3.5,1").andExpect(status().isOk());
        String path = "/parts/" + partId("BC-1") + "/best-cost?quantity=";

        // At 5, A's break at 20 is not reached, so A offers 4 and B's 3.5 wins. At 50, A's 3
        // applies, for a total of 50 × 3 = 150.
        getApi(path + "5").andExpect(jsonPath("$.unitCost").value(3.5)).andExpect(jsonPath("$.vendorPartNum").value("B-1"));
        getApi(path + "50").andExpect(jsonPath("$.unitCost").value(3)).andExpect(jsonPath("$.totalCost").value(150));
        int vendorId = vendorRepository.findByNameIgnoreCase("BC Vendor A").orElseThrow().getId();
        // Restricting to vendor A leaves only its price of 4 at quantity 5.
        getApi(path + "5&vendorId=" + vendorId).andExpect(jsonPath("$.unitCost").value(4));
        // 10 kg are over 22 lb, past the break of 20 lb
        getApi(path + "10&uomId=3").andExpect(jsonPath("$.unitCost").value(3));
        importCsv("PartCost", "Vendor,PartNumber,VendorPartNumber,UnitCost,MinQuantity,UOM", "BC Vendor B,BC-1,B-2,6,20,kg")
                .andExpect(status().isOk());
        // 30 kg cost 180 at 6 per kg, less than 66.14 lb at 3 per lb
        getApi(path + "30&uomId=3").andExpect(jsonPath("$.vendorPartNum").value("B-2")).andExpect(jsonPath("$.totalCost").value(180));
        // 0.5 is below every minimum quantity, so no cost applies and the answer is 404.
        getApi(path + "0.5").andExpect(status().isNotFound());
    }

    @Test
    void bestPriceAppliesMatchingPricingRules() throws Exception {
        importCsv("Part", "Number,UOM", "BP-1,ea").andExpect(status().isOk());
        importCsv("Customer", "Name", "BP Customer").andExpect(status().isOk());
        importCsv("Product", "Number,PartNumber,Price", "BP-P,BP-1,10").andExpect(status().isOk());
        // Ten Off takes 10% off from quantity 5 during its window. Customer Deal takes 2 off for
        // BP Customer only. Old lies in a window that has already ended.
        importCsv("PricingRule", "Name,Product,Customer,Percent,Amount,MinQuantity,DateBegin,DateEnd",
                "BP Ten Off,BP-P,All,-10,0,5,2030-01-01,2030-12-31", "BP Customer Deal,All,BP Customer,0,-2,1,,",
                "BP Old,BP-P,All,-50,0,1,2020-01-01,2020-12-31").andExpect(status().isOk());
        int id = productRepository.findByNumberIgnoreCase("BP-P").orElseThrow().getId();
        String path = "/products/" + id + "/best-price?quantity=5&date=2030-06-01";

        // Rules apply only when includePricingRules is set; otherwise the list price of 10 stands
        // and no rules are returned.
        getApi(path).andExpect(jsonPath("$.bestUnitPrice").value(10)).andExpect(jsonPath("$.pricingRules.length()").value(0));
        // Without a customer only Ten Off matches, since Old is out of date, giving 10 − 10% = 9.
        getApi(path + "&includePricingRules=true").andExpect(jsonPath("$.bestUnitPrice").value(9))
                .andExpect(jsonPath("$.pricingRules[0].name").value("BP Ten Off"));
        int customerId = customerRepository.findByNameIgnoreCase("BP Customer").orElseThrow().getId();
        // Adding the customer gives Customer Deal alone 10 − 2 = 8, below 9. The expected 8 shows
        // that the two rules are not chained, which would give 7, while both matching rules are
        // still listed.
        getApi(path + "&includePricingRules=true&customerId=" + customerId).andExpect(jsonPath("$.bestUnitPrice").value(8)).andExpect(jsonPath("$.pricingRules.length()").value(2));
        // At quantity 1 Ten Off's minimum of 5 is not met and there is no customer, so the price
        // stays 10.
        getApi("/products/" + id + "/best-price?quantity=1&date=2030-06-01&includePricingRules=true")
                .andExpect(jsonPath("$.bestUnitPrice").value(10));
    }

    @Test
    void searchesAndDeletesProducts() throws Exception {
        importCsv("Part", "Number,UOM,UPC", "PP-1,ea,999").andExpect(status().isOk());
        importCsv("Product", "Number,Description,PartNumber,Price", "PP-A,Apple,PP-1,1.25", "PP-B,Berry,PP-1,2")
                .andExpect(status().isOk());

        // The description filter matches "app" as a case-insensitive part of Apple. The UPC filter
        // goes through the linked part, so both products of PP-1 are found.
        getApi("/products?partNumber=PP-1&description=app").andExpect(jsonPath("$.totalCount").value(1))
                .andExpect(jsonPath("$.results[0].number").value("PP-A")).andExpect(jsonPath("$.results[0].price").value(1.25));
        getApi("/products?upc=999").andExpect(jsonPath("$.totalCount").value(2));
        int id = productRepository.findByNumberIgnoreCase("PP-B").orElseThrow().getId();
        // Deleting a product twice gives 404 the second time.
        deleteApi("/products/" + id).andExpect(status().isOk());
        deleteApi("/products/" + id).andExpect(status().isNotFound());
    }

    @Test
    void partAndProductMemos() throws Exception {
        importCsv("Part", "Number,UOM", "PM-1,ea").andExpect(status().isOk());
        importCsv("Product", "Number,PartNumber", "PM-P,PM-1").andExpect(status().isOk());
        int productId = productRepository.findByNumberIgnoreCase("PM-P").orElseThrow().getId();

        // Part and product memos are separate lists. Unknown ids of either kind give 404.
        postApi("/parts/" + partId("PM-1") + "/memos", Map.of("memo", "Fragile")).andExpect(status().isOk());
        getApi("/parts/" + partId("PM-1") + "/memos").andExpect(jsonPath("$[0].memo").value("Fragile"));
        postApi("/products/" + productId + "/memos", Map.of("memo", "Best seller")).andExpect(status().isOk());
        getApi("/products/" + productId + "/memos").andExpect(jsonPath("$[0].memo").value("Best seller"));
        getApi("/parts/99999/memos").andExpect(status().isNotFound());
        getApi("/products/99999/memos").andExpect(status().isNotFound());
    }
}
