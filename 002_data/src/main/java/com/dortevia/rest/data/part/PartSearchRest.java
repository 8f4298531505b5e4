package com.dortevia.rest.data.part;

import com.dortevia.rest.data.common.ReferenceObjectAbbreviationRest;
import com.evnt.util.Quantity;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One row of a part search: the part, its UOM and its quantity on hand in that UOM.
 */
@Getter
@Setter
@NoArgsConstructor
public class PartSearchRest {
    private int id;
    private String number;
    private String description;
    private String type;
    private String upc;
    private ReferenceObjectAbbreviationRest uom;
    private Quantity quantityOnHand;
    private boolean active;
}
