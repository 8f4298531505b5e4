/*
 * Drives login, token checks and logout through the full server on the in-memory database. It
 * checks status codes and message texts for good and refused logins, MFA, application
 * registration, the session limit and session timeout. The tests share the static session map read
 * through Eve and the admin token cached by the support class. Tests that change shared state,
 * such as the app's enabled flag or the filler sessions, restore it in finally blocks. The last
 * test calls the auth interceptor directly to see the request's address reach the memo module's
 * session.
 */
package com.dortevia.rest;

import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.dortevia.fbdata.setup.IntegratedAppFpo;
import com.dortevia.fbdata.setup.SysUserFpo;
import com.dortevia.rest.interceptors.auth.InterceptorAuth;
import com.evnt.eve.Eve;
import com.evnt.eve.modules.EveMemoModule;
import com.evnt.eve.security.ApiSession;
import com.evnt.eve.repository.IntegratedAppRepository;
import com.evnt.eve.repository.SysUserRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class AuthorizationTest extends ApiTestSupport {
    @Autowired
    private SysUserRepository sysUserRepository;
    @Autowired
    private IntegratedAppRepository integratedAppRepository;
    @Autowired
    private InterceptorAuth interceptorAuth;
    @Autowired
    private EveMemoModule eveMemoModule;

    @Test
    void loginCallLogout() throws Exception {
        // Checks the seeded admin's full name and the reported server version, then takes the
        // token from the JSON body.
        String token = json(login("admin", "admin").andExpect(status().isOk())
                .andExpect(jsonPath("$.user.userFullName").value("Administrator"))
                .andExpect(jsonPath("$.user.serverVersion").value("1.0.0"))).get("token").asText();

        // Only the absence of a 401 is asserted, because the point is that the token passes
        // authorization, whatever the uoms call itself answers.
        mvc.perform(get("/api/uoms").servletPath("/api").header("Authorization", "Bearer " + token))
                .andExpect(result -> assertNotEquals(401, result.getResponse().getStatus()));
        // Logout ends the session, so the same token is refused right after with the invalid-token
        // message rather than the timeout one.
        mvc.perform(post("/api/logout").servletPath("/api").header("Authorization", "Bearer " + token))
                .andExpect(status().isOk());
        mvc.perform(get("/api/uoms").servletPath("/api").header("Authorization", "Bearer " + token))
                .andExpect(status().isUnauthorized())
                .andExpect(jsonPath("$.message").value("Invalid authorization token."));
    }

    @Test
    void refusedLogins() throws Exception {
        // A wrong password gives a 401 whose body carries the message and the request path; an
        // unknown user name also gives a 401.
        login("admin", "wrong").andExpect(status().isUnauthorized())
                .andExpect(jsonPath("$.message").value("Invalid user name or password."))
                .andExpect(jsonPath("$.path").value("/api/login"));
        login("nobody", "admin").andExpect(status().isUnauthorized());

        SysUserFpo inactive = new SysUserFpo();
        inactive.setUserName("retired");
        inactive.setFirstName("Retired");
        inactive.setLastName("User");
        // The inactive user reuses the admin's stored password value, so the password matches and
        // only the inactive flag can cause the refusal.
        inactive.setPassword(sysUserRepository.findByUserNameIgnoreCase("admin").orElseThrow().getPassword());
        inactive.setActive(false);
        sysUserRepository.save(inactive);
        login("retired", "admin").andExpect(status().isUnauthorized())
                .andExpect(jsonPath("$.message").value(containsString("inactive")));
    }

    @Test
    void mfaCodeRequiredForUserWithSecret() throws Exception {
        SysUserFpo user = new SysUserFpo();
        user.setUserName("secured");
        user.setFirstName("Secured");
        user.setLastName("User");
        user.setPassword(sysUserRepository.findByUserNameIgnoreCase("admin").orElseThrow().getPassword());
        // With an MFA secret on the user, a correct password alone is refused with a 401 and an
        // MFA: Required header, since no code is sent.
        user.setMfaSecret("JBFHX9CSUMMI2IFV");
        sysUserRepository.save(user);

        login("secured", "admin").andExpect(status().isUnauthorized()).andExpect(header().string("MFA", "Required"));
    }

    @Test
    void appNameAndIdRequiredAndDisabledAppRefused() throws Exception {
        // The body has an app name but no appId, so the login stops with the same text as
        // APP_ID_REQUIRED.
        Map<String, String> noAppId = Map.of("username", "admin", "password", "admin", "appName", "Tool");
        mvc.perform(post("/api/login").servletPath("/api").contentType(MediaType.APPLICATION_JSON)
                        .content(MAPPER.writeValueAsString(noAppId)))
                .andExpect(status().isUnauthorized()).andExpect(jsonPath("$.message").value("An application id is required."));

        // Looks up the app that login() names itself as; orElseThrow fails the test if no record
        // with that name and id exists yet.
        IntegratedAppFpo app = integratedAppRepository.findByAppNameAndAppId("Tests", "tests-1").orElseThrow();
        app.setEnabled(false);
        integratedAppRepository.save(app);
        try {
            login("admin", "admin").andExpect(status().isUnauthorized())
                    .andExpect(jsonPath("$.message").value("This application has been disabled."));
        } finally {
            // Re-enabling in finally keeps other tests' logins from being refused as a disabled
            // app.
            app.setEnabled(true);
            integratedAppRepository.save(app);
        }
    }

    @Test
    void loginRefusedAtSessionLimit() throws Exception {
        // Makes sure the cached admin session exists before the filling, so it counts among the
        // 100 rather than being the refused login.
        token();
        List<String> filler = new ArrayList<>();
        // Fills the map with sessions up to 100 entries; the expected 403 shows that a login is
        // refused once 100 sessions exist.
        while (Eve.getApiSessionMap().size() < 100) {
            ApiSession session = new ApiSession();
            session.setTicket("filler-" + filler.size());
            // A current lastAccess makes each filler look like an active session; left at zero it
            // would date back to the epoch.
            session.setLastAccess(System.currentTimeMillis());
            Eve.putApiSession(session);
            filler.add(session.getTicket());
        }
        try {
            login("admin", "admin").andExpect(status().isForbidden());
        } finally {
            // Removes only the fillers by their tickets, leaving the admin session and any others
            // in place.
            filler.forEach(Eve::removeApiSession);
        }
    }

    @Test
    void tokenRequiredAndExpires() throws Exception {
        // A request with no Authorization header and one with a non-Bearer scheme both get a 401.
        mvc.perform(get("/api/uoms").servletPath("/api")).andExpect(status().isUnauthorized());
        mvc.perform(get("/api/uoms").servletPath("/api").header("Authorization", "Token abc"))
                .andExpect(status().isUnauthorized());

        String token = json(login("admin", "admin")).get("token").asText();
        // Backdates the session by 31 × 60,000 = 1,860,000 ms; the timeout message that follows
        // shows 31 idle minutes is past the limit.
        Eve.getApiSession(token).setLastAccess(System.currentTimeMillis() - 31 * 60_000L);
        mvc.perform(get("/api/uoms").servletPath("/api").header("Authorization", "Bearer " + token))
                .andExpect(status().isUnauthorized())
                .andExpect(jsonPath("$.message").value("The API session has timed out."));
    }

    @Test
    void theRequestsModuleSessionHoldsTheCallersAddress() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/api/uoms");
        request.setPathInfo("/uoms");
        request.addHeader("Authorization", "Bearer " + token());
        // Calls preHandle on a hand-built request, outside MockMvc, so the memo module's session
        // can be read while the request is still open.
        interceptorAuth.preHandle(request, new MockHttpServletResponse(), null);
        try {
            // The mock request's default remote address must reach the session as its client IP
            // address.
            assertEquals(request.getRemoteAddr(), eveMemoModule.getSession().getClientIpAddress());
        } finally {
            // afterCompletion runs in finally so the interceptor's closing step runs even when the
            // assertion fails.
            interceptorAuth.afterCompletion(request, new MockHttpServletResponse(), null, null);
        }
    }
}
