/*
 * JPA entity for one shipped line in table ship_item. It names its shipment by shipId and its
 * order line by orderTypeId and orderItemId. The per-order-type getters return orderItemId only
 * when orderTypeId matches that type, and 0 otherwise. The unit is read from the cache, and the
 * tracking getter always gives null.
 */
package com.dortevia.fbo.shipping;

import com.dortevia.fbo.UOM;
import com.dortevia.fbo.tracking.Tracking;
import com.dortevia.sdk.constants.OrderTypeConst;
import com.evnt.common.CacheListType;
import com.evnt.util.Money;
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
 * A quantity of a part shipped for one line (orderItemId) of the shipment's order.
 * productNumber holds the product number for a sales order and the part number otherwise.
 */
@Entity
@Table(name = "ship_item")
@Getter
@Setter
@NoArgsConstructor
public class ShippingItem {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    private int shipId;
    /**
     * Decides which per-type getter returns orderItemId.
     */
    private int orderTypeId;
    private int orderItemId;
    private int partId;
    private String productNumber;
    private String productDesc;
    private Quantity quantityShipped;
    private int uomId;
    private String tagNum;
    private Money cost;

    /**
     * Leaves shipId, orderTypeId and cost unset, so shipId and orderTypeId stay 0. Each per-type
     * item getter returns 0 until orderTypeId is set, unless a type constant has id 0.
     */
    public ShippingItem(int orderItemId, int partId, String productNumber, String productDesc, int uomId, Quantity quantityShipped) {
        this.orderItemId = orderItemId;
        this.partId = partId;
        this.productNumber = productNumber;
        this.productDesc = productDesc;
        this.uomId = uomId;
        this.quantityShipped = quantityShipped;
    }

    public int getID() {
        return id;
    }

    /**
     * Take orderTypeId equal to the PO id and orderItemId 8. getPoItemId gives 8, and getSoItemId
     * and getXoItemId give 0.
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

    private int orderItemIdIf(OrderTypeConst orderType) {
        return orderTypeId == orderType.getId() ? orderItemId : 0;
    }

    public UOM getUOM() {
        return CacheListType.UOM.getFbData(uomId);
    }

    /**
     * Always null; the tracking of shipped stock is not held on this entity.
     */
    public Tracking getTracking() {
        return null;
    }
}
