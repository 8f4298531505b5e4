/*
 * Holds the filter values for a work order search, filled in by Spring request binding for the
 * plain and date fields and by Jackson for the JSON custom field list. Each field is stored as
 * given and returned unchanged by its getter. The custom field list is the only exception: it is
 * created lazily, so callers reading it get an empty list instead of null.
 */
package com.dortevia.rest.data.workOrder;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dortevia.rest.data.common.SearchParamsRest;
import com.dortevia.rest.data.customField.CustomFieldRest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.format.annotation.DateTimeFormat;

public class WorkOrderSearchParamsRest extends SearchParamsRest {
    private String woNumber;
    private String moNumber;
    private String bomNumber;
    private String bomDescription;
    private String status;
    /**
     * Being a primitive int, this defaults to 0 when the request leaves it out, so a caller cannot
     * tell an explicit 0 from no value.
     */
    private int locationGroupId;
    private String woCategory;
    /**
     * Also a primitive that defaults to 0 when absent, with the same ambiguity between an explicit
     * 0 and no value.
     */
    private int assignedUserId;
    private String priority;
    /**
     * Spring parses incoming text for this field with a four-digit year, two-digit month and
     * two-digit day joined by dashes; text in any other layout fails to bind instead of being read
     * loosely. The same pattern applies to every date bound below.
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date dateStartedFrom;
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date dateStartedTo;
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date dateScheduledFrom;
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date dateScheduledTo;
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date dateFinishedFrom;
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date dateFinishedTo;

    /**
     * Jackson reads and writes this list under the JSON key "customFields", not under the Java
     * field name.
     */
    @JsonProperty("customFields")
    private List<CustomFieldRest> customFieldList;

    public String getWoNumber() {
        return woNumber;
    }

    public void setWoNumber(String woNumber) {
        this.woNumber = woNumber;
    }

    public String getMoNumber() {
        return moNumber;
    }

    public void setMoNumber(String moNumber) {
        this.moNumber = moNumber;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public int getAssignedUserId() {
        return assignedUserId;
    }

    public void setAssignedUserId(int assignedUserId) {
        this.assignedUserId = assignedUserId;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public Date getDateStartedFrom() {
        return dateStartedFrom;
    }

    public void setDateStartedFrom(Date dateStartedFrom) {
        this.dateStartedFrom = dateStartedFrom;
    }

    public Date getDateStartedTo() {
        return dateStartedTo;
    }

    public void setDateStartedTo(Date dateStartedTo) {
        this.dateStartedTo = dateStartedTo;
    }

    public Date getDateScheduledFrom() {
        return dateScheduledFrom;
    }

    public void setDateScheduledFrom(Date dateScheduledFrom) {
        this.dateScheduledFrom = dateScheduledFrom;
    }

    public Date getDateScheduledTo() {
        return dateScheduledTo;
    }

    public void setDateScheduledTo(Date dateScheduledTo) {
        this.dateScheduledTo = dateScheduledTo;
    }

    public Date getDateFinishedFrom() {
        return dateFinishedFrom;
    }

    public void setDateFinishedFrom(Date dateFinishedFrom) {
        this.dateFinishedFrom = dateFinishedFrom;
    }

    public Date getDateFinishedTo() {
        return dateFinishedTo;
    }

    public void setDateFinishedTo(Date dateFinishedTo) {
        this.dateFinishedTo = dateFinishedTo;
    }

    /**
     * Creates and stores an empty list on first access when none is set, so this never returns
     * null. Because the stored list itself is returned, anything a caller adds to it stays on this
     * object.
     */
    public List<CustomFieldRest> getCustomFieldList() {
        if (customFieldList == null) {
            customFieldList = new ArrayList<>();
        }
        return customFieldList;
    }

    /**
     * Null is accepted here; the next getter call then replaces it with a new empty list.
     */
    public void setCustomFieldList(List<CustomFieldRest> customFieldList) {
        this.customFieldList = customFieldList;
    }
}
