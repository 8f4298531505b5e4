/*
 * Builds the REST view of a manufacture order from an MO domain object. The constructor copies the
 * order's scalar fields and wraps the sales order, class and last-modified data in small reference
 * objects. It then rebuilds the nested configuration tree from the order's flat item list, which
 * must first be sorted so that every parent is seen before its children. Custom fields are copied
 * from the order's map at the end. The no-argument constructor and the setters let a serializer or
 * a caller fill the object field by field instead.
 */
package com.dortevia.rest.data.manufactureOrder;

import com.evnt.util.Percent;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dortevia.fbo.impl.wo.MOItem;
import com.dortevia.fbo.wo.MO;
import com.dortevia.rest.data.common.LastModifiedRest;
import com.dortevia.rest.data.common.ReferenceObjectRest;
import com.dortevia.rest.data.customField.CustomFieldRest;
import com.dortevia.sdk.constants.wo.BOMItemTypeConst;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManufactureOrderRest {
    private int id;
    private String number;
    /**
     * Serialized under the key "status", while the getter and setter keep the statusName name.
     */
    @JsonProperty("status")
    private String statusName;
    private int revisionNumber;
    private String note;
    private ReferenceObjectRest locationGroup;
    private ReferenceObjectRest salesOrder;
    private Date dateCreated;
    private LastModifiedRest lastModified;
    private Date dateIssued;
    private Date dateCompleted;
    private Date dateScheduled;
    private String url;
    private Percent percentComplete;
    /**
     * Exposed as "class" in JSON, because a Java field cannot be named class.
     */
    @JsonProperty("class")
    private ReferenceObjectRest qbClass;
    @JsonProperty("configurations")
    private List<ManufactureOrderConfigurationRest> configurationList;
    @JsonProperty("customFields")
    private List<CustomFieldRest> customFieldList;

    public ManufactureOrderRest() {
    }

    /**
     * The location group reference comes from the caller and is not looked up from mo; mo and its
     * status must be non-null, since both are dereferenced here.
     */
    public ManufactureOrderRest(MO mo, ReferenceObjectRest locationGroupRef) {
        this.id = mo.getID();
        this.number = mo.getNum();
        this.statusName = mo.getStatus().getName();
        this.revisionNumber = mo.getRevision();
        this.note = mo.getNote();
        this.locationGroup = locationGroupRef;
        int soId = mo.getSOID();
        // A sales order reference is built only for a positive sales order id, and getSO is called
        // only then; otherwise salesOrder stays null and the key holds no sales order.
        if (soId > 0) {
            this.salesOrder = new ReferenceObjectRest(soId, mo.getSO().getNumber());
        }
        this.dateCreated = mo.getDateCreated();
        this.lastModified = new LastModifiedRest(mo.getUserName(), mo.getDateLastModified());
        this.dateIssued = mo.getDateIssued();
        this.dateCompleted = mo.getDateCompleted();
        this.dateScheduled = mo.getDateScheduled();
        this.url = mo.getUrl();
        // Unlike salesOrder, the class reference is always created, even when the order has no
        // class id.
        this.qbClass = new ReferenceObjectRest(mo.getQbClassID(), mo.getQbClass());
        this.percentComplete = new Percent(mo.getPercentComplete());
        this.configurationList = new ArrayList<>();
        List<MOItem> items = mo.getItems();
        // Order by stage level; within a level, configuration (BOM) items come before the others
        items.sort(Comparator.comparingInt(MOItem::getStageLevel).thenComparingInt(value ->
                value.getTypeID() == BOMItemTypeConst.BOM.getId() ? -value.getTypeID() : value.getTypeID()));
        // The loop depends on the sort order. A configuration must be in configMap before its
        // items, and a stage item must be in stageMap before its nested configuration. Otherwise
        // get() returns null and the code below throws a NullPointerException.
        Map<Integer, ManufactureOrderConfigurationRest> configMap = new HashMap<>();
        // configMap is keyed by the ID of each BOM item and stageMap by the ID of each stage item,
        // so children can find their parent through getParentItemID.
        Map<Integer, ManufactureOrderConfigurationItemRest> stageMap = new HashMap<>();
        // Example: configuration A (id 10, parent 0, level 0) with stage item B (id 11, parent 10,
        // level 0), and configuration C (id 12, parent 11, level 1) with item D (id 13, parent 12,
        // level 1) sort to A, B, C, D. A joins configurationList, B joins A's items and stageMap,
        // C is set on B, and D joins C's items.
        for (MOItem moItem : items) {
            if (moItem.getType() == BOMItemTypeConst.BOM) {
                ManufactureOrderConfigurationRest moConfig = new ManufactureOrderConfigurationRest(moItem);
                configMap.put(moItem.getID(), moConfig);
                // A parent item ID of 0 marks a top-level configuration. Any other parent is taken
                // to be a stage item.
                if (moItem.getParentItemID() == 0) {
                    this.configurationList.add(moConfig);
                } else {
                    // A nested configuration hangs off the stage item that owns it, not off
                    // configurationList, so it appears only inside that item.
                    ManufactureOrderConfigurationItemRest stageItem = stageMap.get(moItem.getParentItemID());
                    stageItem.setConfiguration(moConfig);
                }
            } else {
                // Every non-BOM item goes into its parent configuration's item list, in the sorted
                // order.
                ManufactureOrderConfigurationRest parentConfig = configMap.get(moItem.getParentItemID());
                ManufactureOrderConfigurationItemRest configItem = new ManufactureOrderConfigurationItemRest(moItem);
                parentConfig.getItemList().add(configItem);
                // Only stage items are recorded, because only they are looked up as parents of a
                // nested configuration.
                if (moItem.isStage()) {
                    stageMap.put(moItem.getID(), configItem);
                }
            }
        }
        // The order of custom fields follows the iteration order of the map returned by
        // getCustomFieldMap.
        this.customFieldList = new ArrayList<>();
        mo.getCustomFieldMap().forEach((id, customField) ->
                customFieldList.add(new CustomFieldRest(id, customField)));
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

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public int getRevisionNumber() {
        return revisionNumber;
    }

    public void setRevisionNumber(int revisionNumber) {
        this.revisionNumber = revisionNumber;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public ReferenceObjectRest getLocationGroup() {
        return locationGroup;
    }

    public void setLocationGroup(ReferenceObjectRest locationGroup) {
        this.locationGroup = locationGroup;
    }

    public ReferenceObjectRest getSalesOrder() {
        return salesOrder;
    }

    public void setSalesOrder(ReferenceObjectRest salesOrder) {
        this.salesOrder = salesOrder;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public LastModifiedRest getLastModified() {
        return lastModified;
    }

    public void setLastModified(LastModifiedRest lastModified) {
        this.lastModified = lastModified;
    }

    public Date getDateIssued() {
        return dateIssued;
    }

    public void setDateIssued(Date dateIssued) {
        this.dateIssued = dateIssued;
    }

    public Date getDateCompleted() {
        return dateCompleted;
    }

    public void setDateCompleted(Date dateCompleted) {
        this.dateCompleted = dateCompleted;
    }

    public Date getDateScheduled() {
        return dateScheduled;
    }

    public void setDateScheduled(Date dateScheduled) {
        this.dateScheduled = dateScheduled;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ReferenceObjectRest getQbClass() {
        return qbClass;
    }

    public void setQbClass(ReferenceObjectRest qbClass) {
        this.qbClass = qbClass;
    }

    public Percent getPercentComplete() {
        return percentComplete;
    }

    public void setPercentComplete(Percent percentComplete) {
        this.percentComplete = percentComplete;
    }

    public List<ManufactureOrderConfigurationRest> getConfigurationList() {
        return configurationList;
    }

    public void setConfigurationList(List<ManufactureOrderConfigurationRest> configurationList) {
        this.configurationList = configurationList;
    }

    /**
     * Creates the list on first access, so an object made with the no-argument constructor and no
     * custom fields returns an empty list instead of null.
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
