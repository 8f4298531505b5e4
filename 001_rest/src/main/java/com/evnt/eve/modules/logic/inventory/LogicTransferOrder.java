/*
 * Runs the life cycle of transfer orders behind the REST layer: each change loads the order with
 * find, checks its header status with requireStatus, edits it and saves it, and each returned
 * order goes through toRest, which derives the allowed actions from the status. Create and update
 * copy the request through apply, which validates the type, both location groups and every line
 * and rebuilds the line list. Issuing builds a pick and a shipment at the from-group and a receipt
 * at the to-group and hands them to the pick, shipping and receiving logic. Unissue, void and
 * close short then delete, void or trim those documents, and shipItems, fed by shipping, fulfils
 * the lines.
 */
package com.evnt.eve.modules.logic.inventory;

import com.dortevia.fbdata.accounts.AddressFpo;
import com.dortevia.fbdata.accounts.CountryFpo;
import com.dortevia.fbdata.accounts.StateFpo;
import com.dortevia.fbdata.shipping.ShipFpo;
import com.dortevia.fbo.orders.TransferOrder;
import com.dortevia.fbo.orders.TransferOrderItem;
import com.dortevia.fbo.part.Part;
import com.dortevia.fbo.picking.Pick;
import com.dortevia.fbo.picking.PickItem;
import com.dortevia.fbo.receiving.Receipt;
import com.dortevia.fbo.receiving.ReceiveItem;
import com.dortevia.fbo.shipping.ShippingItem;
import com.dortevia.rest.data.address.OrderAddressRest;
import com.dortevia.rest.data.common.NextOrderNumberRest;
import com.dortevia.rest.data.common.ReferenceObjectRest;
import com.dortevia.rest.data.common.SearchResultsRest;
import com.dortevia.rest.data.customField.CustomFieldRest;
import com.dortevia.rest.data.memo.MemoRest;
import com.dortevia.rest.data.transferOrder.TransferOrderActionsRest;
import com.dortevia.rest.data.transferOrder.TransferOrderItemRest;
import com.dortevia.rest.data.transferOrder.TransferOrderRest;
import com.dortevia.rest.data.transferOrder.TransferOrderSearchParamsRest;
import com.dortevia.rest.data.transferOrder.TransferOrderSearchRest;
import com.dortevia.sdk.constants.OrderTypeConst;
import com.dortevia.sdk.constants.ReceiptItemTypeConst;
import com.dortevia.sdk.constants.to.TOStatusConst;
import com.dortevia.sdk.constants.to.TOTypeConst;
import com.evnt.common.CacheListType;
import com.evnt.common.exceptions.FBException;
import com.evnt.common.exceptions.FBRestException;
import com.evnt.eve.modules.EveMemoModule;
import com.evnt.eve.modules.logic.general.LogicOrderNumber;
import com.evnt.eve.modules.logic.pick.LogicPick;
import com.evnt.eve.modules.logic.receiving.LogicReceiving;
import com.evnt.eve.modules.logic.shipping.LogicShipping;
import com.evnt.eve.repository.TransferOrderItemRepository;
import com.evnt.eve.repository.TransferOrderRepository;
import com.evnt.util.Quantity;
import com.evnt.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Transfer orders: stock moved from one location group to another. Issuing an order creates its
 * pick and shipment at the from-group and its receipt at the to-group; shipping the shipment
 * fulfils the lines.
 */
@Service
public class LogicTransferOrder implements OpenOrderLines {
    /**
     * Key under which this class files its memos and draws its order numbers, shared by the memo
     * methods and the number sequence.
     */
    private static final String RECORD_TYPE = "TO";

    /**
     * The pick, shipping and receiving logic own the documents built at issue; later calls reach
     * them again by order type TO and this order's id.
     */
    private final TransferOrderRepository transferOrderRepository;
    private final TransferOrderItemRepository transferOrderItemRepository;
    private final LogicOrderNumber logicOrderNumber;
    private final EveMemoModule eveMemoModule;
    private final LogicPick logicPick;
    private final LogicShipping logicShipping;
    private final LogicReceiving logicReceiving;

    public LogicTransferOrder(TransferOrderRepository transferOrderRepository, TransferOrderItemRepository transferOrderItemRepository,
                              LogicOrderNumber logicOrderNumber, EveMemoModule eveMemoModule, LogicPick logicPick,
                              LogicShipping logicShipping, LogicReceiving logicReceiving) {
        this.transferOrderRepository = transferOrderRepository;
        this.transferOrderItemRepository = transferOrderItemRepository;
        this.logicOrderNumber = logicOrderNumber;
        this.eveMemoModule = eveMemoModule;
        this.logicPick = logicPick;
        this.logicShipping = logicShipping;
        this.logicReceiving = logicReceiving;
    }

    @Override
    public boolean usesPart(int partId) {
        // A part counts as used while any line with it belongs to an order in Entered, Requested
        // or Issued; once an order is fulfilled, closed short or void, this method no longer
        // reports its lines.
        return transferOrderItemRepository.existsByPartIdAndTransferOrderStatusIdIn(partId,
                List.of(TOStatusConst.ENTERED.getId(), TOStatusConst.REQUESTED.getId(), TOStatusConst.ISSUED.getId()));
    }

    public List<MemoRest> getMemoListRest(int toId) throws FBException {
        // Looking the order up first makes an unknown order id fail with 404 before the memo
        // module is called; the other memo methods follow the same pattern.
        find(toId);
        return eveMemoModule.getMemoList(RECORD_TYPE, toId);
    }

    public MemoRest getMemoRest(int toId, int memoId) throws FBException {
        find(toId);
        return eveMemoModule.getMemo(RECORD_TYPE, toId, memoId);
    }

    public MemoRest createMemoRest(int toId, MemoRest memoRest) throws FBException {
        find(toId);
        return eveMemoModule.createMemo(RECORD_TYPE, toId, memoRest);
    }

    public MemoRest updateMemoRest(int toId, int memoId, MemoRest memoRest) throws FBException {
        find(toId);
        return eveMemoModule.updateMemo(RECORD_TYPE, toId, memoId, memoRest);
    }

    public void deleteMemoRest(int toId, int memoId) throws FBException {
        find(toId);
        eveMemoModule.deleteMemo(RECORD_TYPE, toId, memoId);
    }

    @Transactional(readOnly = true)
    public SearchResultsRest<TransferOrderSearchRest> getToSearchListRest(TransferOrderSearchParamsRest params) throws FBRestException {
        // Loads every transfer order and filters in memory; the status, type and location-group
        // filters are skipped when their parameter is empty or 0, and status and type compare
        // case-insensitively with the order's values.
        List<TransferOrderSearchRest> rows = transferOrderRepository.findAll().stream()
                .filter(to -> Util.containsIgnoreCase(to.getTransferOrderNum(), params.getNumber()))
                .filter(to -> Util.isEmpty(params.getStatus()) || params.getStatus().equalsIgnoreCase(to.getStatus()))
                .filter(to -> Util.isEmpty(params.getType()) || params.getType().equalsIgnoreCase(to.getType()))
                .filter(to -> params.getFromLocationGroupId() == 0 || to.getFromLocationGroupId() == params.getFromLocationGroupId())
                .filter(to -> params.getToLocationGroupId() == 0 || to.getToLocationGroupId() == params.getToLocationGroupId())
                .filter(to -> Util.matchesCustomFields(to.getCustomFieldMap(), params.getCustomFieldList()))
                .map(TransferOrderSearchRest::new)
                .toList();
        return new SearchResultsRest<>(rows, params);
    }

    @Transactional(readOnly = true)
    public TransferOrderRest getTransferOrderRest(int id) throws FBException {
        return toRest(find(id));
    }

    public NextOrderNumberRest getNextTransferOrderNumberRest() throws FBException {
        // Reports the next number of the TO sequence, with existsByNumber given so the number
        // logic can test candidates against stored orders.
        return new NextOrderNumberRest(logicOrderNumber.peekNext(RECORD_TYPE, transferOrderRepository::existsByNumber));
    }

    @Transactional(rollbackFor = Exception.class)
    public TransferOrderRest createTransferOrderRest(TransferOrderRest toRest) throws FBException {
        TransferOrder to = new TransferOrder();
        // apply validates the request before a number is taken, so a request that fails validation
        // never reaches take; the requested number, if any, goes to take together with the
        // existence check.
        apply(to, toRest);
        to.setNumber(logicOrderNumber.take(RECORD_TYPE, toRest.getNumber(), transferOrderRepository::existsByNumber));
        to.setDateCreated(new Date());
        return toRest(transferOrderRepository.saveAndFlush(to));
    }

    @Transactional(rollbackFor = Exception.class)
    public TransferOrderRest updateTransferOrderRest(int id, TransferOrderRest toRest) throws FBException {
        TransferOrder to = find(id);
        // Only Entered or Requested orders are editable, because issuing copied the lines into a
        // pick, shipment and receipt that an edit would not update; each successful edit raises
        // the revision by one.
        requireStatus(to, "changed", TOStatusConst.ENTERED, TOStatusConst.REQUESTED);
        apply(to, toRest);
        to.setRevision(to.getRevision() + 1);
        return toRest(transferOrderRepository.saveAndFlush(to));
    }

    @Transactional(rollbackFor = Exception.class)
    public TransferOrderRest requestToRest(int id) throws FBException {
        TransferOrder to = find(id);
        // Request and unrequest only toggle the header between Entered and Requested; unlike
        // setStatus, they leave the line statuses alone.
        requireStatus(to, "requested", TOStatusConst.ENTERED);
        to.setStatusId(TOStatusConst.REQUESTED.getId());
        return toRest(transferOrderRepository.saveAndFlush(to));
    }

    @Transactional(rollbackFor = Exception.class)
    public TransferOrderRest unrequestToRest(int id) throws FBException {
        TransferOrder to = find(id);
        requireStatus(to, "unrequested", TOStatusConst.REQUESTED);
        to.setStatusId(TOStatusConst.ENTERED.getId());
        return toRest(transferOrderRepository.saveAndFlush(to));
    }

    @Transactional(rollbackFor = Exception.class)
    public TransferOrderRest issueTransferOrderRest(int id) throws FBException {
        TransferOrder to = find(id);
        requireStatus(to, "issued", TOStatusConst.ENTERED, TOStatusConst.REQUESTED);
        // An order without lines would yield empty documents, so issuing it is refused with 400
        // before anything is built.
        if (to.getItems().isEmpty()) {
            throw badRequest("A transfer order without lines cannot be issued.");
        }
        // Pick and shipment are placed at the from-group and the receipt at the to-group; all
        // three carry order type TO, this id and the order number, which is how unissue, void and
        // close short later reach them.
        Pick pick = new Pick();
        pick.setOrderTypeId(OrderTypeConst.TO.getId());
        pick.setOrderId(id);
        pick.setOrderNum(to.getNumber());
        pick.setLocationGroupId(to.getFromLocationGroupId());
        pick.setCarrierId(to.getCarrierID());
        pick.setCarrierServiceId(to.getCarrierServiceId());
        pick.setDateScheduled(to.getDateScheduled());
        ShipFpo ship = new ShipFpo();
        ship.setOrderTypeId(OrderTypeConst.TO.getId());
        ship.setOrderId(id);
        ship.setOrderNum(to.getNumber());
        ship.setLocationGroupId(to.getFromLocationGroupId());
        ship.setCarrierId(to.getCarrierID());
        ship.setCarrierServiceId(to.getCarrierServiceId());
        // apply stores no ship-to address for Move orders or when the request sent none, so in
        // those cases the shipment's address fields stay unset.
        AddressFpo shipTo = to.getShipTo();
        if (shipTo != null) {
            ship.setShipToName(shipTo.getName());
            ship.setShipToAddress(shipTo.getStreet());
            ship.setShipToCity(shipTo.getCity());
            ship.setShipToStateId(shipTo.getStateId());
            ship.setShipToZip(shipTo.getZip());
            ship.setShipToCountryId(shipTo.getCountryId());
        }
        Receipt receipt = new Receipt();
        receipt.setOrderTypeId(OrderTypeConst.TO.getId());
        receipt.setOrderId(id);
        receipt.setOrderNum(to.getNumber());
        receipt.setLocationGroupId(to.getToLocationGroupId());
        receipt.setFromLocationGroupId(to.getFromLocationGroupId());
        List<PickItem> pickItems = new ArrayList<>();
        List<ShippingItem> shipItems = new ArrayList<>();
        // Each line yields one pick item, one shipping item and one receipt item, all keyed by the
        // transfer order item id and carrying the full quantity to fulfil; shipItems later matches
        // shipped quantities by that same id. The part is read for its number and description.
        for (TransferOrderItem item : to.getItems()) {
            Part part = item.getPart();
            pickItems.add(new PickItem(item.getId(), item.getPartId(), item.getUomId(), item.getQuantityToFulfill()));
            shipItems.add(new ShippingItem(item.getId(), item.getPartId(), part.getNum(), part.getDescription(),
                    item.getUomId(), item.getQuantityToFulfill()));
            receipt.getItemsList().add(new ReceiveItem(ReceiptItemTypeConst.TRANSFER.getId(), item.getId(), item.getPartId(),
                    part.getDescription(), item.getUomId(), item.getQuantityToFulfill()));
            item.setStatusId(TOStatusConst.ISSUED.getId());
        }
        // The documents are handed over only after every line was built and marked Issued, and the
        // order is saved last, all inside this method's transaction, which rolls back on any
        // exception.
        logicPick.addPickItems(pick, pickItems);
        logicShipping.createShipment(ship, shipItems);
        logicReceiving.saveReceipt(receipt);
        to.setStatusId(TOStatusConst.ISSUED.getId());
        to.setDateIssued(new Date());
        return toRest(transferOrderRepository.saveAndFlush(to));
    }

    @Transactional(rollbackFor = Exception.class)
    public TransferOrderRest unissueToRest(int id) throws FBException {
        TransferOrder to = find(id);
        requireStatus(to, "unissued", TOStatusConst.ISSUED);
        // Refused once anything has shipped, since deleting the shipment and receipt would drop
        // the record of stock already sent; the documents are deleted rather than voided, and
        // setStatus then returns the header and every line to Entered.
        requireNothingShipped(to);
        logicPick.deletePicks(OrderTypeConst.TO, id);
        logicShipping.deleteShipments(OrderTypeConst.TO, id);
        logicReceiving.deleteReceipt(OrderTypeConst.TO, id);
        setStatus(to, TOStatusConst.ENTERED);
        to.setDateIssued(null);
        return toRest(transferOrderRepository.saveAndFlush(to));
    }

    @Transactional(rollbackFor = Exception.class)
    public TransferOrderRest voidToRest(int id) throws FBException {
        TransferOrder to = find(id);
        requireStatus(to, "voided", TOStatusConst.ENTERED, TOStatusConst.REQUESTED, TOStatusConst.ISSUED);
        // Only an issued order has documents, so only then are the shipped check and the voiding
        // done; unlike unissue, the documents are voided rather than deleted, and setStatus marks
        // the header and every line Void.
        if (to.getStatusId() == TOStatusConst.ISSUED.getId()) {
            requireNothingShipped(to);
            logicPick.voidPicks(OrderTypeConst.TO, id);
            logicShipping.voidShipments(OrderTypeConst.TO, id);
            logicReceiving.voidReceipt(OrderTypeConst.TO, id);
        }
        setStatus(to, TOStatusConst.VOID);
        return toRest(transferOrderRepository.saveAndFlush(to));
    }

    /**
     * Closes the open lines short and takes them off the pick and shipment; their receipt lines are
     * closed short unless part of them has shipped.
     */
    @Transactional(rollbackFor = Exception.class)
    public TransferOrderRest closeShortToRest(int id) throws FBException {
        TransferOrder to = find(id);
        requireStatus(to, "closed short", TOStatusConst.ISSUED);
        // Lines still Issued are the open ones, and lines already Fulfilled keep their status.
        // Example: A is Issued with nothing shipped, B is Issued with 3 of 5 shipped and C is
        // Fulfilled; this gives openIds [A, B] and unshippedIds [A]. A and B become Closed Short,
        // only A's receipt line is closed short, and C stays Fulfilled.
        List<Integer> openIds = new ArrayList<>();
        List<Integer> unshippedIds = new ArrayList<>();
        for (TransferOrderItem item : to.getItems()) {
            if (item.getStatusId() == TOStatusConst.ISSUED.getId()) {
                openIds.add(item.getId());
                if (item.getQuantityFulfilled().isZero()) {
                    unshippedIds.add(item.getId());
                }
                item.setStatusId(TOStatusConst.CLOSED_SHORT.getId());
            }
        }
        logicPick.removePickItems(OrderTypeConst.TO, id, openIds);
        logicShipping.removeShipItems(OrderTypeConst.TO, id, openIds);
        logicReceiving.closeShort(OrderTypeConst.TO, id, unshippedIds);
        // The header becomes Closed Short even when no line was open, and its finish date is set
        // at once.
        to.setStatusId(TOStatusConst.CLOSED_SHORT.getId());
        to.setDateFinished(new Date());
        return toRest(transferOrderRepository.saveAndFlush(to));
    }

    @Transactional(rollbackFor = Exception.class)
    public void deleteToRest(int id) throws FBException {
        TransferOrder to = find(id);
        // Only orders that were never issued can be deleted, since issued ones have pick, shipment
        // and receipt documents pointing at them.
        requireStatus(to, "deleted", TOStatusConst.ENTERED, TOStatusConst.REQUESTED);
        transferOrderRepository.delete(to);
    }

    /**
     * Called by the ship route for a shipment of a transfer order: raises the lines' fulfilled
     * quantities (key: transfer order item id), marks the receipt lines shipped and fulfils the
     * order when all its lines are.
     */
    @Transactional(rollbackFor = Exception.class)
    public void shipItems(int toId, Map<Integer, Quantity> shippedByToItemId) throws FBException {
        TransferOrder to = find(toId);
        Date now = new Date();
        // Lines missing from the map are skipped, and shipped quantities add up across calls.
        // Example: with a quantity to fulfil of 10, a shipment of 4 leaves fulfilled at 4 and the
        // line Issued; a second shipment of 6 makes 10, which is not less than 10, so the line
        // turns Fulfilled. The finish date is set on each shipment, so it holds the latest one.
        for (TransferOrderItem item : to.getItems()) {
            Quantity shipped = shippedByToItemId.get(item.getId());
            if (shipped == null) {
                continue;
            }
            item.setQuantityFulfilled(item.getQuantityFulfilled().add(shipped));
            item.setDateFinished(now);
            if (!item.getQuantityFulfilled().lessThan(item.getQuantityToFulfill())) {
                item.setStatusId(TOStatusConst.FULFILLED.getId());
            }
            logicReceiving.markShipped(OrderTypeConst.TO, toId, item.getId(), shipped);
        }
        // The header turns Fulfilled only from Issued and only when every line is Fulfilled; a
        // single Closed Short line leaves the header as it is.
        if (to.getStatusId() == TOStatusConst.ISSUED.getId()
                && to.getItems().stream().allMatch(item -> item.getStatusId() == TOStatusConst.FULFILLED.getId())) {
            to.setStatusId(TOStatusConst.FULFILLED.getId());
            to.setDateFinished(now);
        }
        transferOrderRepository.save(to);
    }

    private TransferOrder find(int id) throws FBRestException {
        // Unknown ids fail with 404 rather than returning null.
        return transferOrderRepository.findById(id)
                .orElseThrow(() -> new FBRestException(HttpStatus.NOT_FOUND, "Transfer order " + id + " not found."));
    }

    private void requireNothingShipped(TransferOrder to) throws FBRestException {
        // Either source is enough to refuse with 400: the shipping logic's own record, or any line
        // whose fulfilled quantity is not zero.
        if (logicShipping.hasShipped(OrderTypeConst.TO, to.getID())
                || to.getItems().stream().anyMatch(item -> !item.getQuantityFulfilled().isZero())) {
            throw badRequest("Transfer order " + to.getNumber() + " has shipped.");
        }
    }

    private static void setStatus(TransferOrder to, TOStatusConst status) {
        // Header and every line get the same status; unissue and void use this so that all lines
        // move together.
        to.setStatusId(status.getId());
        to.getItems().forEach(item -> item.setStatusId(status.getId()));
    }

    private static void requireStatus(TransferOrder to, String action, TOStatusConst... allowed) throws FBRestException {
        // Passes when the header status is any of the allowed ones; otherwise the 400 message
        // names the current status and the attempted action, for example "cannot be issued".
        for (TOStatusConst status : allowed) {
            if (to.getStatusId() == status.getId()) {
                return;
            }
        }
        throw new FBRestException(HttpStatus.BAD_REQUEST, "A transfer order in status " + to.getStatus() + " cannot be " + action + ".");
    }

    private static TransferOrderRest toRest(TransferOrder to) {
        TransferOrderRest rest = new TransferOrderRest(to);
        // Actions and read-only follow the header status only; every status other than Entered,
        // Requested and Issued, such as Fulfilled, Closed Short or Void, makes the answer
        // read-only.
        int status = to.getStatusId();
        boolean entered = status == TOStatusConst.ENTERED.getId();
        boolean requested = status == TOStatusConst.REQUESTED.getId();
        boolean issued = status == TOStatusConst.ISSUED.getId();
        rest.setActions(new TransferOrderActionsRest(entered, requested, entered || requested, issued));
        rest.setReadOnly(!entered && !requested && !issued);
        return rest;
    }

    /** Copies the header and lines of the request onto the order, checking the required values. */
    private static void apply(TransferOrder to, TransferOrderRest rest) throws FBRestException {
        TOTypeConst type = null;
        // Every type name is compared case-insensitively, and the loop does not stop early; a null
        // or unknown type leaves type null and fails with 400.
        for (TOTypeConst candidate : TOTypeConst.values()) {
            if (candidate.getName().equalsIgnoreCase(rest.getType())) {
                type = candidate;
            }
        }
        if (type == null) {
            throw badRequest("The type must be one of Ship, Move.");
        }
        int fromId = locationGroupId(rest.getFromLocationGroup(), "from");
        int toId = locationGroupId(rest.getToLocationGroup(), "to");
        // Both groups must exist in the cache, and the same id on both sides, such as 4 and 4, is
        // refused.
        if (fromId == toId) {
            throw badRequest("The from and to location groups must differ.");
        }
        to.setTypeId(type.getId());
        to.setFromLocationGroupId(fromId);
        to.setToLocationGroupId(toId);
        to.setCarrierId(rest.getCarrier() == null ? 0 : rest.getCarrier().getId());
        // With no carrier, both ids are stored as 0, and a negative service id is clamped to 0, so
        // -1 becomes 0.
        to.setCarrierServiceId(rest.getCarrier() == null ? 0 : Math.max(rest.getCarrier().getServiceId(), 0));
        boolean ship = type == TOTypeConst.SHIP;
        // Only Ship orders keep addresses, and an existing address object is updated in place;
        // Move orders, or a missing address in the request, set null.
        to.setShipFrom(ship ? address(to.getShipFrom(), rest.getShipFromAddress()) : null);
        to.setShipTo(ship ? address(to.getShipTo(), rest.getShipToAddress()) : null);
        to.setNote(rest.getNote());
        to.setOwnerFrom(Boolean.TRUE.equals(rest.getOwnerIsFrom()));
        to.setDateScheduled(rest.getDateScheduled());
        // Custom fields are rebuilt from the request in its order; a repeated field id keeps its
        // last value.
        Map<Integer, String> customFields = new LinkedHashMap<>();
        for (CustomFieldRest field : rest.getCustomFieldList()) {
            customFields.put(field.getId(), field.getValue());
        }
        to.setCustomFieldMap(customFields);

        List<TransferOrderItem> items = new ArrayList<>();
        // A missing line list counts as empty, so on update it removes every line. A request line
        // reuses the stored line with the same positive id; id 0, or an id not on this order,
        // makes a new line, and stored lines left out of the request are dropped below.
        List<TransferOrderItemRest> itemRests = rest.getToItemList() == null ? List.of() : rest.getToItemList();
        for (TransferOrderItemRest itemRest : itemRests) {
            TransferOrderItem item = to.getItems().stream()
                    .filter(existing -> itemRest.getId() > 0 && existing.getId() == itemRest.getId())
                    .findFirst().orElseGet(TransferOrderItem::new);
            // Checks run line by line, so the first bad line fails the whole request with 400 and
            // the transaction is rolled back.
            if (itemRest.getPart() == null || CacheListType.PART.getFbData(itemRest.getPart().getId()) == null) {
                throw badRequest("Each line needs a known part.");
            }
            if (itemRest.getQuantity() == null || !itemRest.getQuantity().greaterThan(Quantity.ZERO)) {
                throw badRequest("Each line needs a quantity above 0.");
            }
            if (itemRest.getUom() == null || CacheListType.UOM.getFbData(itemRest.getUom().getId()) == null) {
                throw badRequest("Each line needs a known UOM.");
            }
            item.setTransferOrder(to);
            item.setPartId(itemRest.getPart().getId());
            item.setUomId(itemRest.getUom().getId());
            item.setQuantityToFulfill(itemRest.getQuantity());
            // Line numbers are reassigned 1 to n in request order on every create and update.
            item.setLineItem(items.size() + 1);
            item.setNote(itemRest.getNote());
            item.setUnitCost(itemRest.getUnitCost());
            item.setDateScheduled(itemRest.getDateScheduled());
            items.add(item);
        }
        // The existing list is emptied and refilled in place rather than replaced, with the reused
        // lines among the new contents.
        to.getItems().clear();
        to.getItems().addAll(items);
    }

    private static int locationGroupId(ReferenceObjectRest group, String side) throws FBRestException {
        // A missing group and an id unknown to the cache both give this same 400.
        if (group == null || CacheListType.LOCATION_GROUP.getFbData(group.getId()) == null) {
            throw badRequest("The " + side + " location group is required.");
        }
        return group.getId();
    }

    /** The state is found by its code and the country by its name; unknown ones are left empty. */
    private static AddressFpo address(AddressFpo address, OrderAddressRest rest) {
        if (rest == null) {
            return null;
        }
        // Every field is overwritten from the request, including with null values.
        AddressFpo result = address == null ? new AddressFpo() : address;
        result.setName(rest.getName());
        result.setStreet(rest.getStreet());
        result.setCity(rest.getCity());
        result.setZip(rest.getPostalCode());
        StateFpo state = CacheListType.STATE.getByPropertyIgnoreCase(rest.getState(), StateFpo::getCode);
        result.setStateId(state == null ? 0 : state.getId());
        CountryFpo country = CacheListType.COUNTRY.getByPropertyIgnoreCase(rest.getCountry(), CountryFpo::getName);
        result.setCountryId(country == null ? 0 : country.getId());
        return result;
    }

    private static FBRestException badRequest(String message) {
        return new FBRestException(HttpStatus.BAD_REQUEST, message);
    }
}
