package com.dortevia.rest.data.vendor;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dortevia.rest.data.common.SearchParamsRest;
import com.dortevia.rest.data.customField.CustomFieldRest;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Filters of a vendor search. Unset values do not filter; the texts match a part, ignoring case.
 */
@Getter
@Setter
public class VendorSearchParamsRest extends SearchParamsRest {
    private String name;
    private String accountNumber;
    private String city;
    private String state;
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
