/*
 * Copies one transfer order line into a flat REST shape: references for part, type and unit of
 * measure, the status string, line number, note, three quantities, unit cost and two dates.
 * TransferOrderRest sends every line of an order through the converting constructor. The no-arg
 * constructor and setters allow building an instance field by field instead.
 */
package com.dortevia.rest.data.transferOrder;

import com.evnt.util.Money;
import com.evnt.util.Quantity;
import com.dortevia.fbo.UOM;
import com.dortevia.fbo.orders.TransferOrderItem;
import com.dortevia.fbo.part.Part;
import com.dortevia.rest.data.common.ReferenceObjectAbbreviationRest;
import com.dortevia.rest.data.common.ReferenceObjectRest;

import java.util.Date;

public class TransferOrderItemRest {
    private int id;
    private ReferenceObjectRest part;
    private ReferenceObjectRest type;
    private String status;
    private ReferenceObjectAbbreviationRest uom;
    private int lineNumber;
    private String note;
    /**
     * Filled from the item's quantity to fulfill, not from a separately stored ordered amount.
     */
    private Quantity quantity;
    private Quantity quantityFulfilled;
    private Quantity quantityPicked;
    private Money unitCost;
    private Date dateScheduled;
    /**
     * Filled from the item's finish date.
     */
    private Date dateLastFulfilled;

    public TransferOrderItemRest() {
    }

    /**
     * The item must not be null: getTransferOrderItemID is called before any check. The part, type
     * and uom references are built only when their source is present; every other field is copied
     * directly, so it may hold null where the item does.
     */
    public TransferOrderItemRest(TransferOrderItem item) {
        this.id = item.getTransferOrderItemID();

        Part itemPart = item.getPart();

        // A part with an id of 0 or less counts as absent and leaves part null. For example, a
        // part with id 0 gives no reference at all, not a reference to id 0.
        if (itemPart != null && itemPart.getID() > 0) {
            this.part = new ReferenceObjectRest(itemPart.getID(), itemPart.getNum(), itemPart.getDescription());
        }

        // The type reference gets only the id and the type name, with no description. A type id of
        // 0 or less leaves type null.
        if (item.getTypeID() > 0) {
            this.type = new ReferenceObjectRest(item.getTypeID(), item.getType());
        }

        this.status = item.getStatusString();

        UOM itemUom = item.getUOM();

        if (itemUom != null) {
            // The unit of measure is passed as its id, its name and its code, in that argument
            // order.
            this.uom = new ReferenceObjectAbbreviationRest(itemUom.getUomId(), itemUom.getName(), itemUom.getCode());
        }

        // lineNumber comes from the item's line-item value.
        this.lineNumber = item.getLineItem();
        this.note = item.getNote();
        this.quantity = item.getQuantityToFulfill();
        this.quantityFulfilled = item.getQuantityFulfilled();
        this.quantityPicked = item.getQuantityPicked();
        this.unitCost = item.getUnitCost();
        this.dateScheduled = item.getDateScheduled();
        this.dateLastFulfilled = item.getDateFinished();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ReferenceObjectRest getPart() {
        return part;
    }

    public void setPart(ReferenceObjectRest part) {
        this.part = part;
    }

    public ReferenceObjectRest getType() {
        return type;
    }

    public void setType(ReferenceObjectRest type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ReferenceObjectAbbreviationRest getUom() {
        return uom;
    }

    public void setUom(ReferenceObjectAbbreviationRest uom) {
        this.uom = uom;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Quantity getQuantity() {
        return quantity;
    }

    public void setQuantity(Quantity quantity) {
        this.quantity = quantity;
    }

    public Quantity getQuantityFulfilled() {
        return quantityFulfilled;
    }

    public void setQuantityFulfilled(Quantity quantityFulfilled) {
        this.quantityFulfilled = quantityFulfilled;
    }

    public Quantity getQuantityPicked() {
        return quantityPicked;
    }

    public void setQuantityPicked(Quantity quantityPicked) {
        this.quantityPicked = quantityPicked;
    }

    public Money getUnitCost() {
        return unitCost;
    }

    public void setUnitCost(Money unitCost) {
        this.unitCost = unitCost;
    }

    public Date getDateScheduled() {
        return dateScheduled;
    }

    public void setDateScheduled(Date dateScheduled) {
        this.dateScheduled = dateScheduled;
    }

    public Date getDateLastFulfilled() {
        return dateLastFulfilled;
    }

    public void setDateLastFulfilled(Date dateLastFulfilled) {
        this.dateLastFulfilled = dateLastFulfilled;
    }
}
