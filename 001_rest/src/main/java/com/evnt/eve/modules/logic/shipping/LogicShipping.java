package com.evnt.eve.modules.logic.shipping;

import com.dortevia.fbdata.shipping.ShipFpo;
import com.dortevia.fbo.shipping.ShippingItem;
import com.dortevia.rest.data.common.SearchResultsRest;
import com.dortevia.rest.data.shipment.ShipmentRest;
import com.dortevia.rest.data.shipment.ShipmentSearchParamsRest;
import com.dortevia.rest.data.shipment.ShipmentSearchRest;
import com.dortevia.sdk.constants.OrderTypeConst;
import com.evnt.common.exceptions.FBException;
import com.evnt.common.exceptions.FBRestException;

import java.util.Collection;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

/**
 * Shipments: read, search, update, pack, ship and void, and the shipment of an order as the order
 * logic of each order type creates, voids and removes it.
 */
@Service
public class LogicShipping {

    private static FBRestException notYet() {
        return new FBRestException(HttpStatus.NOT_IMPLEMENTED, "Shipments are not written yet");
    }

    public SearchResultsRest<ShipmentSearchRest> getShipmentSearchRest(ShipmentSearchParamsRest params) throws FBRestException {
        throw notYet();
    }

    public ShipmentRest getShipmentRest(int id) throws FBRestException {
        throw notYet();
    }

    public ShipmentRest updateShipmentRest(int id, ShipmentRest shipmentRest) throws FBException {
        throw notYet();
    }

    public ShipmentRest packShipmentRest(int id) throws FBRestException {
        throw notYet();
    }

    /**
     * Takes the ship items' quantities out of the shipment's location group, then hands the
     * shipped quantities to the order's logic by order type and finishes the pick items.
     */
    public ShipmentRest shipShipmentRest(int id) throws FBRestException {
        throw notYet();
    }

    public ShipmentRest voidShipmentRest(int id) throws FBRestException {
        throw notYet();
    }

    /**
     * Saves a new shipment for an order with one carton holding the items. The caller sets on the
     * shipment at least its orderTypeId, orderId, orderNum and locationGroupId (optionally carrier,
     * ship-to address, contact, email, phone) and builds each item with
     * {@code new ShippingItem(orderItemId, partId, productNumber, productDesc, uomId, qty)}; the
     * shipment takes its number and status Entered.
     */
    public ShipFpo createShipment(ShipFpo ship, List<ShippingItem> items) throws FBException {
        throw notYet();
    }

    /** True when a shipment of the order has shipped. */
    public boolean hasShipped(OrderTypeConst orderType, int orderId) {
        throw new UnsupportedOperationException();
    }

    /** Removes the order's shipments (unissue). */
    public void deleteShipments(OrderTypeConst orderType, int orderId) throws FBException {
        throw notYet();
    }

    /** Voids the order's shipments that have not shipped (cancel/void). */
    public void voidShipments(OrderTypeConst orderType, int orderId) throws FBException {
        throw notYet();
    }

    /** Removes the order's ship items of the given order lines (close short); an emptied shipment goes too. */
    public void removeShipItems(OrderTypeConst orderType, int orderId, Collection<Integer> orderItemIds) throws FBException {
        throw notYet();
    }
}
