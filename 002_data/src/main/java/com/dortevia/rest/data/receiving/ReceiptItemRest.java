/*
 * Builds the outgoing REST view of one received line item from a ReceiveItem. It copies plain
 * values and turns ids into display names or reference objects. Nested objects (part, unit of
 * measure, tax rate, tracking) are set only when the source data exists; otherwise they stay null.
 * Cost fields are filled only when the caller allows costs to be shown. The given currency rate is
 * used for one value only, the multi-currency total tax. Lombok generates getters but no setters,
 * so this constructor is the only code shown that fills the fields.
 */
package com.dortevia.rest.data.receiving;

import com.evnt.common.CacheListType;
import com.evnt.util.Money;
import com.evnt.util.Quantity;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbo.TaxRate;
import com.dortevia.fbo.receiving.ReceiveItem;
import com.dortevia.rest.data.common.ReferenceObjectAbbreviationRest;
import com.dortevia.rest.data.common.ReferenceObjectRest;
import com.dortevia.rest.data.tax.ReferenceObjectTaxRest;
import com.dortevia.rest.data.tracking.TrackingRest;
import com.dortevia.sdk.constants.ReceiptItemTypeConst;
import com.dortevia.sdk.constants.ResponsibilityConst;
import com.dortevia.util.PropertyUtil;
import lombok.Getter;
import lombok.NoArgsConstructor;

import java.util.Date;

@Getter
@NoArgsConstructor
public class ReceiptItemRest {
    private int id;
    private int lineNumber;
    /**
     * Serialized under the key "status". The value is handed in by the caller, not read from the
     * ReceiveItem.
     */
    @JsonProperty("status")
    private String statusName;
    /**
     * Serialized as "type"; the value is the name mapped from the item's type id.
     */
    @JsonProperty("type")
    private String typeName;
    private ReferenceObjectRest part;
    private String vendorPartNumber;
    private String upc;
    private String description;
    private Quantity quantity;
    private Quantity quantityToReceive;
    private Quantity originalQuantity;
    private ReferenceObjectAbbreviationRest uom;
    private Date dateScheduled;
    private Date dateReceived;
    private Date dateReconciled;
    private String refNo;
    private Date billDate;
    private boolean billVendor;
    private ReferenceObjectTaxRest taxRate;
    private Money totalTax;
    private Money mcTotalTax;
    private Money originalUnitCost;
    private Money mcOriginalTotalCost;
    private Money billedUnitCost;
    private Money billedTotalCost;
    private Money mcBilledUnitCost;
    private Money mcBilledTotalCost;
    private Money landedUnitCost;
    private Money landedTotalCost;
    private Money mcLandedTotalCost;
    private String note;
    private String deliverTo;
    private TrackingRest tracking;
    private String rejectReason;
    private String rejectResponsibility;

    /**
     * statusName comes from the caller (ReceiptRest looks it up by item id), and currencyRate
     * feeds only the multi-currency tax below.
     */
    public ReceiptItemRest(final ReceiveItem receiveItem, final Quantity currencyRate, final boolean showCost, final String statusName) {
        this.id = receiveItem.getID();
        this.lineNumber = receiveItem.getLineNum();
        this.statusName = statusName;
        this.typeName = ReceiptItemTypeConst.getConstant(receiveItem.getItemType());

        // A part id of zero or less counts as "no part", so the JSON carries null rather than a
        // reference to id 0.
        if (receiveItem.getPart() != null && receiveItem.getPart().getID() > 0) {
            this.part = new ReferenceObjectRest(receiveItem.getPart().getID(), receiveItem.getPart().getNum(), receiveItem.getPart().getDescription());
        }
        // Only the first vendor part number is exposed; a null or empty list leaves the field
        // null.
        if (receiveItem.getVendorPartNums() != null && !receiveItem.getVendorPartNums().isEmpty()) {
            this.vendorPartNumber = receiveItem.getVendorPartNums().getFirst();
        }
        this.upc = receiveItem.getUPC();
        this.description = receiveItem.getDescription();
        this.quantity = receiveItem.getQuantity();
        this.quantityToReceive = receiveItem.getQuantityToReceive();
        this.originalQuantity = receiveItem.getOriginalQuantity();
        // The unit of measure is looked up by id in the cached UOM list; a miss leaves uom null
        // instead of failing.
        final UomFpo uomFpo = CacheListType.UOM.getFbData(receiveItem.getUomId());
        if (uomFpo != null) {
            this.uom = new ReferenceObjectAbbreviationRest(uomFpo.getId(), uomFpo.getName(), uomFpo.getCode());
        }
        this.dateScheduled = receiveItem.getDateScheduled();
        this.dateReceived = receiveItem.getDateReceived();
        this.dateReconciled = receiveItem.getDateReconciled();
        this.refNo = receiveItem.getRefNo();
        this.billDate = receiveItem.getBillDate();
        this.billVendor = receiveItem.getBillVendorFlag();
        final TaxRate itemTaxRate = receiveItem.getTaxRate();
        if (itemTaxRate != null) {
            this.taxRate = new ReferenceObjectTaxRest(itemTaxRate.getID(), itemTaxRate.getName(), itemTaxRate.getRate());
        }
        this.totalTax = receiveItem.getTotalTax();
        // Multi-currency tax is computed by the item from the caller's rate, with the flag from
        // PropertyUtil.isAu() passed through unchanged.
        this.mcTotalTax = receiveItem.getCurrencyTotalTax(currencyRate, PropertyUtil.isAu());

        // Cost info
        if (showCost) {
            this.originalUnitCost = receiveItem.getOriginalUnitCost();
            this.mcOriginalTotalCost = receiveItem.getMcOriginalTotalCost();
            this.billedUnitCost = receiveItem.getBilledUnitCost();
            this.billedTotalCost = receiveItem.getBilledTotalCost();
            this.mcBilledUnitCost = receiveItem.getMcBilledUnitCost();
            this.mcBilledTotalCost = receiveItem.getMcBilledTotalCost();
            this.landedUnitCost = receiveItem.getLandedUnitCost();
            this.landedTotalCost = receiveItem.getLandedTotalCost();
            this.mcLandedTotalCost = receiveItem.getMcLandedTotalCost();
        }
        this.note = receiveItem.getItemNote();
        this.deliverTo = receiveItem.getDeliverTo();
        // A tracking object with no tracking items is dropped, so the JSON shows null rather than
        // an empty block.
        if (receiveItem.getTracking() != null && receiveItem.getTracking().hasTrackingItem()) {
            this.tracking = new TrackingRest(receiveItem.getTracking());
        }
        this.rejectReason = receiveItem.getRejectReason();
        // The stored responsibility id is turned into its constant, and that constant's name is
        // what gets exposed.
        this.rejectResponsibility = ResponsibilityConst.getConstant(receiveItem.getRejectResponsibilityId()).getName();
    }
}
