/*
 * Groups the consume items reported for one raw-good item of a fulfillment request, with the list
 * created lazily.
 */
package com.dortevia.rest.data.workOrder;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderFulfillRawGoodRest {

   private int itemId;
   private List<WorkOrderFulfillConsumeItemRest> consumeItems;

   public int getItemId() {
      return this.itemId;
   }

   public void setItemId(int itemId) {
      this.itemId = itemId;
   }

   public List<WorkOrderFulfillConsumeItemRest> getConsumeItems() {
      // Creates and stores an empty list on first read, so callers can add to the returned list
      // directly and never see null.
      if(this.consumeItems == null) {
         this.consumeItems = new ArrayList<>();
      }
      return this.consumeItems;
   }

   public void setConsumeItems(List<WorkOrderFulfillConsumeItemRest> consumeItems) {
      this.consumeItems = consumeItems;
   }
}
