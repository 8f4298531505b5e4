/*
 * Holds one consumed-item entry of a fulfillment request: a quantity in a given unit, an optional
 * pick item id and tracking data, filled only through setters since no mapping constructor exists.
 */
package com.dortevia.rest.data.workOrder;

import com.evnt.util.Quantity;
import com.dortevia.rest.data.common.ReferenceObjectAbbreviationRest;
import com.dortevia.rest.data.tracking.TrackingRest;

public class WorkOrderFulfillConsumeItemRest {

   private Quantity quantity;
   private ReferenceObjectAbbreviationRest uom;
   /**
    * Boxed so an absent pick item id stays null instead of defaulting to zero.
    */
   private Integer pickItemId;
   private TrackingRest tracking;

   public Quantity getQuantity() {
      return this.quantity;
   }

   public void setQuantity(Quantity quantity) {
      this.quantity = quantity;
   }

   public ReferenceObjectAbbreviationRest getUom() {
      return this.uom;
   }

   public void setUom(ReferenceObjectAbbreviationRest uom) {
      this.uom = uom;
   }

   public Integer getPickItemId() {
      return this.pickItemId;
   }

   public void setPickItemId(Integer pickItemId) {
      this.pickItemId = pickItemId;
   }

   public TrackingRest getTracking() {
      return this.tracking;
   }

   public void setTracking(TrackingRest tracking) {
      this.tracking = tracking;
   }
}
