/*
 * Turns a shipping Carton into a serializable carton view. It copies the carton's numbers, dates,
 * sizes and money values, and resolves its weight and size unit codes into reference objects from
 * the UOM cache. The constructor also converts each of the carton's shipping items into a
 * ShipItemRest. It passes on the order type id so each item can pick its order item id and its
 * product or part reference. An instance made with the no-argument constructor and the setters
 * keeps every field as given, so it gets no unit defaults and its ship item list stays null.
 */
package com.dortevia.rest.data.shipment;

import com.evnt.common.CacheListType;
import com.evnt.util.Money;
import com.evnt.util.Quantity;
import com.evnt.util.Util;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbo.shipping.Carton;
import com.dortevia.fbo.shipping.ShippingItem;
import com.dortevia.rest.data.common.ReferenceObjectAbbreviationRest;
import com.dortevia.sdk.constants.UOMConst;
import com.dortevia.util.PropertyUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CartonRest {

    private int id;
    private int cartonNumber;
    private String trackingNumber;
    private Quantity freightWeight;
    private ReferenceObjectAbbreviationRest freightWeightUom;
    private Money freightAmount;
    private String sscc;
    private Date dateCreated;
    private Quantity width;
    private Quantity height;
    private Quantity length;
    private ReferenceObjectAbbreviationRest sizeUom;
    private Money insuredValue;
    private Boolean shipperRelease;
    private Boolean additionalHandling;

    /**
     * Jackson serializes this field under the name shipItems rather than the field name.
     */
    @JsonProperty(value = "shipItems")
    private List<ShipItemRest> shipItemList;

    public CartonRest() {
    }

    /**
     * orderTypeId is not used for the carton itself; it is only handed to each ShipItemRest. The
     * carton must be non-null, since its getters are called without a check.
     */
    public CartonRest(Carton carton, int orderTypeId) {
        id = carton.getID();
        cartonNumber = carton.getCartonNumber();
        trackingNumber = carton.getTrackingNum();
        freightWeight = carton.getFreightWeight();
        // A stored weight unit code is matched against cached UOM codes, ignoring case. If no
        // cached unit matches, freightWeightUom stays null and the default below is not applied.
        if (!Util.isEmpty(carton.getFreightWeightUOM())) {
            UomFpo freightWeightUomFpo = CacheListType.UOM.getByPropertyIgnoreCase(carton.getFreightWeightUOM(), UomFpo::getCode);
            if (freightWeightUomFpo != null) {
                freightWeightUom = new ReferenceObjectAbbreviationRest(freightWeightUomFpo.getId(), freightWeightUomFpo.getName(), freightWeightUomFpo.getCode());
            }
        } else {
            // With no weight unit code on the carton, the default is pound when
            // PropertyUtil.isUs() is true and kilogram otherwise. It is fetched by its constant's
            // id rather than by code.
            UOMConst defaultWeightUom = PropertyUtil.isUs() ? UOMConst.POUND : UOMConst.KILOGRAM;
            UomFpo defaultWeightUomFpo = CacheListType.UOM.getFbData(defaultWeightUom.getId());
            if (defaultWeightUomFpo != null) {
                freightWeightUom = new ReferenceObjectAbbreviationRest(defaultWeightUomFpo.getId(), defaultWeightUomFpo.getName(), defaultWeightUomFpo.getCode());
            }
        }

        freightAmount = carton.getFreightAmount();
        sscc = carton.getSSCC();
        dateCreated = carton.getDateCreated();
        width = carton.getWidth();
        height = carton.getHeight();
        length = carton.getLen();

        // The size unit follows the same rule as the weight unit: a stored code is matched
        // ignoring case, and an unmatched code leaves sizeUom null.
        if (!Util.isEmpty(carton.getSizeUOM())) {
            UomFpo sizeUomFpo = CacheListType.UOM.getByPropertyIgnoreCase(carton.getSizeUOM(), UomFpo::getCode);
            if (sizeUomFpo != null) {
                sizeUom = new ReferenceObjectAbbreviationRest(sizeUomFpo.getId(), sizeUomFpo.getName(), sizeUomFpo.getCode());
            }
        } else {
            // The default size unit is found by code, "in" when PropertyUtil.isUs() is true and
            // "cm" otherwise. It resolves only if the UOM cache holds a unit with that code.
            String defaultSizeCode = PropertyUtil.isUs() ? "in" : "cm";
            UomFpo defaultSizeUomFpo = CacheListType.UOM.getByPropertyIgnoreCase(defaultSizeCode, UomFpo::getCode);
            if (defaultSizeUomFpo != null) {
                sizeUom = new ReferenceObjectAbbreviationRest(defaultSizeUomFpo.getId(), defaultSizeUomFpo.getName(), defaultSizeUomFpo.getCode());
            }
        }
        insuredValue = carton.getInsuredValue();
        shipperRelease = carton.isShipperRelease();
        additionalHandling = carton.isAdditionalHandling();

        // The list is created before the null check, so a carton built here always has a list. The
        // list is empty when the carton returns null or no shipping items, and items are added in
        // the order the carton returns them.
        shipItemList = new ArrayList<>();
        if (carton.getShippingItems() != null) {
            for (ShippingItem shipItem : carton.getShippingItems()) {
                shipItemList.add(new ShipItemRest(shipItem, orderTypeId));
            }
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCartonNumber() {
        return cartonNumber;
    }

    public void setCartonNumber(int cartonNumber) {
        this.cartonNumber = cartonNumber;
    }

    public String getTrackingNumber() {
        return trackingNumber;
    }

    public void setTrackingNumber(String trackingNumber) {
        this.trackingNumber = trackingNumber;
    }

    public Quantity getFreightWeight() {
        return freightWeight;
    }

    public void setFreightWeight(Quantity freightWeight) {
        this.freightWeight = freightWeight;
    }

    public ReferenceObjectAbbreviationRest getFreightWeightUom() {
        return freightWeightUom;
    }

    public void setFreightWeightUom(ReferenceObjectAbbreviationRest freightWeightUom) {
        this.freightWeightUom = freightWeightUom;
    }

    public Money getFreightAmount() {
        return freightAmount;
    }

    public void setFreightAmount(Money freightAmount) {
        this.freightAmount = freightAmount;
    }

    public String getSscc() {
        return sscc;
    }

    public void setSscc(String sscc) {
        this.sscc = sscc;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Quantity getWidth() {
        return width;
    }

    public void setWidth(Quantity width) {
        this.width = width;
    }

    public Quantity getHeight() {
        return height;
    }

    public void setHeight(Quantity height) {
        this.height = height;
    }

    public Quantity getLength() {
        return length;
    }

    public void setLength(Quantity length) {
        this.length = length;
    }

    public ReferenceObjectAbbreviationRest getSizeUom() {
        return sizeUom;
    }

    public void setSizeUom(ReferenceObjectAbbreviationRest sizeUom) {
        this.sizeUom = sizeUom;
    }

    public Money getInsuredValue() {
        return insuredValue;
    }

    public void setInsuredValue(Money insuredValue) {
        this.insuredValue = insuredValue;
    }

    /**
     * Returns null for an instance made by the no-argument constructor until setShipperRelease is
     * called; the same holds for isAdditionalHandling.
     */
    public Boolean isShipperRelease() {
        return shipperRelease;
    }

    public void setShipperRelease(Boolean shipperRelease) {
        this.shipperRelease = shipperRelease;
    }

    public Boolean isAdditionalHandling() {
        return additionalHandling;
    }

    public void setAdditionalHandling(Boolean additionalHandling) {
        this.additionalHandling = additionalHandling;
    }

    public List<ShipItemRest> getShipItemList() {
        return shipItemList;
    }

    public void setShipItemList(List<ShipItemRest> shipItemList) {
        this.shipItemList = shipItemList;
    }

}
