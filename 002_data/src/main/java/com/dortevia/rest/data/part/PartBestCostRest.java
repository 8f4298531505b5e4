/*
 * Holds cost figures for a part: total and unit cost, the quantity and minimum quantity they go
 * with, the unit of measure as an abbreviated reference, and a vendor part number. The constructor
 * takes every value at once and the setters replace them one at a time. Nothing is computed or
 * checked, so totalCost is not derived from unitCost and quantity here, and the caller must keep
 * them consistent.
 */
package com.dortevia.rest.data.part;

import com.evnt.util.Money;
import com.evnt.util.Quantity;
import com.dortevia.rest.data.common.ReferenceObjectAbbreviationRest;

public class PartBestCostRest {
    private Money totalCost;
    private Money unitCost;
    private Quantity quantity;
    private Quantity minimumQuantity;
    private ReferenceObjectAbbreviationRest uom;
    private String vendorPartNum;

    /**
     * Stores the arguments as given, nulls included. There is no no-argument constructor, so every
     * instance starts from these six values.
     */
    public PartBestCostRest(Money totalCost, Money unitCost, Quantity quantity, Quantity minimumQuantity, ReferenceObjectAbbreviationRest uom, String vendorPartNum) {
        this.totalCost = totalCost;
        this.unitCost = unitCost;
        this.quantity = quantity;
        this.minimumQuantity = minimumQuantity;
        this.uom = uom;
        this.vendorPartNum = vendorPartNum;
    }

    public Money getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(Money totalCost) {
        this.totalCost = totalCost;
    }

    public Money getUnitCost() {
        return unitCost;
    }

    public void setUnitCost(Money unitCost) {
        this.unitCost = unitCost;
    }

    public Quantity getQuantity() {
        return quantity;
    }

    public void setQuantity(Quantity quantity) {
        this.quantity = quantity;
    }

    public Quantity getMinimumQuantity() {
        return minimumQuantity;
    }

    public void setMinimumQuantity(Quantity minimumQuantity) {
        this.minimumQuantity = minimumQuantity;
    }

    public ReferenceObjectAbbreviationRest getUom() {
        return uom;
    }

    public void setUom(ReferenceObjectAbbreviationRest uom) {
        this.uom = uom;
    }

    public String getVendorPartNum() {
        return vendorPartNum;
    }

    public void setVendorPartNum(String vendorPartNum) {
        this.vendorPartNum = vendorPartNum;
    }
}
