/*
 * Serves setup calls about integrated apps, API sessions and users. checkLoginLimit and
 * updateServerUi both work on the static API session map held by Eve and use the same timeout
 * test, so whichever runs first decides which stale sessions are still in the map.
 * getBiReportAccess reads the current user from the UserModule session. The other methods go
 * straight to the JPA repositories. getUserSearchListRest filters every user in memory instead of
 * in the query.
 */
package com.evnt.eve.modules.logic.setup;

import com.dortevia.fbdata.setup.BiReportAccessFpo;
import com.dortevia.fbdata.setup.IntegratedAppFpo;
import com.dortevia.fbdata.setup.SysUserFpo;
import com.dortevia.rest.data.common.SearchResultsRest;
import com.dortevia.rest.data.user.UserSearchParamsRest;
import com.dortevia.rest.data.user.UserSearchRest;
import com.dortevia.sdk.constants.bi.AccessLevelConst;
import com.dortevia.util.PropertyConst;
import com.dortevia.util.logging.FBLogger;
import com.evnt.common.exceptions.FBRestException;
import com.evnt.eve.Eve;
import com.evnt.eve.modules.UserModule;
import com.evnt.eve.repository.BiReportAccessRepository;
import com.evnt.eve.repository.IntegratedAppRepository;
import com.evnt.eve.repository.SysUserRepository;
import com.evnt.util.FbiMessage;
import com.evnt.util.ServerProperties;
import com.evnt.util.Util;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.springframework.data.domain.Sort;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Service
public class LogicUser {
    private final SysUserRepository sysUserRepository;
    private final IntegratedAppRepository integratedAppRepository;
    private final BiReportAccessRepository biReportAccessRepository;
    /**
     * Supplies the session whose user id getBiReportAccess uses.
     */
    private final UserModule userModule;

    public LogicUser(SysUserRepository sysUserRepository, IntegratedAppRepository integratedAppRepository,
                     BiReportAccessRepository biReportAccessRepository, UserModule userModule) {
        this.sysUserRepository = sysUserRepository;
        this.integratedAppRepository = integratedAppRepository;
        this.biReportAccessRepository = biReportAccessRepository;
        this.userModule = userModule;
    }

    /**
     * An app must give its name and id. One seen for the first time is recorded with its
     * description and accepted; one recorded as disabled is refused.
     */
    public FbiMessage checkIntegratedApp(String appName, String appDescription, String appId) {
        // The name is checked before the id, so a call with neither gets APP_NAME_REQUIRED.
        if (Util.isEmpty(appName)) {
            return FbiMessage.APP_NAME_REQUIRED;
        }
        if (Util.isEmpty(appId)) {
            return FbiMessage.APP_ID_REQUIRED;
        }
        // A match needs both the name and the id, so an app known under the same name but a
        // different id is recorded again as a new row.
        IntegratedAppFpo app = integratedAppRepository.findByAppNameAndAppId(appName, appId).orElse(null);
        if (app == null) {
            app = new IntegratedAppFpo();
            app.setAppName(appName);
            app.setAppId(appId);
            app.setDescription(appDescription);
            // The row is saved before the enabled test, so a first call leaves the app recorded
            // either way; the result for a new app rests on the enabled flag a fresh
            // IntegratedAppFpo holds.
            integratedAppRepository.save(app);
        }
        return app.isEnabled() ? FbiMessage.SUCCESS : FbiMessage.APP_DISABLED;
    }

    /** Refuses a new login once the live API sessions reach the session limit setting. */
    public void checkLoginLimit() throws FBRestException {
        // The setting is read as text and parsed, falling back to 100 when unset; a non-numeric
        // value makes Integer.parseInt throw NumberFormatException.
        int limit = Integer.parseInt(ServerProperties.getProperty(PropertyConst.API_SESSION_LIMIT, "100"));
        // Sessions past the API timeout may still sit in the map until updateServerUi prunes them,
        // so they are filtered out here rather than counted.
        long live = Eve.getApiSessionMap().values().stream().filter(session -> !Eve.checkApiTimeout(session.getLastAccess())).count();
        // The test is >=, so with a limit of 100 and 100 live sessions the new login is refused,
        // while 99 live lets it through.
        if (live >= limit) {
            throw new FBRestException(HttpStatus.FORBIDDEN, "The limit of " + limit + " API sessions has been reached.");
        }
    }

    /** Drops the timed-out API sessions and logs how many remain signed in. */
    public void updateServerUi() {
        // removeIf on the values view removes the matching entries from the map itself, so the
        // logged size counts only sessions left after pruning.
        Eve.getApiSessionMap().values().removeIf(session -> Eve.checkApiTimeout(session.getLastAccess()));
        FBLogger.info("API sessions signed in: " + Eve.getApiSessionMap().size());
    }

    public SysUserFpo getUser(int userId) {
        // Gives null rather than throwing when no user has the id.
        return sysUserRepository.findById(userId).orElse(null);
    }

    /** The current user's access per BI report id. */
    public Map<Integer, AccessLevelConst> getBiReportAccess() {
        // A TreeMap keeps the report ids in ascending order; if two rows share a report id the
        // merge function keeps the later one, e.g. rows (5, first level) then (5, second level)
        // give 5 mapped to the second.
        return biReportAccessRepository.findByUserId(userModule.getSession().getUserID()).stream()
            .collect(Collectors.toMap(BiReportAccessFpo::getReportId, BiReportAccessFpo::getAccessLevel, (first, second) -> second, TreeMap::new));
    }

    public SearchResultsRest<UserSearchRest> getUserSearchListRest(UserSearchParamsRest params) throws FBRestException {
        // Every user is loaded, sorted by id, and filtered here in memory, so the rows come back
        // in id order and the cost grows with the whole user table.
        List<UserSearchRest> rows = sysUserRepository.findAll(Sort.by("id")).stream()
            .filter(user -> Util.containsIgnoreCase(user.getUserName(), params.getUsername()))
            .filter(user -> Util.containsIgnoreCase(user.getFirstName(), params.getFirstName()))
            .filter(user -> Util.containsIgnoreCase(user.getLastName(), params.getLastName()))
            .filter(user -> params.getActive() == null || params.getActive() == user.isActive())
            .filter(user -> Util.matchesCustomFields(user.getCustomFieldMap(), params.getCustomFieldList()))
            .map(UserSearchRest::new)
            .toList();
        return new SearchResultsRest<>(rows, params);
    }

}
