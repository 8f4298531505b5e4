package com.dortevia.rest.data.part;

import com.dortevia.rest.data.common.SearchParamsRest;
import com.dortevia.rest.data.customField.CustomFieldRest;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Filters of a part search. Text filters match any part of the text, ignoring case; unset
 * filters (null) match every part.
 */
@Getter
@Setter
public class PartSearchParamsRest extends SearchParamsRest {
    private String number;
    private String description;
    private String type;
    private String upc;
    private Boolean active;
    @JsonProperty("customFields")
    private List<CustomFieldRest> customFieldList;
}
