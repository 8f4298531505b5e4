package com.dortevia.rest.data.salesOrder;

import com.dortevia.rest.data.common.SearchParamsRest;
import com.dortevia.rest.data.customField.CustomFieldRest;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Filters for a sales order search. Unset text filters stay null and an unset location group 0.
 * Custom fields filter on the order's own fields, item custom fields on any of its lines'.
 */
@Getter
@Setter
public class SalesOrderSearchParamsRest extends SearchParamsRest {
    private String number;
    private String status;
    private String customer;
    private String customerPoNumber;
    private String productNumber;
    private int locationGroupId;
    @JsonProperty("customFields")
    private List<CustomFieldRest> customFieldList;
    @JsonProperty("itemCustomFields")
    private List<CustomFieldRest> itemCustomFieldList;

    public List<CustomFieldRest> getCustomFieldList() {
        if (customFieldList == null) {
            customFieldList = new ArrayList<>();
        }
        return customFieldList;
    }

    public List<CustomFieldRest> getItemCustomFieldList() {
        if (itemCustomFieldList == null) {
            itemCustomFieldList = new ArrayList<>();
        }
        return itemCustomFieldList;
    }
}
