package com.dortevia.rest.data.inventory;

import com.dortevia.rest.data.common.ReferenceObjectAbbreviationRest;
import com.dortevia.rest.data.common.ReferenceObjectRest;
import com.evnt.util.Quantity;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One row of an inventory search: a part (id, number, description) and its quantity on hand in
 * one location group, in the part's UOM.
 */
@Getter
@Setter
@NoArgsConstructor
public class InventorySearchRest {
    private ReferenceObjectRest part;
    private ReferenceObjectRest locationGroup;
    private Quantity quantityOnHand;
    private ReferenceObjectAbbreviationRest uom;
}
