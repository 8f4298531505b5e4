/*
 * Describes one inventory adjustment for a single part as a mutable bean, filled by Jackson
 * through the implicit no-argument constructor and setters. It holds two location references, a
 * quantity with its unit of measure and unit cost, a note, and customer and class references. It
 * also holds a date and a list of tracking items. Two fields use JSON keys that differ from their
 * Java names.
 */
package com.dortevia.rest.data.inventory;

import com.evnt.util.Money;
import com.evnt.util.Quantity;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dortevia.rest.data.common.ReferenceObjectAbbreviationRest;
import com.dortevia.rest.data.common.ReferenceObjectRest;
import com.dortevia.rest.data.tracking.TrackingItemRest;

import java.util.Date;
import java.util.List;

public class InventoryAdjustmentRest {

    /**
     * A primitive int, so it reads as 0 when the JSON omits it.
     */
    private int partId;
    private ReferenceObjectRest sourceLocation;
    private ReferenceObjectRest location;
    private Quantity quantity;
    /**
     * Uses the abbreviation variant of the reference object, so the unit can carry a short code
     * beside its id and name.
     */
    private ReferenceObjectAbbreviationRest uom;
    private Money unitCost;
    private String note;
    private ReferenceObjectRest customer;
    /**
     * Mapped to the JSON key "class", which cannot be a Java field name because it is a reserved
     * word.
     */
    @JsonProperty("class")
    private ReferenceObjectRest qbClass;
    /**
     * The getter returns this same Date instance, so changing it through the getter changes this
     * bean.
     */
    private Date date;
    /**
     * Exposed as "trackingItems" in JSON. The list is stored and returned as given, without
     * copying, and is null when absent.
     */
    @JsonProperty("trackingItems")
    private List<TrackingItemRest> trackingItemList;

    public int getPartId() {
        return partId;
    }

    public void setPartId(int partId) {
        this.partId = partId;
    }

    public ReferenceObjectRest getSourceLocation() {
        return sourceLocation;
    }

    public void setSourceLocation(ReferenceObjectRest sourceLocation) {
        this.sourceLocation = sourceLocation;
    }

    public ReferenceObjectRest getLocation() {
        return location;
    }

    public void setLocation(ReferenceObjectRest location) {
        this.location = location;
    }

    public Quantity getQuantity() {
        return quantity;
    }

    public void setQuantity(Quantity quantity) {
        this.quantity = quantity;
    }

    public ReferenceObjectAbbreviationRest getUom() {
        return uom;
    }

    public void setUom(ReferenceObjectAbbreviationRest uom) {
        this.uom = uom;
    }

    public Money getUnitCost() {
        return unitCost;
    }

    public void setUnitCost(Money unitCost) {
        this.unitCost = unitCost;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public ReferenceObjectRest getCustomer() {
        return customer;
    }

    public void setCustomer(ReferenceObjectRest customer) {
        this.customer = customer;
    }

    public ReferenceObjectRest getQbClass() {
        return qbClass;
    }

    public void setQbClass(ReferenceObjectRest qbClass) {
        this.qbClass = qbClass;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public List<TrackingItemRest> getTrackingItemList() {
        return trackingItemList;
    }

    public void setTrackingItemList(List<TrackingItemRest> trackingItemList) {
        this.trackingItemList = trackingItemList;
    }
}
