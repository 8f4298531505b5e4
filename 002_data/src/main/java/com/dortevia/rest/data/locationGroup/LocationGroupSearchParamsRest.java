package com.dortevia.rest.data.locationGroup;

import com.dortevia.rest.data.common.SearchParamsRest;

import lombok.Getter;
import lombok.Setter;

/**
 * Filters of a location group search. Unset values do not filter; the name matches a part,
 * ignoring case.
 */
@Getter
@Setter
public class LocationGroupSearchParamsRest extends SearchParamsRest {
    private String name;
    private Boolean active;
}
