/*
 * Moves tabular data in and out of the server and runs SQL queries for REST clients. Import and
 * export for a named data set are each mapped twice, once for CSV or plain text and once for JSON.
 * Spring chooses between the two by the request's Content-Type or Accept header, and every variant
 * converts between StringRowData rows and LogicPart's import or export calls. The data-query
 * endpoints take SQL from the body or from the query parameter and hand it to runQuery, which asks
 * LogicDataExport for results and streams them as JSON. The paths under unsafe/deprecated pass
 * readOnly=false and are served only while the FB_PARTNER_API system property is true; otherwise
 * they return 403.
 */
package com.dortevia.rest.controller;

import com.evnt.common.exceptions.FBException;
import com.evnt.common.exceptions.FBRestException;
import com.evnt.eve.modules.logic.general.LogicDataExport;
import com.evnt.eve.modules.logic.inventory.LogicPart;
import com.evnt.util.StringRowData;
import com.evnt.util.Util;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.dortevia.rest.interceptors.ConfigWebMvc;
import com.dortevia.sdk.constants.SystemPropertyConst;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/")
@RestController
public class ControllerImportExport extends RestModule {
    private final LogicPart logicPart;
    private final LogicDataExport logicDataExport;

    @Autowired
    public ControllerImportExport(LogicPart logicPart,
                                  LogicDataExport logicDataExport) {
        this.logicPart = logicPart;
        this.logicDataExport = logicDataExport;
    }

    @PostMapping(value = "import/{name}", consumes = {"text/plain", "text/csv"})
    public void importCsvData(@PathVariable String name, HttpServletRequest request) throws FBException {
        try {
            // The whole body is read into memory as a list, one StringRowData per line split on
            // commas, before the import starts. Stream lines() reports read failures as
            // UncheckedIOException, which is why that exception is caught alongside IOException.
            List<StringRowData> rowList = request.getReader().lines().map(line -> new StringRowData(line, ',')).collect(Collectors.toList());
            logicPart.importCsvDataRest(name, rowList);
        } catch (IOException | UncheckedIOException e) {
            // Any failure while reading the body becomes a 400, so a partial read never reaches
            // importCsvDataRest.
            throw new FBRestException(HttpStatus.BAD_REQUEST, "Could not read post body");
        }
    }

    @PostMapping(value = "import/{name}", consumes = "application/json")
    public void importCsvData(@PathVariable String name, @RequestBody List<List<String>> rows) throws FBException {
        // In the JSON form each inner list becomes one row as-is, with no comma splitting. For
        // example, [["a","b,c"]] yields one row of two cells, "a" and "b,c".
        List<StringRowData> rowList = rows.stream().map(row -> new StringRowData(row.toArray())).collect(Collectors.toList());
        logicPart.importCsvDataRest(name, rowList);
    }

    @GetMapping(value = "export/{name}", produces = {"text/plain", "text/csv"})
    public void exportCsvData(@PathVariable String name, HttpServletResponse response) throws FBException, IOException {
        List<StringRowData> exportRowList = logicPart.exportCsvDataRest(name);

        // The content type is set before getWriter, so the writer encodes in UTF-8. Each row's
        // toString is written, followed by a newline, and closing the writer at the end of the try
        // block completes the response body.
        response.setContentType("text/csv;charset=UTF-8");
        try (Writer writer = response.getWriter()) {
            for (StringRowData exportRow : exportRowList) {
                writer.write(exportRow.toString());
                writer.write('\n');
            }
        }
    }

    @GetMapping(value = "export/{name}", produces = "application/json")
    public List<List<String>> exportCsvDataJson(@PathVariable String name, HttpServletResponse response) throws FBException, IOException {
        List<StringRowData> exportRowList = logicPart.exportCsvDataRest(name);
        // Spring serializes the returned nested lists as a JSON array of arrays.
        return mapStringRowDataToList(exportRowList);
    }

    @GetMapping(value = "export/{name}/header", produces = {"text/plain", "text/csv"})
    public void exportCsvHeader(@PathVariable String name, HttpServletResponse response) throws FBException, IOException {
        // This endpoint works like the CSV export but writes only the header rows that
        // exportCsvHeaderRest returns for the named data set.
        List<StringRowData> exportRowList = logicPart.exportCsvHeaderRest(name);

        response.setContentType("text/csv;charset=UTF-8");
        try (Writer writer = response.getWriter()) {
            for (StringRowData exportRow : exportRowList) {
                writer.write(exportRow.toString());
                writer.write('\n');
            }
        }
    }

    @GetMapping(value = "export/{name}/header", produces = "application/json")
    public List<List<String>> exportCsvHeaderJson(@PathVariable String name, HttpServletResponse response) throws FBException, IOException {
        List<StringRowData> exportRowList = logicPart.exportCsvHeaderRest(name);
        return mapStringRowDataToList(exportRowList);
    }

    /**
     * Each row is copied cell by cell by index, preserving row and cell order. A row whose size is
     * 0 becomes an empty inner list.
     */
    private static List<List<String>> mapStringRowDataToList(List<StringRowData> exportRowList) {
        List<List<String>> resultList = new ArrayList<>();
        for (StringRowData exportRow : exportRowList) {
            List<String> rowList = new ArrayList<>();
            for (int i = 0; i < exportRow.size(); i++) {
                rowList.add(exportRow.get(i));
            }
            resultList.add(rowList);
        }
        return resultList;
    }

    /**
     * Both handlers map GET data-query. This one is chosen when the request declares one of the
     * SQL or plain-text content types; otherwise the query-parameter variant below handles it.
     * Body lines are joined with "\n".
     */
    @GetMapping(value = "data-query", consumes = {"application/sql", "text/sql", "text/plain"})
    public void runSqlFromBody(HttpServletRequest request, HttpServletResponse response) throws IOException, FBRestException {
        String query = request.getReader().lines().collect(Collectors.joining("\n"));
        runQuery(response, query, true);
    }

    @GetMapping(value = "data-query")
    public void runSqlFromQueryParameter(HttpServletRequest request, HttpServletResponse response) throws IOException, FBRestException {
        // The SQL comes from the "query" request parameter; the boolean passed to runQuery sets
        // read-only mode.
        String query = request.getParameter("query");
        runQuery(response, query, true);
    }

    @GetMapping(value = "unsafe/deprecated/data-query", consumes = {"application/sql", "text/sql", "text/plain"})
    public void unsafeRunSqlFromBody(HttpServletRequest request, HttpServletResponse response) throws IOException, FBRestException {
        // The property is checked on every request, so changing it takes effect without remapping
        // the endpoints.
        if (SystemPropertyConst.FB_PARTNER_API.getBoolean()) {
            String query = request.getReader().lines().collect(Collectors.joining("\n"));
            runQuery(response, query, false);
        } else {
            throw new FBRestException(HttpStatus.FORBIDDEN, "Unsafe REST API.");
        }
    }

    @GetMapping("unsafe/deprecated/data-query")
    public void unsafeRunSqlFromQueryParameter(HttpServletRequest request, HttpServletResponse response) throws IOException, FBRestException {
        if (SystemPropertyConst.FB_PARTNER_API.getBoolean()) {
            String query = request.getParameter("query");
            runQuery(response, query, false);
        } else {
            throw new FBRestException(HttpStatus.FORBIDDEN, "Unsafe REST API.");
        }
    }

    /**
     * Shared by all four data-query endpoints. The readOnly flag passes straight through to
     * runSqlQueryRest.
     */
    private void runQuery(HttpServletResponse response, String query, boolean readOnly) throws FBRestException, IOException {
        List<Object> results;
        // An empty query skips LogicDataExport entirely and writes [] as the response.
        if (!Util.isEmpty(query)) {
            results = logicDataExport.runSqlQueryRest(query, readOnly);
        } else {
            results = new ArrayList<>();
        }
        ObjectMapper objectMapper = ConfigWebMvc.getJsonObjectMapper();
        // With ALWAYS inclusion, null values in the results are written out rather than omitted.
        objectMapper.setSerializationInclusion(JsonInclude.Include.ALWAYS);

        response.setContentType("application/json");
        try (OutputStream out = response.getOutputStream()) {
            objectMapper.writeValue(out, results);
        }
    }
}
