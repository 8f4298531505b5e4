/*
 * Maps one work-order item, with its consume items, into a response object. The constructor
 * resolves part and unit of measure through the shared cache lists, turns the item type and
 * destination location into id-name references, and copies quantities, cost and description. Each
 * consume item is converted by the WorkOrderConsumeItemRest constructor, so the nested list
 * follows the same lookup rules. References whose source is absent or not cached stay null.
 */
package com.dortevia.rest.data.workOrder;

import com.evnt.common.CacheListType;
import com.evnt.util.Money;
import com.evnt.util.Quantity;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dortevia.fbdata.inventory.PartSearchImpl;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbo.Location;
import com.dortevia.fbo.UOM;
import com.dortevia.fbo.wo.WOItem;
import com.dortevia.rest.data.common.ReferenceObjectAbbreviationRest;
import com.dortevia.rest.data.common.ReferenceObjectRest;
import com.dortevia.sdk.constants.wo.BOMItemTypeConst;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class WorkOrderItemRest {

   private int id;
   private ReferenceObjectRest part;
   private ReferenceObjectRest type;
   private ReferenceObjectAbbreviationRest uom;
   /**
    * The annotation exposes this field in JSON as quantity, while the Java accessors keep the
    * quantityToFulfill name.
    */
   @JsonProperty("quantity")
   private Quantity quantityToFulfill;
   private Quantity quantityUsed;
   private Quantity quantityScrapped;
   private Money cost;
   private String description;
   private ReferenceObjectRest destLocation;
   /**
    * Serialized as consumeItems; the mapping constructor always fills it, and the getter creates
    * it for instances made through the empty constructor.
    */
   @JsonProperty("consumeItems")
   private List<WorkOrderConsumeItemRest> consumeItemList;

   public WorkOrderItemRest() {
   }

   public WorkOrderItemRest(WOItem woItem) {
      this.id = woItem.getID();

      // Part ids of zero or below mean no part and skip the cache; a positive id not found in the
      // part cache also leaves part null.
      if(woItem.getPartId() > 0) {
         PartSearchImpl partSearch = CacheListType.PART.getFbData(woItem.getPartId());
         if(partSearch != null) {
            this.part = new ReferenceObjectRest(woItem.getPartId(),
               partSearch.getNumber(), partSearch.getDescription());
         }
      }

      // Only the type constant's id and name are carried; a null type leaves the reference null.
      BOMItemTypeConst itemType = woItem.getType();
      if(itemType != null) {
         this.type = new ReferenceObjectRest(itemType.getId(), itemType.getName());
      }

      // Name and code come from the UOM cache, so a cache miss leaves uom null even when the item
      // has a unit.
      UOM itemUom = woItem.getUOM();
      if(itemUom != null) {
         UomFpo uomFpo = CacheListType.UOM.getFbData(itemUom.getUomId());
         if(uomFpo != null) {
            this.uom = new ReferenceObjectAbbreviationRest(itemUom.getUomId(),
               uomFpo.getName(), uomFpo.getCode());
         }
      }

      // These values are copied without null checks, so any null the item returns reaches the
      // output unchanged.
      this.quantityToFulfill = woItem.getQtyToFulfill();
      this.quantityUsed = woItem.getQtyUsed();
      this.quantityScrapped = woItem.getQtyScrapped();
      this.cost = woItem.getCost();
      this.description = woItem.getDescription();

      // Only the location id and name are kept; a null destination leaves destLocation null.
      Location dest = woItem.getDestLocation();
      if(dest != null) {
         this.destLocation = new ReferenceObjectRest(dest.getLocationID(), dest.getName());
      }

      // Each consume item runs through its own constructor, so its part and unit cache lookups
      // happen once per consume item, and the result is a new list in the order the item returns
      // them.
      this.consumeItemList = woItem.getConsumeItems().stream()
         .map(WorkOrderConsumeItemRest::new)
         .collect(Collectors.toList());
   }

   public int getId() {
      return this.id;
   }

   public void setId(int id) {
      this.id = id;
   }

   public ReferenceObjectRest getPart() {
      return this.part;
   }

   public void setPart(ReferenceObjectRest part) {
      this.part = part;
   }

   public ReferenceObjectRest getType() {
      return this.type;
   }

   public void setType(ReferenceObjectRest type) {
      this.type = type;
   }

   public ReferenceObjectAbbreviationRest getUom() {
      return this.uom;
   }

   public void setUom(ReferenceObjectAbbreviationRest uom) {
      this.uom = uom;
   }

   public Quantity getQuantityToFulfill() {
      return this.quantityToFulfill;
   }

   public void setQuantityToFulfill(Quantity quantityToFulfill) {
      this.quantityToFulfill = quantityToFulfill;
   }

   public Quantity getQuantityUsed() {
      return this.quantityUsed;
   }

   public void setQuantityUsed(Quantity quantityUsed) {
      this.quantityUsed = quantityUsed;
   }

   public Quantity getQuantityScrapped() {
      return this.quantityScrapped;
   }

   public void setQuantityScrapped(Quantity quantityScrapped) {
      this.quantityScrapped = quantityScrapped;
   }

   public Money getCost() {
      return this.cost;
   }

   public void setCost(Money cost) {
      this.cost = cost;
   }

   public String getDescription() {
      return this.description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public ReferenceObjectRest getDestLocation() {
      return this.destLocation;
   }

   public void setDestLocation(ReferenceObjectRest destLocation) {
      this.destLocation = destLocation;
   }

   public List<WorkOrderConsumeItemRest> getConsumeItemList() {
      // Creates and stores an empty list on first read so callers never see null; even after
      // setConsumeItemList(null), the next read again replaces it with an empty list.
      if(this.consumeItemList == null) {
         this.consumeItemList = new ArrayList<>();
      }
      return this.consumeItemList;
   }

   public void setConsumeItemList(List<WorkOrderConsumeItemRest> consumeItemList) {
      this.consumeItemList = consumeItemList;
   }
}
