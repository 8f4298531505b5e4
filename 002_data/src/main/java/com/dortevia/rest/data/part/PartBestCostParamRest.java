package com.dortevia.rest.data.part;

import com.evnt.util.Quantity;

import lombok.Getter;
import lombok.Setter;

/**
 * Request parameters of a best-cost lookup. A vendor id of 0 asks over all vendors; a UOM id of
 * 0 takes the quantity in each cost's own UOM.
 */
@Getter
@Setter
public class PartBestCostParamRest {
    private int vendorId;
    private Quantity quantity;
    private int uomId;
}
