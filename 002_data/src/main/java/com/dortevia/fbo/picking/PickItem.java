/*
 * JPA entity for one pick line in table pick_item. It names its pick by pickId and its source
 * order line by order type, order id and orderItemId. The per-order-type getters return
 * orderItemId only when orderTypeID matches that type, and 0 otherwise. The part and unit are read
 * from the cache. The tag, location and tracking getters always give null.
 */
package com.dortevia.fbo.picking;

import com.dortevia.fbo.Location;
import com.dortevia.fbo.Tag;
import com.dortevia.fbo.UOM;
import com.dortevia.fbo.part.Part;
import com.dortevia.fbo.tracking.Tracking;
import com.dortevia.sdk.constants.OrderTypeConst;
import com.dortevia.sdk.constants.pick.PickItemStatusConst;
import com.dortevia.sdk.constants.pick.PickTypeConst;
import com.evnt.common.CacheListType;
import com.evnt.util.Quantity;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One line of a pick: a quantity of a part for one line (orderItemId) of the order named by
 * orderTypeID and orderID. Stock is not assigned to it, so it has no tags, location or tracking.
 */
@Entity
@Table(name = "pick_item")
@Getter
@Setter
@NoArgsConstructor
public class PickItem {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    /**
     * A plain id of the owning Pick, not a relation, so the pick's row is not loaded or checked.
     */
    private int pickId;
    private int statusId = PickItemStatusConst.ENTERED.getId();
    private int statusIdBeforeHold;
    private int orderTypeID;
    private int orderID;
    private String orderNum;
    private int orderItemId;
    private int partId;
    private int uomId;
    private Quantity qty;
    private int slotNum;
    private String note;
    private boolean overPicked;

    /**
     * Leaves pickId, orderTypeID and orderID at 0 and the status at ENTERED. Until orderTypeID is
     * set, the per-type item getters return 0 unless a type constant has id 0.
     */
    public PickItem(int orderItemId, int partId, int uomId, Quantity qty) {
        this.orderItemId = orderItemId;
        this.partId = partId;
        this.uomId = uomId;
        this.qty = qty;
    }

    public int getPickItemID() {
        return id;
    }

    public PickItemStatusConst getStatus() {
        return PickItemStatusConst.getConstant(statusId);
    }

    /**
     * Always PICK, whatever typeId the owning pick holds.
     */
    public PickTypeConst getPickItemType() {
        return PickTypeConst.PICK;
    }

    public String getOrderType() {
        OrderTypeConst orderType = OrderTypeConst.getConstant(orderTypeID);
        return orderType == null ? null : orderType.getName();
    }

    /**
     * Take orderTypeID equal to the SO id and orderItemId 15. This gives 15, and the PO, TO and WO
     * getters give 0.
     */
    public int getSoItemId() {
        return orderItemIdIf(OrderTypeConst.SO);
    }

    public int getPoItemId() {
        return orderItemIdIf(OrderTypeConst.PO);
    }

    /**
     * Checks against the transfer order type TO.
     */
    public int getXoItemId() {
        return orderItemIdIf(OrderTypeConst.TO);
    }

    public int getWoItemId() {
        return orderItemIdIf(OrderTypeConst.WO);
    }

    private int orderItemIdIf(OrderTypeConst orderType) {
        return orderTypeID == orderType.getId() ? orderItemId : 0;
    }

    public Part getPart() {
        return CacheListType.PART.getFbData(partId);
    }

    public UOM getUOM() {
        return CacheListType.UOM.getFbData(uomId);
    }

    /**
     * Only a STARTED line can be finished. ENTERED or any other status gives false.
     */
    public boolean isFinishable() {
        return statusId == PickItemStatusConst.STARTED.getId();
    }

    /**
     * These getters always return null because no stock is assigned to a pick line.
     */
    public Tag getTag() {
        return null;
    }

    public Tag getDestinationTag() {
        return null;
    }

    public Tag getSourceTag() {
        return null;
    }

    public Location getSourceLocation() {
        return null;
    }

    public Tracking getTracking() {
        return null;
    }
}
