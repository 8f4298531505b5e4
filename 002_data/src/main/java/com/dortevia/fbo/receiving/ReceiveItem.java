package com.dortevia.fbo.receiving;

import com.dortevia.fbo.TaxRate;
import com.dortevia.fbo.part.Part;
import com.dortevia.fbo.tracking.Tracking;
import com.dortevia.sdk.constants.ResponsibilityConst;
import com.evnt.common.CacheListType;
import com.evnt.util.Money;
import com.evnt.util.Quantity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import java.util.Date;
import java.util.LinkedList;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One line of a receipt: a part of an order line (orderItemId) still to be received
 * (quantityToReceive) and what has been received (quantity). statusId is a ReceiptStatusConst id.
 */
@Entity
@Table(name = "receive_item")
@Getter
@Setter
@NoArgsConstructor
public class ReceiveItem {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    private int lineNum;
    private int statusId;
    private int itemType;
    private int orderItemId;
    private int partId;
    private String description;
    private String upc;
    private String vendorPartNum;
    private int uomId;
    private Quantity quantity = Quantity.ZERO;
    private Quantity quantityToReceive = Quantity.ZERO;
    private Quantity originalQuantity = Quantity.ZERO;
    private Date dateScheduled;
    private Date dateReceived;
    private Date dateReconciled;
    private String refNo;
    private Date billDate;
    private boolean billVendorFlag;
    private int taxRateId;
    private Money totalTax = Money.ZERO;
    private Money originalUnitCost = Money.ZERO;
    private Money mcOriginalTotalCost = Money.ZERO;
    private Money billedUnitCost;
    private Money billedTotalCost;
    private Money mcBilledUnitCost;
    private Money mcBilledTotalCost;
    private Money landedUnitCost;
    private Money landedTotalCost;
    private Money mcLandedTotalCost;
    @Column(length = 4000)
    private String itemNote;
    private String deliverTo;
    private String rejectReason;
    private int rejectResponsibilityId = ResponsibilityConst.NONE.getId();
    @Transient
    private Tracking tracking;

    /** A line for orderItemId, all of whose quantity is to be received. */
    public ReceiveItem(int itemType, int orderItemId, int partId, String description, int uomId, Quantity quantity) {
        this.itemType = itemType;
        this.orderItemId = orderItemId;
        this.partId = partId;
        this.description = description;
        this.uomId = uomId;
        this.originalQuantity = quantity;
        this.quantityToReceive = quantity;
    }

    public int getID() {
        return id;
    }

    public Part getPart() {
        return CacheListType.PART.getFbData(partId);
    }

    public String getUPC() {
        return upc;
    }

    public boolean getBillVendorFlag() {
        return billVendorFlag;
    }

    public TaxRate getTaxRate() {
        return CacheListType.TAX.getFbData(taxRateId);
    }

    public LinkedList<String> getVendorPartNums() {
        LinkedList<String> vendorPartNums = new LinkedList<>();
        if (vendorPartNum != null && !vendorPartNum.isEmpty()) {
            vendorPartNums.add(vendorPartNum);
        }
        return vendorPartNums;
    }

    /**
     * The line's tax in the receipt's currency: totalTax at the currency rate, or with isAu the
     * line's own currency total taxed at its rate, so that it is rounded in that currency.
     */
    public Money getCurrencyTotalTax(Quantity currencyRate, boolean isAu) {
        if (isAu) {
            TaxRate taxRate = getTaxRate();
            return taxRate == null ? Money.ZERO : mcOriginalTotalCost.multiply(taxRate.getRate()).round();
        }
        return totalTax.multiply(currencyRate).round();
    }
}
