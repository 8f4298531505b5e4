/*
 * Holds the filters of a transfer order search, filled from JSON; the key "customFields" maps onto
 * the custom field list.
 */
package com.dortevia.rest.data.transferOrder;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dortevia.rest.data.common.SearchParamsRest;
import com.dortevia.rest.data.customField.CustomFieldRest;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Filters for a transfer order search. Unset text filters stay null and unset ids 0.
 */
@Getter
@Setter
public class TransferOrderSearchParamsRest extends SearchParamsRest {
    private String number;
    private String status;
    private String type;
    private int fromLocationGroupId;
    private int toLocationGroupId;
    @JsonProperty("customFields")
    private List<CustomFieldRest> customFieldList;

    /**
     * Creates an empty list on first read when none was sent, so callers can loop without a null
     * check; later reads return that same list.
     */
    public List<CustomFieldRest> getCustomFieldList() {
        if (customFieldList == null) {
            customFieldList = new ArrayList<>();
        }
        return customFieldList;
    }
}
