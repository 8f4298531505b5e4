package com.dortevia.rest.data.receiving;

import com.dortevia.rest.data.common.SearchParamsRest;

import lombok.Getter;
import lombok.Setter;

/**
 * Query parameters of the receipt search. Unset strings and a locationGroupId of 0 do not filter.
 */
@Getter
@Setter
public class ReceivingSearchParamsRest extends SearchParamsRest {
    private String orderNumber;
    private String orderType;
    private String status;
    private String vendorName;
    private int locationGroupId;
}
