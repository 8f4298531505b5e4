/*
 * Keeps part stock as Tag rows per part, location and tracking key, with quantities in the part's
 * UOM. REST entry points resolve part, location and UOM, convert through convertUom and build a
 * Tracking. They then call two primitives. addStock rejects serial numbers already in stock, may
 * update average cost and merges into the matching tag. removeStock checks availability and
 * deletes a tag at zero. Move, count, scrap, tracking edits and consumption are all built from
 * these primitives.
 */
package com.evnt.eve.modules.logic.inventory;

import com.evnt.util.Util;
import com.dortevia.fbdata.inventory.PartSearchImpl;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbo.Location;
import com.dortevia.fbo.Tag;
import com.dortevia.fbo.UOMConversion;
import com.dortevia.fbo.tracking.PartTracking;
import com.dortevia.fbo.tracking.SerialBox;
import com.dortevia.fbo.tracking.SerialNum;
import com.dortevia.fbo.tracking.Tracking;
import com.dortevia.fbo.tracking.TrackingItem;
import com.dortevia.rest.data.common.ReferenceObjectAbbreviationRest;
import com.dortevia.rest.data.common.ReferenceObjectRest;
import com.dortevia.rest.data.common.SearchResultsRest;
import com.dortevia.rest.data.inventory.InventoryAdjustmentRest;
import com.dortevia.rest.data.inventory.InventorySearchParamsRest;
import com.dortevia.rest.data.inventory.InventorySearchRest;
import com.dortevia.rest.data.inventory.TrackingEditRest;
import com.dortevia.rest.data.tracking.NumberRest;
import com.dortevia.rest.data.tracking.SerialNumberRest;
import com.dortevia.rest.data.tracking.TrackingItemRest;
import com.dortevia.rest.data.tracking.TrackingRest;
import com.dortevia.sdk.constants.tracking.PartTrackingTypeConst;
import com.evnt.common.CacheListType;
import com.evnt.common.exceptions.FBRestException;
import com.evnt.eve.repository.PartRepository;
import com.evnt.eve.repository.TagRepository;
import com.evnt.util.Money;
import com.evnt.util.Quantity;

import jakarta.persistence.EntityManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Stock of parts: tags of a part at a location with tracking values. Quantities are in the part's
 * UOM. Other areas add and remove stock through {@link #addStock} and {@link #removeStock}.
 */
@Service
public class LogicInventory {
    private final TagRepository tagRepository;
    private final PartRepository partRepository;
    private final EntityManager entityManager;

    public LogicInventory(TagRepository tagRepository, PartRepository partRepository, EntityManager entityManager) {
        this.tagRepository = tagRepository;
        this.partRepository = partRepository;
        this.entityManager = entityManager;
    }

    @Transactional(readOnly = true)
    public SearchResultsRest<InventorySearchRest> getInventorySearchListRest(InventorySearchParamsRest params) {
        // Rows are keyed by "partId/locationGroupId", so tags of one part in several locations of
        // the same group sum into one row.
        Map<String, InventorySearchRest> rows = new LinkedHashMap<>();
        // Every tag is loaded and the search parameters are applied in memory.
        for (Tag tag : tagRepository.findAll()) {
            PartSearchImpl part = CacheListType.PART.getFbData(tag.getPartId());
            Location location = tag.getLocation();
            // Tags whose part isn't in the cache are skipped. A location group id of 0 or less
            // means no group filter; && binds tighter than ||, so the group test forms one clause.
            if (part == null || !Util.containsIgnoreCase(part.getNumber(), params.getPartNumber())
                    || !Util.containsIgnoreCase(part.getDescription(), params.getPartDescription())
                    || !Util.matchesCustomFields(part.getCustomFieldMap(), params.getCustomFieldList())
                    || params.getLocationGroupId() > 0 && location.getLocationGroupID() != params.getLocationGroupId()
                    || !matchesTracking(tag.getTracking(), params.getTrackingItemList())) {
                continue;
            }
            InventorySearchRest row = rows.computeIfAbsent(part.getId() + "/" + location.getLocationGroupID(), key -> {
                InventorySearchRest newRow = new InventorySearchRest();
                newRow.setPart(new ReferenceObjectRest(part.getId(), part.getNumber(), part.getDescription()));
                newRow.setLocationGroup(new ReferenceObjectRest(location.getLocationGroupID(), location.getLocationGroupName()));
                newRow.setQuantityOnHand(Quantity.ZERO);
                newRow.setUom(uomRest(part.getUomId()));
                return newRow;
            });
            // Tag quantities are already in the part's UOM, so they add without conversion.
            row.setQuantityOnHand(row.getQuantityOnHand().add(tag.getQuantity()));
        }
        List<InventorySearchRest> list = new ArrayList<>(rows.values());
        // Sorted by part name, then location group name, regardless of map order.
        list.sort(Comparator.comparing((InventorySearchRest row) -> row.getPart().getName())
                .thenComparing(row -> row.getLocationGroup().getName()));
        return new SearchResultsRest<>(list, params);
    }

    @Transactional(rollbackFor = Exception.class)
    public void addInventoryRest(InventoryAdjustmentRest rest) throws FBRestException {
        // getLocation rejects a missing location with 400 before any stock work.
        addInventory(rest.getPartId(), getLocation(rest.getLocation()).getId(), rest.getQuantity(), uomId(rest),
                rest.getUnitCost(), new TrackingRest(rest.getTrackingItemList()), rest.getNote());
    }

    /** Adds stock at the location; a unit cost (per unit of the UOM given) moves the part's average cost. */
    @Transactional(rollbackFor = Exception.class)
    public void addInventory(int partId, int locationId, Quantity qty, int uomId, Money unitCost, TrackingRest tracking, String note)
            throws FBRestException {
        PartSearchImpl part = getPart(partId);
        Location location = getLocation(locationId);
        // Conversion comes before the positive-quantity check, so the check applies to the
        // quantity in the part's UOM.
        Quantity quantity = toPartUom(part, qty, uomId);
        checkQuantity(quantity);
        // Cost per request-UOM unit becomes cost per part-UOM unit: the total, unitCost × qty,
        // divided by the converted quantity. For example, 2 boxes at 24.00 that convert to 24
        // units give 48.00 / 24 = 2.00 per unit.
        Money cost = unitCost == null ? null : unitCost.multiply(qty).divide(quantity);
        // With no tracking, buildTracking gives only an empty serial item. checkTracking in
        // addStock then rejects any part that has tracking kinds, so only untracked parts can be
        // added this way.
        addStock(part, location, quantity, buildTracking(part, tracking == null ? null : tracking.getTrackingItemList()), cost);
    }

    /**
     * Takes the quantity out of the part's stock in the location group: the stock with the given
     * tracking, or any stock when no tracking is given. Returns its cost at the average cost.
     */
    @Transactional(rollbackFor = Exception.class)
    public Money consumeInventory(int partId, int locationGroupId, Quantity qty, int uomId, TrackingRest tracking, String note)
            throws FBRestException {
        PartSearchImpl part = getPart(partId);
        Quantity quantity = toPartUom(part, qty, uomId);
        checkQuantity(quantity);
        // An absent or empty item list means any stock will do. Otherwise the full tracking must
        // be given and must cover the whole quantity.
        Tracking wanted = tracking == null || tracking.getTrackingItemList().isEmpty() ? null
                : buildTracking(part, tracking.getTrackingItemList());
        if (wanted != null) {
            checkTracking(part, wanted, quantity);
        }
        // Empty when no tracking was wanted; the filter below then ignores it.
        Set<String> wantedSerials = wanted == null ? Set.of() : serialValues(wanted.getSerialBoxList());
        Quantity remaining = quantity;
        for (Tag tag : tagRepository.findByPartId(partId)) {
            // Tags are visited in repository order, and each matching tag is drained until
            // remaining reaches zero. Later tags are skipped once it does.
            if (tag.getLocation().getLocationGroupID() != locationGroupId || remaining.isZero()
                    || wanted != null && !tag.getTracking().getKey().equals(wanted.getKey())) {
                continue;
            }
            List<SerialBox> taken = tag.getTracking().getSerialBoxList().stream()
                    .filter(box -> wanted == null || wantedSerials.contains(box.getSerialValue())).limit(remaining.intValue()).toList();
            // Serial parts take as many units as were picked; other parts take the smaller of
            // remaining and the tag's quantity. For example, remaining 5 against tags of 3 and 4
            // takes 3, then 2.
            Quantity take = isSerialTracked(part) ? new Quantity(taken.size())
                    : remaining.lessThan(tag.getQuantity()) ? remaining : tag.getQuantity();
            if (take.greaterThan(Quantity.ZERO)) {
                // removeStock finds the tag again by tracking and checks the serials, so the
                // picked units are passed as the tracking's serial list.
                removeStock(part, tag.getLocation(), take, withSerials(tag.getTracking(), taken));
                remaining = remaining.subtract(take);
            }
        }
        // Throwing here rolls back, through rollbackFor, the removals the loop has already made in
        // this transaction.
        if (!remaining.isZero()) {
            throw new FBRestException(HttpStatus.BAD_REQUEST, "Not enough stock of part " + part.getNumber() + " in the location group");
        }
        // Priced at the average cost times the quantity in the part's UOM. Removals never change
        // the average cost.
        return part.getAverageCost().multiply(quantity);
    }

    /** The part's stock in the location group, in the UOM (0 when it doesn't convert). */
    public Quantity getQuantityInLocationGroup(int partId, int locationGroupId, int uomId) {
        PartSearchImpl part = CacheListType.PART.getFbData(partId);
        Quantity onHand = tagRepository.findByPartId(partId).stream()
                .filter(tag -> tag.getLocation().getLocationGroupID() == locationGroupId)
                .map(Tag::getQuantity).reduce(Quantity.ZERO, Quantity::add);
        // A uomId of 0 means the part's own UOM. An unknown part or a UOM that doesn't convert
        // gives zero rather than an error.
        Quantity converted = part == null ? null : convertUom(onHand, part.getUomId(), uomId == 0 ? part.getUomId() : uomId);
        return converted == null ? Quantity.ZERO : converted;
    }

    /** Sets the stock with the given tracking at the location to the counted quantity. */
    @Transactional(rollbackFor = Exception.class)
    public void cycleInventoryRest(InventoryAdjustmentRest rest) throws FBRestException {
        PartSearchImpl part = getPart(rest.getPartId());
        Location location = getLocation(rest.getLocation());
        Quantity count = toPartUom(part, rest.getQuantity(), uomId(rest));
        // Zero is allowed, so a count of 0 clears the stock.
        if (count.lessThan(Quantity.ZERO)) {
            throw new FBRestException(HttpStatus.BAD_REQUEST, "The counted quantity must be 0 or more");
        }
        Tracking tracking = buildTracking(part, rest.getTrackingItemList());
        // For serial parts the count must equal the number of distinct serial units given.
        checkTracking(part, tracking, count);
        Tag tag = findTag(part.getId(), location.getId(), tracking);
        if (isSerialTracked(part)) {
            // Serial parts are reconciled unit by unit. For example, if the tag holds A, B, C and
            // the count lists B, C, D, then A is removed and D is added.
            Set<String> counted = serialValues(tracking.getSerialBoxList());
            Set<String> onHand = tag == null ? new HashSet<>() : serialValues(tag.getTracking().getSerialBoxList());
            List<SerialBox> gone = tag == null ? List.of() : tag.getTracking().getSerialBoxList().stream()
                    .filter(box -> !counted.contains(box.getSerialValue())).toList();
            List<SerialBox> found = tracking.getSerialBoxList().stream()
                    .filter(box -> !onHand.contains(box.getSerialValue())).toList();
            if (!gone.isEmpty()) {
                removeStock(part, location, new Quantity(gone.size()), withSerials(tracking, gone));
            }
            if (!found.isEmpty()) {
                addStock(part, location, new Quantity(found.size()), withSerials(tracking, found), null);
            }
            return;
        }
        // Other parts move by the difference. A count of 7 against 10 on hand removes 3, a count
        // of 12 adds 2, and an equal count changes nothing.
        Quantity difference = count.subtract(tag == null ? Quantity.ZERO : tag.getQuantity());
        if (difference.greaterThan(Quantity.ZERO)) {
            addStock(part, location, difference, tracking, null);
        } else if (difference.lessThan(Quantity.ZERO)) {
            // 0 − difference gives the positive amount to remove.
            removeStock(part, location, Quantity.ZERO.subtract(difference), tracking);
        }
    }

    @Transactional(rollbackFor = Exception.class)
    public void scrapInventoryRest(InventoryAdjustmentRest rest) throws FBRestException {
        PartSearchImpl part = getPart(rest.getPartId());
        Location location = getLocation(rest.getLocation());
        // Scrap is a plain removal; quantity, tracking and availability are all checked in
        // removeStock.
        removeStock(part, location, toPartUom(part, rest.getQuantity(), uomId(rest)), buildTracking(part, rest.getTrackingItemList()));
    }

    @Transactional(rollbackFor = Exception.class)
    public void moveInventoryRest(InventoryAdjustmentRest rest) throws FBRestException {
        PartSearchImpl part = getPart(rest.getPartId());
        Location source = getLocation(rest.getSourceLocation());
        Location location = getLocation(rest.getLocation());
        Quantity quantity = toPartUom(part, rest.getQuantity(), uomId(rest));
        Tracking tracking = buildTracking(part, rest.getTrackingItemList());
        // Removing first stops the move before anything is added when the source lacks stock. It
        // is also needed for serial units, which addStock would otherwise reject as already
        // existing.
        removeStock(part, source, quantity, tracking);
        addStock(part, location, quantity, tracking, null);
    }

    /**
     * Changes the tracking values of stock at a location. Without serial numbers in the old
     * tracking, all the stock with the old values changes; without serial numbers in the new
     * tracking, the units keep theirs.
     */
    @Transactional(rollbackFor = Exception.class)
    public void modifyTrackingRest(int partId, TrackingEditRest rest) throws FBRestException {
        PartSearchImpl part = getPart(partId);
        Location location = getLocation(rest.getLocation());
        Tracking oldTracking = buildTracking(part, rest.getOldTracking());
        Tracking newTracking = buildTracking(part, rest.getNewTracking());
        Tag tag = findTag(part.getId(), location.getId(), oldTracking);
        if (tag == null) {
            throw new FBRestException(HttpStatus.BAD_REQUEST, "No stock of the part with that tracking at " + location.getName());
        }
        // Old tracking without serial units stands for all the units in the found tag.
        if (isSerialTracked(part) && oldTracking.getSerialBoxList().isEmpty()) {
            oldTracking = withSerials(oldTracking, tag.getTracking().getSerialBoxList());
        }
        if (isSerialTracked(part) && newTracking.getSerialBoxList().isEmpty()) {
            // New tracking without serial units keeps the old units, so only the other tracking
            // values change.
            newTracking = withSerials(newTracking, oldTracking.getSerialBoxList());
        }
        Quantity quantity = isSerialTracked(part) ? new Quantity(oldTracking.getSerialBoxList().size()) : tag.getQuantity();
        // The units are removed before they are added again; otherwise addStock would find their
        // serial numbers still in stock and reject them.
        removeStock(part, location, quantity, oldTracking);
        addStock(part, location, quantity, newTracking, null);
    }

    /**
     * Adds stock of the part at the location. A unit cost (per unit of the part's UOM) moves the
     * part's average cost; null leaves it.
     */
    @Transactional(rollbackFor = Exception.class)
    public void addStock(PartSearchImpl part, Location location, Quantity quantity, Tracking tracking, Money unitCost)
            throws FBRestException {
        checkQuantity(quantity);
        checkTracking(part, tracking, quantity);
        // Serial uniqueness is checked across all the part's tags in every location, not just the
        // target location.
        List<Tag> tags = tagRepository.findByPartId(part.getId());
        Set<String> serials = new HashSet<>();
        tags.forEach(tag -> serials.addAll(serialValues(tag.getTracking().getSerialBoxList())));
        for (SerialBox box : tracking.getSerialBoxList()) {
            if (serials.contains(box.getSerialValue())) {
                throw new FBRestException(HttpStatus.BAD_REQUEST, "Serial number " + box.getSerialValue() + " already exists");
            }
        }
        if (unitCost != null) {
            Quantity onHand = tags.stream().map(Tag::getQuantity).reduce(Quantity.ZERO, Quantity::add);
            // Weighted average over all stock of the part: (avg × onHand + unitCost × qty) /
            // (onHand + qty). For example, 10 on hand at 5.00 plus 5 at 8.00 gives (50 + 40) / 15
            // = 6.00.
            part.setAverageCost(part.getAverageCost().multiply(onHand).add(unitCost.multiply(quantity)).divide(onHand.add(quantity)));
            partRepository.save(part);
        }
        Tag tag = findTag(part.getId(), location.getId(), tracking);
        if (tag == null) {
            tag = new Tag();
            tag.setPartId(part.getId());
            tag.setLocation(location);
            // A new tag starts with no units, because the incoming units are appended below for
            // both new and existing tags.
            tag.setTracking(withSerials(tracking, new ArrayList<>()));
        }
        tag.setQuantity(tag.getQuantity().add(quantity));
        List<SerialBox> boxes = new ArrayList<>(tag.getTracking().getSerialBoxList());
        boxes.addAll(tracking.getSerialBoxList());
        // The tag's tracking is replaced with a fresh copy that holds the old units plus the new
        // ones.
        tag.setTracking(withSerials(tag.getTracking(), boxes));
        tagRepository.save(tag);
    }

    /** Removes stock of the part from the location: the given serial numbers for serial-tracked parts. */
    @Transactional(rollbackFor = Exception.class)
    public void removeStock(PartSearchImpl part, Location location, Quantity quantity, Tracking tracking) throws FBRestException {
        checkQuantity(quantity);
        checkTracking(part, tracking, quantity);
        Tag tag = findTag(part.getId(), location.getId(), tracking);
        Quantity available = tag == null ? Quantity.ZERO : tag.getQuantity();
        // With no matching tag, available is 0 and any positive quantity fails here, so tag is
        // non-null below.
        if (quantity.greaterThan(available)) {
            throw new FBRestException(HttpStatus.BAD_REQUEST,
                    "Only " + available + " of part " + part.getNumber() + " with that tracking at " + location.getName());
        }
        Set<String> removed = serialValues(tracking.getSerialBoxList());
        List<SerialBox> boxes = tag.getTracking().getSerialBoxList();
        // Every serial number in the request must be among the tag's units.
        if (!serialValues(boxes).containsAll(removed)) {
            throw new FBRestException(HttpStatus.BAD_REQUEST, "Serial numbers " + removed + " are not all at " + location.getName());
        }
        tag.setQuantity(tag.getQuantity().subtract(quantity));
        // A tag that reaches zero is deleted rather than kept empty. Otherwise the removed units
        // are dropped from its serial list.
        if (tag.getQuantity().isZero()) {
            tagRepository.delete(tag);
        } else {
            tag.setTracking(withSerials(tag.getTracking(), boxes.stream().filter(box -> !removed.contains(box.getSerialValue())).toList()));
            tagRepository.save(tag);
        }
    }

    /**
     * Tracking values of the part's tracking kinds from the REST items (items of other kinds are
     * left out); the serial kind is always there, without units when the items give none.
     */
    public Tracking buildTracking(PartSearchImpl part, List<TrackingItemRest> items) {
        Tracking tracking = new Tracking();
        for (PartTracking partTracking : part.getTrackingList()) {
            TrackingItemRest itemRest = findItem(items, partTracking);
            // Kinds without a matching item are left out, except the serial kind. Serial parts
            // therefore always get a serial item, possibly with no units, and checkTracking
            // reports whatever is missing.
            if (itemRest == null && partTracking.getType() != PartTrackingTypeConst.SERIAL_NUM) {
                continue;
            }
            TrackingItem item = new TrackingItem(partTracking, itemRest == null ? null : itemRest.getValue());
            if (itemRest != null && itemRest.getSerialNumberList() != null) {
                for (SerialNumberRest serialRest : itemRest.getSerialNumberList()) {
                    List<SerialNum> numbers = new ArrayList<>();
                    for (NumberRest number : serialRest.getNumberList()) {
                        numbers.add(new SerialNum(partTracking, number.getValue()));
                    }
                    // Each SerialNumberRest becomes one SerialBox, that is one unit, holding its
                    // list of numbers.
                    item.getSerialList().add(new SerialBox(numbers));
                }
            }
            tracking.getTrackingItemList().add(item);
        }
        return tracking;
    }

    public Quantity getQuantityOnHand(int partId) {
        // Sums stock over every location, in the part's UOM.
        return tagRepository.findByPartId(partId).stream().map(Tag::getQuantity).reduce(Quantity.ZERO, Quantity::add);
    }

    /** The quantity in another UOM, through the UOM conversions; null when none links the two. */
    public Quantity convertUom(Quantity quantity, int fromUomId, int toUomId) {
        // Equal ids return the given quantity unchanged, even for ids that aren't in the cache.
        if (fromUomId == toUomId) {
            return quantity;
        }
        UomFpo from = CacheListType.UOM.getFbData(fromUomId);
        UomFpo to = CacheListType.UOM.getFbData(toUomId);
        if (from == null || to == null) {
            return null;
        }
        // Only direct conversions are used, never a chain through a third UOM. A conversion stored
        // on the source toward the target applies as × multiply / factor. For example, box to each
        // with multiply 12 and factor 1 turns 2 boxes into 24.
        for (UOMConversion conversion : from.getConversions()) {
            if (conversion.getToUOMID() == toUomId) {
                return quantity.multiply(new Quantity(conversion.getMultiply())).divide(new Quantity(conversion.getFactor()));
            }
        }
        // Failing that, a conversion stored on the target toward the source is applied inverted,
        // as × factor / multiply.
        for (UOMConversion conversion : to.getConversions()) {
            if (conversion.getToUOMID() == fromUomId) {
                return quantity.multiply(new Quantity(conversion.getFactor())).divide(new Quantity(conversion.getMultiply()));
            }
        }
        return null;
    }

    /**
     * Null when the UOM isn't in the cache.
     */
    static ReferenceObjectAbbreviationRest uomRest(int uomId) {
        UomFpo uom = CacheListType.UOM.getFbData(uomId);
        return uom == null ? null : new ReferenceObjectAbbreviationRest(uom.getId(), uom.getName(), uom.getCode());
    }

    private PartSearchImpl getPart(int partId) throws FBRestException {
        return partRepository.findById(partId)
                .orElseThrow(() -> new FBRestException(HttpStatus.NOT_FOUND, "Part " + partId + " not found"));
    }

    private Location getLocation(ReferenceObjectRest locationRest) throws FBRestException {
        if (locationRest == null) {
            throw new FBRestException(HttpStatus.BAD_REQUEST, "A location is required");
        }
        return getLocation(locationRest.getId());
    }

    private Location getLocation(int locationId) throws FBRestException {
        Location location = entityManager.find(Location.class, locationId);
        if (location == null) {
            throw new FBRestException(HttpStatus.NOT_FOUND, "Location " + locationId + " not found");
        }
        return location;
    }

    /** The adjustment's UOM by its id, or by its abbreviation when no id is given (-1 when unknown). */
    private static int uomId(InventoryAdjustmentRest rest) {
        ReferenceObjectAbbreviationRest uom = rest.getUom();
        // An id of 0 or less together with an abbreviation is looked up by code, ignoring case. An
        // unknown code gives -1 rather than 0, so it isn't taken to mean the part's own UOM.
        if (uom != null && uom.getId() <= 0 && !Util.isEmpty(uom.getAbbreviation())) {
            UomFpo found = CacheListType.UOM.getByPropertyIgnoreCase(uom.getAbbreviation(), UomFpo::getCode);
            return found == null ? -1 : found.getId();
        }
        // No UOM at all gives 0, which toPartUom and getQuantityInLocationGroup treat as the
        // part's UOM.
        return uom == null ? 0 : uom.getId();
    }

    /** The quantity in the part's UOM; a UOM id of 0 means the part's. */
    private Quantity toPartUom(PartSearchImpl part, Quantity quantity, int uomId) throws FBRestException {
        if (quantity == null) {
            throw new FBRestException(HttpStatus.BAD_REQUEST, "A quantity is required");
        }
        // Converts from the given UOM into the part's UOM; equal ids pass the quantity through
        // unchanged.
        Quantity converted = convertUom(quantity, uomId == 0 ? part.getUomId() : uomId, part.getUomId());
        if (converted == null) {
            throw new FBRestException(HttpStatus.BAD_REQUEST, "No conversion from UOM " + uomId + " to the part's UOM");
        }
        return converted;
    }

    private static void checkQuantity(Quantity quantity) throws FBRestException {
        // Null, zero and negative quantities are all rejected.
        if (quantity == null || !quantity.greaterThan(Quantity.ZERO)) {
            throw new FBRestException(HttpStatus.BAD_REQUEST, "The quantity must be more than 0");
        }
    }

    /** Each tracking kind of the part needs a value, and serial kinds one serial number per unit. */
    private static void checkTracking(PartSearchImpl part, Tracking tracking, Quantity quantity) throws FBRestException {
        for (PartTracking partTracking : part.getTrackingList()) {
            TrackingItem item = tracking.getTrackingItemList().stream()
                    .filter(i -> i.getPartTracking().getId() == partTracking.getId()).findFirst().orElse(null);
            if (partTracking.getType() == PartTrackingTypeConst.SERIAL_NUM) {
                List<SerialBox> boxes = item == null ? List.of() : item.getSerialList();
                Set<String> values = serialValues(boxes);
                // Serial kinds need exactly one unit per unit of quantity, all different and none
                // empty. compareTo ignores scale, so 3 boxes match a quantity of 3.00. Quantity 3
                // with serials A, A, B fails on the repeat.
                if (new BigDecimal(boxes.size()).compareTo(quantity.toBigDecimal()) != 0 || values.size() != boxes.size()
                        || values.contains("")) {
                    throw new FBRestException(HttpStatus.BAD_REQUEST,
                            "Give " + quantity + " different serial numbers (" + partTracking.getName() + ")");
                }
            } else if (item == null || item.getTrackingString() == null || item.getTrackingString().isBlank()) {
                // Every non-serial kind of the part needs a non-blank value.
                throw new FBRestException(HttpStatus.BAD_REQUEST, "Tracking " + partTracking.getName() + " is missing");
            }
        }
    }

    private Tag findTag(int partId, int locationId, Tracking tracking) {
        // Tags match on the whole tracking key, and only the first match is used.
        String key = tracking.getKey();
        return tagRepository.findByPartIdAndLocationId(partId, locationId).stream()
                .filter(tag -> tag.getTracking().getKey().equals(key)).findFirst().orElse(null);
    }

    private static boolean isSerialTracked(PartSearchImpl part) {
        return part.getTrackingList().stream().anyMatch(t -> t.getType() == PartTrackingTypeConst.SERIAL_NUM);
    }

    /**
     * A set, so repeats collapse; checkTracking compares its size with the list's to detect them.
     */
    private static Set<String> serialValues(List<SerialBox> boxes) {
        Set<String> values = new HashSet<>();
        boxes.forEach(box -> values.add(box.getSerialValue()));
        return values;
    }

    /** A copy of the tracking whose serial kind holds the given units. */
    private static Tracking withSerials(Tracking tracking, List<SerialBox> boxes) {
        // New items are built, so the source tracking's serial list is never changed. The serial
        // item gets a new list holding the given boxes.
        Tracking copy = new Tracking();
        for (TrackingItem item : tracking.getTrackingItemList()) {
            TrackingItem itemCopy = new TrackingItem(item.getPartTracking(), item.getTrackingString());
            if (item.getPartTrackingType() == PartTrackingTypeConst.SERIAL_NUM) {
                itemCopy.setSerialList(new ArrayList<>(boxes));
            }
            copy.getTrackingItemList().add(itemCopy);
        }
        return copy;
    }

    private static TrackingItemRest findItem(List<TrackingItemRest> items, PartTracking partTracking) {
        // Items without a part tracking never match.
        return items == null ? null : items.stream()
                .filter(item -> item.getPartTracking() != null && item.getPartTracking().getId() == partTracking.getId())
                .findFirst().orElse(null);
    }

    /** Stock matches when it holds every filter value (text values ignoring case, serial numbers among its units). */
    private static boolean matchesTracking(Tracking tracking, List<TrackingItemRest> filters) {
        // No filters match every tag.
        if (filters == null) {
            return true;
        }
        for (TrackingItemRest filter : filters) {
            TrackingItem item = tracking.getTrackingItemList().stream()
                    .filter(i -> filter.getPartTracking() != null && i.getPartTracking().getId() == filter.getPartTracking().getId())
                    .findFirst().orElse(null);
            // A filter without a value only requires the tracking kind to be present; values
            // compare ignoring case.
            if (item == null || filter.getValue() != null && !filter.getValue().equalsIgnoreCase(item.getTrackingString())) {
                return false;
            }
            Set<String> serials = serialValues(item.getSerialList());
            // Every number across the filter's serial entries must be among the stock's units.
            if (filter.getSerialNumberList() != null && !filter.getSerialNumberList().stream()
                    .flatMap(serial -> serial.getNumberList().stream()).allMatch(number -> serials.contains(number.getValue()))) {
                return false;
            }
        }
        return true;
    }
}
