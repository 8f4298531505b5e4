package com.dortevia.rest.data.uom;

import com.dortevia.rest.data.common.SearchParamsRest;

import lombok.Getter;
import lombok.Setter;

/**
 * Filters of a unit search. Unset values do not filter; name and abbreviation match a part of the
 * text, ignoring case.
 */
@Getter
@Setter
public class UomSearchParamsRest extends SearchParamsRest {
    private String name;
    private String abbreviation;
    private Boolean active;
}
