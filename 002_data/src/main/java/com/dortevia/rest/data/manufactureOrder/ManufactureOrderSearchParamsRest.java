/*
 * Holds the filters for a manufacture order search on top of the common parameters inherited from
 * SearchParamsRest. Text filters such as the order, BOM and sales order numbers and the status
 * arrive as strings. The user and location group filters are primitive ints, so they read 0
 * whenever no value is bound. The six date bounds form issued, scheduled and fulfilled ranges,
 * each parsed from day-only text when Spring binds the request. Custom field filters arrive under
 * the key "customFields".
 */
package com.dortevia.rest.data.manufactureOrder;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dortevia.rest.data.common.SearchParamsRest;
import com.dortevia.rest.data.customField.CustomFieldRest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.format.annotation.DateTimeFormat;

public class ManufactureOrderSearchParamsRest extends SearchParamsRest {
    private String moNumber;
    private String status;
    private String bomNumber;
    private String soNumber;
    /**
     * As primitives, assignedUserId and locationGroupId cannot be null. An absent value leaves
     * them at 0, so code reading them cannot tell an omitted filter from an explicit 0.
     */
    private int assignedUserId;
    private int locationGroupId;
    private String woCategory;
    /**
     * Spring applies this pattern when binding request parameters or form fields; a value must be
     * a four-digit year, month and day separated by hyphens, and any time of day is not part of
     * the pattern. It does not govern how Jackson reads a JSON body.
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date issuedFrom;
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date issuedTo;
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date scheduledFrom;
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date scheduledTo;
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date fulfilledFrom;
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date fulfilledTo;
    /**
     * The containing-part and BOM item type filters are plain strings with no parsing or checking
     * here; whatever text is bound is passed on unchanged.
     */
    private String containingPartNumber;
    private String containingPartDescription;
    private String containingBomItemType;
    /**
     * Custom field filters are read from and written to the key "customFields" rather than the
     * field name.
     */
    @JsonProperty("customFields")
    private List<CustomFieldRest> customFieldList;

    public Date getIssuedTo() {
        return issuedTo;
    }

    public void setIssuedTo(Date issuedTo) {
        this.issuedTo = issuedTo;
    }

    public Date getIssuedFrom() {
        return issuedFrom;
    }

    public void setIssuedFrom(Date issuedFrom) {
        this.issuedFrom = issuedFrom;
    }

    public String getMoNumber() {
        return moNumber;
    }

    public void setMoNumber(String moNumber) {
        this.moNumber = moNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBomNumber() {
        return bomNumber;
    }

    public void setBomNumber(String bomNumber) {
        this.bomNumber = bomNumber;
    }

    public String getSoNumber() {
        return soNumber;
    }

    public void setSoNumber(String soNumber) {
        this.soNumber = soNumber;
    }

    public int getAssignedUserId() {
        return assignedUserId;
    }

    public void setAssignedUserId(int assignedUserId) {
        this.assignedUserId = assignedUserId;
    }

    public int getLocationGroupId() {
        return locationGroupId;
    }

    public void setLocationGroupId(int locationGroupId) {
        this.locationGroupId = locationGroupId;
    }

    public String getWoCategory() {
        return woCategory;
    }

    public void setWoCategory(String woCategory) {
        this.woCategory = woCategory;
    }

    public Date getScheduledFrom() {
        return scheduledFrom;
    }

    public void setScheduledFrom(Date scheduledFrom) {
        this.scheduledFrom = scheduledFrom;
    }

    public Date getScheduledTo() {
        return scheduledTo;
    }

    public void setScheduledTo(Date scheduledTo) {
        this.scheduledTo = scheduledTo;
    }

    public Date getFulfilledFrom() {
        return fulfilledFrom;
    }

    public void setFulfilledFrom(Date fulfilledFrom) {
        this.fulfilledFrom = fulfilledFrom;
    }

    public Date getFulfilledTo() {
        return fulfilledTo;
    }

    public void setFulfilledTo(Date fulfilledTo) {
        this.fulfilledTo = fulfilledTo;
    }

    public String getContainingPartNumber() {
        return containingPartNumber;
    }

    public void setContainingPartNumber(String containingPartNumber) {
        this.containingPartNumber = containingPartNumber;
    }

    public String getContainingPartDescription() {
        return containingPartDescription;
    }

    public void setContainingPartDescription(String containingPartDescription) {
        this.containingPartDescription = containingPartDescription;
    }

    public String getContainingBomItemType() {
        return containingBomItemType;
    }

    public void setContainingBomItemType(String containingBomItemType) {
        this.containingBomItemType = containingBomItemType;
    }

    /**
     * Creates the list lazily, so a request that sends no custom field filters still yields an
     * empty list rather than null.
     */
    public List<CustomFieldRest> getCustomFieldList() {
        if (customFieldList == null) {
            customFieldList = new ArrayList<>();
        }
        return customFieldList;
    }

    public void setCustomFieldList(List<CustomFieldRest> customFieldList) {
        this.customFieldList = customFieldList;
    }
}
