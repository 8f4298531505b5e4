package com.dortevia.fbo.impl.message.response;

import com.dortevia.fbo.impl.message.TicketImpl;

import org.json.JSONObject;
import org.json.XML;

/**
 * The answer of an API call: its status code and message and the values the call answers, given
 * out as XML.
 */
public class MasterResponseImpl {
    private final int statusCode;
    private final String statusMessage;
    private final JSONObject values;
    private TicketImpl ticket;

    public MasterResponseImpl(int statusCode, String statusMessage, JSONObject values) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.values = values;
    }

    public void setTicket(TicketImpl ticket) {
        this.ticket = ticket;
    }

    /**
     * The answer as XML: a "response" element with the ticket (empty, see TicketImpl), the status
     * code, the message and the values.
     */
    public String getJson() {
        if (ticket != null) {
            values.put("ticket", "");
        }
        values.put("statusCode", statusCode);
        values.put("statusMessage", statusMessage);
        return XML.toString(values, "response");
    }
}
