package com.dortevia.rest.data.product;

import com.dortevia.rest.data.common.SearchParamsRest;
import com.dortevia.rest.data.customField.CustomFieldRest;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Filters of a product search. Text filters match any part of the text, ignoring case; the UPC
 * is the product's part's. Unset filters (null) match every product.
 */
@Getter
@Setter
public class ProductSearchParamsRest extends SearchParamsRest {
    private String number;
    private String description;
    private String partNumber;
    private String upc;
    private Boolean active;
    @JsonProperty("customFields")
    private List<CustomFieldRest> customFieldList;
}
