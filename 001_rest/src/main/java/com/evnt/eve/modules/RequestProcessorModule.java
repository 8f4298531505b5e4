package com.evnt.eve.modules;

import com.dortevia.fbo.impl.ApiCallType;
import com.dortevia.fbo.impl.message.response.MasterResponseImpl;
import com.evnt.common.exceptions.FBRestException;
import com.evnt.eve.event.ApiEvent;
import com.evnt.eve.modules.logic.general.LogicDataExport;
import com.evnt.eve.modules.logic.inventory.LogicPart;
import com.evnt.util.KeyConst;
import com.evnt.util.StringRowData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.json.XMLParserConfiguration;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

/**
 * Runs the calls of the XML API that reach the program by REST. A request carries its values as
 * XML elements: "query" for a data query, "name" and one "row" (a CSV line, the first the header)
 * per row for an import, "name" for an export. Rows come back as "row" elements.
 */
@Service
public class RequestProcessorModule {
    private final LogicDataExport logicDataExport;
    private final LogicPart logicPart;

    public RequestProcessorModule(LogicDataExport logicDataExport, LogicPart logicPart) {
        this.logicDataExport = logicDataExport;
        this.logicPart = logicPart;
    }

    /** Runs the call; a call that fails answers its status code and message. */
    public MasterResponseImpl processClientApiCallRest(ApiEvent apiEvent) {
        ApiCallType callType = (ApiCallType) apiEvent.getObject(KeyConst.API_CALL_NAME);
        JSONObject values = new JSONObject();
        try {
            JSONObject request = XML.toJSONObject(apiEvent.getString(KeyConst.API_REQUEST), XMLParserConfiguration.KEEP_STRINGS);
            switch (callType) {
                case DATA_QUERY -> {
                    String query = request.optString("query");
                    values.put("row", new JSONArray(query.isEmpty() ? List.of() : logicDataExport.runSqlQueryRest(query, true)));
                }
                case IMPORT -> {
                    List<StringRowData> rows = new ArrayList<>();
                    JSONArray rowArray = request.optJSONArray("row");
                    if (rowArray == null) {
                        rowArray = new JSONArray().put(request.optString("row"));
                    }
                    for (int i = 0; i < rowArray.length(); i++) {
                        rows.add(new StringRowData(rowArray.getString(i), ','));
                    }
                    logicPart.importCsvDataRest(request.optString("name"), rows);
                }
                case EXPORT -> values.put("row", new JSONArray(logicPart.exportCsvDataRest(request.optString("name")).stream()
                    .map(StringRowData::toString).toList()));
            }
        } catch (FBRestException e) {
            return new MasterResponseImpl(e.getHttpStatus().value(), e.getMessage(), new JSONObject());
        } catch (JSONException e) {
            return new MasterResponseImpl(HttpStatus.BAD_REQUEST.value(), e.getMessage(), new JSONObject());
        }
        return new MasterResponseImpl(HttpStatus.OK.value(), "Success", values);
    }
}
