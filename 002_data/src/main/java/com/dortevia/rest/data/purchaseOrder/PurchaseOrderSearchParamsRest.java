/*
 * Carries the filter values for a purchase order search on top of the fields inherited from
 * SearchParamsRest. It has no logic beyond plain getters and setters, except that
 * getCustomFieldList never returns null. Date bounds for issue and fulfilment are bound from text
 * in year-month-day form, and custom fields use the JSON name "customFields".
 */
package com.dortevia.rest.data.purchaseOrder;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dortevia.rest.data.common.SearchParamsRest;
import com.dortevia.rest.data.customField.CustomFieldRest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.format.annotation.DateTimeFormat;

public class PurchaseOrderSearchParamsRest extends SearchParamsRest {

    /**
     * Free-text and name filters stay null when the request does not supply them.
     */
    private String poNumber;
    private String poType;
    private String vendorSoNumber;
    /**
     * DateTimeFormat governs Spring's binding of request text to Date; a value must match the
     * yyyy-MM-dd pattern, so it carries no time of day.
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date issuedFrom;
    /**
     * Pairs with issuedFrom to bound the issue date range; either end may be left null.
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date issuedTo;
    /**
     * Same pattern as the issue-date bounds, applied to the fulfilment range.
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date fulfilledFrom;
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date fulfilledTo;
    /**
     * Serialized as "customFields", matching PurchaseOrderRest.
     */
    @JsonProperty("customFields")
    private List<CustomFieldRest> customFieldList;
    private String vendorName;
    private String partNumber;
    private String partDescription;
    private String partDetails;
    /**
     * A primitive, so it reads false when not supplied.
     */
    private boolean byPartInfo;
    private String status;
    private String customerSoNumber;
    /**
     * locationGroupId and buyerId are primitive ints that default to 0, so an absent value cannot
     * be told apart from an explicit 0.
     */
    private int locationGroupId;
    private String vendorPartNumber;
    private int buyerId;
    private String remitTo;
    private String shipTo;
    private String customerName;

    public String getPoNumber() {
        return poNumber;
    }

    public void setPoNumber(String poNumber) {
        this.poNumber = poNumber;
    }

    public String getPoType() {
        return poType;
    }

    public void setPoType(String poType) {
        this.poType = poType;
    }

    public String getVendorSoNumber() {
        return vendorSoNumber;
    }

    public void setVendorSoNumber(String vendorSoNumber) {
        this.vendorSoNumber = vendorSoNumber;
    }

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

    public Date getFulfilledTo() {
        return fulfilledTo;
    }

    public void setFulfilledTo(Date fulfilledTo) {
        this.fulfilledTo = fulfilledTo;
    }

    public Date getFulfilledFrom() {
        return fulfilledFrom;
    }

    public void setFulfilledFrom(Date fulfilledFrom) {
        this.fulfilledFrom = fulfilledFrom;
    }

    /**
     * Lazily creates and stores an empty list, so a missing or null customFields value still
     * yields a list that callers can iterate or add to.
     */
    public List<CustomFieldRest> getCustomFieldList() {
        if(customFieldList == null){
            customFieldList = new ArrayList<>();
        }
        return customFieldList;
    }

    /**
     * Setting null here is undone by the next getCustomFieldList call, which puts a new empty list
     * in its place.
     */
    public void setCustomFieldList(List<CustomFieldRest> customFieldList) {
        this.customFieldList = customFieldList;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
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

    public String getPartDetails() {
        return partDetails;
    }

    public void setPartDetails(String partDetails) {
        this.partDetails = partDetails;
    }

    public boolean isByPartInfo() {
        return byPartInfo;
    }

    public void setByPartInfo(boolean byPartInfo) {
        this.byPartInfo = byPartInfo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCustomerSoNumber() {
        return customerSoNumber;
    }

    public void setCustomerSoNumber(String customerSoNumber) {
        this.customerSoNumber = customerSoNumber;
    }

    public int getLocationGroupId() {
        return locationGroupId;
    }

    public void setLocationGroupId(int locationGroupId) {
        this.locationGroupId = locationGroupId;
    }

    public String getVendorPartNumber() {
        return vendorPartNumber;
    }

    public void setVendorPartNumber(String vendorPartNumber) {
        this.vendorPartNumber = vendorPartNumber;
    }

    public int getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(int buyerId) {
        this.buyerId = buyerId;
    }

    public String getRemitTo() {
        return remitTo;
    }

    public void setRemitTo(String remitTo) {
        this.remitTo = remitTo;
    }

    public String getShipTo() {
        return shipTo;
    }

    public void setShipTo(String shipTo) {
        this.shipTo = shipTo;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }
}
