/*
 * JPA entity for one transfer order line in table transfer_order_item, with Lombok accessors. It
 * points back to its order through a lazy many-to-one. The part and unit are int ids looked up in
 * the cache on each call. The type getters are constant, since a line has no type.
 */
package com.dortevia.fbo.orders;

import com.dortevia.fbo.UOM;
import com.dortevia.fbo.part.Part;
import com.dortevia.sdk.constants.to.TOStatusConst;
import com.evnt.common.CacheListType;
import com.evnt.util.Money;
import com.evnt.util.Quantity;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One line of a transfer order. Part and unit are kept as ids and read from the cache; a line has
 * no type of its own.
 */
@Entity
@Table(name = "transfer_order_item")
@Getter
@Setter
@NoArgsConstructor
public class TransferOrderItem {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    /**
     * This field owns the foreign key that the order's items list is mapped by. It must be set for
     * the line to be linked.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "transfer_order_id")
    private TransferOrder transferOrder;
    private int partId;
    private int uomId;
    /**
     * Lines start as ENTERED, the same as a new order.
     */
    private int statusId = TOStatusConst.ENTERED.getId();
    private int lineItem;
    private String note;
    /**
     * No default is given here, unlike the two quantities below, so it stays null until it is set.
     */
    private Quantity quantityToFulfill;
    private Quantity quantityFulfilled = Quantity.ZERO;
    private Quantity quantityPicked = Quantity.ZERO;
    private Money unitCost;
    private Date dateScheduled;
    private Date dateFinished;

    public int getTransferOrderItemID() {
        return id;
    }

    public Part getPart() {
        return CacheListType.PART.getFbData(partId);
    }

    public UOM getUOM() {
        return CacheListType.UOM.getFbData(uomId);
    }

    public String getStatusString() {
        return TOStatusConst.getConstant(statusId).getName();
    }

    /**
     * Always 0, and getType always null, whatever the line holds.
     */
    public int getTypeID() {
        return 0;
    }

    public String getType() {
        return null;
    }
}
