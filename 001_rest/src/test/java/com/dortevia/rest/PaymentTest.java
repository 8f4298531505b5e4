/*
 * Seeds three payment transactions through the data-query route, then checks the payments search
 * filters and the merchant-scoped delete against them. The seeding runs only while the
 * FB_PARTNER_API system property row exists. That row is inserted just before the call and deleted
 * in a finally block, even if the seeding fails.
 */
package com.dortevia.rest;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

class PaymentTest extends ApiTestSupport {
    /**
     * Writes the system property row straight to the database, outside the API routes.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void searchAndDelete() throws Exception {
        // Turns the FB_PARTNER_API property on only for the seeding call; the finally block
        // removes it again so it does not stay set afterwards.
        jdbcTemplate.update("insert into system_property(name, property_value) values ('FB_PARTNER_API', 'true')");
        try {
            // The body is a raw SQL insert sent as plain text: two rows for merchant M1 and one
            // for M2, and the M2 row is the one deleted at the end.
            mvc.perform(api(MockMvcRequestBuilders.get("/api/unsafe/deprecated/data-query"))
                    .contentType("text/plain").content("insert into payment_transaction(merchant_id, order_number, customer_name, amount, "
                            + "type, status, date_created, reference) values ('M1', 'SO100', 'Acme', 12.5, 'Sale', 'Approved', '2026-12-01 10:00:00', 'r1'), "
                            + "('M1', 'SO101', 'Bolt', 7, 'Refund', 'Approved', '2026-12-05 23:00:00', 'r2'), "
                            + "('M2', 'SO102', 'Acme', 3, 'Sale', 'Declined', '2026-12-05 11:00:00', 'r3')"))
                    .andExpect(status().isOk());
        } finally {
            jdbcTemplate.update("delete from system_property where name = 'FB_PARTNER_API'");
        }

        // Filtering by merchant alone returns both M1 rows; the first result is the 12.5 sale,
        // SO100.
        getApi("/payments?merchantId=M1").andExpect(jsonPath("$.totalCount").value(2))
                .andExpect(jsonPath("$.results[0].amount").value(12.5));
        // Customer name matches on part of the value and type regardless of case, so "bol" and
        // "refund" pick out the Bolt refund, SO101.
        getApi("/payments?merchantId=M1&customerName=bol&type=refund").andExpect(jsonPath("$.totalCount").value(1))
                .andExpect(jsonPath("$.results[0].orderNumber").value("SO101"));
        // The end date covers its whole day: SO101, created at 23:00 on the end day, matches,
        // while SO100 from the day before the range start does not.
        getApi("/payments?merchantId=M1&dateFrom=2026-12-02&dateTo=2026-12-05").andExpect(jsonPath("$.totalCount").value(1))
                .andExpect(jsonPath("$.results[0].reference").value("r2"));
        // Merchant is required; a search without it is refused with 400.
        getApi("/payments").andExpect(status().isBadRequest());

        // Reads the generated id of the single M2 row so the deletes can target it.
        int m2Id = json(getApi("/payments?merchantId=M2")).get("results").get(0).get("id").asInt();
        // Deletion is scoped by merchant: the right id under the wrong merchant answers 404, the
        // same as an id no row has, and only the matching pair removes the row.
        deleteApi("/payments/" + m2Id + "?merchantId=M1").andExpect(status().isNotFound());
        deleteApi("/payments/99999?merchantId=M2").andExpect(status().isNotFound());
        deleteApi("/payments/" + m2Id + "?merchantId=M2").andExpect(status().isOk());
        getApi("/payments?merchantId=M2").andExpect(jsonPath("$.totalCount").value(0));
    }
}
