/*
 * Searches the cached location groups in memory. It keeps those whose name contains the name
 * filter ignoring case and whose active flag matches when one is given, and returns them with the
 * request's parameters.
 */
package com.evnt.eve.modules.logic.setup;

import com.dortevia.fbdata.setup.LocationGroup;
import com.dortevia.rest.data.common.SearchResultsRest;
import com.dortevia.rest.data.locationGroup.LocationGroupRest;
import com.dortevia.rest.data.locationGroup.LocationGroupSearchParamsRest;
import com.evnt.common.CacheListType;
import com.evnt.common.exceptions.FBRestException;
import com.evnt.util.Util;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Location group search.
 */
@Service
public class LogicLocationGroup {
    public SearchResultsRest<LocationGroupRest> getLocationGroupSearchListRest(LocationGroupSearchParamsRest params) throws FBRestException {
        List<LocationGroupRest> rows = CacheListType.LOCATION_GROUP.<LocationGroup>getList().stream()
            .filter(group -> Util.containsIgnoreCase(group.getName(), params.getName()))
            .filter(group -> params.getActive() == null || params.getActive() == group.isActive())
            .map(LocationGroupRest::new)
            .toList();
        return new SearchResultsRest<>(rows, params);
    }
}
