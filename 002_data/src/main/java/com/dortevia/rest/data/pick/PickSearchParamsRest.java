/*
 * Holds the filter criteria for a pick search by extending SearchParamsRest with pick, order,
 * carrier, schedule, user, location group, part and custom-field filters. Each field is a plain
 * property with a getter and a setter. The scheduled dates are bound from text through Spring's
 * DateTimeFormat pattern. The custom field list is named customFields in JSON. getCustomFieldList
 * is the only accessor that does more than store or return a value.
 */
package com.dortevia.rest.data.pick;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dortevia.rest.data.common.SearchParamsRest;
import com.dortevia.rest.data.customField.CustomFieldRest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.format.annotation.DateTimeFormat;

public class PickSearchParamsRest extends SearchParamsRest {
    private String pickNumber;
    private String orderNumber;
    private String orderType;
    private String orderValue;
    private String carrier;
    /**
     * Integer instead of int, so an absent carrier service stays null instead of becoming 0.
     */
    private Integer carrierServiceId;
    private String pickType;
    private String pickStatus;
    private String priority;
    /**
     * Spring converts this from text in the yyyy-MM-dd form: a four-digit year, a two-digit month
     * and a two-digit day. Text in another form cannot be converted. dateScheduledTo uses the same
     * pattern.
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date dateScheduledFrom;
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date dateScheduledTo;
    private String username;
    private String locationGroup;
    private String partNumber;
    private String partDescription;
    /**
     * These primitive flags default to false when not supplied. toBePrinted is a Boolean instead,
     * so it can stay null and mark a value that was not given, apart from an explicit false.
     */
    private boolean fulfillable;
    private boolean fulfillableEntirely;
    private Boolean toBePrinted;
    /**
     * JSON names this list customFields, while the Java getter and setter keep customFieldList.
     */
    @JsonProperty("customFields")
    private List<CustomFieldRest> customFieldList;

    public String getPickNumber() {
        return pickNumber;
    }

    public void setPickNumber(String pickNumber) {
        this.pickNumber = pickNumber;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderValue() {
        return orderValue;
    }

    public void setOrderValue(String orderValue) {
        this.orderValue = orderValue;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public Integer getCarrierServiceId() {
        return carrierServiceId;
    }

    public void setCarrierServiceId(Integer carrierServiceId) {
        this.carrierServiceId = carrierServiceId;
    }

    public String getPickType() {
        return pickType;
    }

    public void setPickType(String pickType) {
        this.pickType = pickType;
    }

    public String getPickStatus() {
        return pickStatus;
    }

    public void setPickStatus(String pickStatus) {
        this.pickStatus = pickStatus;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getLocationGroup() {
        return locationGroup;
    }

    public void setLocationGroup(String locationGroup) {
        this.locationGroup = locationGroup;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public String getPartDescription() {
        return partDescription;
    }

    public void setPartDescription(String partDescription) {
        this.partDescription = partDescription;
    }

    public boolean isFulfillable() {
        return fulfillable;
    }

    public void setFulfillable(boolean fulfillable) {
        this.fulfillable = fulfillable;
    }

    public boolean isFulfillableEntirely() {
        return fulfillableEntirely;
    }

    public void setFulfillableEntirely(boolean fulfillableEntirely) {
        this.fulfillableEntirely = fulfillableEntirely;
    }

    public Boolean getToBePrinted() {
        return toBePrinted;
    }

    public void setToBePrinted(Boolean toBePrinted) {
        this.toBePrinted = toBePrinted;
    }

    /**
     * Creates and stores an empty list on the first call when none is set, so callers never get
     * null and can add to the returned list directly. After setCustomFieldList(null), the next
     * call creates a fresh empty list.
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
