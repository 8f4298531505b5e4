/*
 * Serves GET /location-groups by binding the query parameters into LocationGroupSearchParamsRest
 * and returning the search results from LogicLocationGroup.
 */
package com.dortevia.rest.controller;

import com.evnt.common.exceptions.FBRestException;
import com.evnt.eve.modules.logic.setup.LogicLocationGroup;
import com.dortevia.rest.data.common.SearchResultsRest;
import com.dortevia.rest.data.locationGroup.LocationGroupRest;
import com.dortevia.rest.data.locationGroup.LocationGroupSearchParamsRest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/location-groups")
@RestController
public class ControllerLocationGroup extends RestModule
{
    private final LogicLocationGroup logicLocationGroup;

    @Autowired
    public ControllerLocationGroup(LogicLocationGroup logicLocationGroup)
    {
        this.logicLocationGroup = logicLocationGroup;
    }
    /**
     * Get location group search list
     */
    @GetMapping("")
    public SearchResultsRest<LocationGroupRest> getLocationGroupSearchList(LocationGroupSearchParamsRest params) throws FBRestException
    {
        // Filtering and result shaping happen in the logic layer; this handler only forwards the
        // bound parameters.
        return logicLocationGroup.getLocationGroupSearchListRest(params);
    }
}
