/*
 * Tests the legacy endpoints against a fake install tree that is built once before any test runs.
 * They cover the post-login summary, broadcast polling by last id, and the eve event endpoint in
 * both its binary and base64-in-JSON forms. They also cover file download with a checksum header
 * and the external query, import and export calls. One shared EncoderDecoder turns EVEvent objects
 * into bytes and back, and broadcasts uses it to read the polled list.
 */
package com.dortevia.rest;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.evnt.eve.event.EVEvent;
import com.evnt.eve.event.EVEventImpl;
import com.evnt.eve.event.EventLocation;
import com.evnt.util.EncoderDecoder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;

/** The working folder of the tests is target/install/server/bin (pom), so target/install is the install root. */
class LegacyTest extends ApiTestSupport {
    /**
     * Every path built from this is relative to the JVM working directory, so if the tests run
     * from another folder the jars are written elsewhere and the plugin and update-list assertions
     * fail.
     */
    private static final File ROOT = new File("../..");
    /**
     * Used both ways: to encode each request event and to decode every binary or base64-decoded
     * response, so both sides go through the same format.
     */
    private static final EncoderDecoder SERIALIZER = new EncoderDecoder();

    /**
     * Seeds rows with plain SQL where the test needs data that it does not create through the API.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Runs once before all tests, so it is static. mkdirs and writeString succeed again on a rerun
     * because existing folders are kept and the files are overwritten. notes.txt is the non-jar
     * file that each listing must leave out, and the content "shop" is what the download test
     * later compares byte for byte.
     */
    @BeforeAll
    static void makeInstall() throws Exception {
        new File(ROOT, "lib/dyn").mkdirs();
        new File(ROOT, "plugins").mkdirs();
        Files.writeString(new File(ROOT, "lib/core.jar").toPath(), "core");
        Files.writeString(new File(ROOT, "lib/dyn/extra.jar").toPath(), "extra");
        Files.writeString(new File(ROOT, "plugins/shop.jar").toPath(), "shop");
        Files.writeString(new File(ROOT, "plugins/notes.txt").toPath(), "notes");
    }

    @Test
    void postLoginAndBroadcasts() throws Exception {
        // Grants user 1 VIEW on report 7, so the post-login map biReportAccess must key report 7
        // to VIEW.
        jdbcTemplate.update("insert into bi_report_access(user_id, report_id, access_level) values (1, 7, 'VIEW')");
        // The body is a JSON string holding two values split by a pipe. Only plugins/shop.jar is
        // expected in pluginFiles, so the lib jars and notes.txt must be filtered out.
        postApi("/legacy/post-login", "\"1.0.0|17\"").andExpect(status().isOk())
                .andExpect(jsonPath("$.biReportAccess.7").value("VIEW"))
                .andExpect(jsonPath("$.subscriptionActive").value(false))
                .andExpect(jsonPath("$.keys.serverInstanceId").isNotEmpty())
                .andExpect(jsonPath("$.pluginFiles.length()").value(1))
                .andExpect(jsonPath("$.pluginFiles[0]").value("shop.jar"))
                .andExpect(jsonPath("$.update").value(false))
                .andExpect(jsonPath("$.javaVersionMismatched").value(false))
                .andExpect(jsonPath("$.mfaSetupRequired").value(false))
                .andExpect(jsonPath("$.passwordExpired").value(false));
        // Both halves change here and both flags turn true, so this call does not show which half
        // sets which flag.
        postApi("/legacy/post-login", "\"0.9.0|1.8.0\"").andExpect(jsonPath("$.update").value(true))
                .andExpect(jsonPath("$.javaVersionMismatched").value(true));

        // Creating a UOM must add a broadcast. Polling from -1 returns every broadcast, and the
        // newest one must name the UOM list. Polling again from that broadcastId must return
        // nothing, which shows that lastId is exclusive.
        postApi("/uoms", Map.of("name", "Bag", "abbreviation", "bg")).andExpect(status().isOk());
        List<EVEvent> events = broadcasts(-1);
        EVEvent last = events.get(events.size() - 1);
        assertEquals("UOM", last.getString("cacheListType"));
        assertTrue(broadcasts(last.getInt("broadcastId")).isEmpty());
    }

    @Test
    void eveEventToModuleCommanderInBothForms() throws Exception {
        // A request from client/update to moduleCommander/requestUpdateList. The same encoded
        // bytes are sent twice below in different wrappings.
        EVEvent request = new EVEventImpl(new EventLocation(null, "client", "update"),
                new EventLocation(null, "moduleCommander", "requestUpdateList"), EVEvent.MESSAGE_REQUEST, 1);
        // Binary form: the octet-stream body is the raw encoded event, and the reply body is an
        // encoded EVEvent as raw bytes.
        byte[] binary = mvc.perform(api(post("/api/legacy/eve")).contentType(MediaType.APPLICATION_OCTET_STREAM)
                .content(SERIALIZER.encode(request))).andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
        List<String> files = ((EVEvent) SERIALIZER.decode(new ByteArrayInputStream(binary))).getList("requestUpdateList", String.class);
        // The update list must reach into lib/dyn and plugins, holding both jars but not
        // notes.txt.
        assertTrue(files.stream().anyMatch(file -> file.endsWith("extra.jar")));
        assertTrue(files.stream().anyMatch(file -> file.endsWith("shop.jar")));
        assertFalse(files.stream().anyMatch(file -> file.endsWith("notes.txt")));

        // JSON form: the same bytes go in as base64 inside a JSON string literal. The reply is
        // also a quoted base64 string, so its quotes are stripped before decoding.
        String text = mvc.perform(api(post("/api/legacy/eve")).contentType(MediaType.APPLICATION_JSON)
                .content("\"" + Base64.getEncoder().encodeToString(SERIALIZER.encode(request)) + "\""))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        EVEvent fromJson = (EVEvent) SERIALIZER.decode(new ByteArrayInputStream(Base64.getDecoder().decode(text.replace("\"", ""))));
        // Both transports must yield the identical file list, order included.
        assertEquals(files, fromJson.getList("requestUpdateList", String.class));

        // A path taken from the update list is fed back as filePath. The body must be the bytes
        // written in makeInstall, and the header must be the SHA-256 hex of those same bytes.
        String shopJar = files.stream().filter(file -> file.endsWith("shop.jar")).findFirst().orElseThrow();
        MockHttpServletResponse download = mvc.perform(api(get("/api/legacy/download")).param("filePath", shopJar))
                .andExpect(status().isOk()).andReturn().getResponse();
        assertArrayEquals("shop".getBytes(), download.getContentAsByteArray());
        assertEquals(DigestUtils.sha256Hex("shop"), download.getHeader("X-Checksum-SHA256"));

        // An event addressed to a module that does not exist must come back as HTTP 404, not as an
        // event.
        EVEvent unknown = new EVEventImpl(null, new EventLocation(null, "noSuchModule", "x"), EVEvent.MESSAGE_REQUEST, 1);
        mvc.perform(api(post("/api/legacy/eve")).contentType(MediaType.APPLICATION_OCTET_STREAM).content(SERIALIZER.encode(unknown)))
                .andExpect(status().isNotFound());
    }

    @Test
    void externalQueryImportExport() throws Exception {
        // Errors in these external calls are checked through response.statusCode in the body.
        // row[1] is the second uom row with id below 3 in id order, and the column key comes back
        // upper-case.
        postApi("/legacy/external/data-query", Map.of("query", "select code from uom where id < 3 order by id"))
                .andExpect(jsonPath("$.response.statusCode").value(200))
                .andExpect(jsonPath("$.response.row[1].CODE").value("lb"));
        // A delete statement is refused with 400 in the body.
        postApi("/legacy/external/data-query", Map.of("query", "delete from uom"))
                .andExpect(jsonPath("$.response.statusCode").value(400));
        // Each row is one CSV line with the header first. The quoted description keeps its comma
        // as one value, and a row whose UOM zz is unknown is refused with 400.
        postApi("/legacy/external/import", Map.of("name", "Part", "row", List.of("Number,Description,UOM", "LG-1,\"Legacy, one\",ea")))
                .andExpect(jsonPath("$.response.statusCode").value(200));
        postApi("/legacy/external/import", Map.of("name", "Part", "row", List.of("Number,Description,UOM", "LG-2,Bad,zz")))
                .andExpect(jsonPath("$.response.statusCode").value(400));
        // The exported header holds all seven columns even though the import sent three. The regex
        // filter finds the LG-1 row with its quoted, comma-holding description written back in
        // quotes.
        postApi("/legacy/external/export", Map.of("name", "Part"))
                .andExpect(jsonPath("$.response.row[0]").value("Number,Description,Type,UOM,UPC,Tracking,Active"))
                .andExpect(jsonPath("$.response.row[?(@ =~ /LG-1,\"Legacy, one\",.*/)]").isNotEmpty());
        // An unknown export name is 404 inside the body, while an unknown call name is an HTTP
        // 404.
        postApi("/legacy/external/export", Map.of("name", "Nothing")).andExpect(jsonPath("$.response.statusCode").value(404));
        postApi("/legacy/external/noSuchCall", Map.of()).andExpect(status().isNotFound());
    }

    /**
     * Polls broadcasts newer than lastId. The reply is a quoted base64 string of an encoded List
     * of EVEvent, which is why the unchecked cast is needed.
     */
    @SuppressWarnings("unchecked")
    private List<EVEvent> broadcasts(long lastId) throws Exception {
        String text = mvc.perform(api(get("/api/legacy/broadcasts")).param("lastId", String.valueOf(lastId)))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        return (List<EVEvent>) SERIALIZER.decode(new ByteArrayInputStream(Base64.getDecoder().decode(text.replace("\"", ""))));
    }
}
