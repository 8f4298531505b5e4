/*
 * Holds the query filters of a shipment search, with paging inherited from SearchParamsRest.
 * Custom fields are bound from the JSON name customFields.
 */
package com.dortevia.rest.data.shipment;

import com.dortevia.rest.data.common.SearchParamsRest;
import com.dortevia.rest.data.customField.CustomFieldRest;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Filters for a shipment search. Unset text filters stay null and an unset location group 0.
 */
@Getter
@Setter
public class ShipmentSearchParamsRest extends SearchParamsRest {
    private String number;
    private String status;
    private String orderType;
    private String orderNumber;
    private String carrier;
    private int locationGroupId;
    @JsonProperty("customFields")
    private List<CustomFieldRest> customFieldList;

    /**
     * Swaps null for a new empty list and keeps it, so callers can loop over or add to it without
     * a null check, and later calls return that same list.
     */
    public List<CustomFieldRest> getCustomFieldList() {
        if (customFieldList == null) {
            customFieldList = new ArrayList<>();
        }
        return customFieldList;
    }
}
