/*
 * Describes one finished-good line of a fulfillment request: which item, how much was used and
 * scrapped, where the output goes and its tracking data. All values arrive through setters; no
 * mapping constructor exists.
 */
package com.dortevia.rest.data.workOrder;

import com.evnt.util.Quantity;
import com.dortevia.rest.data.tracking.TrackingRest;

public class WorkOrderFulfillFinishedGoodRest {

   /**
    * itemId and destinationLocationId are primitive ints, so a value never set reads as zero, and
    * callers cannot tell an unset id from an explicit zero.
    */
   private int itemId;
   private Quantity quantityUsed;
   private Quantity quantityScrapped;
   private int destinationLocationId;
   private TrackingRest tracking;

   public int getItemId() {
      return this.itemId;
   }

   public void setItemId(int itemId) {
      this.itemId = itemId;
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

   public int getDestinationLocationId() {
      return this.destinationLocationId;
   }

   public void setDestinationLocationId(int destinationLocationId) {
      this.destinationLocationId = destinationLocationId;
   }

   public TrackingRest getTracking() {
      return this.tracking;
   }

   public void setTracking(TrackingRest tracking) {
      this.tracking = tracking;
   }
}
