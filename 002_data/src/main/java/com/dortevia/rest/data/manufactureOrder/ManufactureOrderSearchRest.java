/*
 * Builds one row of a manufacture order search result from an MOSearch record. The constructor
 * copies the number, BOM, sales order, status, scheduled date and location group name as they
 * stand. The readOnly flag is supplied by the caller rather than taken from the record, so the
 * same record can be shown as editable or not. Two fields are renamed for JSON so the output keys
 * stay short.
 */
package com.dortevia.rest.data.manufactureOrder;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dortevia.fbdata.manufacture.MOSearch;

import java.util.Date;

public class ManufactureOrderSearchRest {
    private int id;
    private String number;
    private String bomNumber;
    private String bomDescription;
    private String soNumber;
    /**
     * Serialized as "status"; the value is the status text copied from MOSearch, not an id.
     */
    @JsonProperty("status")
    private String statusName;
    private Date dateScheduled;
    /**
     * Serialized as "locationGroup" and holds only the group's name, unlike ManufactureOrderRest,
     * which returns a reference object.
     */
    @JsonProperty("locationGroup")
    private String locationGroupName;
    /**
     * Not part of MOSearch; it is set only from the constructor argument or through setReadOnly.
     */
    private boolean readOnly;

    /**
     * The only constructor, so every instance is built from an MOSearch record; moSearch must be
     * non-null.
     */
    public ManufactureOrderSearchRest(MOSearch moSearch, boolean readOnly) {
        this.id = moSearch.getId();
        this.number = moSearch.getNum();
        this.bomNumber = moSearch.getBomNum();
        this.bomDescription = moSearch.getBomDesc();
        this.soNumber = moSearch.getSONumber();
        this.statusName = moSearch.getStatus();
        this.dateScheduled = moSearch.getDateScheduled();
        this.locationGroupName = moSearch.getLocGroup();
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

    public String getBomNumber() {
        return bomNumber;
    }

    public void setBomNumber(String bomNumber) {
        this.bomNumber = bomNumber;
    }

    public String getBomDescription() {
        return bomDescription;
    }

    public void setBomDescription(String bomDescription) {
        this.bomDescription = bomDescription;
    }

    public String getSoNumber() {
        return soNumber;
    }

    public void setSoNumber(String soNumber) {
        this.soNumber = soNumber;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public Date getDateScheduled() {
        return dateScheduled;
    }

    public void setDateScheduled(Date dateScheduled) {
        this.dateScheduled = dateScheduled;
    }

    public String getLocationGroupName() {
        return locationGroupName;
    }

    public void setLocationGroupName(String locationGroupName) {
        this.locationGroupName = locationGroupName;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
}
