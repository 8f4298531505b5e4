/*
 * Presents a manufacture order configuration as a JSON bean. It is built either empty, for
 * deserialization, or from an MOItem whose values are copied in the constructor. Status and
 * priority become names. The bom, class and calendar category become reference objects, and the
 * category is looked up in a cache by id. The items list starts empty in the MOItem constructor
 * and must be filled by the caller. Several fields use JSON keys that differ from their Java
 * names.
 */
package com.dortevia.rest.data.manufactureOrder;

import com.evnt.common.CacheListType;
import com.evnt.util.Money;
import com.evnt.util.Quantity;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dortevia.fbdata.misc.CalCategoryFpo;
import com.dortevia.fbo.impl.wo.MOItem;
import com.dortevia.fbo.wo.BOM;
import com.dortevia.rest.data.common.ReferenceObjectRest;
import com.dortevia.sdk.constants.pick.PriorityConst;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ManufactureOrderConfigurationRest {

    private int id;
    private String description;
    /**
     * Sent as "status" and holds only the name.
     */
    @JsonProperty("status")
    private String statusName;
    private ReferenceObjectRest bom;
    @JsonProperty("quantity")
    private Quantity qtyToFulfill;
    @JsonProperty("quantityFulfilled")
    private Quantity qtyFulfilled;
    private Money priceAdjustment;
    private Money unitCost;
    private Date dateScheduled;
    private Date dateScheduledToStart;
    private String note;
    private int sortId;
    private int stageLevel;
    /**
     * Mapped to the JSON key "class", a Java reserved word that cannot be a field name.
     */
    @JsonProperty("class")
    private ReferenceObjectRest qbClass;

    /**
     * Jackson derives the property name "hasSo" from the isHasSo getter.
     */
    private boolean hasSo;
    /**
     * Sent as "priority" and holds the name resolved from the priority id in the constructor.
     */
    @JsonProperty("priority")
    private String priorityName;
    private ReferenceObjectRest category;

    /**
     * Sent as "items". It is null after the empty constructor but an empty list after the MOItem
     * constructor.
     */
    @JsonProperty("items")
    private List<ManufactureOrderConfigurationItemRest> itemList;

    /**
     * Leaves itemList null, unlike the MOItem constructor, so callers that add items must set a
     * list first.
     */
    public ManufactureOrderConfigurationRest() {
    }

    /**
     * Reads getStatus().getName() without a null check, so the MOItem and its status must be
     * non-null.
     */
    public ManufactureOrderConfigurationRest(MOItem moItem) {
        this.id = moItem.getID();
        this.statusName = moItem.getStatus().getName();
        this.description = moItem.getDescription();
        // Fetched once into a local so that a null bom leaves the reference null instead of
        // failing. Only the bom's id and number are kept.
        BOM bom = moItem.getBom();
        if (bom != null) {
            this.bom = new ReferenceObjectRest(bom.getID(), bom.getNum());
        }
        this.qtyToFulfill = moItem.getQtyToFulfill();
        this.qtyFulfilled = moItem.getQtyFulfilled();
        this.priceAdjustment = moItem.getPriceAdjustment();
        this.unitCost = moItem.getUnitCost();
        this.dateScheduled = moItem.getDateScheduled();
        this.dateScheduledToStart = moItem.getDateScheduledToStart();
        this.note = moItem.getInstructionNote();
        this.sortId = moItem.getSortID();
        this.stageLevel = moItem.getStageLevel();
        // Always builds a class reference, even when the item has no class, so the reference may
        // carry a zero id or a null name rather than being null itself.
        this.qbClass = new ReferenceObjectRest(moItem.getQbClassID(), moItem.getQbClass());
        this.hasSo = moItem.hasSO();
        // The priority id must resolve through PriorityConst.getConstant, because getName is
        // called on the result directly.
        this.priorityName = PriorityConst.getConstant(moItem.getPriorityID()).getName();
        int calCategoryId = moItem.getCalCategoryId();
        // Only a positive id is looked up in the calendar category cache; 0 or below leaves
        // category null. The cached entry is used unchecked, so a positive id must be
        // present in that cache.
        if (calCategoryId > 0) {
            CalCategoryFpo calCategoryFpo = CacheListType.CALENDAR_CATEGORY.getFbData(calCategoryId);
            this.category = new ReferenceObjectRest(calCategoryFpo.getId(), calCategoryFpo.getName());
        }

        // Starts empty. The copied MOItem's child items are not added here, so the caller must
        // append ManufactureOrderConfigurationItemRest objects.
        this.itemList = new ArrayList<>();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public ReferenceObjectRest getBom() {
        return bom;
    }

    public void setBom(ReferenceObjectRest bom) {
        this.bom = bom;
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

    public Money getPriceAdjustment() {
        return priceAdjustment;
    }

    public void setPriceAdjustment(Money priceAdjustment) {
        this.priceAdjustment = priceAdjustment;
    }

    public Money getUnitCost() {
        return unitCost;
    }

    public void setUnitCost(Money unitCost) {
        this.unitCost = unitCost;
    }

    public Date getDateScheduled() {
        return dateScheduled;
    }

    public void setDateScheduled(Date dateScheduled) {
        this.dateScheduled = dateScheduled;
    }

    public Date getDateScheduledToStart() {
        return dateScheduledToStart;
    }

    public void setDateScheduledToStart(Date dateScheduledToStart) {
        this.dateScheduledToStart = dateScheduledToStart;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public int getStageLevel() {
        return stageLevel;
    }

    public void setStageLevel(int stageLevel) {
        this.stageLevel = stageLevel;
    }

    public ReferenceObjectRest getQbClass() {
        return qbClass;
    }

    public void setQbClass(ReferenceObjectRest qbClass) {
        this.qbClass = qbClass;
    }

    public boolean isHasSo() {
        return hasSo;
    }

    public void setHasSo(boolean hasSo) {
        this.hasSo = hasSo;
    }

    public String getPriorityName() {
        return priorityName;
    }

    public void setPriorityName(String priorityName) {
        this.priorityName = priorityName;
    }

    public ReferenceObjectRest getCategory() {
        return category;
    }

    public void setCategory(ReferenceObjectRest category) {
        this.category = category;
    }

    public List<ManufactureOrderConfigurationItemRest> getItemList() {
        return itemList;
    }

    public void setItemList(List<ManufactureOrderConfigurationItemRest> itemList) {
        this.itemList = itemList;
    }

}
