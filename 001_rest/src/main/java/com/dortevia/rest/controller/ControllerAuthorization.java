/*
 * Exposes login and logout over REST. Login first checks the calling app with LogicUser and calls
 * checkLoginLimit. It then packs the username, password, optional MFA code and device id, along
 * with a newly built ApiSession, into an EVEvent request. UserModule.handleEvent processes that
 * request synchronously, and the response event decides the outcome: an exception flag or a false
 * loginResults value ends in a 401, while success returns the user's id, module access, full name
 * and server version together with the session ticket and id. Both endpoints call updateServerUi,
 * and login does so only after authentication succeeds.
 */
package com.dortevia.rest.controller;

import com.evnt.common.MethodConst;
import com.evnt.common.exceptions.FBException;
import com.evnt.common.versioning.Versioning;
import com.evnt.eve.event.EVEvent;
import com.evnt.eve.event.EVEventImpl;
import com.evnt.eve.event.EventLocation;
import com.evnt.eve.modules.UserModule;
import com.evnt.eve.modules.logic.setup.LogicUser;
import com.evnt.eve.security.ApiSession;
import com.evnt.eve.security.UserCredentials;
import com.evnt.eve.security.UserCredentialsImpl;
import com.evnt.util.FbiMessage;
import com.evnt.util.KeyConst;
import com.evnt.util.Util;
import com.dortevia.rest.data.user.AuthenticatedUserRest;
import com.dortevia.rest.data.user.AuthorizationRest;
import com.dortevia.rest.data.user.LoginResponseRest;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@RequestMapping("/")
@RestController
public class ControllerAuthorization extends RestModule {
    /**
     * Route paths relative to the class-level "/" mapping, so the endpoints are served at /login
     * and /logout.
     */
    public static final String LOGIN = "/login";
    public static final String LOGOUT = "/logout";

    /**
     * Both collaborators are injected through the constructor and kept final, so a controller
     * instance never swaps them.
     */
    private final UserModule userModule;
    private final LogicUser logicUser;

    @Autowired
    public ControllerAuthorization(UserModule userModule,
                                   LogicUser logicUser) {
        this.userModule = userModule;
        this.logicUser = logicUser;
    }

    @PostMapping(LOGIN)
    public LoginResponseRest login(HttpServletRequest servletRequest, @RequestBody AuthorizationRest authorization) throws FBException {
        // The app check runs before any credentials are handled. Any result other than SUCCESS
        // ends the request with a 401 that carries that code's message.
        FbiMessage errorCode = logicUser.checkIntegratedApp(authorization.getAppName(), authorization.getAppDescription(), authorization.getAppId());
        if (errorCode != FbiMessage.SUCCESS) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, errorCode.getMessage());
        }

        logicUser.checkLoginLimit();

        // create event to be sent to UserModule
        EventLocation src = new EventLocation(getTempServer(), "moduleCommander", "verifyRegistration");
        // The destination pairs this server's name with the authenticate-user method constant,
        // which is what addresses the event to the user-authentication handler.
        EventLocation dest = new EventLocation(getServerName(), MethodConst.USER_AUTHENTICATE_USER);
        EVEvent requestEvent = new EVEventImpl(src, dest, EVEvent.MESSAGE_REQUEST, 1);
        UserCredentials userCred = new UserCredentialsImpl(authorization.getUsername());
        userCred.setBasePassword(authorization.getPassword());
        userCred.addCredentialsToEvent(requestEvent);
        // The ticket is a fresh random UUID on each login attempt. This same ApiSession object
        // travels inside the event, and its ticket and id are what the client receives on success.
        ApiSession apiSession = new ApiSession();
        apiSession.setIpAddress(servletRequest.getRemoteAddr());
        apiSession.setTicket(UUID.randomUUID().toString());
        apiSession.setLastAccess(System.currentTimeMillis());
        apiSession.setUserCredentials(userCred);
        apiSession.setClient(authorization.getAppName());
        requestEvent.addObject(KeyConst.API_SESSION, apiSession);
        requestEvent.add(KeyConst.CLIENT_TYPE, authorization.getAppName());
        // The MFA code and device id are added only when non-empty, so UserModule sees the key as
        // absent rather than holding a blank value.
        if (!Util.isEmpty(authorization.getMfaCode())) {
            requestEvent.add(KeyConst.MFA_CODE, authorization.getMfaCode());
        }
        if (!Util.isEmpty(authorization.getDeviceId())) {
            requestEvent.add(KeyConst.DEVICE_ID, authorization.getDeviceId());
        }

        // send event to user module
        EVEvent responseEvent = userModule.handleEvent(requestEvent);

        // check for response exception, throw exception if necessary
        if (responseEvent.isMessageException()) {
            // retrieveErrorMessage comes from RestModule and turns the exception carried in the
            // response event into the 401 message.
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, retrieveErrorMessage(responseEvent));
        }

        // check to see if login was successful, throw exception if necessary
        if (!responseEvent.getBoolean("loginResults")) {
            // The anonymous subclass overrides getResponseHeaders to add the header "MFA:
            // Required". This lets a client tell a missing second factor apart from other 401
            // failures, which all share the same status.
            if (responseEvent.contains(KeyConst.MFA_REQUIRED)) {
                throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, responseEvent.getString(KeyConst.MESSAGE)) {
                    @Override
                    public HttpHeaders getResponseHeaders() {
                        HttpHeaders httpHeaders = new HttpHeaders();
                        httpHeaders.add("MFA", "Required");
                        return httpHeaders;
                    }
                };
            } else {
                throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, responseEvent.getString(KeyConst.MESSAGE));
            }
        }

        // login successful
        logicUser.updateServerUi();

        // create response data
        AuthenticatedUserRest authenticatedUser = new AuthenticatedUserRest();
        // The module access list is copied into a new ArrayList, so the response holds its own
        // list rather than the one read from the event.
        authenticatedUser.setId(responseEvent.getInt("userid"));
        authenticatedUser.setModuleAccessList(new ArrayList<>(responseEvent.getList(KeyConst.MODULE_ACCESS, String.class)));
        authenticatedUser.setUserFullName(responseEvent.getString(KeyConst.FULL_NAME));
        // The version reported is the one installed on this server, read at each successful login.
        authenticatedUser.setServerVersion(new Versioning().getInstalledVersion());

        // return response data
        return new LoginResponseRest(authenticatedUser, apiSession.getTicket(), apiSession.getId());
    }

    /**
     * Logout takes no ticket or session; it only refreshes the server UI and returns an empty 200.
     */
    @PostMapping(LOGOUT)
    public ResponseEntity<?> logout() {
        logicUser.updateServerUi();
        return ResponseEntity.status(HttpStatus.OK).build();
    }
}
