package com.dortevia.rest.data.inventory;

import com.dortevia.rest.data.common.SearchParamsRest;
import com.dortevia.rest.data.customField.CustomFieldRest;
import com.dortevia.rest.data.tracking.TrackingItemRest;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Filters of an inventory search. Text filters match any part of the text, ignoring case; a
 * location group id of 0 matches all groups; tracking items keep only stock with those values.
 */
@Getter
@Setter
public class InventorySearchParamsRest extends SearchParamsRest {
    private String partNumber;
    private String partDescription;
    private int locationGroupId;
    @JsonProperty("customFields")
    private List<CustomFieldRest> customFieldList;
    @JsonProperty("trackingItems")
    private List<TrackingItemRest> trackingItemList;
}
