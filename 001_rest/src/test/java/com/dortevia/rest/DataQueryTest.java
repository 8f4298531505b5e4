/*
 * Checks the SQL query endpoint, which takes SQL from the query parameter or from a plain-text
 * body and answers rows as JSON objects keyed by upper-case column names. Statements that change
 * data or schema are refused with 400. A separate unsafe endpoint answers 403 until the
 * FB_PARTNER_API system property is set to true, and then runs any statement.
 */
package com.dortevia.rest;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

class DataQueryTest extends ApiTestSupport {
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void queryAnswersRows() throws Exception {
        // The keys come back upper-case (CODE, READ_ONLY), and the seeded uom rows with ids below
        // 3 give exactly two rows.
        getApi("/data-query?query=select code, read_only from uom where id < 3 order by id").andExpect(status().isOk())
                .andExpect(jsonPath("$.length()").value(2))
                .andExpect(jsonPath("$[0].CODE").value("ea"))
                .andExpect(jsonPath("$[1].READ_ONLY").value(true));
        // The same GET accepts the SQL as a text/plain body instead of a parameter.
        mvc.perform(api(get("/api/data-query")).contentType("text/plain").content("select count(*) as n from uom where code = 'lb'"))
                .andExpect(jsonPath("$[0].N").value(1));
        // An empty query answers 200 with an empty array rather than an error.
        getApi("/data-query?query=").andExpect(status().isOk()).andExpect(content().json("[]"));
    }

    @Test
    void statementsThatChangeDataAreRefused() throws Exception {
        // Each of these is refused with 400, including a delete chained after a harmless select.
        for (String sql : new String[]{"delete from uom", "select 1; delete from uom", "drop table uom",
                "update uom set name = 'x'", "create table x(a int)"}) {
            mvc.perform(api(get("/api/data-query")).contentType("text/plain").content(sql)).andExpect(status().isBadRequest());
        }
        // All five seeded units still exist afterwards, so none of the refused statements ran.
        getApi("/data-query?query=select count(*) as n from uom where code in ('ea','lb','kg','in','cm')")
                .andExpect(jsonPath("$[0].N").value(5));
        // A query on a missing table is also a 400, not a server error.
        getApi("/data-query?query=select * from nothing_here").andExpect(status().isBadRequest());
    }

    @Test
    void unsafeQueryOnlyWithThePartnerProperty() throws Exception {
        getApi("/unsafe/deprecated/data-query?query=select 1").andExpect(status().isForbidden());
        // The property is inserted with plain JDBC for this test only, and the finally block
        // deletes it again.
        jdbcTemplate.update("insert into system_property(name, property_value) values ('FB_PARTNER_API', 'true')");
        try {
            // With the property set, schema changes run and answer 200; the drop removes the table
            // the create made.
            getApi("/unsafe/deprecated/data-query?query=create table scratch(a int)").andExpect(status().isOk());
            getApi("/unsafe/deprecated/data-query?query=drop table scratch").andExpect(status().isOk());
        } finally {
            jdbcTemplate.update("delete from system_property where name = 'FB_PARTNER_API'");
        }
    }
}
