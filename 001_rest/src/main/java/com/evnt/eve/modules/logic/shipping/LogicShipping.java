/*
 * Moves shipments through their statuses: entered ones may be edited, packed or voided, packed
 * ones edited, shipped or voided, and shipped ones are left alone. Each public REST method loads
 * the shipment through findShip, which gives NOT_FOUND for an unknown id. It then gates the change
 * with checkStatus, which gives BAD_REQUEST for a status not allowed, and answers with toRest,
 * which reads the cartons fresh from the repository. Changes to loaded entities are mostly left to
 * the surrounding transaction to write at commit. Shipping spends inventory and passes per-line
 * totals to the sales or transfer order logic and to picking. The order-level methods (create,
 * delete, void, remove items) work on every shipment found for an order type and order id.
 */
package com.evnt.eve.modules.logic.shipping;

import com.evnt.util.Util;
import com.dortevia.fbdata.accounts.CountryFpo;
import com.dortevia.fbdata.accounts.StateFpo;
import com.dortevia.fbdata.setup.CarrierSearch;
import com.dortevia.fbdata.setup.LocationGroup;
import com.dortevia.fbdata.setup.SysUserFpo;
import com.dortevia.fbdata.shipping.FobPointFpo;
import com.dortevia.fbdata.shipping.ShipFpo;
import com.dortevia.fbo.shipping.Carton;
import com.dortevia.fbo.shipping.ShippingItem;
import com.dortevia.rest.data.address.OrderAddressRest;
import com.dortevia.rest.data.common.ReferenceObjectRest;
import com.dortevia.rest.data.common.SearchResultsRest;
import com.dortevia.rest.data.shipment.CartonRest;
import com.dortevia.rest.data.shipment.ShipmentRest;
import com.dortevia.rest.data.shipment.ShipmentSearchParamsRest;
import com.dortevia.rest.data.shipment.ShipmentSearchRest;
import com.dortevia.sdk.constants.OrderTypeConst;
import com.dortevia.sdk.constants.ShipStatusConst;
import com.evnt.common.CacheListType;
import com.evnt.common.exceptions.FBException;
import com.evnt.common.exceptions.FBRestException;
import com.evnt.eve.modules.logic.general.LogicOrderNumber;
import com.evnt.eve.modules.logic.inventory.LogicInventory;
import com.evnt.eve.modules.logic.inventory.LogicTransferOrder;
import com.evnt.eve.modules.logic.pick.LogicPick;
import com.evnt.eve.modules.logic.sales.LogicSalesOrder;
import com.evnt.eve.repository.CartonRepository;
import com.evnt.eve.repository.ShipRepository;
import com.evnt.util.Quantity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Lazy;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Shipments: read, search, update, pack, ship and void, and the shipment of an order as the order
 * logic of each order type creates, voids and removes it.
 */
@Service
public class LogicShipping {
    private final ShipRepository shipRepository;
    private final CartonRepository cartonRepository;
    private final LogicOrderNumber logicOrderNumber;
    private final LogicInventory logicInventory;
    private final LogicPick logicPick;
    private final LogicSalesOrder logicSalesOrder;
    private final LogicTransferOrder logicTransferOrder;

    public LogicShipping(ShipRepository shipRepository, CartonRepository cartonRepository, LogicOrderNumber logicOrderNumber,
                         LogicInventory logicInventory, LogicPick logicPick,
                         @Lazy LogicSalesOrder logicSalesOrder, @Lazy LogicTransferOrder logicTransferOrder) {
        this.shipRepository = shipRepository;
        this.cartonRepository = cartonRepository;
        this.logicOrderNumber = logicOrderNumber;
        this.logicInventory = logicInventory;
        this.logicPick = logicPick;
        this.logicSalesOrder = logicSalesOrder;
        this.logicTransferOrder = logicTransferOrder;
    }

    @Transactional(readOnly = true)
    public SearchResultsRest<ShipmentSearchRest> getShipmentSearchRest(ShipmentSearchParamsRest params) throws FBRestException {
        List<ShipmentSearchRest> rows = new ArrayList<>();
        // Every shipment is loaded and matched in memory, so no filter reaches the database.
        for (ShipFpo ship : shipRepository.findAll()) {
            String status = ShipStatusConst.getConstant(ship.getStatusId()).getName();
            String orderType = OrderTypeConst.getConstant(ship.getOrderTypeId()).getName();
            // Carrier and location group come from the in-memory caches; a missing entry gives a
            // null name, which is then matched against the carrier filter and shown as null.
            CarrierSearch carrier = CacheListType.CARRIER.getFbData(ship.getCarrierId());
            String carrierName = carrier == null ? null : carrier.getName();
            LocationGroup group = CacheListType.LOCATION_GROUP.getFbData(ship.getLocationGroupId());
            if (Util.containsIgnoreCase(ship.getNum(), params.getNumber()) && Util.containsIgnoreCase(status, params.getStatus())
                    && Util.containsIgnoreCase(orderType, params.getOrderType()) && Util.containsIgnoreCase(ship.getOrderNum(), params.getOrderNumber())
                    && Util.containsIgnoreCase(carrierName, params.getCarrier())
                    && (params.getLocationGroupId() == 0 || params.getLocationGroupId() == ship.getLocationGroupId())
                    && Util.matchesCustomFields(ship.getCustomFieldMap(), params.getCustomFieldList())) {
                rows.add(new ShipmentSearchRest(ship.getId(), ship.getNum(), status, orderType, ship.getOrderNum(), carrierName,
                        group == null ? null : group.getName(), ship.getDateCreated(), ship.getDateShipped()));
            }
        }
        return new SearchResultsRest<>(rows, params);
    }

    @Transactional(readOnly = true)
    public ShipmentRest getShipmentRest(int id) throws FBRestException {
        return toRest(findShip(id));
    }

    @Transactional(rollbackFor = Exception.class)
    public ShipmentRest updateShipmentRest(int id, ShipmentRest shipmentRest) throws FBException {
        ShipFpo ship = findShip(id);
        // Shipped and voided shipments are refused with BAD_REQUEST before any field changes.
        checkStatus(ship, "changed", ShipStatusConst.ENTERED, ShipStatusConst.PACKED);
        if (shipmentRest.getCarrier() != null) {
            ship.setCarrierId(shipmentRest.getCarrier().getId());
            // A negative service id is stored as 0, e.g. -1 becomes 0, while 3 stays 3.
            ship.setCarrierServiceId(Math.max(0, shipmentRest.getCarrier().getServiceId()));
        }
        // The FOB point is matched by name ignoring case; a missing or unknown name keeps the
        // shipment's current FOB point instead of clearing it.
        FobPointFpo fobPoint = CacheListType.FOB_POINT.getByPropertyIgnoreCase(shipmentRest.getFobPointName(), FobPointFpo::getName);
        ship.setFobPointId(fobPoint == null ? ship.getFOBPointId() : fobPoint.getId());
        // Note and contact are copied even when the request leaves them out, so an absent value
        // overwrites the stored one.
        ship.setNote(shipmentRest.getNote());
        ship.setContact(shipmentRest.getContact());
        OrderAddressRest address = shipmentRest.getShipToAddress();
        // Without a ship-to address the stored address stays as it was; with one, every address
        // field is replaced.
        if (address != null) {
            ship.setShipToName(address.getName());
            ship.setShipToAddress(address.getStreet());
            ship.setShipToCity(address.getCity());
            // State code and country name are turned into ids through the caches, giving 0 when
            // nothing matches.
            ship.setShipToStateId(stateId(address.getState()));
            ship.setShipToZip(address.getPostalCode());
            ship.setShipToCountryId(countryId(address.getCountry()));
        }
        for (CartonRest cartonRest : shipmentRest.getCartonList()) {
            // A carton must exist and belong to this shipment; otherwise NOT_FOUND is thrown and,
            // with rollbackFor Exception, the shipment fields already set above are rolled back
            // too.
            Carton carton = cartonRepository.findById(cartonRest.getId()).filter(found -> found.getShipId() == id)
                    .orElseThrow(() -> new FBRestException(HttpStatus.NOT_FOUND, "Carton " + cartonRest.getId() + " not found on shipment " + id + "."));
            carton.setTrackingNum(cartonRest.getTrackingNumber());
            carton.setFreightWeight(cartonRest.getFreightWeight());
            // The unit fields store only the abbreviation, or null when the request has no unit.
            carton.setFreightWeightUOM(cartonRest.getFreightWeightUom() == null ? null : cartonRest.getFreightWeightUom().getAbbreviation());
            carton.setFreightAmount(cartonRest.getFreightAmount());
            carton.setWidth(cartonRest.getWidth());
            carton.setHeight(cartonRest.getHeight());
            carton.setLen(cartonRest.getLength());
            carton.setSizeUOM(cartonRest.getSizeUom() == null ? null : cartonRest.getSizeUom().getAbbreviation());
        }
        // There is no save call: the ship and cartons were loaded in this transaction, so JPA
        // writes their changes at commit.
        return toRest(ship);
    }

    @Transactional(rollbackFor = Exception.class)
    public ShipmentRest packShipmentRest(int id) throws FBRestException {
        ShipFpo ship = findShip(id);
        // Only an entered shipment can be packed; packing again or packing a shipped one gives
        // BAD_REQUEST.
        checkStatus(ship, "packed", ShipStatusConst.ENTERED);
        ship.setStatusId(ShipStatusConst.PACKED.getId());
        return toRest(ship);
    }

    /**
     * Takes the ship items out of the shipment's location group, hands the shipped quantities (by
     * order line) to the logic of the order's type and finishes the lines' pick items.
     */
    @Transactional(rollbackFor = Exception.class)
    public ShipmentRest shipShipmentRest(int id) throws FBRestException {
        ShipFpo ship = findShip(id);
        checkStatus(ship, "shipped", ShipStatusConst.ENTERED, ShipStatusConst.PACKED);
        // A LinkedHashMap keeps the order lines in the order they were first met, and the totals
        // it holds are what the order and pick logic receive.
        Map<Integer, Quantity> shipped = new LinkedHashMap<>();
        for (Carton carton : cartonRepository.findByShipId(id)) {
            for (ShippingItem item : carton.getShippingItems()) {
                // Each item's quantity is taken out of the shipment's location group, and the cost
                // that consumeInventory returns is stored on the item.
                item.setCost(logicInventory.consumeInventory(item.getPartId(), ship.getLocationGroupId(), item.getQuantityShipped(),
                        item.getUomId(), null, "Shipment " + ship.getNum()));
                shipped.merge(item.getOrderItemId(), item.getQuantityShipped(), Quantity::add);
            }
        }
        OrderTypeConst orderType = OrderTypeConst.getConstant(ship.getOrderTypeId());
        try {
            // Sales orders get their lines fulfilled and transfer orders their lines shipped; any
            // other order type only has its inventory spent and pick items finished.
            switch (orderType) {
                case SO -> logicSalesOrder.fulfillItems(ship.getOrderId(), shipped);
                case TO -> logicTransferOrder.shipItems(ship.getOrderId(), shipped);
                default -> { }
            }
        } catch (FBRestException e) {
            // A REST exception is passed on unchanged to keep its own status, while any other
            // FBException is turned into BAD_REQUEST with the same message; either way the
            // transaction rolls back, including the inventory spent above.
            throw e;
        } catch (FBException e) {
            throw new FBRestException(HttpStatus.BAD_REQUEST, e.getMessage());
        }
        // Pick items are finished only for the order lines that appear in this shipment.
        logicPick.finishPickItems(orderType, ship.getOrderId(), shipped.keySet());
        ship.setStatusId(ShipStatusConst.SHIPPED.getId());
        ship.setDateShipped(new Date());
        // The status and ship date are flushed to the database at once, before the shipped-by user
        // is set.
        shipRepository.saveAndFlush(ship);
        // The shipment's username is matched ignoring case against the cached users; no match
        // stores 0 as shipped-by, and that change is written at commit.
        SysUserFpo user = CacheListType.USER.getByPropertyIgnoreCase(ship.getUsername(), SysUserFpo::getUserName);
        ship.setShippedBy(user == null ? 0 : user.getId());
        return toRest(ship);
    }

    @Transactional(rollbackFor = Exception.class)
    public ShipmentRest voidShipmentRest(int id) throws FBRestException {
        ShipFpo ship = findShip(id);
        // A shipped shipment cannot be voided, nor can one that is already void.
        checkStatus(ship, "voided", ShipStatusConst.ENTERED, ShipStatusConst.PACKED);
        ship.setStatusId(ShipStatusConst.VOID.getId());
        return toRest(ship);
    }

    /**
     * Saves a new shipment (status Entered, its number from the counter) for the order set on it,
     * with one carton holding the items.
     */
    @Transactional(rollbackFor = Exception.class)
    public ShipFpo createShipment(ShipFpo ship, List<ShippingItem> items) throws FBRestException {
        // The number comes from the SHIP counter, with the shipment repository's number check
        // handed to it.
        ship.setNum(logicOrderNumber.take("SHIP", null, shipRepository::existsByNum));
        ship.setDateCreated(new Date());
        // The shipment is saved first so that it has an id for the carton and items to point at.
        shipRepository.save(ship);
        Carton carton = new Carton();
        carton.setShipId(ship.getId());
        // Everything goes into a single carton numbered 1, created at the same time as the
        // shipment.
        carton.setCartonNumber(1);
        carton.setDateCreated(ship.getDateCreated());
        // Each item takes the shipment id and the order type id from the ship, so the caller must
        // set the order type before calling; an empty list still saves an empty carton.
        for (ShippingItem item : items) {
            item.setShipId(ship.getId());
            item.setOrderTypeId(ship.getOrderTypeId());
            carton.getShippingItems().add(item);
        }
        cartonRepository.save(carton);
        return ship;
    }

    public boolean hasShipped(OrderTypeConst orderType, int orderId) {
        // True as soon as any shipment of the order is in the shipped status; an order with no
        // shipments gives false.
        return findShips(orderType, orderId).stream().anyMatch(ship -> ship.getStatusId() == ShipStatusConst.SHIPPED.getId());
    }

    /** Removes the order's shipments with their cartons (unissue). */
    @Transactional(rollbackFor = Exception.class)
    public void deleteShipments(OrderTypeConst orderType, int orderId) {
        for (ShipFpo ship : findShips(orderType, orderId)) {
            // Cartons are deleted before their shipment, and the status is not checked, so shipped
            // shipments are removed too.
            cartonRepository.deleteAll(cartonRepository.findByShipId(ship.getId()));
            shipRepository.delete(ship);
        }
    }

    /** Voids the order's shipments that have not shipped. */
    @Transactional(rollbackFor = Exception.class)
    public void voidShipments(OrderTypeConst orderType, int orderId) {
        // Every shipment not shipped is set to void, including ones already void; the change is
        // written at commit because the ships are managed in this transaction.
        findShips(orderType, orderId).stream().filter(ship -> ship.getStatusId() != ShipStatusConst.SHIPPED.getId())
                .forEach(ship -> ship.setStatusId(ShipStatusConst.VOID.getId()));
    }

    /** Removes the unshipped ship items of the order lines (close short); an emptied shipment goes too. */
    @Transactional(rollbackFor = Exception.class)
    public void removeShipItems(OrderTypeConst orderType, int orderId, Collection<Integer> orderItemIds) {
        for (ShipFpo ship : findShips(orderType, orderId)) {
            // Shipped shipments are skipped, so their items stay even for the listed order lines.
            if (ship.getStatusId() != ShipStatusConst.SHIPPED.getId()) {
                List<Carton> cartons = cartonRepository.findByShipId(ship.getId());
                cartons.forEach(carton -> carton.getShippingItems().removeIf(item -> orderItemIds.contains(item.getOrderItemId())));
                // The shipment and its cartons are deleted only when no carton has an item left; a
                // shipment with no cartons at all also passes this test.
                if (cartons.stream().allMatch(carton -> carton.getShippingItems().isEmpty())) {
                    cartonRepository.deleteAll(cartons);
                    shipRepository.delete(ship);
                }
            }
        }
    }

    /** The id of the state with the code (0 when none). */
    public static int stateId(String code) {
        StateFpo state = CacheListType.STATE.getByPropertyIgnoreCase(code, StateFpo::getCode);
        return state == null ? 0 : state.getId();
    }

    /** The id of the country with the name (0 when none). */
    public static int countryId(String name) {
        CountryFpo country = CacheListType.COUNTRY.getByPropertyIgnoreCase(name, CountryFpo::getName);
        return country == null ? 0 : country.getId();
    }

    private List<ShipFpo> findShips(OrderTypeConst orderType, int orderId) {
        return shipRepository.findByOrderTypeIdAndOrderId(orderType.getId(), orderId);
    }

    private ShipmentRest toRest(ShipFpo ship) {
        LocationGroup group = CacheListType.LOCATION_GROUP.getFbData(ship.getLocationGroupId());
        // The location group is sent as an id and name reference, or null when the cache has no
        // such group.
        ShipmentRest rest = new ShipmentRest(ship, group == null ? null : new ReferenceObjectRest(group.getId(), group.getName()),
                ship.getOrderId(), ship.getOrderNum(), ship.getEmail(), ship.getPhone());
        // Cartons are read from the repository on each call, so the response shows the cartons as
        // stored rather than any held by the caller.
        cartonRepository.findByShipId(ship.getId()).forEach(carton -> rest.getCartonList().add(new CartonRest(carton, ship.getOrderTypeId())));
        return rest;
    }

    private ShipFpo findShip(int id) throws FBRestException {
        return shipRepository.findById(id).orElseThrow(() -> new FBRestException(HttpStatus.NOT_FOUND, "Shipment " + id + " not found."));
    }

    private static void checkStatus(ShipFpo ship, String action, ShipStatusConst... allowed) throws FBRestException {
        // The first allowed status that matches lets the call through; with none matching, the
        // message names the current status and the action, e.g. "cannot be packed."
        for (ShipStatusConst status : allowed) {
            if (ship.getStatusId() == status.getId()) {
                return;
            }
        }
        throw new FBRestException(HttpStatus.BAD_REQUEST,
                "A shipment that is " + ShipStatusConst.getConstant(ship.getStatusId()).getName() + " cannot be " + action + ".");
    }
}
