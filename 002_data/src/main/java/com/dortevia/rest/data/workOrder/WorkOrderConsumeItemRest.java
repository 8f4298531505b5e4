/*
 * Maps a work-order consume item into a response object. The constructor resolves the part and
 * unit of measure through the shared cache lists, takes the pick item's id and status when a pick
 * item is attached, and copies the quantities and short flag as the consume item reports them. Any
 * reference whose source is absent or missing from the cache stays null, so part, uom, pickItemId
 * and pickItemStatus are optional in the output.
 */
package com.dortevia.rest.data.workOrder;

import com.evnt.common.CacheListType;
import com.evnt.util.Quantity;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dortevia.fbdata.inventory.PartSearchImpl;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbo.UOM;
import com.dortevia.fbo.impl.wo.ConsumeItem;
import com.dortevia.fbo.picking.PickItem;
import com.dortevia.rest.data.common.ReferenceObjectAbbreviationRest;
import com.dortevia.rest.data.common.ReferenceObjectRest;
import com.dortevia.sdk.constants.pick.PickItemStatusConst;

public class WorkOrderConsumeItemRest {

   private int id;
   private ReferenceObjectRest part;
   private ReferenceObjectAbbreviationRest uom;
   private Quantity quantity;
   private Quantity originalQuantity;
   /**
    * Boxed so it stays null when the consume item has no pick item, instead of reading as zero.
    */
   private Integer pickItemId;
   private ReferenceObjectRest pickItemStatus;
   /**
    * The annotation gives the field the JSON name short, the same property the isShort and
    * setShort accessors map to.
    */
   @JsonProperty("short")
   private boolean isShort;

   public WorkOrderConsumeItemRest() {
   }

   public WorkOrderConsumeItemRest(ConsumeItem consumeItem) {
      this.id = consumeItem.getId();

      // Part ids of zero or below are treated as no part and skip the cache lookup; a positive id
      // missing from the part cache also leaves part null.
      if(consumeItem.getPartId() > 0) {
         PartSearchImpl partSearch = CacheListType.PART.getFbData(consumeItem.getPartId());
         if(partSearch != null) {
            this.part = new ReferenceObjectRest(consumeItem.getPartId(),
               partSearch.getNumber(), partSearch.getDescription());
         }
      }

      // The unit id comes from the item's own UOM, but name and code come from the cached UomFpo,
      // so a cache miss drops the whole uom reference even though the item has a unit.
      UOM consumeUom = consumeItem.getUom();
      if(consumeUom != null) {
         UomFpo uomFpo = CacheListType.UOM.getFbData(consumeUom.getUomId());
         if(uomFpo != null) {
            this.uom = new ReferenceObjectAbbreviationRest(consumeUom.getUomId(),
               uomFpo.getName(), uomFpo.getCode());
         }
      }

      // pickItemId can be set while pickItemStatus stays null, when the pick item exists but has
      // no status.
      PickItem pickItem = consumeItem.getPickItem();
      if(pickItem != null) {
         this.pickItemId = pickItem.getPickItemID();
         PickItemStatusConst status = pickItem.getStatus();
         if(status != null) {
            this.pickItemStatus = new ReferenceObjectRest(status.getId(), status.getName());
         }
      }

      // These three values get no null checks, so a null quantity or original quantity from the
      // consume item passes straight through to the output.
      this.quantity = consumeItem.getQuantity();
      this.originalQuantity = consumeItem.getOrigQuantity();
      this.isShort = consumeItem.hasShort();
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

   public ReferenceObjectAbbreviationRest getUom() {
      return this.uom;
   }

   public void setUom(ReferenceObjectAbbreviationRest uom) {
      this.uom = uom;
   }

   public Quantity getQuantity() {
      return this.quantity;
   }

   public void setQuantity(Quantity quantity) {
      this.quantity = quantity;
   }

   public Quantity getOriginalQuantity() {
      return this.originalQuantity;
   }

   public void setOriginalQuantity(Quantity originalQuantity) {
      this.originalQuantity = originalQuantity;
   }

   public Integer getPickItemId() {
      return this.pickItemId;
   }

   public void setPickItemId(Integer pickItemId) {
      this.pickItemId = pickItemId;
   }

   public ReferenceObjectRest getPickItemStatus() {
      return this.pickItemStatus;
   }

   public void setPickItemStatus(ReferenceObjectRest pickItemStatus) {
      this.pickItemStatus = pickItemStatus;
   }

   public boolean isShort() {
      return this.isShort;
   }

   public void setShort(boolean aShort) {
      this.isShort = aShort;
   }
}
