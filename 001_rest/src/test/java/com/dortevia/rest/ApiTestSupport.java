package com.dortevia.rest;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.evnt.util.Util;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Runs the whole server on an in-memory database and calls it through /api as a client does,
 * with the token of a real login of the seeded admin.
 */
@SpringBootTest(properties = {"spring.datasource.url=jdbc:h2:mem:test;DB_CLOSE_DELAY=-1", "logging.level.root=WARN"})
@AutoConfigureMockMvc
public abstract class ApiTestSupport {
    protected static final ObjectMapper MAPPER = Util.getJsonObjectMapper();
    private static String adminToken;

    @Autowired
    protected MockMvc mvc;

    /** Logs in and answers the login's response. */
    protected ResultActions login(String username, String password) throws Exception {
        Map<String, String> body = Map.of("username", username, "password", password,
                "appName", "Tests", "appDescription", "Test client", "appId", "tests-1");
        return mvc.perform(post("/api/login").servletPath("/api").contentType(MediaType.APPLICATION_JSON)
                .content(MAPPER.writeValueAsString(body)));
    }

    /** The token of the admin, logged in once for all tests. */
    protected String token() throws Exception {
        if (adminToken == null) {
            adminToken = json(login("admin", "admin")).get("token").asText();
        }
        return adminToken;
    }

    /** A request under /api with the admin's token. */
    protected MockHttpServletRequestBuilder api(MockHttpServletRequestBuilder request) throws Exception {
        return request.servletPath("/api").header(HttpHeaders.AUTHORIZATION, "Bearer " + token());
    }

    protected ResultActions getApi(String path) throws Exception {
        return mvc.perform(api(get("/api" + path)));
    }

    protected ResultActions postApi(String path, Object body) throws Exception {
        return mvc.perform(api(post("/api" + path)).contentType(MediaType.APPLICATION_JSON)
                .content(body instanceof String text ? text : MAPPER.writeValueAsString(body)));
    }

    protected ResultActions deleteApi(String path) throws Exception {
        return mvc.perform(api(delete("/api" + path)));
    }

    /** Imports CSV lines (the first one the header) through /import/{name}. */
    protected ResultActions importCsv(String name, String... lines) throws Exception {
        return mvc.perform(api(post("/api/import/" + name)).contentType("text/csv").content(String.join("\n", lines)));
    }

    protected static JsonNode json(ResultActions result) throws Exception {
        return MAPPER.readTree(result.andReturn().getResponse().getContentAsString());
    }
}
