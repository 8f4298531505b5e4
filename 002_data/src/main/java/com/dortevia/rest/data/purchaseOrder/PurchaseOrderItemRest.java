/*
 * Represents one purchase order line as a JSON-ready bean, made either empty by the no-argument
 * constructor or filled from a PurchaseOrderItemFpo. The converting constructor copies plain
 * values straight across. It turns ids into id-and-name references by looking them up in the
 * CacheListType caches or the type and status constants. It derives tax and totals from the line's
 * cost and tax rate. A reference whose lookup finds nothing stays null rather than holding a bare
 * id. JsonProperty renames several fields on output, for example qtyToFulfill to quantity and
 * customFieldList to customFields.
 */
package com.dortevia.rest.data.purchaseOrder;

import com.evnt.common.CacheListType;
import com.evnt.util.Money;
import com.evnt.util.Quantity;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dortevia.fbdata.TaxRateSearch;
import com.dortevia.fbdata.accounting.QBClassSearch;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderItemFpo;
import com.dortevia.fbdata.sales.CustomerSearchImpl;
import com.dortevia.rest.data.common.ReferenceObjectAbbreviationRest;
import com.dortevia.rest.data.common.ReferenceObjectRest;
import com.dortevia.rest.data.customField.CustomFieldRest;
import com.dortevia.rest.data.tax.ReferenceObjectTaxRest;
import com.dortevia.sdk.constants.POItemStatusConst;
import com.dortevia.sdk.constants.POItemTypeConst;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class PurchaseOrderItemRest {

    private int id;
    private ReferenceObjectRest part;
    private ReferenceObjectRest outsourcedPart;
    private ReferenceObjectRest type;
    @JsonProperty(value = "status")
    private String statusName;
    private ReferenceObjectAbbreviationRest uom;
    private int lineNumber;
    private String vendorPartNumber;
    @JsonProperty(value = "quantity")
    private Quantity qtyToFulfill;
    @JsonProperty(value = "quantityFulfilled")
    private Quantity qtyFulfilled;
    @JsonProperty(value = "quantityPicked")
    private Quantity qtyPicked;
    private Money unitCost;
    private Money totalTax;
    private Money totalCost;
    /**
     * Counterparts of totalTax and totalCost, derived in the constructor from getMcTotalCost
     * instead of getTotalCost.
     */
    private Money mcTotalTax;
    private Money mcTotalCost;
    private ReferenceObjectTaxRest taxRate;
    private Date dateLastFulfilled;
    private Date dateScheduled;
    private String revision;
    /**
     * The JSON name class is a Java keyword, so the field uses another name and JsonProperty maps
     * it.
     */
    @JsonProperty(value = "class")
    private ReferenceObjectRest qbClass;
    private String note;
    private ReferenceObjectRest customer;
    @JsonProperty(value = "customFields")
    private List<CustomFieldRest> customFieldList;

    /**
     * Leaves every field at its default, so references are null until set; customFieldList is
     * created lazily by its getter.
     */
    public PurchaseOrderItemRest() {
    }

    /**
     * totalIncludesTax only decides whether the computed tax is added into totalCost and
     * mcTotalCost; totalTax and mcTotalTax are computed and stored in both cases.
     */
    public PurchaseOrderItemRest(PurchaseOrderItemFpo poItemFpo, boolean totalIncludesTax) {
        this.id = poItemFpo.getId();
        // The part reference is built unconditionally, whatever the id, while the outsourced part
        // below needs a positive id.
        this.part = new ReferenceObjectRest(poItemFpo.getPartId(), poItemFpo.getPartNum(),
                poItemFpo.getDescription());
        if(poItemFpo.getOutsourcedPartId() > 0) {
            this.outsourcedPart = new ReferenceObjectRest(poItemFpo.getOutsourcedPartId(),
                    poItemFpo.getOutsourcedPartNumber(), poItemFpo.getOutsourcedPartDescription());
        }
        // When getConstant yields null for the line's type id, type is left null; status follows
        // the same rule and keeps only the name, not the id.
        POItemTypeConst poItemTypeConst = POItemTypeConst.getConstant(poItemFpo.getTypeId());
        if(poItemTypeConst != null) {
            this.type = new ReferenceObjectRest(poItemFpo.getTypeId(), poItemTypeConst.getName());
        }
        POItemStatusConst poItemStatusConst = POItemStatusConst.getConstant(poItemFpo.getStatusId());
        if(poItemStatusConst != null) {
            this.statusName = poItemStatusConst.getName();
        }
        // Name and code come from the UOM cache, but the id is the line's own; a cache miss leaves
        // uom null.
        UomFpo uomFpo = CacheListType.UOM.getFbData(poItemFpo.getUomId());
        if(uomFpo != null) {
            this.uom = new ReferenceObjectAbbreviationRest(poItemFpo.getUomId(), uomFpo.getName(), uomFpo.getCode());
        }
        this.lineNumber = poItemFpo.getPoLineItem();
        this.vendorPartNumber = poItemFpo.getVendorPartNum();
        this.qtyToFulfill = poItemFpo.getQtyToFulfill();
        this.qtyFulfilled = poItemFpo.getQtyFulfilled();
        this.qtyPicked = poItemFpo.getQtyPicked();
        this.unitCost = poItemFpo.getUnitCost();
        // Tax is the total cost times the line's tax rate, then rounded; for example a cost of
        // 100.00 with a rate held as 0.0825 gives 8.25.
        this.totalTax = poItemFpo.getTotalCost().multiply(poItemFpo.getTaxRate()).round();
        // This must follow the tax step because it reads this.totalTax; continuing the example,
        // true gives 108.25, while false keeps 100.00 and the tax shows only in totalTax.
        if (totalIncludesTax) {
            this.totalCost = poItemFpo.getTotalCost().add(this.totalTax);
        } else {
            this.totalCost = poItemFpo.getTotalCost();
        }
        // Repeats the tax-then-total steps on getMcTotalCost with the same rate, so both amounts
        // share one rate but are rounded separately.
        this.mcTotalTax = poItemFpo.getMcTotalCost().multiply(poItemFpo.getTaxRate()).round();
        if (totalIncludesTax) {
            this.mcTotalCost = poItemFpo.getMcTotalCost().add(this.mcTotalTax);
        } else {
            this.mcTotalCost = poItemFpo.getMcTotalCost();
        }
        // The name comes from the tax cache, but the rate is the line's own, the same one used for
        // the taxes above; a cache miss leaves taxRate null though the taxes were still computed.
        TaxRateSearch taxRateSearch = CacheListType.TAX.getFbData(poItemFpo.getTaxId());
        if(taxRateSearch != null) {
            this.taxRate = new ReferenceObjectTaxRest(poItemFpo.getTaxId(), taxRateSearch.getName(),
                    poItemFpo.getTaxRate());
        }
        this.dateLastFulfilled = poItemFpo.getDateLastFulfillment();
        this.dateScheduled = poItemFpo.getDateScheduledFulfillment();
        this.revision = poItemFpo.getRevLevel();
        // Class and customer references use getFullName from their cache entries, and a missing
        // entry leaves the field null.
        QBClassSearch qbClassSearch = CacheListType.QB_CLASS.getFbData(poItemFpo.getQbClassId());
        if(qbClassSearch != null) {
            this.qbClass = new ReferenceObjectRest(poItemFpo.getQbClassId(), qbClassSearch.getFullName());
        }
        this.note = poItemFpo.getNote();
        CustomerSearchImpl customerSearch = CacheListType.CUSTOMER.getFbData(poItemFpo.getCustomerId());
        if(customerSearch != null) {
            this.customer = new ReferenceObjectRest(poItemFpo.getCustomerId(), customerSearch.getFullName());
        }
        // Each entry of the custom field map becomes one CustomFieldRest from its key and value,
        // in the map's iteration order; an empty map yields an empty list.
        this.customFieldList = poItemFpo.getCustomFieldMap().entrySet().stream()
                .map(jsonCustomFieldEntry -> new CustomFieldRest(jsonCustomFieldEntry.getKey(),
                        jsonCustomFieldEntry.getValue())).collect(Collectors.toList());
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

    public ReferenceObjectRest getOutsourcedPart() {
        return outsourcedPart;
    }

    public void setOutsourcedPart(ReferenceObjectRest outsourcedPart) {
        this.outsourcedPart = outsourcedPart;
    }

    public ReferenceObjectRest getType() {
        return type;
    }

    public void setType(ReferenceObjectRest type) {
        this.type = type;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public ReferenceObjectAbbreviationRest getUom() {
        return uom;
    }

    public void setUom(ReferenceObjectAbbreviationRest uomId) {
        this.uom = uomId;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public String getVendorPartNumber() {
        return vendorPartNumber;
    }

    public void setVendorPartNumber(String vendorPartNumber) {
        this.vendorPartNumber = vendorPartNumber;
    }

    public Quantity getQtyToFulfill() {
        return qtyToFulfill;
    }

    public void setQtyToFulfill(Quantity qtyToFulfill) {
        this.qtyToFulfill = qtyToFulfill;
    }

    public Quantity getQtyFulfilled() {
        return qtyFulfilled;
    }

    public void setQtyFulfilled(Quantity qtyFulfilled) {
        this.qtyFulfilled = qtyFulfilled;
    }

    public Quantity getQtyPicked() {
        return qtyPicked;
    }

    public void setQtyPicked(Quantity qtyPicked) {
        this.qtyPicked = qtyPicked;
    }

    public Money getUnitCost() {
        return unitCost;
    }

    public void setUnitCost(Money unitCost) {
        this.unitCost = unitCost;
    }

    public Money getTotalTax() {
        return totalTax;
    }

    public void setTotalTax(Money totalTax) {
        this.totalTax = totalTax;
    }

    public Money getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(Money totalCost) {
        this.totalCost = totalCost;
    }

    public Money getMcTotalTax() {
        return mcTotalTax;
    }

    public void setMcTotalTax(Money mcTotalTax) {
        this.mcTotalTax = mcTotalTax;
    }

    public Money getMcTotalCost() {
        return mcTotalCost;
    }

    public void setMcTotalCost(Money mcTotalCost) {
        this.mcTotalCost = mcTotalCost;
    }

    public ReferenceObjectTaxRest getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(ReferenceObjectTaxRest taxRate) {
        this.taxRate = taxRate;
    }

    public Date getDateLastFulfilled() {
        return dateLastFulfilled;
    }

    public void setDateLastFulfilled(Date dateLastFulfilled) {
        this.dateLastFulfilled = dateLastFulfilled;
    }

    public Date getDateScheduled() {
        return dateScheduled;
    }

    public void setDateScheduled(Date dateScheduled) {
        this.dateScheduled = dateScheduled;
    }

    public String getRevision() {
        return revision;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    public ReferenceObjectRest getQbClass() {
        return qbClass;
    }

    public void setQbClass(ReferenceObjectRest qbClass) {
        this.qbClass = qbClass;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public ReferenceObjectRest getCustomer() {
        return customer;
    }

    public void setCustomer(ReferenceObjectRest customer) {
        this.customer = customer;
    }

    /**
     * Creates and stores an empty list when none is set, even after setCustomFieldList(null), so
     * the result is never null and additions to it stay on this object.
     */
    public List<CustomFieldRest> getCustomFieldList() {
        if (customFieldList == null) {
            customFieldList = new ArrayList<>();
        }
        return customFieldList;
    }

    public void setCustomFieldList(List<CustomFieldRest> customFieldList) {
        this.customFieldList = customFieldList;
    }
}
