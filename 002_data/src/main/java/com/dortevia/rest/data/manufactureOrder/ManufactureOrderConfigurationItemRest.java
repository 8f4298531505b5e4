/*
 * Presents one manufacture order item as a JSON bean. It is built either empty, for
 * deserialization, or by copying an MOItem field by field in the constructor. Status and type are
 * kept only as names. The part and unit of measure become reference objects only when the item has
 * them, and are left null otherwise. The configuration field is never filled by the copying
 * constructor; a caller must set it, and it points at a ManufactureOrderConfigurationRest that
 * keeps its own list of these items.
 */
package com.dortevia.rest.data.manufactureOrder;

import com.evnt.util.Money;
import com.evnt.util.Quantity;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dortevia.fbo.UOM;
import com.dortevia.fbo.impl.wo.MOItem;
import com.dortevia.rest.data.common.ReferenceObjectAbbreviationRest;
import com.dortevia.rest.data.common.ReferenceObjectRest;

import java.util.Date;

public class ManufactureOrderConfigurationItemRest {

    private int id;
    private String description;
    /**
     * Holds only the status name, sent under the JSON key "status".
     */
    @JsonProperty("status")
    private String statusName;
    /**
     * Sent as "quantity", while qtyFulfilled below is sent as "quantityFulfilled".
     */
    @JsonProperty("quantity")
    private Quantity qtyToFulfill;
    @JsonProperty("quantityFulfilled")
    private Quantity qtyFulfilled;
    private boolean stage;
    private Money priceAdjustment;
    private Money unitCost;
    private Date dateScheduled;
    private Date dateScheduledToStart;
    private String note;
    private int sortId;
    private ReferenceObjectRest part;
    /**
     * Holds only the type name, sent under the JSON key "type".
     */
    @JsonProperty("type")
    private String typeName;
    private ReferenceObjectAbbreviationRest uom;
    private boolean oneTimeItem;

    /**
     * Refers to a ManufactureOrderConfigurationRest, whose item list holds objects of this class.
     * Neither constructor sets it, so it stays null until setConfiguration is called.
     */
    private ManufactureOrderConfigurationRest configuration;

    /**
     * Calls getStatus().getName() and getType().getName() without checks. The MOItem, its status
     * and its type must therefore be non-null, or this throws a NullPointerException.
     */
    public ManufactureOrderConfigurationItemRest(MOItem moItem) {
        this.id = moItem.getID();
        this.description = moItem.getDescription();
        this.statusName = moItem.getStatus().getName();
        this.qtyToFulfill = moItem.getQtyToFulfill();
        this.qtyFulfilled = moItem.getQtyFulfilled();
        this.stage = moItem.isStage();
        this.priceAdjustment = moItem.getPriceAdjustment();
        this.unitCost = moItem.getUnitCost();
        this.dateScheduled = moItem.getDateScheduled();
        this.dateScheduledToStart = moItem.getDateScheduledToStart();
        // The note comes from the item's instruction note, not from any other note field.
        this.note = moItem.getInstructionNote();
        this.sortId = moItem.getSortID();
        // A part reference is built only for a positive part id. For example, id 0 leaves part
        // null, while id 42 builds a reference from getPartSearch's number and description, so
        // getPartSearch must be non-null whenever the id is positive.
        if (moItem.getPartId() > 0) {
            this.part = new ReferenceObjectRest(moItem.getPartId(), moItem.getPartSearch().getNumber(), moItem.getPartSearch().getDescription());
        }
        this.typeName = moItem.getType().getName();
        // The unit of measure is copied only when present. It is turned into an abbreviation
        // reference from the uom id, name and code.
        if (moItem.getUOM() != null) {
            UOM uom = moItem.getUOM();
            this.uom = new ReferenceObjectAbbreviationRest(uom.getUomId(), uom.getName(), uom.getCode());
        }
        this.oneTimeItem = moItem.isOneTimeItem();
    }

    /**
     * Used by Jackson. Here the ints read 0, the booleans false and every object field null until
     * the setters run.
     */
    public ManufactureOrderConfigurationItemRest() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public ReferenceObjectRest getPart() {
        return part;
    }

    public void setPart(ReferenceObjectRest part) {
        this.part = part;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public Quantity getQtyToFulfill() {
        return qtyToFulfill;
    }

    public void setQtyToFulfill(Quantity qtyToFulfill) {
        this.qtyToFulfill = qtyToFulfill;
    }

    public Quantity getQtyFulfilled() {
        return qtyFulfilled;
    }

    public void setQtyFulfilled(Quantity qtyFulfilled) {
        this.qtyFulfilled = qtyFulfilled;
    }

    public ReferenceObjectAbbreviationRest getUom() {
        return uom;
    }

    public void setUom(ReferenceObjectAbbreviationRest uom) {
        this.uom = uom;
    }

    public boolean isStage() {
        return stage;
    }

    public void setStage(boolean stage) {
        this.stage = stage;
    }

    public Money getPriceAdjustment() {
        return priceAdjustment;
    }

    public void setPriceAdjustment(Money priceAdjustment) {
        this.priceAdjustment = priceAdjustment;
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

    public Date getDateScheduledToStart() {
        return dateScheduledToStart;
    }

    public void setDateScheduledToStart(Date dateScheduledToStart) {
        this.dateScheduledToStart = dateScheduledToStart;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public boolean isOneTimeItem() {
        return oneTimeItem;
    }

    public void setOneTimeItem(boolean oneTimeItem) {
        this.oneTimeItem = oneTimeItem;
    }

    public ManufactureOrderConfigurationRest getConfiguration() {
        return configuration;
    }

    public void setConfiguration(ManufactureOrderConfigurationRest configuration) {
        this.configuration = configuration;
    }

}
