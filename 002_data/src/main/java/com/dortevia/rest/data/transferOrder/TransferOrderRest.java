/*
 * Builds the REST view of a transfer order from the domain TransferOrder. The view covers
 * identity, status and type strings, the from and to location groups, carrier and service, ship
 * addresses for shipping-type orders, dates, converted line items and custom fields. Line items
 * pass one by one through TransferOrderItemRest, and custom fields through CustomFieldRest for
 * each map entry. The converting constructor never sets readOnly or actions; unless a caller sets
 * them afterwards, they stay false and null.
 */
package com.dortevia.rest.data.transferOrder;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dortevia.fbdata.accounts.AddressFpo;
import com.dortevia.fbdata.setup.LocationGroup;
import com.dortevia.fbo.orders.TransferOrder;
import com.dortevia.rest.data.address.OrderAddressRest;
import com.dortevia.rest.data.carrier.CarrierRest;
import com.dortevia.rest.data.common.LastModifiedRest;
import com.dortevia.rest.data.common.ReferenceObjectRest;
import com.dortevia.rest.data.customField.CustomFieldRest;
import com.dortevia.sdk.constants.to.TOTypeConst;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class TransferOrderRest {
    private int id;
    private String number;
    private String status;
    private String type;
    private ReferenceObjectRest fromLocationGroup;
    private ReferenceObjectRest toLocationGroup;
    private CarrierRest carrier;
    private OrderAddressRest shipFromAddress;
    private OrderAddressRest shipToAddress;
    private String note;
    /**
     * Boxed, so it can be null when the instance is built with the no-arg constructor and setters.
     */
    private Boolean ownerIsFrom;
    private int revisionNumber;
    private LastModifiedRest lastModified;
    private Date dateCreated;
    private Date dateIssued;
    private Date dateScheduled;
    private Date dateConfirmed;
    private Date dateCompleted;

    /**
     * Written as "toItems". Unlike customFieldList, its getter does not substitute an empty list,
     * so an instance built with the no-arg constructor returns null here.
     */
    @JsonProperty("toItems")
    private List<TransferOrderItemRest> toItemList;

    @JsonProperty("customFields")
    private List<CustomFieldRest> customFieldList;

    /**
     * Never assigned by the converting constructor; it stays false until setReadOnly is called.
     */
    private boolean readOnly;

    /**
     * Never assigned by the converting constructor; it stays null until setActions is called.
     */
    private TransferOrderActionsRest actions;

    public TransferOrderRest() {
    }

    /**
     * The order must be non-null. Its item list and custom field map must also be non-null,
     * because they are streamed and iterated with no check.
     */
    public TransferOrderRest(TransferOrder to) {
        this.id = to.getID();
        this.number = to.getTransferOrderNum();
        this.status = to.getStatus();
        this.type = to.getType();

        // Each location group becomes an id-and-name reference, and is left null when the order
        // has none.
        if (to.getShipFromLG() != null) {
            LocationGroup fromLG = to.getShipFromLG();

            this.fromLocationGroup = new ReferenceObjectRest(fromLG.getLocationGroupID(), fromLG.getLocationGroupName());
        }

        if (to.getShipToLG() != null) {
            LocationGroup toLG = to.getShipToLG();

            this.toLocationGroup = new ReferenceObjectRest(toLG.getLocationGroupID(), toLG.getLocationGroupName());
        }

        // A carrier id of 0 or less means no carrier. Service id and name are set only when the
        // service id is positive, so a carrier without a service never has them assigned here.
        if (to.getCarrierID() > 0) {
            this.carrier = new CarrierRest(to.getCarrierID(), to.getCarrierName());

            if (to.getCarrierServiceId() > 0) {
                this.carrier.setServiceId(to.getCarrierServiceId());
                this.carrier.setServiceName(to.getCarrierServiceName());
            }
        }

        // Addresses are filled only when the type string equals the name of TOTypeConst.SHIP.
        // Calling equals on the constant's name means a null type gives false instead of throwing.
        // Orders of any other type leave both addresses null, even if the domain order holds them.
        if (TOTypeConst.SHIP.getName().equals(this.type)) {
            AddressFpo shipFrom = to.getShipFrom();

            if (shipFrom != null) {
                // The state is reduced to its code and the country to its name; a missing state or
                // country becomes null. For example, a ship-from with no state but a country gives
                // a null state and that country's name.
                String fromState = (shipFrom.getState() != null) ? shipFrom.getState().getCode() : null;
                String fromCountry = (shipFrom.getCountry() != null) ? shipFrom.getCountry().getName() : null;

                this.shipFromAddress = new OrderAddressRest(shipFrom.getName(), shipFrom.getStreet(), shipFrom.getCity(), fromState, shipFrom.getZip(), fromCountry);
            }

            // The ship-to address is converted exactly like the ship-from address above.
            AddressFpo shipTo = to.getShipTo();

            if (shipTo != null) {
                String toState = (shipTo.getState() != null) ? shipTo.getState().getCode() : null;
                String toCountry = (shipTo.getCountry() != null) ? shipTo.getCountry().getName() : null;

                this.shipToAddress = new OrderAddressRest(shipTo.getName(), shipTo.getStreet(), shipTo.getCity(), toState, shipTo.getZip(), toCountry);
            }
        }

        this.note = to.getNote();
        this.ownerIsFrom = to.isOwnerFrom();
        this.revisionNumber = to.getRevision();

        // lastModified is built only when a user name exists. A modification date with no user
        // name is dropped.
        if (to.getUserName() != null) {
            this.lastModified = new LastModifiedRest(to.getUserName(), to.getDateLastModified());
        }

        this.dateCreated = to.getDateCreated();
        this.dateIssued = to.getDateIssued();
        this.dateScheduled = to.getDateScheduled();
        this.dateConfirmed = to.getDateConfirmed();
        // dateCompleted is filled from the order's finish date.
        this.dateCompleted = to.getDateFinished();

        // Every item is converted, none are filtered out, and they keep the order of getItemsList.
        this.toItemList = to.getItemsList().stream().map(TransferOrderItemRest::new).collect(Collectors.toList());

        // Custom fields are added in the map's iteration order. Each one passes its map key as the
        // id, together with the field.
        this.customFieldList = new ArrayList<>();
        to.getCustomFieldMap().forEach((cfId, customField) ->
                this.customFieldList.add(new CustomFieldRest(cfId, customField)));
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ReferenceObjectRest getFromLocationGroup() {
        return fromLocationGroup;
    }

    public void setFromLocationGroup(ReferenceObjectRest fromLocationGroup) {
        this.fromLocationGroup = fromLocationGroup;
    }

    public ReferenceObjectRest getToLocationGroup() {
        return toLocationGroup;
    }

    public void setToLocationGroup(ReferenceObjectRest toLocationGroup) {
        this.toLocationGroup = toLocationGroup;
    }

    public CarrierRest getCarrier() {
        return carrier;
    }

    public void setCarrier(CarrierRest carrier) {
        this.carrier = carrier;
    }

    public OrderAddressRest getShipFromAddress() {
        return shipFromAddress;
    }

    public void setShipFromAddress(OrderAddressRest shipFromAddress) {
        this.shipFromAddress = shipFromAddress;
    }

    public OrderAddressRest getShipToAddress() {
        return shipToAddress;
    }

    public void setShipToAddress(OrderAddressRest shipToAddress) {
        this.shipToAddress = shipToAddress;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Boolean getOwnerIsFrom() {
        return ownerIsFrom;
    }

    public void setOwnerIsFrom(Boolean ownerIsFrom) {
        this.ownerIsFrom = ownerIsFrom;
    }

    public int getRevisionNumber() {
        return revisionNumber;
    }

    public void setRevisionNumber(int revisionNumber) {
        this.revisionNumber = revisionNumber;
    }

    public LastModifiedRest getLastModified() {
        return lastModified;
    }

    public void setLastModified(LastModifiedRest lastModified) {
        this.lastModified = lastModified;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Date getDateIssued() {
        return dateIssued;
    }

    public void setDateIssued(Date dateIssued) {
        this.dateIssued = dateIssued;
    }

    public Date getDateScheduled() {
        return dateScheduled;
    }

    public void setDateScheduled(Date dateScheduled) {
        this.dateScheduled = dateScheduled;
    }

    public Date getDateConfirmed() {
        return dateConfirmed;
    }

    public void setDateConfirmed(Date dateConfirmed) {
        this.dateConfirmed = dateConfirmed;
    }

    public Date getDateCompleted() {
        return dateCompleted;
    }

    public void setDateCompleted(Date dateCompleted) {
        this.dateCompleted = dateCompleted;
    }

    public List<TransferOrderItemRest> getToItemList() {
        return toItemList;
    }

    public void setToItemList(List<TransferOrderItemRest> toItemList) {
        this.toItemList = toItemList;
    }

    /**
     * Creates an empty list on first read, so callers never get null even after the no-arg
     * constructor.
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

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public TransferOrderActionsRest getActions() {
        return actions;
    }

    public void setActions(TransferOrderActionsRest actions) {
        this.actions = actions;
    }
}
