/*
 * Builds one row of a work order search result from a WOSearch record, flattening it into plain
 * values for JSON output. The constructor does all the mapping, and the setters only let later
 * code overwrite single values. Related records are wrapped as id-and-number references, null
 * status and quantity are given fallbacks, and the read-only flag comes from the caller.
 */
package com.dortevia.rest.data.workOrder;

import com.evnt.util.Quantity;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dortevia.fbdata.manufacture.WOSearch;
import com.dortevia.rest.data.common.ReferenceObjectOrder;
import com.dortevia.sdk.constants.wo.WOStatusConst;

import java.util.Date;

public class WorkOrderSearchRest {

    private int id;
    private String number;

    private ReferenceObjectOrder manufactureOrder;
    private ReferenceObjectOrder bom;

    /**
     * Exposed in JSON as "status", holding the status constant's name rather than the constant
     * itself.
     */
    @JsonProperty("status")
    private String statusName;

    /**
     * Exposed in JSON as "locationGroup".
     */
    @JsonProperty("locationGroup")
    private String locationGroupName;

    private Date dateScheduledFulfillment;

    private Date dateScheduledToStart;

    private int stageLevel;

    private int qtyOrdered;

    private boolean readOnly;

    /**
     * The woSearch argument must not be null, since its getters are called without a check. The
     * readOnly flag is taken as passed and is not derived from the record.
     */
    public WorkOrderSearchRest(WOSearch woSearch, boolean readOnly) {
        this.id = woSearch.getId();
        this.number = woSearch.getWONum();

        // Only the id and number of the manufacture order are carried over; the third reference
        // value is always null. The bill of materials below is wrapped the same way.
        this.manufactureOrder = new ReferenceObjectOrder(woSearch.getMOID(), woSearch.getMONum(), null);

        this.bom = new ReferenceObjectOrder(woSearch.getBOMID(), woSearch.getBOMNum(), null);

        // A missing status yields a null name rather than a NullPointerException.
        WOStatusConst statusConst = woSearch.getStatus();
        this.statusName = statusConst != null ? statusConst.getName() : null;

        this.locationGroupName = woSearch.getLocationGroupName();

        this.dateScheduledFulfillment = woSearch.getDateScheduledFulfillment();

        this.dateScheduledToStart = woSearch.getDateScheduledToStart();

        this.stageLevel = woSearch.getStageLevel();

        // A missing quantity becomes 0 ordered, so the JSON always holds a number for this field.
        Quantity quantity = woSearch.getQuantity();
        this.qtyOrdered = quantity != null ? quantity.intValue() : 0;

        this.readOnly = readOnly;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public ReferenceObjectOrder getManufactureOrder() {
        return manufactureOrder;
    }

    public void setManufactureOrder(ReferenceObjectOrder manufactureOrder) {
        this.manufactureOrder = manufactureOrder;
    }

    public ReferenceObjectOrder getBom() {
        return bom;
    }

    public void setBom(ReferenceObjectOrder bom) {
        this.bom = bom;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getLocationGroupName() {
        return locationGroupName;
    }

    public void setLocationGroupName(String locationGroupName) {
        this.locationGroupName = locationGroupName;
    }

    public Date getDateScheduledFulfillment() {
        return dateScheduledFulfillment;
    }

    public void setDateScheduledFulfillment(Date dateScheduledFulfillment) {
        this.dateScheduledFulfillment = dateScheduledFulfillment;
    }

    public Date getDateScheduledToStart() {
        return dateScheduledToStart;
    }

    public void setDateScheduledToStart(Date dateScheduledToStart) {
        this.dateScheduledToStart = dateScheduledToStart;
    }

    public int getStageLevel() {
        return stageLevel;
    }

    public void setStageLevel(int stageLevel) {
        this.stageLevel = stageLevel;
    }

    /**
     * The "is" prefix follows the bean convention for a boolean, so the property is seen as
     * readOnly.
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public int getQtyOrdered() {
        return qtyOrdered;
    }

    public void setQtyOrdered(int qtyOrdered) {
        this.qtyOrdered = qtyOrdered;
    }
}
