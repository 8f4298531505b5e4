/*
 * Turns a ShippingItem into a serializable ship item view. The order type id passed in decides
 * which order item id is copied and whether the item is linked to a cached product or a cached
 * part. Unit, cost, quantity and tag number are copied or resolved from caches, and tracking is
 * attached only when the item has tracking items.
 */
package com.dortevia.rest.data.shipment;

import com.evnt.common.CacheListType;
import com.evnt.util.Money;
import com.evnt.util.Quantity;
import com.dortevia.fbdata.inventory.PartSearchImpl;
import com.dortevia.fbdata.inventory.ProductSearchImpl;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbo.shipping.ShippingItem;
import com.dortevia.rest.data.common.ReferenceObjectAbbreviationRest;
import com.dortevia.rest.data.common.ReferenceObjectRest;
import com.dortevia.rest.data.tracking.TrackingRest;
import com.dortevia.sdk.constants.OrderTypeConst;

public class ShipItemRest {

    private int id;
    private int orderItemId;
    private ReferenceObjectRest product;
    private ReferenceObjectRest part;
    private String tagNumber;
    private Quantity quantity;
    private ReferenceObjectAbbreviationRest uom;
    private Money totalCost;
    private TrackingRest tracking;

    public ShipItemRest() {
    }

    /**
     * Trace: an orderTypeId equal to the id of OrderTypeConst.PO takes the PO item id and, since
     * it is not SO, a part lookup. Any id other than SO or PO falls to the XO item id and also
     * does a part lookup.
     */
    public ShipItemRest(ShippingItem shipItem, int orderTypeId) {
        id = shipItem.getID();
        if (orderTypeId == OrderTypeConst.SO.getId()) {
            orderItemId = shipItem.getSoItemId();
        } else if (orderTypeId == OrderTypeConst.PO.getId()) {
            orderItemId = shipItem.getPoItemId();
        } else {
            orderItemId = shipItem.getXoItemId();
        }
        // Only one of product and part is filled. SO orders search the product cache by product
        // number, and every other order type searches the part cache by that same number. The
        // reference takes its id and number from the cache entry but its description from the ship
        // item; with no match the field stays null.
        if (orderTypeId == OrderTypeConst.SO.getId()) {
            ProductSearchImpl productSearch = CacheListType.PRODUCT.getByPredicate(p -> p.getProductNum().equals(shipItem.getProductNumber()));
            if (productSearch != null) {
                product = new ReferenceObjectRest(productSearch.getId(), productSearch.getProductNum(), shipItem.getProductDesc());
            }
        } else {
            PartSearchImpl partSearch = CacheListType.PART.getByPredicate(p -> p.getNumber().equals(shipItem.getProductNumber()));
            if (partSearch != null) {
                part = new ReferenceObjectRest(partSearch.getId(), partSearch.getNumber(), shipItem.getProductDesc());
            }
        }

        tagNumber = shipItem.getTagNum();
        quantity = shipItem.getQuantityShipped();
        // The unit is resolved through its UOM id; a missing UOM, or an id absent from the cache,
        // leaves uom null.
        if (shipItem.getUOM() != null) {
            UomFpo uomFpo = CacheListType.UOM.getFbData(shipItem.getUOM().getUomId());
            if (uomFpo != null) {
                uom = new ReferenceObjectAbbreviationRest(uomFpo.getId(), uomFpo.getName(), uomFpo.getCode());
            }
        }
        totalCost = shipItem.getCost();
        // A tracking object with no tracking items gives a null tracking field rather than an
        // empty TrackingRest.
        if (shipItem.getTracking() != null && shipItem.getTracking().hasTrackingItem()) {
            tracking = new TrackingRest(shipItem.getTracking());
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOrderItemId() {
        return orderItemId;
    }

    public void setOrderItemId(int orderItemId) {
        this.orderItemId = orderItemId;
    }

    public ReferenceObjectRest getProduct() {
        return product;
    }

    public void setProduct(ReferenceObjectRest product) {
        this.product = product;
    }

    public ReferenceObjectRest getPart() {
        return part;
    }

    public void setPart(ReferenceObjectRest part) {
        this.part = part;
    }

    public String getTagNumber() {
        return tagNumber;
    }

    public void setTagNumber(String tagNumber) {
        this.tagNumber = tagNumber;
    }

    public Quantity getQuantity() {
        return quantity;
    }

    public void setQuantity(Quantity quantity) {
        this.quantity = quantity;
    }

    public ReferenceObjectAbbreviationRest getUom() {
        return uom;
    }

    public void setUom(ReferenceObjectAbbreviationRest uom) {
        this.uom = uom;
    }

    public Money getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(Money totalCost) {
        this.totalCost = totalCost;
    }

    public TrackingRest getTracking() {
        return tracking;
    }

    public void setTracking(TrackingRest tracking) {
        this.tracking = tracking;
    }

}
