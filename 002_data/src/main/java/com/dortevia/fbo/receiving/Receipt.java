/*
 * JPA entity for a receipt in table receipt, implementing the ReceivingSearch view. The order
 * type, status, type and vendor are ids. The overridden getters turn them into names, using the
 * constants or the vendor cache. Its receive lines are owned through a one-way, eagerly loaded
 * list. The list is joined on their receiptId column and sorted by lineNum.
 */
package com.dortevia.fbo.receiving;

import com.dortevia.fbdata.purchases.VendorSearch;
import com.dortevia.fbdata.warehouse.ReceivingSearch;
import com.dortevia.sdk.constants.OrderTypeConst;
import com.dortevia.sdk.constants.ReceiptStatusConst;
import com.dortevia.sdk.constants.ReceiptTypeConst;
import com.evnt.common.CacheListType;
import com.evnt.util.Quantity;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderBy;
import jakarta.persistence.Table;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * What is to be received for one order (orderTypeId is an OrderTypeConst id) into its location
 * group; a transfer order's receipt also names the group the goods come from.
 */
@Entity
@Table(name = "receipt")
@Getter
@Setter
@NoArgsConstructor
public class Receipt implements ReceivingSearch {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    private int statusId;
    private int typeId;
    private int orderTypeId;
    private int orderId;
    private String orderNum;
    private int vendorId;
    private int locationGroupId;
    /**
     * Set for a transfer order's receipt to name the group the goods come from.
     */
    private int fromLocationGroupId;
    private int currencyId;
    /**
     * Starts at one, so amounts need no conversion until a rate is set.
     */
    private Quantity currencyRate = Quantity.ONE;
    @Column(length = 4000)
    private String orderNote;
    private String username;
    private Date dateLastModified;

    /**
     * One-way mapping: the receiptId column on receive_item is written from this side. Lines load
     * with the receipt, sorted by lineNum. Removing a line from the list deletes it.
     */
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
    @JoinColumn(name = "receiptId")
    @OrderBy("lineNum")
    private List<ReceiveItem> itemsList = new ArrayList<>();

    /**
     * True only when typeId equals the DROP_SHIP receipt type.
     */
    public boolean isDropShipPO() {
        return typeId == ReceiptTypeConst.DROP_SHIP.getId();
    }

    @Override
    public String getOrderType() {
        // A null from getConstant gives a null name instead of an exception.
        OrderTypeConst orderType = OrderTypeConst.getConstant(orderTypeId);
        return orderType == null ? null : orderType.getName();
    }

    @Override
    public String getReceiptStatus() {
        // ReceiptStatusConst.getConstant already gives the status text here, so there is no
        // getName call.
        return ReceiptStatusConst.getConstant(statusId);
    }

    @Override
    public String getVendorName() {
        // Null when the vendor cache has no entry for vendorId.
        VendorSearch vendor = CacheListType.VENDOR.getFbData(vendorId);
        return vendor == null ? null : vendor.getName();
    }
}
