package com.dortevia.rest.interceptors.auth;

import com.evnt.app.AppLoader;
import com.evnt.eve.Eve;
import com.evnt.eve.ServerCache;
import com.evnt.eve.modules.EVEModule;
import com.evnt.eve.modules.EVESession;
import com.evnt.eve.modules.EveMemoModule;
import com.evnt.eve.security.ApiSession;
import com.evnt.util.FbiMessage;
import com.evnt.util.Util;
import com.dortevia.fbdata.AuditRevisionListener;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.server.ResponseStatusException;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * This is a singleton shared by all requests. Per-request state lives in the request attribute,
 * the thread-bound audit user and the module session, not in fields.
 */
@Component
public class InterceptorAuth implements HandlerInterceptor {

    EveMemoModule eveModule;

    @Autowired
    public InterceptorAuth(EveMemoModule eveModule) {
        this.eveModule = eveModule;
    }

    @Override
    public boolean preHandle(HttpServletRequest request,
                             HttpServletResponse response,
                             Object handler) {


        // Set Boot Loader like the old BackEndServlet.
        Thread.currentThread().setContextClassLoader(AppLoader.getBootLoader());

        // Skip auth capture for login
        if (request.getPathInfo().equals("/login")) {
            return true;
        }

        // The header must begin with exactly "Bearer ", case-sensitive with one space. Everything
        // after that prefix is the session key.
        String authId = request.getHeader(HttpHeaders.AUTHORIZATION);

        // Ensure valid Authorization header is supplied
        if (Util.isEmpty(authId) || !authId.startsWith("Bearer ")) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Invalid authorization token.");
        }

        // Get the actual authentication token
        authId = authId.substring("Bearer ".length());

        // Get the Session
        ApiSession apiSession = Eve.getApiSession(authId);

        // Validate logout but do nothing last access tracking
        if (request.getPathInfo().equals("/logout")) {
            // This runs before the existence and IP checks, so logout succeeds for any
            // bearer-prefixed token, known or not.
            Eve.removeApiSession(authId);
            return true;
        }

        // Ensure session exists and Auth and hits originate from the same IP
        if (apiSession == null || !request.getRemoteAddr().equals(apiSession.getIpAddress())) {
            // The session is removed on an IP mismatch, so a token presented from another address
            // is revoked for its original holder too.
            Eve.removeApiSession(authId);
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Invalid authorization token.");
        }

        // Validate Timeout
        if (Eve.checkApiTimeout(apiSession.getLastAccess())) {
            // Remove from session
            Eve.removeApiSession(authId);
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, FbiMessage.API_TIMEOUT.getMessage());
        }

        // Update last access if not a broadcast reset
        if (!request.getPathInfo().equals("/legacy/broadcasts")) {
            // Requests to /legacy/broadcasts do not extend the session, so polling alone cannot
            // keep it alive past the timeout.
            apiSession.setLastAccess(System.currentTimeMillis());
        }

        // A random id is made per request. It is stored on the request so afterCompletion
        // invalidates the same session.
        int fbSessionId = UUID.randomUUID().hashCode();
        request.setAttribute("fbSessionId", fbSessionId);
        EVEModule.createSession(fbSessionId);

        // After call system is going to remove EVESession, so this will need to be reassigned inside of request handling
        int userId = apiSession.getUserCredentials().getUserId();

        // Map UserId into Thread for Audit logging.. thread will be used for auditing for this request.
        AuditRevisionListener.setUserId(userId);

        // Update from the request
        eveModule.updateUserSession(fbSessionId);

        // Set Values into the session
        EVESession session = this.eveModule.getSession();
        session.setUserID(userId);
        session.setClientIpAddress(apiSession.getIpAddress());

        return true;
    }

    /**
     * Invalidates the request's session, pushes the server cache on success and sends module changes.
     */
    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler,
                                Exception ex) {

        // The attribute is absent for /login and /logout, which return before it is set, so
        // nothing is invalidated for them.
        if (request.getAttribute("fbSessionId") != null) {
            int fbSessionId = (int) request.getAttribute("fbSessionId");
            EVEModule.invalidateSession(fbSessionId);
        }

        // Flush cache on successful response
        if (response.getStatus() == HttpServletResponse.SC_OK) {
            // Only exactly 200 pushes the cache; other success codes such as 201 or 204 do not.
            ServerCache.pushServerCache(eveModule.getBroadcaster());
        }

        // This runs after every request that passed preHandle, whatever its status.
        eveModule.sendModuleChanges();
    }

}
