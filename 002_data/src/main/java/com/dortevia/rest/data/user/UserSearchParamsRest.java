package com.dortevia.rest.data.user;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dortevia.rest.data.common.SearchParamsRest;
import com.dortevia.rest.data.customField.CustomFieldRest;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Filters of a user search. Unset values do not filter; the texts match a part, ignoring case.
 */
@Getter
@Setter
public class UserSearchParamsRest extends SearchParamsRest {
    private String username;
    private String firstName;
    private String lastName;
    private Boolean active;
    @JsonProperty("customFields")
    private List<CustomFieldRest> customFieldList;

    public List<CustomFieldRest> getCustomFieldList() {
        if (customFieldList == null) {
            customFieldList = new ArrayList<>();
        }
        return customFieldList;
    }
}
