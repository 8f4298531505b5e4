/*
 * Builds the serializable view of a shipment from a ShipFpo. Its status, order type, carrier,
 * carrier service, FOB point, shipping user, state and country ids are turned into names or
 * reference objects through the cache lists. The caller supplies the location group, order id and
 * number, email and phone. Custom fields are copied in the constructor, but cartons are not: the
 * carton list is filled through setCartonList or by adding to the list returned from
 * getCartonList. A lookup that finds nothing leaves its field null instead of failing.
 */
package com.dortevia.rest.data.shipment;

import com.evnt.common.CacheListType;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dortevia.fbdata.accounts.CountryFpo;
import com.dortevia.fbdata.accounts.StateFpo;
import com.dortevia.fbdata.setup.CarrierSearch;
import com.dortevia.fbdata.setup.SysUserFpo;
import com.dortevia.fbdata.shipping.CarrierServiceFpo;
import com.dortevia.fbdata.shipping.FobPointFpo;
import com.dortevia.fbdata.shipping.ShipFpo;
import com.dortevia.rest.data.address.OrderAddressRest;
import com.dortevia.rest.data.carrier.CarrierRest;
import com.dortevia.rest.data.common.LastModifiedRest;
import com.dortevia.rest.data.common.ReferenceObjectOrder;
import com.dortevia.rest.data.common.ReferenceObjectRest;
import com.dortevia.rest.data.customField.CustomFieldRest;
import com.dortevia.sdk.constants.OrderTypeConst;
import com.dortevia.sdk.constants.ShipStatusConst;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShipmentRest {

    private int id;
    private String number;

    /**
     * Jackson writes the status name under the key status. cartonList and customFieldList below
     * are likewise renamed, to cartons and customFields.
     */
    @JsonProperty(value = "status")
    private String statusName;

    private ReferenceObjectOrder order;
    private CarrierRest carrier;
    private String fobPointName;
    private ReferenceObjectRest locationGroup;
    private LastModifiedRest lastModified;
    private String shippedBy;
    private Date dateCreated;
    private Date dateShipped;
    private String note;
    private String contact;
    private String email;
    private String phone;
    private String billOfLading;
    private OrderAddressRest shipToAddress;

    @JsonProperty(value = "cartons")
    private List<CartonRest> cartonList;

    @JsonProperty(value = "customFields")
    private List<CustomFieldRest> customFieldList;

    public ShipmentRest() {
    }

    /**
     * orderId and orderNumber are only used when the ship's order type id maps to an
     * OrderTypeConst; otherwise order stays null. shipFpo must be non-null, since its getters are
     * called without a check.
     */
    public ShipmentRest(ShipFpo shipFpo, ReferenceObjectRest locationGroup, int orderId, String orderNumber, String email, String phone) {
        id = shipFpo.getId();
        number = shipFpo.getNum();
        // A status id with no matching ShipStatusConst leaves statusName null.
        ShipStatusConst statusConst = ShipStatusConst.getConstant(shipFpo.getStatusId());
        if (statusConst != null) {
            statusName = statusConst.getName();
        }
        OrderTypeConst orderTypeConst = OrderTypeConst.getConstant(shipFpo.getOrderTypeId());
        if (orderTypeConst != null) {
            order = new ReferenceObjectOrder(orderId, orderNumber, orderTypeConst.getName());
        }
        // The carrier service is looked up only once the carrier is found, so an unknown carrier
        // id drops the service too. The service id written is the one from the cache entry.
        CarrierSearch carrierSearch = CacheListType.CARRIER.getFbData(shipFpo.getCarrierId());
        if (carrierSearch != null) {
            carrier = new CarrierRest(shipFpo.getCarrierId(), carrierSearch.getName());

            CarrierServiceFpo carrierService = CacheListType.CARRIER_SERVICE.getFbData(shipFpo.getCarrierServiceId());
            if (carrierService != null) {
                carrier.setServiceId(carrierService.getId());
                carrier.setServiceName(carrierService.getName());
            }
        }
        FobPointFpo fobPointFpo = CacheListType.FOB_POINT.getFbData(shipFpo.getFOBPointId());
        if (fobPointFpo != null) {
            fobPointName = fobPointFpo.getName();
        }
        this.locationGroup = locationGroup;
        // Only the last-modified date is supplied; the first argument is passed as null.
        lastModified = new LastModifiedRest(null, shipFpo.getDateLastModified());
        // shippedBy holds the user's user name, not the user id stored on the ship. It is null if
        // that id is not in the user cache.
        SysUserFpo sysUserFpo = CacheListType.USER.getFbData(shipFpo.getShippedBy());
        if (sysUserFpo != null) {
            shippedBy = sysUserFpo.getUserName();
        }
        dateCreated = shipFpo.getDateCreated();
        dateShipped = shipFpo.getDateShipped();
        note = shipFpo.getNote();
        contact = shipFpo.getContact();
        this.email = email;
        this.phone = phone;
        billOfLading = shipFpo.getBillofLading();
        // The state is shown by its code, while the country is shown by its full name. Each stays
        // null when its id is not cached.
        String shipToState = null;
        String shipToCountry = null;

        CountryFpo countryFpo = CacheListType.COUNTRY.getFbData(shipFpo.getShipToCountryId());
        if (countryFpo != null) {
            shipToCountry = countryFpo.getName();
        }
        StateFpo stateFpo = CacheListType.STATE.getFbData(shipFpo.getShipToStateId());
        if (stateFpo != null) {
            shipToState = stateFpo.getCode();
        }
        // The address object is always created, even if every part of it is null.
        shipToAddress = new OrderAddressRest(shipFpo.getShipToName(),
                shipFpo.getShipToAddress(), shipFpo.getShipToCity(), shipToState, shipFpo.getShipToZip(), shipToCountry);

        // One CustomFieldRest is added per map entry, in the order the map iterates. The map must
        // be non-null, since forEach is called on it directly.
        this.customFieldList = new ArrayList<>();
        shipFpo.getCustomFieldMap().forEach((cfId, customField) -> this.customFieldList.add(new CustomFieldRest(cfId, customField)));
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

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public ReferenceObjectOrder getOrder() {
        return order;
    }

    public void setOrder(ReferenceObjectOrder order) {
        this.order = order;
    }

    public CarrierRest getCarrier() {
        return carrier;
    }

    public void setCarrier(CarrierRest carrier) {
        this.carrier = carrier;
    }

    public String getFobPointName() {
        return fobPointName;
    }

    public void setFobPointName(String fobPointName) {
        this.fobPointName = fobPointName;
    }

    public ReferenceObjectRest getLocationGroup() {
        return locationGroup;
    }

    public void setLocationGroup(ReferenceObjectRest locationGroup) {
        this.locationGroup = locationGroup;
    }

    public LastModifiedRest getLastModified() {
        return lastModified;
    }

    public void setLastModified(LastModifiedRest lastModified) {
        this.lastModified = lastModified;
    }

    public String getShippedBy() {
        return shippedBy;
    }

    public void setShippedBy(String shippedBy) {
        this.shippedBy = shippedBy;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Date getDateShipped() {
        return dateShipped;
    }

    public void setDateShipped(Date dateShipped) {
        this.dateShipped = dateShipped;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBillOfLading() {
        return billOfLading;
    }

    public void setBillOfLading(String billOfLading) {
        this.billOfLading = billOfLading;
    }

    public OrderAddressRest getShipToAddress() {
        return shipToAddress;
    }

    public void setShipToAddress(OrderAddressRest shipToAddress) {
        this.shipToAddress = shipToAddress;
    }

    /**
     * Creates and stores an empty list when the field is null. An instance built with the
     * no-argument constructor still returns a list callers can add to, and later calls return that
     * same list.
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

    /**
     * The constructor does not set this list, so unless setCartonList ran first, the first call
     * stores a new empty list. Cartons added to the returned list stay on this shipment.
     */
    public List<CartonRest> getCartonList() {
        if (cartonList == null) {
            cartonList = new ArrayList<>();
        }
        return cartonList;
    }

    public void setCartonList(List<CartonRest> cartonList) {
        this.cartonList = cartonList;
    }

}
