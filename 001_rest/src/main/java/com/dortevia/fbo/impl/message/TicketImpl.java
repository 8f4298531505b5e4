package com.dortevia.fbo.impl.message;

/**
 * The ticket of an API answer. A REST call answers inside the caller's own session, so its ticket
 * carries no session key.
 */
public class TicketImpl {
}
