/*
 * Converts a PickItem into a flat REST view of one pick line, with nested views for the order,
 * tags, locations, unit of measure and tracking. The PickItem constructor copies scalar fields
 * directly. It builds each nested part only when its source exists and, for tags and locations,
 * has a positive ID, so absent parts stay null. resolveOrderItemId chooses the order line ID that
 * matches the pick item's order type. The no-argument constructors and setters on each class let
 * the same types also be filled field by field.
 */
package com.dortevia.rest.data.pick;

import com.evnt.common.CacheListType;
import com.evnt.util.Quantity;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbo.Location;
import com.dortevia.fbo.Tag;
import com.dortevia.fbo.picking.PickItem;
import com.dortevia.rest.data.common.ReferenceObjectAbbreviationRest;
import com.dortevia.rest.data.common.ReferenceObjectRest;
import com.dortevia.rest.data.tracking.TrackingRest;
import com.dortevia.sdk.constants.OrderTypeConst;

public class PickItemRest {
    private int id;
    private ReferenceObjectRest part;
    /**
     * Jackson reads and writes this property under the name status instead of statusName; typeName
     * and qty below are renamed to type and quantity the same way.
     */
    @JsonProperty("status")
    private String statusName;
    @JsonProperty("type")
    private String typeName;
    @JsonProperty("quantity")
    private Quantity qty;
    private ReferenceObjectAbbreviationRest uom;
    private int slotNum;
    private OrderRest order;
    private String note;
    private boolean overPicked;
    private boolean finishable;
    private TagInfoRest currentTag;
    /**
     * Despite the name, this holds only the location and location group of the destination tag;
     * the tag's own ID and number are not kept.
     */
    private LocationInfoRest destinationTag;
    private TagInfoRest sourceTag;
    private LocationInfoRest sourceLocation;
    private TrackingRest tracking;

    /**
     * Creates an empty instance to be filled through the setters; object fields stay null, numbers
     * 0 and flags false.
     */
    public PickItemRest() {
    }

    /**
     * pickItem, its status and its pick item type are dereferenced without checks, so all three
     * must be non-null; every other nested part is guarded below.
     */
    public PickItemRest(PickItem pickItem) {
        id = pickItem.getPickItemID();
        statusName = pickItem.getStatus().getName();
        typeName = pickItem.getPickItemType().getName();
        qty = pickItem.getQty();
        slotNum = pickItem.getSlotNum();
        note = pickItem.getNote();
        overPicked = pickItem.isOverPicked();
        finishable = pickItem.isFinishable();

        if (pickItem.getPart() != null) {
            part = new ReferenceObjectRest(pickItem.getPart().getID(), pickItem.getPart().getNum(), pickItem.getPart().getDescription());
        }

        // The UOM is looked up in the UOM cache by ID to get its name and code; if the cache
        // returns null, uom stays null even though the pick item has a UOM.
        if (pickItem.getUOM() != null) {
            UomFpo uomFpo = CacheListType.UOM.getFbData(pickItem.getUOM().getUomId());

            if (uomFpo != null) {
                uom = new ReferenceObjectAbbreviationRest(uomFpo.getId(), uomFpo.getName(), uomFpo.getCode());
            }
        }

        // The order ID, number and type string come straight from the pick item, while the line ID
        // is chosen from the numeric order type ID.
        int orderItemId = resolveOrderItemId(pickItem);
        order = new OrderRest(pickItem.getOrderID(), pickItem.getOrderNum(), pickItem.getOrderType(), orderItemId);

        Tag currentTagObj = pickItem.getTag();

        // A tag whose ID is zero or negative counts as no tag and leaves currentTag null; the same
        // rule guards the source tag and source location below.
        if (currentTagObj != null && currentTagObj.getTagID() > 0) {
            currentTag = new TagInfoRest(currentTagObj);
        }

        Tag destTagObj = pickItem.getDestinationTag();

        // The location check is needed because LocationInfoRest dereferences its argument without
        // a null check.
        if (destTagObj != null && destTagObj.getTagID() > 0 && destTagObj.getLocation() != null) {
            destinationTag = new LocationInfoRest(destTagObj.getLocation());

        }

        Tag sourceTagObj = pickItem.getSourceTag();

        if (sourceTagObj != null && sourceTagObj.getTagID() > 0) {
            sourceTag = new TagInfoRest(sourceTagObj);
        }

        Location sourceLocationObj = pickItem.getSourceLocation();

        if (sourceLocationObj != null && sourceLocationObj.getLocationID() > 0) {
            sourceLocation = new LocationInfoRest(sourceLocationObj);
        }
        
        // Tracking is attached only when hasTrackingItem reports true; otherwise the field stays
        // null.
        if (pickItem.getTracking() != null && pickItem.getTracking().hasTrackingItem()) {
            tracking = new TrackingRest(pickItem.getTracking());
        }
    }

    /**
     * Turns the order type ID into an OrderTypeConst and returns the item ID field for that kind
     * of order, with TO reading the xo item ID. Example: an ID that maps to PO returns
     * getPoItemId(). An ID with no constant, or a constant other than SO, PO, TO or WO, returns 0,
     * so 0 means no matching line.
     */
    private int resolveOrderItemId(PickItem pickItem) {
        OrderTypeConst orderType = OrderTypeConst.getConstant(pickItem.getOrderTypeID());

        if (orderType == null) {
            return 0;
        }

        switch (orderType) {
            case SO:
                return pickItem.getSoItemId();
            case PO:
                return pickItem.getPoItemId();
            case TO:
                return pickItem.getXoItemId();
            case WO:
                return pickItem.getWoItemId();
            default:
                return 0;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ReferenceObjectRest getPart() {
        return part;
    }

    public void setPart(ReferenceObjectRest part) {
        this.part = part;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public Quantity getQty() {
        return qty;
    }

    public void setQty(Quantity qty) {
        this.qty = qty;
    }

    public ReferenceObjectAbbreviationRest getUom() {
        return uom;
    }

    public void setUom(ReferenceObjectAbbreviationRest uom) {
        this.uom = uom;
    }

    public int getSlotNum() {
        return slotNum;
    }

    public void setSlotNum(int slotNum) {
        this.slotNum = slotNum;
    }

    public OrderRest getOrder() {
        return order;
    }

    public void setOrder(OrderRest order) {
        this.order = order;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean isOverPicked() {
        return overPicked;
    }

    public void setOverPicked(boolean overPicked) {
        this.overPicked = overPicked;
    }

    public boolean isFinishable() {
        return finishable;
    }

    public void setFinishable(boolean finishable) {
        this.finishable = finishable;
    }

    public TagInfoRest getCurrentTag() {
        return currentTag;
    }

    public void setCurrentTag(TagInfoRest currentTag) {
        this.currentTag = currentTag;
    }

    public LocationInfoRest getDestinationTag() {
        return destinationTag;
    }

    public void setDestinationTag(LocationInfoRest destinationTag) {
        this.destinationTag = destinationTag;
    }

    public TagInfoRest getSourceTag() {
        return sourceTag;
    }

    public void setSourceTag(TagInfoRest sourceTag) {
        this.sourceTag = sourceTag;
    }

    public LocationInfoRest getSourceLocation() {
        return sourceLocation;
    }

    public void setSourceLocation(LocationInfoRest sourceLocation) {
        this.sourceLocation = sourceLocation;
    }

    public TrackingRest getTracking() {
        return tracking;
    }

    public void setTracking(TrackingRest tracking) {
        this.tracking = tracking;
    }


    /**
     * Order reference for the pick line; itemId is 0 whenever resolveOrderItemId found no matching
     * order type.
     */
    public static class OrderRest {
        private int id;
        private String number;
        private String type;
        private int itemId;

        public OrderRest() {
        }

        public OrderRest(int id, String number, String type, int itemId) {
            this.id = id;
            this.number = number;
            this.type = type;
            this.itemId = itemId;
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

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getItemId() {
            return itemId;
        }

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }
    }

    /**
     * Tag summary with its ID and number. When the tag has a location, it also holds that location
     * and its group as ID and name pairs. Both stay null when the tag has no location.
     */
    public static class TagInfoRest {
        private long id;
        private long number;
        private ReferenceObjectRest location;
        private ReferenceObjectRest locationGroup;

        public TagInfoRest() {
        }

        /**
         * The tag must be non-null; callers in this class also skip tags whose ID is not positive.
         */
        public TagInfoRest(Tag tag) {
            id = tag.getTagID();
            number = tag.getNum();

            if (tag.getLocation() != null) {
                location = new ReferenceObjectRest(tag.getLocation().getLocationID(), tag.getLocation().getName());
                locationGroup = new ReferenceObjectRest(tag.getLocation().getLocationGroupID(), tag.getLocation().getLocationGroupName());
            }
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getNumber() {
            return number;
        }

        public void setNumber(long number) {
            this.number = number;
        }

        public ReferenceObjectRest getLocation() {
            return location;
        }

        public void setLocation(ReferenceObjectRest location) {
            this.location = location;
        }

        public ReferenceObjectRest getLocationGroup() {
            return locationGroup;
        }

        public void setLocationGroup(ReferenceObjectRest locationGroup) {
            this.locationGroup = locationGroup;
        }
    }

    /**
     * Location and its location group as ID and name pairs; both are always set when built from a
     * Location.
     */
    public static class LocationInfoRest {
        private ReferenceObjectRest location;
        private ReferenceObjectRest locationGroup;

        public LocationInfoRest() {
        }

        /**
         * loc must be non-null, since it is dereferenced directly and would throw a
         * NullPointerException.
         */
        public LocationInfoRest(Location loc) {
            location = new ReferenceObjectRest(loc.getLocationID(), loc.getName());
            locationGroup = new ReferenceObjectRest(loc.getLocationGroupID(), loc.getLocationGroupName());
        }

        public ReferenceObjectRest getLocation() {
            return location;
        }

        public void setLocation(ReferenceObjectRest location) {
            this.location = location;
        }

        public ReferenceObjectRest getLocationGroup() {
            return locationGroup;
        }

        public void setLocationGroup(ReferenceObjectRest locationGroup) {
            this.locationGroup = locationGroup;
        }
    }
}
