/*
 * Keeps the picks that carry an order's lines to be picked, and the pick items under them. The
 * REST methods read a pick with its items, filter all picks in memory against search parameters,
 * and move a pick or one of its items through entered, started and hold. Each of them loads the
 * pick by id first and answers with the pick and its current items. The order-facing methods are
 * keyed by order type and order id: addPickItems joins lines to the order's open pick or opens a
 * new one, and the others delete, void, finish or remove the order's items before deciding the
 * fate of their picks. Picks and pick items are checked against one shared set of status ids.
 */
package com.evnt.eve.modules.logic.pick;

import com.dortevia.fbdata.setup.CarrierSearch;
import com.dortevia.fbdata.setup.LocationGroup;
import com.dortevia.fbo.picking.Pick;
import com.dortevia.fbo.picking.PickItem;
import com.dortevia.rest.data.common.SearchResultsRest;
import com.dortevia.rest.data.pick.PickRest;
import com.dortevia.rest.data.pick.PickSearchParamsRest;
import com.dortevia.rest.data.pick.PickSearchRest;
import com.dortevia.sdk.constants.OrderTypeConst;
import com.dortevia.sdk.constants.pick.PickItemStatusConst;
import com.dortevia.sdk.constants.pick.PickTypeConst;
import com.dortevia.sdk.constants.pick.PriorityConst;
import com.evnt.common.CacheListType;
import com.evnt.common.exceptions.FBException;
import com.evnt.common.exceptions.FBRestException;
import com.evnt.eve.modules.logic.general.LogicOrderNumber;
import com.evnt.eve.modules.logic.inventory.LogicInventory;
import com.evnt.eve.repository.PickItemRepository;
import com.evnt.eve.repository.PickRepository;
import com.evnt.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Picks: read, search and the start/hold actions, and the pick of an order as the order logic of
 * each order type creates, finishes, voids and removes it.
 */
@Service
public class LogicPick {
    /**
     * Status ids from the pick item constants; the code compares both pick and pick item statuses
     * against them.
     */
    private static final int ENTERED = PickItemStatusConst.ENTERED.getId();
    private static final int STARTED = PickItemStatusConst.STARTED.getId();
    private static final int HOLD = PickItemStatusConst.HOLD.getId();
    private static final int FINISHED = PickItemStatusConst.FINISHED.getId();
    private static final int VOID = PickItemStatusConst.VOID.getId();

    private final PickRepository pickRepository;
    private final PickItemRepository pickItemRepository;
    private final LogicOrderNumber logicOrderNumber;
    private final LogicInventory logicInventory;

    public LogicPick(PickRepository pickRepository, PickItemRepository pickItemRepository,
                     LogicOrderNumber logicOrderNumber, LogicInventory logicInventory) {
        this.pickRepository = pickRepository;
        this.pickItemRepository = pickItemRepository;
        this.logicOrderNumber = logicOrderNumber;
        this.logicInventory = logicInventory;
    }

    @Transactional(readOnly = true)
    public PickRest getPickRest(int id) throws FBException {
        return toRest(findPick(id));
    }

    @Transactional(readOnly = true)
    public SearchResultsRest<PickSearchRest> getPickSearchListRest(PickSearchParamsRest params) throws FBRestException {
        // Loads every pick item once and groups them by pick id, so the loop below looks items up
        // in a map instead of querying per pick; a pick with no items gets an empty list.
        Map<Integer, List<PickItem>> itemsByPick = pickItemRepository.findAll().stream().collect(Collectors.groupingBy(PickItem::getPickId));
        List<PickSearchRest> rows = new ArrayList<>();
        for (Pick pick : pickRepository.findAll()) {
            List<PickItem> items = itemsByPick.getOrDefault(pick.getId(), List.of());
            // Open items are those neither finished nor void, and only they count for the two
            // fulfillable filters.
            List<PickItem> open = items.stream().filter(item -> item.getStatusId() != FINISHED && item.getStatusId() != VOID).toList();
            // An item is in stock when the quantity of its part in the pick's location group, in
            // the item's UOM, is not less than the item's quantity.
            Predicate<PickItem> inStock = item -> !logicInventory.getQuantityInLocationGroup(item.getPartId(),
                    pick.getLocationGroupId(), item.getUomId()).lessThan(item.getQty());
            // Constant names are resolved before the filter because the text filters compare
            // against names, not ids.
            String status = PickItemStatusConst.getConstant(pick.getStatusId()).getName();
            String type = PickTypeConst.getConstant(pick.getTypeId()).getName();
            String priority = PriorityConst.getConstant(pick.getPriorityId()).getName();
            String orderType = OrderTypeConst.getConstant(pick.getOrderTypeId()).getName();
            LocationGroup group = CacheListType.LOCATION_GROUP.getFbData(pick.getLocationGroupId());
            CarrierSearch carrier = CacheListType.CARRIER.getFbData(pick.getCarrierId());
            Date scheduled = pick.getDateScheduled();
            // Every condition must hold. The scheduled-to bound adds one day in milliseconds, so
            // with the bound at midnight of a day, a pick scheduled at 15:00 that day passes while
            // one at midnight of the next day does not. A set date bound excludes picks with no
            // scheduled date. Fulfillable needs at least one open item in stock; fulfillable
            // entirely needs at least one open item and every open item in stock, so a pick whose
            // items are all finished or void fails it.
            if (Util.containsIgnoreCase(pick.getNum(), params.getPickNumber()) && Util.containsIgnoreCase(pick.getOrderNum(), params.getOrderNumber())
                    && Util.containsIgnoreCase(orderType, params.getOrderType()) && Util.containsIgnoreCase(pick.getOrderInfo(), params.getOrderValue())
                    && Util.containsIgnoreCase(carrier == null ? null : carrier.getName(), params.getCarrier())
                    && (params.getCarrierServiceId() == null || params.getCarrierServiceId() == pick.getCarrierServiceId())
                    && Util.containsIgnoreCase(type, params.getPickType()) && Util.containsIgnoreCase(status, params.getPickStatus())
                    && Util.containsIgnoreCase(priority, params.getPriority())
                    && (params.getDateScheduledFrom() == null || scheduled != null && !scheduled.before(params.getDateScheduledFrom()))
                    && (params.getDateScheduledTo() == null || scheduled != null
                        && scheduled.getTime() < params.getDateScheduledTo().getTime() + 86_400_000L)
                    && Util.containsIgnoreCase(pick.getUsername(), params.getUsername())
                    && Util.containsIgnoreCase(group == null ? null : group.getName(), params.getLocationGroup())
                    && (Util.isEmpty(params.getPartNumber()) || items.stream().anyMatch(item -> item.getPart() != null && Util.containsIgnoreCase(item.getPart().getNum(), params.getPartNumber())))
                    && (Util.isEmpty(params.getPartDescription())
                        || items.stream().anyMatch(item -> item.getPart() != null && Util.containsIgnoreCase(item.getPart().getDescription(), params.getPartDescription())))
                    && (!params.isFulfillable() || open.stream().anyMatch(inStock))
                    && (!params.isFulfillableEntirely() || !open.isEmpty() && open.stream().allMatch(inStock))
                    && (params.getToBePrinted() == null || params.getToBePrinted() == pick.isToBePrinted())
                    && Util.matchesCustomFields(pick.getCustomFieldMap(), params.getCustomFieldList())) {
                rows.add(new PickSearchRest(pick.getId(), pick.getNum(), status, type, priority, orderType, pick.getOrderNum(),
                        pick.getOrderInfo(), group == null ? null : group.getName(), scheduled, pick.getUsername()));
            }
        }
        return new SearchResultsRest<>(rows, params);
    }

    @Transactional(rollbackFor = Exception.class)
    public PickRest startPickRest(int id) throws FBException {
        Pick pick = findPick(id);
        // Only entered or already started picks can be started; starting a started pick again
        // still moves any items that are still entered.
        if (pick.getStatusId() != ENTERED && pick.getStatusId() != STARTED) {
            throw new FBRestException(HttpStatus.BAD_REQUEST, "A pick that is " + PickItemStatusConst.getConstant(pick.getStatusId()).getName() + " cannot be started.");
        }
        // Only entered items move; held, finished and void items keep their status.
        pickItemRepository.findByPickId(id).stream().filter(item -> item.getStatusId() == ENTERED).forEach(item -> item.setStatusId(STARTED));
        // Runs after the items; the pick's start date is set only on its first start.
        markStarted(pick);
        return toRest(pick);
    }

    @Transactional(rollbackFor = Exception.class)
    public PickRest startPickItemRest(int id, int itemId) throws FBException {
        Pick pick = findPick(id);
        // Starting one item also starts the pick when the pick is still entered.
        changeItem(pick, itemId, "started", STARTED, ENTERED);
        markStarted(pick);
        return toRest(pick);
    }

    @Transactional(rollbackFor = Exception.class)
    public PickRest holdPickItemRest(int id, int itemId) throws FBException {
        Pick pick = findPick(id);
        // An item can be held from entered or started; changeItem records which one, so unhold can
        // return to it.
        changeItem(pick, itemId, "held", HOLD, ENTERED, STARTED);
        return toRest(pick);
    }

    @Transactional(rollbackFor = Exception.class)
    public PickRest unholdPickItemRest(int id, int itemId) throws FBException {
        Pick pick = findPick(id);
        // Status 0 tells changeItem to restore the status saved before the hold; for example, an
        // item held while started goes back to started.
        changeItem(pick, itemId, "unheld", 0, HOLD);
        return toRest(pick);
    }

    /**
     * Adds items to the order's pick that is neither finished nor void (found by the given pick's
     * orderTypeId and orderId), or else saves the given pick as the order's new pick. The items
     * are saved with their ids set.
     */
    @Transactional(rollbackFor = Exception.class)
    public Pick addPickItems(Pick pick, List<PickItem> items) throws FBRestException {
        // The first pick of this order that is neither finished nor void receives the items;
        // finished or void picks are never reopened.
        Pick target = findPicks(OrderTypeConst.getConstant(pick.getOrderTypeId()), pick.getOrderId()).stream()
                .filter(open -> open.getStatusId() != FINISHED && open.getStatusId() != VOID).findFirst().orElse(null);
        if (target == null) {
            // Only a new pick gets a number, drawn under the PICK record type and checked against
            // existing pick numbers, and a creation date.
            pick.setNum(logicOrderNumber.take("PICK", null, pickRepository::existsByNum));
            pick.setDateCreated(new Date());
            target = pickRepository.save(pick);
        }
        for (PickItem item : items) {
            // Each item takes its pick id and order keys from the target pick, which may be an
            // existing pick rather than the one passed in.
            item.setPickId(target.getId());
            item.setOrderTypeID(target.getOrderTypeId());
            item.setOrderID(target.getOrderId());
            item.setOrderNum(target.getOrderNum());
            pickItemRepository.save(item);
        }
        return target;
    }

    public List<PickItem> getPickItems(OrderTypeConst orderType, int orderId) {
        return pickItemRepository.findByOrderTypeIDAndOrderID(orderType.getId(), orderId);
    }

    /** Removes the order's picks with their items (unissue). */
    @Transactional(rollbackFor = Exception.class)
    public void deletePicks(OrderTypeConst orderType, int orderId) {
        // Items are deleted before the picks they belong to.
        pickItemRepository.deleteAll(getPickItems(orderType, orderId));
        pickRepository.deleteAll(findPicks(orderType, orderId));
    }

    /** Voids the order's picks and items that are not finished. */
    @Transactional(rollbackFor = Exception.class)
    public void voidPicks(OrderTypeConst orderType, int orderId) {
        // Finished items and picks stay finished; everything else, including held items, becomes
        // void.
        getPickItems(orderType, orderId).stream().filter(item -> item.getStatusId() != FINISHED).forEach(item -> item.setStatusId(VOID));
        findPicks(orderType, orderId).stream().filter(pick -> pick.getStatusId() != FINISHED).forEach(pick -> pick.setStatusId(VOID));
    }

    /** Finishes the pick items of the order lines (on ship); a pick whose items are all done is finished. */
    @Transactional(rollbackFor = Exception.class)
    public void finishPickItems(OrderTypeConst orderType, int orderId, Collection<Integer> orderItemIds) {
        // Only items whose order line is in orderItemIds are finished, and void items stay void.
        getPickItems(orderType, orderId).stream().filter(item -> orderItemIds.contains(item.getOrderItemId()) && item.getStatusId() != VOID)
                .forEach(item -> item.setStatusId(FINISHED));
        // A pick is finished when each of its items, read again by pick id, is finished or void; a
        // pick with no items matches too, since allMatch on an empty stream is true.
        findPicks(orderType, orderId).stream().filter(pick -> pickItemRepository.findByPickId(pick.getId()).stream()
                .allMatch(item -> item.getStatusId() == FINISHED || item.getStatusId() == VOID)).forEach(pick -> pick.setStatusId(FINISHED));
    }

    /** Removes the pick items of the order lines (close short); an emptied pick goes too. */
    @Transactional(rollbackFor = Exception.class)
    public void removePickItems(OrderTypeConst orderType, int orderId, Collection<Integer> orderItemIds) {
        // Deletes the order's items for the given order lines, whatever their status.
        pickItemRepository.deleteAll(getPickItems(orderType, orderId).stream().filter(item -> orderItemIds.contains(item.getOrderItemId())).toList());
        // Runs after the item deletion so the emptiness check sees only what remains; picks that
        // still have items are kept.
        pickRepository.deleteAll(findPicks(orderType, orderId).stream().filter(pick -> pickItemRepository.findByPickId(pick.getId()).isEmpty()).toList());
    }



    private List<Pick> findPicks(OrderTypeConst orderType, int orderId) {
        return pickRepository.findByOrderTypeIdAndOrderId(orderType.getId(), orderId);
    }

    private PickRest toRest(Pick pick) {
        return new PickRest(pick, pickItemRepository.findByPickId(pick.getId()));
    }

    private Pick findPick(int id) throws FBRestException {
        // An unknown id gives a 404 response.
        return pickRepository.findById(id).orElseThrow(() -> new FBRestException(HttpStatus.NOT_FOUND, "Pick " + id + " not found."));
    }

    /** Sets the item of the pick to the status (0: the one it had before its hold) when its status is one of those allowed. */
    private void changeItem(Pick pick, int itemId, String action, int statusId, int... allowed) throws FBRestException {
        // The item must exist and belong to this pick; an item of another pick is reported as not
        // found, with a 404.
        PickItem item = pickItemRepository.findById(itemId).filter(found -> found.getPickId() == pick.getId())
                .orElseThrow(() -> new FBRestException(HttpStatus.NOT_FOUND, "Item " + itemId + " not found on pick " + pick.getId() + "."));
        // The first allowed status that matches the item wins; if none matches, the action is
        // refused with a 400.
        for (int status : allowed) {
            if (item.getStatusId() == status) {
                // The current status is saved as the before-hold status on every change, so after
                // an unhold that field holds HOLD rather than the restored status.
                int next = statusId == 0 ? item.getStatusIdBeforeHold() : statusId;
                item.setStatusIdBeforeHold(item.getStatusId());
                item.setStatusId(next);
                return;
            }
        }
        throw new FBRestException(HttpStatus.BAD_REQUEST, "A pick item that is " + item.getStatus().getName() + " cannot be " + action + ".");
    }

    private static void markStarted(Pick pick) {
        // Only an entered pick is moved, so a pick already started keeps its first start date.
        if (pick.getStatusId() == ENTERED) {
            pick.setStatusId(STARTED);
            pick.setDateStarted(new Date());
        }
    }
}
