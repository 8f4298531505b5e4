/*
 * Spring service that reads, searches, edits and fulfils work orders and handles their memos.
 * Every change goes through findOpen, so only a work order still in ENTERED can be edited, get
 * items or be fulfilled. Adding a line and splitting a work order both create lines with newItem,
 * flush so the database assigns ids, then call pickRawGoods, which needs those ids for the pick
 * items. Fulfilment takes raw goods out of the location group, books finished goods in at the
 * averaged cost, moves the manufacture order's fulfilled quantities forward, and can move the
 * unfinished rest onto a new work order.
 */
package com.evnt.eve.modules.logic.manufacturing;

import com.dortevia.fbdata.inventory.PartSearchImpl;
import com.dortevia.fbdata.manufacturing.WoInstructionFpo;
import com.dortevia.fbdata.setup.LocationGroup;
import com.dortevia.fbo.Location;
import com.dortevia.fbo.User;
import com.dortevia.fbo.impl.wo.ConsumeItem;
import com.dortevia.fbo.impl.wo.WoDetails;
import com.dortevia.fbo.picking.Pick;
import com.dortevia.fbo.picking.PickItem;
import com.dortevia.fbo.wo.BOM;
import com.dortevia.fbo.wo.MO;
import com.dortevia.fbo.wo.WO;
import com.dortevia.fbo.wo.WOItem;
import com.dortevia.rest.data.common.ReferenceObjectRest;
import com.dortevia.rest.data.common.SearchResultsRest;
import com.dortevia.rest.data.memo.MemoRest;
import com.dortevia.rest.data.tracking.TrackingRest;
import com.dortevia.rest.data.workOrder.WorkOrderFulfillConsumeItemRest;
import com.dortevia.rest.data.workOrder.WorkOrderFulfillFinishedGoodRest;
import com.dortevia.rest.data.workOrder.WorkOrderFulfillRawGoodRest;
import com.dortevia.rest.data.workOrder.WorkOrderFulfillRequestRest;
import com.dortevia.rest.data.workOrder.WorkOrderItemRest;
import com.dortevia.rest.data.workOrder.WorkOrderRest;
import com.dortevia.rest.data.workOrder.WorkOrderSearchParamsRest;
import com.dortevia.rest.data.workOrder.WorkOrderSearchRest;
import com.dortevia.sdk.constants.OrderTypeConst;
import com.dortevia.sdk.constants.pick.PriorityConst;
import com.dortevia.sdk.constants.wo.BOMItemTypeConst;
import com.dortevia.sdk.constants.wo.MOStatusConst;
import com.dortevia.sdk.constants.wo.WOStatusConst;
import com.evnt.common.CacheListType;
import com.evnt.common.exceptions.FBException;
import com.evnt.common.exceptions.FBRestException;
import com.evnt.eve.modules.EveMemoModule;
import com.evnt.eve.modules.logic.general.LogicOrderNumber;
import com.evnt.eve.modules.logic.inventory.LogicInventory;
import com.evnt.eve.modules.logic.pick.LogicPick;
import com.evnt.eve.repository.LocationRepository;
import com.evnt.eve.repository.WorkOrderRepository;
import com.evnt.util.Money;
import com.evnt.util.Quantity;
import com.evnt.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.UnaryOperator;

import org.springframework.data.domain.Sort;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import static com.evnt.eve.modules.logic.manufacturing.LogicManufactureOrder.bad;
import static com.evnt.eve.modules.logic.manufacturing.LogicManufactureOrder.checkedId;
import static com.evnt.eve.modules.logic.manufacturing.LogicManufactureOrder.inRange;

/**
 * Work orders: read, search, update, add items, fulfil and memos.
 */
@Service
public class LogicWorkOrder {
    /**
     * Used both as the memo record type and as the record type whose number sequence split draws
     * new work order numbers from.
     */
    private static final String RECORD_TYPE = "WO";

    private final WorkOrderRepository woRepository;
    private final LocationRepository locationRepository;
    /**
     * Used only by split, to take a number that woRepository::existsByNum reports as unused.
     */
    private final LogicOrderNumber logicOrderNumber;
    private final LogicInventory logicInventory;
    /**
     * Gets pick items for raw-good lines when they are added or split off, and is told to finish
     * them when the work order is fulfilled.
     */
    private final LogicPick logicPick;
    private final EveMemoModule memoModule;

    public LogicWorkOrder(WorkOrderRepository woRepository, LocationRepository locationRepository,
                          LogicOrderNumber logicOrderNumber, LogicInventory logicInventory, LogicPick logicPick,
                          EveMemoModule memoModule) {
        this.woRepository = woRepository;
        this.locationRepository = locationRepository;
        this.logicOrderNumber = logicOrderNumber;
        this.logicInventory = logicInventory;
        this.logicPick = logicPick;
        this.memoModule = memoModule;
    }

    @Transactional(readOnly = true)
    public SearchResultsRest<WorkOrderSearchRest> getWoSearchListRest(WorkOrderSearchParamsRest params) throws FBRestException {
        // Loads every work order sorted by id and filters them in memory. The boolean given to
        // each row is true for any work order whose status is not ENTERED.
        List<WorkOrderSearchRest> rows = woRepository.findAll(Sort.by("id")).stream()
                .filter(wo -> matches(wo, params))
                .map(wo -> new WorkOrderSearchRest(wo, wo.getStatus() != WOStatusConst.ENTERED))
                .toList();
        return new SearchResultsRest<>(rows, params);
    }

    /**
     * A work order matches only when every criterion holds. An empty status or priority, or a
     * location group or assigned user id of 0, leaves that criterion out.
     */
    private static boolean matches(WO wo, WorkOrderSearchParamsRest p) {
        // A work order may have no BOM; its description is then compared as null.
        BOM bom = wo.getMoItem().getBom();
        // An unknown priority id gives null, so such a work order fails any non-empty priority
        // filter.
        PriorityConst priority = PriorityConst.getConstant(wo.getPriorityID());
        return Util.containsIgnoreCase(wo.getNum(), p.getWoNumber())
                && Util.containsIgnoreCase(wo.getMONum(), p.getMoNumber())
                && Util.containsIgnoreCase(wo.getBOMNum(), p.getBomNumber())
                && Util.containsIgnoreCase(bom == null ? null : bom.getDescription(), p.getBomDescription())
                && (Util.isEmpty(p.getStatus()) || wo.getStatus().getName().equalsIgnoreCase(p.getStatus()))
                && (p.getLocationGroupId() == 0 || wo.getLocationGroupId() == p.getLocationGroupId())
                && Util.containsIgnoreCase(LogicManufactureOrder.categoryName(wo.getCalCategoryId()), p.getWoCategory())
                && (p.getAssignedUserId() == 0 || wo.getAssignedUserIds().contains(p.getAssignedUserId()))
                && (Util.isEmpty(p.getPriority()) || priority != null && priority.getName().equalsIgnoreCase(p.getPriority()))
                && inRange(wo.getDateStarted(), p.getDateStartedFrom(), p.getDateStartedTo())
                && inRange(wo.getDateScheduled(), p.getDateScheduledFrom(), p.getDateScheduledTo())
                && inRange(wo.getDateFinished(), p.getDateFinishedFrom(), p.getDateFinishedTo())
                && Util.matchesCustomFields(wo.getMoItem().getMo().getCustomFieldMap(), p.getCustomFieldList());
    }

    @Transactional(readOnly = true)
    public WorkOrderRest getWorkOrderForRest(int woId, boolean includeSteps) throws FBException {
        // Throws NOT_FOUND through find for a missing id. Instruction steps are loaded only when
        // asked for.
        return toRest(find(woId), includeSteps);
    }

    @Transactional(rollbackFor = Exception.class)
    public WorkOrderRest updateWorkOrderForRest(int woId, WorkOrderRest woRest) throws FBException {
        // Partial update: each field is changed only when the request carries it, and a null
        // leaves the stored value alone.
        WO wo = findOpen(woId);
        if (woRest.getLocation() != null) {
            // The new location must belong to the work order's current location group, otherwise
            // location rejects the request.
            wo.setLocation(location(woRest.getLocation().getId(), wo.getLocationGroupId()));
        }
        if (woRest.getDateScheduled() != null) {
            wo.setDateScheduled(woRest.getDateScheduled());
        }
        if (woRest.getDateScheduledToStart() != null) {
            wo.setDateScheduledToStart(woRest.getDateScheduledToStart());
        }
        if (woRest.getPriorityName() != null) {
            wo.setPriorityId(LogicManufactureOrder.priority(woRest.getPriorityName()).getId());
        }
        if (woRest.getCategory() != null) {
            wo.setCalCategoryId(checkedId(CacheListType.CALENDAR_CATEGORY, woRest.getCategory(), "category"));
        }
        if (woRest.getQbClass() != null) {
            wo.setQbClassId(checkedId(CacheListType.QB_CLASS, woRest.getQbClass(), "class"));
        }
        if (woRest.getCustomer() != null) {
            wo.setCustomerId(checkedId(CacheListType.CUSTOMER, woRest.getCustomer(), "customer"));
        }
        if (woRest.getNote() != null) {
            wo.setNote(woRest.getNote());
        }
        // When the request has an assigned-user list, it replaces the stored users completely
        // rather than adding to them.
        if (woRest.hasAssignedUserList()) {
            wo.getAssignedUserIds().clear();
            for (ReferenceObjectRest user : woRest.getAssignedUserList()) {
                wo.getAssignedUserIds().add(checkedId(CacheListType.USER, user, "user"));
            }
            wo.getAssignedUserIds().remove(0);
        }
        return toRest(wo, false);
    }

    @Transactional(rollbackFor = Exception.class)
    public WorkOrderRest addWorkOrderItemForRest(int woId, WorkOrderItemRest itemRest) throws FBException {
        WO wo = findOpen(woId);
        // The type is looked up by id when the id is above zero, otherwise by a case-insensitive
        // name match. A missing or unmatched type ends as null and is rejected below.
        BOMItemTypeConst type = itemRest.getType() == null ? null : itemRest.getType().getId() > 0
                ? BOMItemTypeConst.getConstant(itemRest.getType().getId())
                : List.of(BOMItemTypeConst.values()).stream().filter(t -> t.getName().equalsIgnoreCase(itemRest.getType().getName())).findFirst().orElse(null);
        // Only finished-good and raw-good lines can be added; a BOM-type line is refused.
        if (type == null || type == BOMItemTypeConst.BOM) {
            throw bad("An item is a finished good or a raw good");
        }
        int partId = checkedId(CacheListType.PART, itemRest.getPart(), "part");
        if (partId == 0) {
            throw bad("An item needs a part");
        }
        Quantity quantity = itemRest.getQuantityToFulfill();
        if (quantity == null || !quantity.greaterThan(Quantity.ZERO)) {
            throw bad("An item needs a quantity above zero");
        }
        int uomId = checkedId(CacheListType.UOM, itemRest.getUom(), "UOM");
        // A UOM id of 0 falls back to the part's own UOM.
        WOItem item = newItem(wo, type, partId, quantity, uomId == 0 ? CacheListType.PART.<PartSearchImpl>getFbData(partId).getUomId() : uomId);
        // A non-empty description replaces the part description that newItem copied.
        if (!Util.isEmpty(itemRest.getDescription())) {
            item.setDescription(itemRest.getDescription());
        }
        // Flushed so the new line has its database id before pickRawGoods builds a pick item from
        // it.
        woRepository.flush();
        pickRawGoods(wo, List.of(item));
        return toRest(wo, false);
    }

    /** A new line of the work order; a raw good gets its consume item. */
    static WOItem newItem(WO wo, BOMItemTypeConst type, int partId, Quantity quantity, int uomId) {
        WOItem item = new WOItem();
        item.setWo(wo);
        item.setType(type);
        item.setPartId(partId);
        item.setQtyToFulfill(quantity);
        item.setUomId(uomId);
        PartSearchImpl part = CacheListType.PART.getFbData(partId);
        item.setDescription(part == null ? null : part.getDescription());
        // The consume item starts with quantity and origQuantity both equal to the line quantity.
        // Fulfilment scales origQuantity to find what to take out of stock.
        if (type == BOMItemTypeConst.RAW_GOOD) {
            ConsumeItem consumeItem = new ConsumeItem();
            consumeItem.setWoItem(item);
            consumeItem.setPartId(partId);
            consumeItem.setQuantity(quantity);
            consumeItem.setOrigQuantity(quantity);
            consumeItem.setUomId(uomId);
            item.getConsumeItems().add(consumeItem);
        }
        // Joining wo.getItems() is what lets fulfil and split see the new line.
        wo.getItems().add(item);
        return item;
    }

    /** Adds a pick item to the work order's pick for each raw good line (saved) and links it to its consume item. */
    void pickRawGoods(WO wo, List<WOItem> items) throws FBRestException {
        // Lines that are not raw goods are ignored. With no raw goods, no pick is built and
        // nothing is sent to logicPick.
        List<WOItem> rawGoods = items.stream().filter(item -> item.getType() == BOMItemTypeConst.RAW_GOOD).toList();
        if (rawGoods.isEmpty()) {
            return;
        }
        // The pick describes the work order: its type, id, number and location group, scheduled
        // for the work order's planned start.
        Pick pick = new Pick();
        pick.setOrderTypeId(OrderTypeConst.WO.getId());
        pick.setOrderId(wo.getID());
        pick.setOrderNum(wo.getNum());
        pick.setLocationGroupId(wo.getLocationGroupId());
        pick.setDateScheduled(wo.getDateScheduledToStart());
        List<PickItem> pickItems = new ArrayList<>();
        for (WOItem rawGood : rawGoods) {
            pickItems.add(new PickItem(rawGood.getID(), rawGood.getPartId(), rawGood.getUomId(), rawGood.getQtyToFulfill()));
        }
        logicPick.addPickItems(pick, pickItems);
        // Relies on pickItems keeping the order of rawGoods, and on each raw good's first consume
        // item being the one newItem created.
        for (int i = 0; i < rawGoods.size(); i++) {
            rawGoods.get(i).getConsumeItems().get(0).setPickItem(pickItems.get(i));
        }
    }

    /**
     * Makes the finished goods from the raw goods: stock of the raw goods goes out of the work
     * order's location group, stock of the finished goods comes in at their cost.
     */
    @Transactional(rollbackFor = Exception.class)
    public WorkOrderRest fulfillWorkOrderForRest(int woId, WorkOrderFulfillRequestRest request) throws FBRestException {
        // A request entry for the same line given twice keeps only the later one, because finished
        // is a map keyed by line.
        WO wo = findOpen(woId);
        Map<Integer, WOItem> items = new HashMap<>();
        wo.getItems().forEach(item -> items.put(item.getID(), item));
        // The primary is the first finished-good line in the work order's item order. Scaling and
        // the build count are both measured against it.
        WOItem primary = wo.getItems().stream().filter(item -> item.getType().isFinishedGood()).findFirst().orElse(null);
        Map<WOItem, WorkOrderFulfillFinishedGoodRest> finished = new HashMap<>();
        for (WorkOrderFulfillFinishedGoodRest fg : request.getFinishedGoods()) {
            WOItem item = items.get(fg.getItemId());
            if (item == null || !item.getType().isFinishedGood()) {
                throw bad("Item " + fg.getItemId() + " is no finished good of this work order");
            }
            if (orZero(fg.getQuantityUsed()).lessThan(Quantity.ZERO) || orZero(fg.getQuantityScrapped()).lessThan(Quantity.ZERO)) {
                throw bad("A quantity can't be below zero");
            }
            finished.put(item, fg);
        }
        WorkOrderFulfillFinishedGoodRest primaryDone = primary == null ? null : finished.get(primary);
        Quantity primaryUsed = primaryDone == null ? Quantity.ZERO : orZero(primaryDone.getQuantityUsed());
        Quantity primaryDoneQty = primaryDone == null ? Quantity.ZERO : primaryUsed.add(orZero(primaryDone.getQuantityScrapped()));
        // This also covers a work order with no finished-good line, since primaryDone is then
        // null. So primary is never null after this check.
        if (primaryDoneQty.isZero()) {
            throw bad("Nothing to fulfil: give the finished good's quantity");
        }
        // the share of a quantity that is done (made or scrapped)
        Quantity whole = primary.getQtyToFulfill();
        // share scales a planned quantity by how much of the primary is done. Example: whole 10,
        // used 3 and scrapped 1 gives a done quantity of 4, so an origQuantity of 20 becomes 8.
        UnaryOperator<Quantity> share = q -> q.multiply(primaryDoneQty).divide(whole);
        String note = "Work order " + wo.getNum();

        // what each consume item takes out of stock, and what each line makes or uses
        Map<ConsumeItem, Quantity> consumed = new HashMap<>();
        Map<WOItem, Quantity> done = new HashMap<>();
        Money cost = Money.ZERO;
        for (WOItem item : wo.getItems()) {
            for (ConsumeItem consumeItem : item.getConsumeItems()) {
                // With an explicit raw-goods list, every consume item starts at zero and only the
                // listed quantities are taken. Without one, each consume item takes its share of
                // its original quantity, with no tracking.
                consumed.put(consumeItem, request.hasRawGoods() ? Quantity.ZERO : share.apply(consumeItem.getOrigQuantity()));
                cost = cost.add(consume(wo, consumeItem, consumed.get(consumeItem), consumeItem.getUomId(), null, note));
            }
        }
        for (WorkOrderFulfillRawGoodRest rg : request.getRawGoods()) {
            WOItem item = items.get(rg.getItemId());
            if (item == null || item.getType() != BOMItemTypeConst.RAW_GOOD) {
                throw bad("Item " + rg.getItemId() + " is no raw good of this work order");
            }
            for (WorkOrderFulfillConsumeItemRest c : rg.getConsumeItems()) {
                // A consume entry is matched by its pick item id. When there is no id or no match,
                // it falls back to the line's first consume item.
                ConsumeItem consumeItem = item.getConsumeItems().stream()
                        .filter(ci -> c.getPickItemId() != null && ci.getPickItem() != null && ci.getPickItem().getPickItemID() == c.getPickItemId())
                        .findFirst().orElse(item.getConsumeItems().get(0));
                // The request's UOM is used when it has a non-zero id, otherwise the consume
                // item's UOM.
                int uomId = c.getUom() == null || c.getUom().getId() == 0 ? consumeItem.getUomId() : c.getUom().getId();
                cost = cost.add(consume(wo, consumeItem, orZero(c.getQuantity()), uomId, c.getTracking(), note));
                consumed.merge(consumeItem, orZero(c.getQuantity()), Quantity::add);
            }
        }
        // Each consume item records its total taken, and each raw line's done quantity is the sum
        // over its consume items.
        consumed.forEach((consumeItem, quantity) -> {
            consumeItem.setQuantity(quantity);
            done.merge(consumeItem.getWoItem(), quantity, Quantity::add);
        });

        // Only used quantities count as made, so when everything is scrapped made is zero and the
        // unit cost is zero.
        Quantity made = finished.values().stream().map(fg -> orZero(fg.getQuantityUsed())).reduce(Quantity.ZERO, Quantity::add);
        Money unitCost = made.isZero() ? Money.ZERO : cost.divide(made);
        for (Map.Entry<WOItem, WorkOrderFulfillFinishedGoodRest> entry : finished.entrySet()) {
            WOItem item = entry.getKey();
            WorkOrderFulfillFinishedGoodRest fg = entry.getValue();
            Quantity used = orZero(fg.getQuantityUsed());
            if (used.greaterThan(Quantity.ZERO)) {
                // The destination is chosen in this order: the request's location, which must be
                // in the work order's location group; then the line's stored destination; then the
                // work order's location.
                Location destination = fg.getDestinationLocationId() > 0 ? location(fg.getDestinationLocationId(), wo.getLocationGroupId())
                        : item.getDestLocation() != null ? item.getDestLocation() : wo.getLocation();
                if (destination == null) {
                    throw bad("A destination location is required for the finished good");
                }
                logicInventory.addInventory(item.getPartId(), destination.getLocationID(), used, item.getUomId(), unitCost, fg.getTracking(), note);
                item.setDestLocation(destination);
                // Each finished line bears cost in proportion to what it made. Example: cost 100
                // with 3 made on one line and 1 on another gives 75 and 25.
                item.setCost(item.getCost().add(cost.multiply(used).divide(made)));
            }
            // For finished lines, done holds the used quantity only; the scrapped quantity is
            // added separately to the line's scrap.
            done.put(item, used);
            item.setQtyScrapped(item.getQtyScrapped().add(orZero(fg.getQuantityScrapped())));
        }
        wo.setCost(wo.getCost().add(cost));
        // The work order's scrap is the primary line's running scrap, cut down to a whole number.
        wo.setQtyScrapped(primary.getQtyScrapped().intValue());
        Date now = new Date();
        if (wo.getDateStarted() == null) {
            wo.setDateStarted(now);
        }
        wo.setDateFinished(now);

        // each line of the manufacture order gains what its work order line made or used, the
        // configuration the builds made
        MO mo = wo.getMoItem().getMo();
        // Each line adds what it made or used this time to its used quantity and to the fulfilled
        // quantity of the manufacture order line with the same id.
        done.forEach((item, quantity) -> {
            item.setQtyUsed(item.getQtyUsed().add(quantity));
            mo.getItems().stream().filter(moItem -> moItem.getID() == item.getMoItemId())
                    .forEach(moItem -> moItem.setQtyFulfilled(moItem.getQtyFulfilled().add(quantity)));
        });
        // Builds are counted from the primary's used quantity. Example: 5 ordered builds over 10
        // to fulfil with 4 used adds 2 to the fulfilled quantity.
        Quantity builds = primaryUsed.multiply(new Quantity(wo.getQtyOrdered())).divide(primary.getQtyToFulfill());
        wo.getMoItem().setQtyFulfilled(wo.getMoItem().getQtyFulfilled().add(builds));

        if (request.isSplitWorkOrder() && primaryDoneQty.lessThan(primary.getQtyToFulfill())) {
            // rest is the part not done. Example: whole 10 and done 4 leaves 60% for the new work
            // order, while this one keeps 40% through share.
            split(wo, share, q -> q.multiply(whole.subtract(primaryDoneQty)).divide(whole));
        }
        wo.setStatus(WOStatusConst.FULFILLED);
        // Only the lines of this work order, keyed by their ids before any split, have their pick
        // items finished.
        logicPick.finishPickItems(OrderTypeConst.WO, wo.getID(), items.keySet());
        // Flushed so the query below sees this work order as FULFILLED.
        woRepository.flush();
        // The manufacture order is fulfilled, with all its lines, only once every one of its work
        // orders is.
        if (woRepository.findByMoItemMoIdOrderById(mo.getID()).stream().allMatch(w -> w.getStatus() == WOStatusConst.FULFILLED)) {
            mo.setStatus(MOStatusConst.FULFILLED);
            mo.setDateCompleted(now);
            mo.getItems().forEach(item -> item.setStatus(MOStatusConst.FULFILLED));
        }
        return toRest(wo, false);
    }

    /** Takes the quantity of the consume item's part out of the work order's location group; answers its cost. */
    private Money consume(WO wo, ConsumeItem consumeItem, Quantity quantity, int uomId, TrackingRest tracking, String note) throws FBRestException {
        // Zero quantities skip the inventory call and add no cost.
        if (quantity.isZero()) {
            return Money.ZERO;
        }
        Money cost = logicInventory.consumeInventory(consumeItem.getPartId(), wo.getLocationGroupId(), quantity, uomId, tracking, note);
        // The cost is charged to the owning line and also returned, so it counts both in that
        // line's cost and in the work order's total.
        consumeItem.getWoItem().setCost(consumeItem.getWoItem().getCost().add(cost));
        return cost;
    }

    /** Leaves the part of the work order that is not done (rest) on a new work order. */
    private void split(WO wo, UnaryOperator<Quantity> share, UnaryOperator<Quantity> rest) throws FBRestException {
        WO next = new WO();
        // The new number comes from the work order sequence, checked against existing numbers.
        next.setNum(logicOrderNumber.take(RECORD_TYPE, null, woRepository::existsByNum));
        next.setStatus(WOStatusConst.ENTERED);
        next.setMoItem(wo.getMoItem());
        next.setLocationGroupId(wo.getLocationGroupId());
        next.setLocation(wo.getLocation());
        next.setCustomerId(wo.getCustomerID());
        next.setQbClassId(wo.getQbClassID());
        next.setCalCategoryId(wo.getCalCategoryId());
        next.setPriorityId(wo.getPriorityID());
        next.setNote(wo.getNote());
        next.setDateCreated(new Date());
        next.setDateScheduled(wo.getDateScheduled());
        next.setDateScheduledToStart(wo.getDateScheduledToStart());
        next.getAssignedUserIds().addAll(wo.getAssignedUserIds());
        // Rounded to whole builds. Example: 5 ordered with 60% rest gives 3 on the new work order,
        // and this one keeps 2.
        next.setQtyOrdered((int) Math.round(rest.apply(new Quantity(wo.getQtyOrdered())).doubleValue()));
        next.setQtyTarget(next.getQtyOrdered());
        wo.setQtyOrdered(wo.getQtyOrdered() - next.getQtyOrdered());
        wo.setQtyTarget(wo.getQtyOrdered());
        for (WOItem item : new ArrayList<>(wo.getItems())) {
            // The new line gets the rest of the quantity to fulfil, and this line keeps its share.
            // Example: 10 to fulfil with 4 done gives 6 on the new line and leaves 4 here.
            WOItem nextItem = newItem(next, item.getType(), item.getPartId(), rest.apply(item.getQtyToFulfill()), item.getUomId());
            nextItem.setMoItemId(item.getMoItemId());
            nextItem.setDescription(item.getDescription());
            nextItem.setDestLocation(item.getDestLocation());
            item.setQtyToFulfill(share.apply(item.getQtyToFulfill()));
            // origQuantity is scaled too, so the consume items' planned amounts match the reduced
            // line.
            item.getConsumeItems().forEach(c -> c.setOrigQuantity(share.apply(c.getOrigQuantity())));
        }
        // Saved and flushed first so pickRawGoods can read the new work order's id and number.
        woRepository.saveAndFlush(next);
        pickRawGoods(next, next.getItems());
    }

    public List<MemoRest> getMemoListRest(int woId) throws FBException {
        // Throws NOT_FOUND for an unknown work order before the memo module is called; the same
        // check comes first in each memo method.
        find(woId);
        return memoModule.getMemoList(RECORD_TYPE, woId);
    }

    public MemoRest getMemoRest(int woId, int memoId) throws FBException {
        find(woId);
        return memoModule.getMemo(RECORD_TYPE, woId, memoId);
    }

    public MemoRest createMemoRest(int woId, MemoRest memoRest) throws FBException {
        find(woId);
        return memoModule.createMemo(RECORD_TYPE, woId, memoRest);
    }

    public MemoRest updateMemoRest(int woId, int memoId, MemoRest memoRest) throws FBException {
        find(woId);
        return memoModule.updateMemo(RECORD_TYPE, woId, memoId, memoRest);
    }

    public void deleteMemoRest(int woId, int memoId) throws FBException {
        find(woId);
        memoModule.deleteMemo(RECORD_TYPE, woId, memoId);
    }

    private WO find(int id) throws FBRestException {
        return woRepository.findById(id)
                .orElseThrow(() -> new FBRestException(HttpStatus.NOT_FOUND, "Work order " + id + " not found"));
    }

    private WO findOpen(int id) throws FBRestException {
        WO wo = find(id);
        // Any status other than ENTERED is rejected, and the message names the current status.
        if (wo.getStatus() != WOStatusConst.ENTERED) {
            throw bad("Work order " + wo.getNum() + " is " + wo.getStatus().getName());
        }
        return wo;
    }

    /** The location of the work order's location group; 400 when it is none of them. */
    private Location location(int id, int locationGroupId) throws FBRestException {
        Location location = locationRepository.findById(id).orElse(null);
        // Both a missing location and one in another location group are rejected the same way.
        if (location == null || location.getLocationGroupID() != locationGroupId) {
            throw bad("Location " + id + " is not in the work order's location group");
        }
        return location;
    }

    private static WorkOrderRest toRest(WO wo, boolean includeSteps) {
        // Assigned user ids that the user cache cannot resolve are dropped from the result.
        List<User> users = wo.getAssignedUserIds().stream().map(id -> (User) CacheListType.USER.getFbData(id)).filter(Objects::nonNull).toList();
        BOM bom = wo.getMoItem().getBom();
        WoDetails details = new WoDetails(bom == null ? null : bom.getNum(), users);
        LocationGroup group = CacheListType.LOCATION_GROUP.getFbData(wo.getLocationGroupId());
        // Steps are null when not requested, empty when there is no BOM, and otherwise the BOM's
        // instruction list.
        List<WoInstructionFpo> steps = !includeSteps ? null : bom == null ? List.of() : bom.getInstructionList();
        // The location group reference is null when the cache has no such group.
        return new WorkOrderRest(wo, details, group == null ? null : new ReferenceObjectRest(group.getId(), group.getName()), steps);
    }

    private static Quantity orZero(Quantity quantity) {
        // A quantity missing from a request is treated as zero.
        return quantity == null ? Quantity.ZERO : quantity;
    }
}
