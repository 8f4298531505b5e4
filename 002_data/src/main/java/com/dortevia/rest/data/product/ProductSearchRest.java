package com.dortevia.rest.data.product;

import com.dortevia.rest.data.common.ReferenceObjectAbbreviationRest;
import com.evnt.util.Money;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One row of a product search: the product, its part's number, its price per unit of its UOM.
 */
@Getter
@Setter
@NoArgsConstructor
public class ProductSearchRest {
    private int id;
    private String number;
    private String description;
    private String partNumber;
    private Money price;
    private ReferenceObjectAbbreviationRest uom;
    private boolean active;
}
