/*
 * Runs manufacture orders behind the REST layer. An order keeps one flat item list: BOM-type items
 * without a parent are its configurations, read in sort order by configurations(), and every other
 * item points to its configuration through parentItemId. setConfigurations builds that list from
 * BOMs after the order is saved. Issuing turns each configuration into a work order holding copies
 * of the configuration's child items and has LogicWorkOrder pick raw goods for it; unissue deletes
 * those work orders and their picks, and close short closes the ones still Entered. Search filters
 * every order in memory through matches, using the package-private helpers at the end.
 */
package com.evnt.eve.modules.logic.manufacturing;

import com.dortevia.fbdata.inventory.PartSearchImpl;
import com.dortevia.fbdata.manufacture.MOSearch;
import com.dortevia.fbdata.misc.CalCategoryFpo;
import com.dortevia.fbdata.sales.SalesOrderFpo;
import com.dortevia.fbdata.setup.LocationGroup;
import com.dortevia.fbo.Location;
import com.dortevia.fbo.impl.wo.MOItem;
import com.dortevia.fbo.wo.BOM;
import com.dortevia.fbo.wo.BOMItem;
import com.dortevia.fbo.wo.MO;
import com.dortevia.fbo.wo.WO;
import com.dortevia.fbo.wo.WOItem;
import com.dortevia.rest.data.common.NextOrderNumberRest;
import com.dortevia.rest.data.common.ReferenceObjectRest;
import com.dortevia.rest.data.common.SearchResultsRest;
import com.dortevia.rest.data.customField.CustomFieldRest;
import com.dortevia.rest.data.manufactureOrder.ManufactureOrderConfigurationRest;
import com.dortevia.rest.data.manufactureOrder.ManufactureOrderRest;
import com.dortevia.rest.data.manufactureOrder.ManufactureOrderSearchParamsRest;
import com.dortevia.rest.data.manufactureOrder.ManufactureOrderSearchRest;
import com.dortevia.rest.data.memo.MemoRest;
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
import com.evnt.eve.modules.logic.inventory.OpenOrderLines;
import com.evnt.eve.modules.logic.pick.LogicPick;
import com.evnt.eve.repository.BomRepository;
import com.evnt.eve.repository.LocationRepository;
import com.evnt.eve.repository.ManufactureOrderRepository;
import com.evnt.eve.repository.SalesOrderRepository;
import com.evnt.eve.repository.WorkOrderRepository;
import com.evnt.util.Quantity;
import com.evnt.util.Util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.springframework.data.domain.Sort;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Manufacture orders: create, read, search, update, issue, unissue, close short, delete and memos.
 */
@Service
public class LogicManufactureOrder implements OpenOrderLines {
    /**
     * Key for this class's memos and order-number sequence; work orders draw from a separate WO
     * sequence at issue.
     */
    private static final String RECORD_TYPE = "MO";

    private final ManufactureOrderRepository moRepository;
    private final WorkOrderRepository woRepository;
    private final BomRepository bomRepository;
    private final LocationRepository locationRepository;
    private final SalesOrderRepository soRepository;
    private final LogicOrderNumber logicOrderNumber;
    private final LogicWorkOrder logicWorkOrder;
    private final LogicPick logicPick;
    private final EveMemoModule memoModule;

    public LogicManufactureOrder(ManufactureOrderRepository moRepository, WorkOrderRepository woRepository,
                                 BomRepository bomRepository, LocationRepository locationRepository, SalesOrderRepository soRepository,
                                 LogicOrderNumber logicOrderNumber, LogicWorkOrder logicWorkOrder, LogicPick logicPick,
                                 EveMemoModule memoModule) {
        this.moRepository = moRepository;
        this.woRepository = woRepository;
        this.bomRepository = bomRepository;
        this.locationRepository = locationRepository;
        this.soRepository = soRepository;
        this.logicOrderNumber = logicOrderNumber;
        this.logicWorkOrder = logicWorkOrder;
        this.logicPick = logicPick;
        this.memoModule = memoModule;
    }

    @Transactional(readOnly = true)
    public SearchResultsRest<ManufactureOrderSearchRest> getMoSearchListRest(ManufactureOrderSearchParamsRest params) throws FBRestException {
        List<ManufactureOrderSearchRest> rows = new ArrayList<>();
        // Every order is loaded in id order and filtered in memory; the second argument of each
        // row is true for any status other than Entered.
        for (MO mo : moRepository.findAll(Sort.by("id"))) {
            if (matches(mo, params)) {
                rows.add(new ManufactureOrderSearchRest(new MOSearch(mo), mo.getStatus() != MOStatusConst.ENTERED));
            }
        }
        return new SearchResultsRest<>(rows, params);
    }

    private boolean matches(MO mo, ManufactureOrderSearchParamsRest p) {
        // Configurations feed the BOM-number and category filters, while the other items feed the
        // part-number, part-description and item-type filters. Filters guarded by isEmpty or 0 are
        // skipped when unset. The sales-order filter needs an order that has a sales order, and
        // the assigned-user filter loads the order's work orders and needs one that lists that
        // user.
        List<MOItem> configs = configurations(mo);
        List<MOItem> lines = mo.getItems().stream().filter(item -> item.getType() != BOMItemTypeConst.BOM).toList();
        return Util.containsIgnoreCase(mo.getNum(), p.getMoNumber())
                && (Util.isEmpty(p.getStatus()) || mo.getStatus().getName().equalsIgnoreCase(p.getStatus()))
                && anyContains(configs.stream().map(c -> c.getBom() == null ? null : c.getBom().getNum()), p.getBomNumber())
                && (Util.isEmpty(p.getSoNumber()) || mo.getSOID() > 0 && Util.containsIgnoreCase(mo.getSO().getNumber(), p.getSoNumber()))
                && (p.getAssignedUserId() == 0 || woRepository.findByMoItemMoIdOrderById(mo.getID()).stream()
                        .anyMatch(wo -> wo.getAssignedUserIds().contains(p.getAssignedUserId())))
                && (p.getLocationGroupId() == 0 || mo.getLocationGroupId() == p.getLocationGroupId())
                && anyContains(configs.stream().map(c -> categoryName(c.getCalCategoryId())), p.getWoCategory())
                && inRange(mo.getDateIssued(), p.getIssuedFrom(), p.getIssuedTo())
                && inRange(mo.getDateScheduled(), p.getScheduledFrom(), p.getScheduledTo())
                && inRange(mo.getDateCompleted(), p.getFulfilledFrom(), p.getFulfilledTo())
                && anyContains(lines.stream().map(i -> i.getPartSearch() == null ? null : i.getPartSearch().getNumber()), p.getContainingPartNumber())
                && anyContains(lines.stream().map(i -> i.getPartSearch() == null ? null : i.getPartSearch().getDescription()), p.getContainingPartDescription())
                && (Util.isEmpty(p.getContainingBomItemType()) || lines.stream().anyMatch(i -> i.getType().getName().equalsIgnoreCase(p.getContainingBomItemType())))
                && Util.matchesCustomFields(mo.getCustomFieldMap(), p.getCustomFieldList());
    }

    @Transactional(readOnly = true)
    public ManufactureOrderRest getManufactureOrderFpoRest(int id) throws FBException {
        return toRest(find(id));
    }

    public NextOrderNumberRest getNextManufactureOrderNumberRest() throws FBException {
        return new NextOrderNumberRest(logicOrderNumber.peekNext(RECORD_TYPE, moRepository::existsByNum));
    }

    @Transactional(rollbackFor = Exception.class)
    public ManufactureOrderRest createManufactureOrderRest(ManufactureOrderRest moRest) throws FBException {
        MO mo = new MO();
        // A new order starts Entered at revision 1. apply validates before a number is taken, and
        // the order is saved before setConfigurations adds and flushes its items; a missing
        // configuration list creates none.
        mo.setStatus(MOStatusConst.ENTERED);
        mo.setDateCreated(new Date());
        mo.setRevision(1);
        apply(mo, moRest);
        mo.setNum(logicOrderNumber.take(RECORD_TYPE, moRest.getNumber(), moRepository::existsByNum));
        moRepository.save(mo);
        setConfigurations(mo, moRest.getConfigurationList() == null ? List.of() : moRest.getConfigurationList());
        return toRest(mo);
    }

    @Transactional(rollbackFor = Exception.class)
    public ManufactureOrderRest updateManufactureOrderRest(int id, ManufactureOrderRest moRest) throws FBException {
        MO mo = find(id);
        // Only Entered orders change. A new number is taken only when a non-empty, different
        // number is sent, and configurations are replaced only when a list is sent, so null keeps
        // them and an empty list removes them all.
        if (mo.getStatus() != MOStatusConst.ENTERED) {
            throw bad("Only an Entered manufacture order can be changed");
        }
        apply(mo, moRest);
        if (!Util.isEmpty(moRest.getNumber()) && !moRest.getNumber().equals(mo.getNum())) {
            mo.setNum(logicOrderNumber.take(RECORD_TYPE, moRest.getNumber(), moRepository::existsByNum));
        }
        mo.setRevision(mo.getRevision() + 1);
        if (moRest.getConfigurationList() != null) {
            setConfigurations(mo, moRest.getConfigurationList());
        }
        return toRest(mo);
    }

    private void apply(MO mo, ManufactureOrderRest moRest) throws FBRestException {
        // checkedId yields 0 for a missing reference, so this second check turns a missing
        // location group into 400; an unknown id has already failed inside checkedId.
        mo.setLocationGroupId(checkedId(CacheListType.LOCATION_GROUP, moRest.getLocationGroup(), "location group"));
        if (mo.getLocationGroupId() == 0) {
            throw bad("A location group is required");
        }
        mo.setNote(moRest.getNote());
        mo.setUrl(moRest.getUrl());
        mo.setDateScheduled(moRest.getDateScheduled());
        mo.setQbClassId(checkedId(CacheListType.QB_CLASS, moRest.getQbClass(), "class"));
        // The sales order object and its id are set together so they stay in step; no reference
        // clears both.
        mo.setSo(findSalesOrder(moRest.getSalesOrder()));
        mo.setSoId(mo.getSO() == null ? 0 : mo.getSO().getId());
        Map<Integer, String> customFields = new LinkedHashMap<>();
        // Custom fields are rebuilt in request order; a repeated id keeps its last value.
        for (CustomFieldRest field : moRest.getCustomFieldList()) {
            customFields.put(field.getId(), field.getValue());
        }
        mo.setCustomFieldMap(customFields);
    }

    /**
     * Replaces the order's items: one BOM item per configuration and under it one item per BOM
     * line, its quantity scaled by the configuration's.
     */
    private void setConfigurations(MO mo, List<ManufactureOrderConfigurationRest> configRests) throws FBRestException {
        // All items are dropped first, so every earlier configuration and line is replaced, not
        // merged. Configurations get sort ids 1 to n, and their lines continue from n+1 in
        // configuration order.
        mo.getItems().clear();
        List<MOItem> configs = new ArrayList<>();
        for (ManufactureOrderConfigurationRest configRest : configRests) {
            BOM bom = findBom(configRest.getBom());
            Quantity quantity = configRest.getQtyToFulfill();
            // A missing, zero or negative quantity fails with 400, as does an unknown BOM.
            if (quantity == null || !quantity.greaterThan(Quantity.ZERO)) {
                throw bad("A configuration needs a quantity above zero");
            }
            MOItem config = newItem(mo, BOMItemTypeConst.BOM, quantity, configs.size() + 1);
            config.setBom(bom);
            // An empty description falls back to the BOM's, and a missing scheduled date falls
            // back to the order's.
            config.setDescription(Util.isEmpty(configRest.getDescription()) ? bom.getDescription() : configRest.getDescription());
            config.setDateScheduled(configRest.getDateScheduled() == null ? mo.getDateScheduled() : configRest.getDateScheduled());
            config.setDateScheduledToStart(configRest.getDateScheduledToStart());
            config.setInstructionNote(configRest.getNote());
            config.setQbClassId(checkedId(CacheListType.QB_CLASS, configRest.getQbClass(), "class"));
            config.setCalCategoryId(checkedId(CacheListType.CALENDAR_CATEGORY, configRest.getCategory(), "category"));
            config.setPriorityId(priority(configRest.getPriorityName()).getId());
            configs.add(config);
        }
        // The flush gives each configuration its generated id, which the lines below store as
        // parentItemId.
        moRepository.flush();
        int sortId = configs.size();
        for (MOItem config : configs) {
            for (BOMItem line : config.getBom().getItemList()) {
                // Line quantity is the BOM line's quantity times the configuration's. Example: a
                // BOM line of 2 per unit under a configuration of 5 gives 10; with two
                // configurations, the first BOM's lines take sort ids 3 onward.
                MOItem item = newItem(mo, line.getType(), line.getQuantity().multiply(config.getQtyToFulfill()), ++sortId);
                item.setParentItemId(config.getID());
                item.setPartId(line.getPartId());
                item.setUomId(line.getUomId());
                PartSearchImpl part = CacheListType.PART.getFbData(line.getPartId());
                // A part missing from the cache leaves the description null rather than failing.
                item.setDescription(part == null ? null : part.getDescription());
                item.setDateScheduled(config.getDateScheduled());
                item.setDateScheduledToStart(config.getDateScheduledToStart());
            }
        }
        moRepository.flush();
    }

    /**
     * Every new item starts Entered with Normal priority and is added to the order's item list
     * here, so callers only fill in the rest.
     */
    private static MOItem newItem(MO mo, BOMItemTypeConst type, Quantity quantity, int sortId) {
        MOItem item = new MOItem();
        item.setMo(mo);
        item.setType(type);
        item.setStatus(MOStatusConst.ENTERED);
        item.setQtyToFulfill(quantity);
        item.setSortId(sortId);
        item.setPriorityId(PriorityConst.NORMAL.getId());
        mo.getItems().add(item);
        return item;
    }

    /** The sales order by its id, or by its number when no id is given; null when none is given. */
    private SalesOrderFpo findSalesOrder(ReferenceObjectRest ref) throws FBRestException {
        // An id above 0 wins over a name, and a reference with neither counts as none; an id or
        // name that matches no sales order fails with 400.
        if (ref == null || ref.getId() <= 0 && Util.isEmpty(ref.getName())) {
            return null;
        }
        return (ref.getId() > 0 ? soRepository.findById(ref.getId()) : soRepository.findByNumIgnoreCase(ref.getName()))
                .orElseThrow(() -> bad("Unknown sales order " + (ref.getId() > 0 ? ref.getId() : ref.getName())));
    }

    private BOM findBom(ReferenceObjectRest ref) throws FBRestException {
        // Same lookup order as for sales orders, but a BOM is required: no reference and no match
        // both give 400.
        BOM bom = ref == null ? null : ref.getId() > 0 ? bomRepository.findById(ref.getId()).orElse(null)
                : bomRepository.findByNumberIgnoreCase(ref.getName()).orElse(null);
        if (bom == null) {
            throw bad("A configuration needs a known BOM");
        }
        return bom;
    }

    @Transactional(rollbackFor = Exception.class)
    public ManufactureOrderRest issueMoRest(int id) throws FBException {
        MO mo = find(id);
        // Only Entered orders with at least one configuration can be issued.
        if (mo.getStatus() != MOStatusConst.ENTERED) {
            throw bad("Only an Entered manufacture order can be issued");
        }
        List<MOItem> configs = configurations(mo);
        if (configs.isEmpty()) {
            throw bad("The manufacture order has no configuration to issue");
        }
        // The work orders get the first stock location of the order's group by id, or null when
        // the group has none.
        Location location = locationRepository.findAll(Sort.by("id")).stream()
                .filter(l -> l.getLocationGroupID() == mo.getLocationGroupId() && Location.TYPE_STOCK.equals(l.getType()))
                .findFirst().orElse(null);
        Date now = new Date();
        // One work order per configuration, numbered from the WO sequence with no requested number
        // and copying the configuration's class, category, priority, note and dates. Its ordered
        // and target quantities come from intValue of the configuration quantity.
        for (MOItem config : configs) {
            WO wo = new WO();
            wo.setNum(logicOrderNumber.take("WO", null, woRepository::existsByNum));
            wo.setStatus(WOStatusConst.ENTERED);
            wo.setMoItem(config);
            wo.setLocationGroupId(mo.getLocationGroupId());
            wo.setLocation(location);
            wo.setQbClassId(config.getQbClassID());
            wo.setCalCategoryId(config.getCalCategoryId());
            wo.setPriorityId(config.getPriorityID());
            wo.setQtyOrdered(config.getQtyToFulfill().intValue());
            wo.setQtyTarget(wo.getQtyOrdered());
            wo.setNote(config.getInstructionNote());
            wo.setDateCreated(now);
            wo.setDateScheduled(config.getDateScheduled());
            wo.setDateScheduledToStart(config.getDateScheduledToStart());
            for (MOItem line : mo.getItems()) {
                // Children are found by a parent id equal to the configuration's id; each becomes
                // a work order item linked back through moItemId and, like its configuration, is
                // marked Issued.
                if (line.getParentItemID() == config.getID()) {
                    WOItem item = LogicWorkOrder.newItem(wo, line.getType(), line.getPartId(), line.getQtyToFulfill(), line.getUomId());
                    item.setMoItemId(line.getID());
                    item.setDescription(line.getDescription());
                    line.setStatus(MOStatusConst.ISSUED);
                }
            }
            config.setStatus(MOStatusConst.ISSUED);
            // The work order is saved and flushed before pickRawGoods, so its id and items are
            // stored when picks are built.
            woRepository.saveAndFlush(wo);
            logicWorkOrder.pickRawGoods(wo, wo.getItems());
        }
        mo.setStatus(MOStatusConst.ISSUED);
        mo.setDateIssued(now);
        return toRest(mo);
    }

    @Transactional(rollbackFor = Exception.class)
    public ManufactureOrderRest unissueMoRest(int id) throws FBException {
        MO mo = find(id);
        if (mo.getStatus() != MOStatusConst.ISSUED) {
            throw bad("Only an Issued manufacture order can be unissued");
        }
        List<WO> wos = woRepository.findByMoItemMoIdOrderById(id);
        // Refused when any work order has left Entered or any item has a fulfilled quantity.
        // Otherwise the work orders are deleted and flushed before their picks are deleted by each
        // work order's id, which the loaded objects still hold.
        if (wos.stream().anyMatch(wo -> wo.getStatus() != WOStatusConst.ENTERED)
                || mo.getItems().stream().anyMatch(item -> !item.getQtyFulfilled().isZero())) {
            throw bad("A manufacture order with fulfilled work can't be unissued");
        }
        woRepository.deleteAll(wos);
        woRepository.flush();
        for (WO wo : wos) {
            logicPick.deletePicks(OrderTypeConst.WO, wo.getID());
        }
        // Items and header go back to Entered and the issue date is cleared, so the order can be
        // edited or issued again.
        mo.getItems().forEach(item -> item.setStatus(MOStatusConst.ENTERED));
        mo.setStatus(MOStatusConst.ENTERED);
        mo.setDateIssued(null);
        return toRest(mo);
    }

    @Transactional(rollbackFor = Exception.class)
    public ManufactureOrderRest closeShortMoRest(int id) throws FBException {
        MO mo = find(id);
        if (mo.getStatus() != MOStatusConst.ISSUED) {
            throw bad("Only an Issued manufacture order can be closed short");
        }
        // Only work orders still Entered are closed short and have their picks voided; work orders
        // that have moved past Entered are left as they are. Fulfilled items keep their status,
        // and all others become Closed Short.
        for (WO wo : woRepository.findByMoItemMoIdOrderById(id)) {
            if (wo.getStatus() == WOStatusConst.ENTERED) {
                wo.setStatus(WOStatusConst.CLOSED_SHORT);
                logicPick.voidPicks(OrderTypeConst.WO, wo.getID());
            }
        }
        mo.getItems().stream().filter(item -> item.getStatus() != MOStatusConst.FULFILLED)
                .forEach(item -> item.setStatus(MOStatusConst.CLOSED_SHORT));
        mo.setStatus(MOStatusConst.CLOSED_SHORT);
        mo.setDateCompleted(new Date());
        return toRest(mo);
    }

    @Transactional(rollbackFor = Exception.class)
    public void deleteMoRest(int id) throws FBException {
        MO mo = find(id);
        // Deletion is limited to Entered orders, which have no work orders yet.
        if (mo.getStatus() != MOStatusConst.ENTERED) {
            throw bad("Only an Entered manufacture order can be deleted");
        }
        moRepository.delete(mo);
    }

    @Override
    @Transactional(readOnly = true)
    public boolean usesPart(int partId) {
        // Loads all manufacture and work orders; a part is in use when any item of an Entered or
        // Issued manufacture order, or of an Entered work order, refers to it.
        return moRepository.findAll().stream()
                .filter(mo -> mo.getStatus() == MOStatusConst.ENTERED || mo.getStatus() == MOStatusConst.ISSUED)
                .anyMatch(mo -> mo.getItems().stream().anyMatch(item -> item.getPartId() == partId))
                || woRepository.findAll().stream().filter(wo -> wo.getStatus() == WOStatusConst.ENTERED)
                .anyMatch(wo -> wo.getItems().stream().anyMatch(item -> item.getPartId() == partId));
    }

    public List<MemoRest> getMemoListRest(int moId) throws FBException {
        // Looking the order up first makes an unknown id fail with 404 before the memo module is
        // reached; the other memo methods do the same.
        find(moId);
        return memoModule.getMemoList(RECORD_TYPE, moId);
    }

    public MemoRest getMemoRest(int moId, int memoId) throws FBException {
        find(moId);
        return memoModule.getMemo(RECORD_TYPE, moId, memoId);
    }

    public MemoRest createMemoRest(int moId, MemoRest memoRest) throws FBException {
        find(moId);
        return memoModule.createMemo(RECORD_TYPE, moId, memoRest);
    }

    public MemoRest updateMemoRest(int moId, int memoId, MemoRest memoRest) throws FBException {
        find(moId);
        return memoModule.updateMemo(RECORD_TYPE, moId, memoId, memoRest);
    }

    public void deleteMemoRest(int moId, int memoId) throws FBException {
        find(moId);
        memoModule.deleteMemo(RECORD_TYPE, moId, memoId);
    }

    private MO find(int id) throws FBRestException {
        return moRepository.findById(id)
                .orElseThrow(() -> new FBRestException(HttpStatus.NOT_FOUND, "Manufacture order " + id + " not found"));
    }

    private static List<MOItem> configurations(MO mo) {
        // Top-level BOM items only, ordered by sort id; BOM-type lines that sit under a
        // configuration have a parent and are left out.
        return mo.getItems().stream().filter(item -> item.getType() == BOMItemTypeConst.BOM && item.getParentItemID() == 0)
                .sorted(Comparator.comparingInt(MOItem::getSortID)).toList();
    }

    private static ManufactureOrderRest toRest(MO mo) {
        // A group missing from the cache gives a null reference instead of failing.
        LocationGroup group = CacheListType.LOCATION_GROUP.getFbData(mo.getLocationGroupId());
        return new ManufactureOrderRest(mo, group == null ? null : new ReferenceObjectRest(group.getId(), group.getName()));
    }

    /**
     * Package-private, and returned rather than thrown, so callers write throw bad(...).
     */
    static FBRestException bad(String message) {
        return new FBRestException(HttpStatus.BAD_REQUEST, message);
    }

    /** The id of the reference (0 when none is given); 400 when no cached record has it. */
    static int checkedId(CacheListType type, ReferenceObjectRest ref, String what) throws FBRestException {
        // Only id 0 counts as not given; a negative id is looked up in the cache like any other.
        if (ref == null || ref.getId() == 0) {
            return 0;
        }
        if (type.getFbData(ref.getId()) == null) {
            throw bad("Unknown " + what + " " + ref.getId());
        }
        return ref.getId();
    }

    /** The priority of that name (Normal when none is given); 400 when unknown. */
    static PriorityConst priority(String name) throws FBRestException {
        if (Util.isEmpty(name)) {
            return PriorityConst.NORMAL;
        }
        // Names compare case-insensitively against every PriorityConst name.
        for (PriorityConst priority : PriorityConst.values()) {
            if (priority.getName().equalsIgnoreCase(name)) {
                return priority;
            }
        }
        throw bad("Unknown priority " + name);
    }

    static String categoryName(int calCategoryId) {
        // Ids of 0 or below skip the cache, and an unknown id also gives null.
        CalCategoryFpo category = calCategoryId > 0 ? CacheListType.CALENDAR_CATEGORY.getFbData(calCategoryId) : null;
        return category == null ? null : category.getName();
    }


    static boolean anyContains(Stream<String> texts, String filter) {
        // An empty filter matches everything; otherwise at least one text must contain it, so an
        // order with no configurations never matches a BOM-number filter.
        return Util.isEmpty(filter) || texts.anyMatch(text -> Util.containsIgnoreCase(text, filter));
    }

    /** Whether the date lies within the days from and to (both included); unset bounds match all. */
    static boolean inRange(Date date, Date from, Date to) {
        // The lower bound compares the exact instant, while the upper bound is extended by 24
        // hours and compared exclusively, so a to-value at midnight accepts anything before the
        // next midnight. A null date passes only when both bounds are unset.
        return (from == null || date != null && !date.before(from))
                && (to == null || date != null && date.before(new Date(to.getTime() + 24L * 3600 * 1000)));
    }

}
